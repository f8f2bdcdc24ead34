/*
 * Netty calls getPipeline once for every accepted connection. Each connection therefore gets its
 * own decoder, aggregator, encoder, chunked writer and file handler, with the handler built from
 * whatever basic directory is current at that moment.
 */
package com.beltenor.base.services.fileProviders.helpers;

import com.beltenor.base.services.fileProviders.handlers.DefaultMediaHttpFileServerHandler;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.codec.http.HttpChunkAggregator;
import org.jboss.netty.handler.codec.http.HttpRequestDecoder;
import org.jboss.netty.handler.codec.http.HttpResponseEncoder;
import org.jboss.netty.handler.stream.ChunkedWriteHandler;

/**
 * Pipeline of the netty file server: HTTP codec, then files served from the basic directory.
 * A new basic directory applies to connections opened after it is set.
 */
public class StaticFileServerPipelineFactory implements ChannelPipelineFactory {

	/**
	 * Volatile so that a directory set by setBasicDir on one thread is seen by the I/O thread
	 * building the next pipeline.
	 */
	private volatile String basicDir;

	public StaticFileServerPipelineFactory(String basicDir) {
		this.basicDir = basicDir;
	}

	public void setBasicDir(String basicDir) {
		this.basicDir = basicDir;
	}

	@Override
	public ChannelPipeline getPipeline() throws Exception {
		ChannelPipeline pipeline = Channels.pipeline();
		pipeline.addLast("decoder", new HttpRequestDecoder());
		// Merges a chunked request into one message of at most 65536 bytes of content before the
		// handler sees it.
		pipeline.addLast("aggregator", new HttpChunkAggregator(65536));
		pipeline.addLast("encoder", new HttpResponseEncoder());
		// BasicAccessHttpHandler writes a ChunkedFile on SSL channels
		pipeline.addLast("chunkedWriter", new ChunkedWriteHandler());
		// Last in the pipeline, so it receives complete requests, and its writes pass back through
		// the chunked writer and the encoder.
		pipeline.addLast("handler", new DefaultMediaHttpFileServerHandler(basicDir));
		return pipeline;
	}
}

/*
 * Downstream handler with an empty handleDownstream, so each downstream event reaching it stops
 * here and is not passed on to the next handler.
 */
package com.beltenor.base.services.fileProviders.handlers;

import org.jboss.netty.channel.ChannelDownstreamHandler;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;

/**
 * @Description: 文件下载监控
 */
public class FileDownLoadingChannelHandler implements ChannelDownstreamHandler {

	@Override
	public void handleDownstream(ChannelHandlerContext ctx, ChannelEvent e)
			throws Exception {

	}

}

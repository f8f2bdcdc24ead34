/*
 * Maps a request URI onto a file beneath the handler's root, resolving "." and ".." segments so
 * the path never rises above that root. The handler accepts every request it is offered.
 */
package com.beltenor.base.services.fileProviders.handlers;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.MessageEvent;

/**
 * 用于处理以媒体默认目录为根目录的请求
 *
 */
public class DefaultMediaHttpFileServerHandler extends BasicAccessHttpHandler {
	
	public DefaultMediaHttpFileServerHandler(String root) {
		super(root);
	
	}

	@Override
	protected File getAccessFile(String uri) {
		// The URI is rewritten to a slash-led relative path before being joined to rootDir.
		return new File(rootDir,normalizeUnderRoot(uri));
	}

	/**
	 * Splits on both forward and back slashes and skips empty and "." segments. ".." pops the last
	 * kept segment, and on an empty stack it does nothing. For example, "/a/../../b/./c" keeps "b"
	 * and "c" and returns "/b/c". A URI with no segments returns "".
	 */
	private static String normalizeUnderRoot(String uri) {
		if (uri == null) {
			return null;
		}
		Deque<String> segments = new ArrayDeque<String>();
		for (String segment : uri.split("[/\\\\]")) {
			if (segment.isEmpty() || ".".equals(segment)) {
				continue;
			}
			if ("..".equals(segment)) {
				segments.pollLast();
			} else {
				segments.addLast(segment);
			}
		}
		StringBuilder path = new StringBuilder();
		for (String segment : segments) {
			path.append('/').append(segment);
		}
		return path.toString();
	}

	@Override
	public boolean nextRouterFilter(String uri,ChannelHandlerContext ctx, MessageEvent e) {
		// Always true, so no request is passed on to another handler.
		return true;
	}

}

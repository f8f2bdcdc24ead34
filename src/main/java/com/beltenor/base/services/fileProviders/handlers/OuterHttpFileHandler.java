/*
 * Serves files named by an absolute path embedded in the request URI. Requests whose URI does not
 * contain rootDir are sent upstream for other handlers, and the rest are resolved to a File.
 */
package com.beltenor.base.services.fileProviders.handlers;

import java.io.File;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.MessageEvent;

public class OuterHttpFileHandler extends BasicAccessHttpHandler{

	public OuterHttpFileHandler(String rootDir) {
		super(rootDir);
		
	}

	@Override
	protected File getAccessFile(String uri) {
		//注意一下，这里进过上面路由逻辑，以及uri里面必定包含rootDir
		String path=uri.substring(uri.indexOf(rootDir)+6);
		return new File(path);
	}

	@Override
	public boolean nextRouterFilter(String uri,ChannelHandlerContext ctx, MessageEvent e) {
		// A null URI is not forwarded and returns true.
		if(uri!=null&&!uri.contains(rootDir))
		{
			ctx.sendUpstream(e);
			return false;
		}
		return true;
	}

}

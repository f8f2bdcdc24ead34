/*
 * Groups the per-request state of the file server so one object can be passed along while a file
 * response is built and sent.
 */
package com.beltenor.base.services.fileProviders.helpers;

import java.io.File;

import org.jboss.netty.handler.codec.http.HttpResponse;

/**
 * The file a request asks for, its response and the inclusive byte range to send.
 */
public class MuiltiFileContext {

	public File accessfile;

	public HttpResponse response;

	/**
	 * Both positions are byte offsets into accessfile.
	 */
	public long startPostion;

	public long endPostion;

	/** True when the request carried a Range header. */
	public boolean isRange;
}

/*
 * Serves local files over HTTP in a Netty 3 pipeline, leaving the mapping from URI to file, and
 * any extra routing, to subclasses. Each GET or POST request's URI is percent-decoded and screened
 * by sanitizeUri, offered to nextRouterFilter, then resolved through getAccessFile; checks on the
 * file pick either an error status or a file response. responseFileRequest reads any Range header
 * into a MuiltiFileContext, whose inclusive start and end offsets then drive the Content-Length
 * and Content-Range headers and the slice of the file that is written. Every error goes through
 * sendError, which closes the connection after writing.
 */
package com.beltenor.base.services.fileProviders.handlers;

import android.util.Log;
import android.webkit.MimeTypeMap;

import com.beltenor.base.services.fileProviders.helpers.MuiltiFileContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelFutureProgressListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.DefaultFileRegion;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.FileRegion;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.codec.frame.TooLongFrameException;
import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.jboss.netty.handler.ssl.SslHandler;
import org.jboss.netty.handler.stream.ChunkedFile;
import org.jboss.netty.util.CharsetUtil;

/**
 * @Description: 本地文件搜索，根路径由 继承的子类 自定义 <br>
 *               文件搜索仅限 rootDir，不可外溢 重新定义文件你路径时加入 rootDir 前缀
 */
public abstract class BasicAccessHttpHandler extends
		SimpleChannelUpstreamHandler {
	private static final String TAG = BasicAccessHttpHandler.class
			.getSimpleName();

	/**
	 * Maps the sanitized URI to the file to serve; returning null makes the request fail with 403
	 * Forbidden.
	 */
	protected abstract File getAccessFile(String uri);

	/**
	 * Called before any file lookup; returning false stops this handler from writing anything, so
	 * any response is then up to the subclass.
	 */
	public abstract boolean nextRouterFilter(final String uri,
			final ChannelHandlerContext ctx, final MessageEvent e);

	/**
	 * Set by the constructor or setRootDir; this class never reads it, only subclasses do.
	 */
	protected String rootDir;

	/**
	 * 自定义基本目录
	 * 
	 * @param rootDir
	 */
	public void setRootDir(String rootDir) {
		this.rootDir = rootDir;
	}

	/**
	 * 存储基本目录路径
	 * 
	 * @param rootDir
	 */
	public BasicAccessHttpHandler(String rootDir) {
		this.rootDir = rootDir;
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent evt)
			throws Exception {
		// Assumes an HTTP decoder earlier in the pipeline has already turned the incoming bytes
		// into an HttpRequest.
		final HttpRequest request = (HttpRequest) evt.getMessage();
		HttpMethod method = request.getMethod();
		if (method == HttpMethod.GET || method == HttpMethod.POST) {
			// 获取 URL
			String uri = request.getUri();
			// 防止跨文件请求
			uri = sanitizeUri(uri);
			// 子类调用点
			if (!nextRouterFilter(uri, ctx, evt)) {
				return;
			}
			// 下一级服务器调用
			File accessFile = getAccessFile(uri);
			// Checks run in this order: no mapping gives 403, a hidden or absent file 404, a
			// directory 403, an unreadable file 403.
			if (accessFile == null) {
				sendError(ctx, HttpResponseStatus.FORBIDDEN);
			} else if (accessFile.isHidden() || !accessFile.exists()) {
				sendError(ctx, HttpResponseStatus.NOT_FOUND);
			} else if (accessFile.isFile()) {
				if (!accessFile.canRead()) {
					sendError(ctx, HttpResponseStatus.FORBIDDEN);
				} else {
					RandomAccessFile raf;
					try {
						// The file can still vanish between the exists check and this open, so a
						// failure here is also answered with 404.
						raf = new RandomAccessFile(accessFile, "r");
					} catch (FileNotFoundException e) {
						sendError(ctx, HttpResponseStatus.NOT_FOUND);
						return;
					}
					HttpResponse response = new DefaultHttpResponse(HttpVersion.HTTP_1_1,
							HttpResponseStatus.OK);
					MuiltiFileContext multiHttpContext = new MuiltiFileContext();
					multiHttpContext.accessfile = accessFile;
					multiHttpContext.response = response;

					// Fills startPostion and endPostion, both inclusive, and sets the status to
					// 206 or 200.
					responseFileRequest(request, multiHttpContext);
					// The end is inclusive, hence the +1: bytes=100-199 of a 1000-byte file gives
					// length 100 and Content-Range bytes 100-199/1000.
					long writerLength = multiHttpContext.endPostion
							- multiHttpContext.startPostion + 1;
					response.addHeader("Content-Length", writerLength + "");
					response.addHeader("Content-Range", "bytes "
							+ multiHttpContext.startPostion + "-"
							+ multiHttpContext.endPostion + "/"
							+ accessFile.length());

					String suffix = getExtensionByName(accessFile.getName());
					String mimeType;
					// Looks up the MIME type from the lower-cased extension, and uses the type for
					// the extension file if the lookup throws.
					try {
						mimeType = MimeTypeMap.getSingleton()
								.getMimeTypeFromExtension(suffix);
					} catch (Exception e) {
						mimeType = MimeTypeMap.getSingleton()
								.getMimeTypeFromExtension("file");
					}
					response.addHeader("Content-Type", mimeType);

					// 计算消耗时间
					final long startTime = System.currentTimeMillis();

					final Channel ch = evt.getChannel();

					ChannelFuture writeFuture;
					// The headers are written first, and the body write below follows them on the
					// same channel.
					ch.write(response);
					// With TLS in the pipeline, the bytes must pass through the SslHandler, so the
					// file is streamed in 8192-byte chunks; without TLS, a FileRegion lets the
					// transport send straight from the file channel.
					if (ch.getPipeline().get(SslHandler.class) != null) {
						writeFuture = ch.write(new ChunkedFile(raf,
								multiHttpContext.startPostion,
								writerLength, 8192));
					} else {
						final FileRegion region = new DefaultFileRegion(
								raf.getChannel(), multiHttpContext.startPostion,
								writerLength);
						writeFuture = ch.write(region);
						writeFuture
								.addListener(new ChannelFutureProgressListener() {

									@Override
									public void operationProgressed(
											ChannelFuture future, long amount,
											long current, long total) {

									}

									@Override
									public void operationComplete(
											ChannelFuture future) {
										final long costTime = System
												.currentTimeMillis()
												- startTime;
										Log.i(TAG, "file name:"
												+ accessFile.getName()
												+ "cost time:" + costTime);
										// Closes the file, whether or not the transfer succeeded.
										region.releaseExternalResources();
										// A failed transfer leaves the response incomplete, so the
										// connection is closed.
										if (!future.isSuccess()) {
											future.getChannel().close();
										}
									}
								});
					}

					// Without keep-alive, the connection closes once the body write completes.
					if (!HttpHeaders.isKeepAlive(request)) {
						writeFuture.addListener(ChannelFutureListener.CLOSE);
					}
				}
			} else {
				sendError(ctx, HttpResponseStatus.FORBIDDEN);
			}
		} else {
			// Any method other than GET or POST gets 405.
			sendError(ctx, HttpResponseStatus.METHOD_NOT_ALLOWED);
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
			throws Exception {
		Channel ch = e.getChannel();
		Throwable cause = e.getCause();
		// Oversized frames get 400, and the method returns at once; sendError closes the channel,
		// so no 500 follows.
		if (cause instanceof TooLongFrameException) {
			sendError(ctx, HttpResponseStatus.BAD_REQUEST);
			return;
		} else {
			cause.printStackTrace();
		}

		// Other errors are printed, then answered with 500 only while the peer is still connected.
		if (ch.isConnected()) {
			sendError(ctx, HttpResponseStatus.INTERNAL_SERVER_ERROR);
		}
	}

	/**
	 * 过滤消息
	 * 
	 * 
	 * @param uri
	 * @return String => uri
	 */
	protected String sanitizeUri(String uri) {

		try {
			// Decodes percent-escapes as UTF-8 and retries with ISO-8859-1; if neither charset
			// exists, an Error ends the request.
			uri = URLDecoder.decode(uri, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			try {
				uri = URLDecoder.decode(uri, "ISO-8859-1");
			} catch (UnsupportedEncodingException e1) {
				throw new Error();
			}
		}
		uri = uri.replace('/', File.separatorChar);

		// Rejects any path part that begins or ends with a dot, which covers .. and . as well as
		// hidden names: /../etc and /a/.cfg both give null, while /a/b.txt passes.
		if (uri.contains(File.separator + '.')
				|| uri.contains('.' + File.separator) || uri.startsWith(".")
				|| uri.endsWith(".")) {
			return null;
		}

		return uri;
	}

	/**
	 * 拒绝 请求 <br>
	 * 指定 HttpResponseStatus
	 * 
	 * @param ctx
	 * @param status
	 */
	private void sendError(ChannelHandlerContext ctx, HttpResponseStatus status) {
		HttpResponse response = new DefaultHttpResponse(HttpVersion.HTTP_1_1, status);
		response.setHeader("Content-Type", "text/plain; charset=UTF-8");
		// The body is plain text built from the status, such as Failure: 404 Not Found.
		response.setContent(ChannelBuffers.copiedBuffer(
				" Failure: " + status.toString() + "\r\n", CharsetUtil.UTF_8));
		// Close the connection as soon as the error message is sent.
		ctx.getChannel().write(response)
				.addListener(ChannelFutureListener.CLOSE);
	}

	/**
	 * 解析请求中文件范围
	 * 
	 * @param request
	 * @param multiHttpContext
	 */
	private void responseFileRequest(HttpRequest request,
			MuiltiFileContext multiHttpContext) {

		long rangeStart = 0;

		long fileLength = multiHttpContext.accessfile.length();

		// The default range is the whole file; for an empty file rangeEnd is -1, which later gives
		// a write length of 0.
		long rangeEnd = fileLength - 1;

		String rangeValue = request.getHeader("Range");

		if (rangeValue != null) {
			// Any Range header, even one that cannot be parsed, marks the response 206 Partial
			// Content.
			multiHttpContext.isRange = true;
			multiHttpContext.response.setStatus(HttpResponseStatus.PARTIAL_CONTENT);

			if (rangeValue.startsWith("bytes=")) {
				rangeValue = rangeValue.substring("bytes=".length());

				int dashIndex = rangeValue.indexOf('-');
				// dashIndex > 0 requires a start value, so a suffix form such as bytes=-500 keeps
				// the whole-file defaults; unparsable numbers keep them too.
				if (dashIndex > 0) {
					String startValue = rangeValue.substring(0, dashIndex);
					try {
						rangeStart = Long.parseLong(startValue);
					} catch (NumberFormatException e) {

					}
					String endValue = rangeValue.substring(dashIndex + 1);
					// An open end such as bytes=500- keeps rangeEnd at the last byte, giving
					// 500-999 for a 1000-byte file.
					if (endValue.length() > 0) {
						try {
							rangeEnd = Long.parseLong(endValue);
						} catch (NumberFormatException e) {

						}
					}
				}
			}
		} else {
			multiHttpContext.response.setStatus(HttpResponseStatus.OK);
		}

		if (rangeStart < fileLength - 1) {
			if (rangeEnd < rangeStart) {
				multiHttpContext.startPostion = rangeStart;
				multiHttpContext.endPostion = fileLength;
			} else if (rangeEnd > fileLength - 1) {
				multiHttpContext.startPostion = rangeStart;
				multiHttpContext.endPostion = fileLength - 1;
			} else {
				multiHttpContext.startPostion = rangeStart;
				multiHttpContext.endPostion = rangeEnd;
			}
		} else {
			multiHttpContext.startPostion = rangeStart;
			multiHttpContext.endPostion = fileLength - 1;
		}
	}

	/**
	 * 获取文件后缀名
	 * 
	 * @param name
	 * @return
	 */
	public static String getExtensionByName(String name) {
		String ext = null;
		if (name != null) {
			// Takes the text after the last dot, lower-cased: Photo.JPG gives jpg, a.tar.gz gives
			// gz, and a null name or one without a dot gives null.
			int p = name.lastIndexOf(".");
			if (p != -1) {
				ext = name.substring(p + 1).toLowerCase();
			}
		}
		return ext;
	}
}

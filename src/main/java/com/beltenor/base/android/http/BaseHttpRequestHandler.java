/*
 * Answers HTTP GET, HEAD and POST requests by mapping the request URI to a File through subclass
 * hooks, then choosing a response: a root page, 404, 403, a directory listing, or the file's
 * bytes. Subclasses supply configBaseRoot, getAccessFile and isAccessAllowed, and handle calls
 * them on every request. Each HTML answer is a nested ContentProducer that writes its page through
 * writePage. Files go to the range logic, which parses the last Range header, clamps it to the
 * file and streams from a FileInputStream moved to the start offset, setting Content-Length and
 * Content-Range itself.
 */
package com.beltenor.base.android.http;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.beltenor.base.util.IgrsTag;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.util.EntityUtils;

/**
 * HTTP {@link HttpRequestHandler} that serves files, with support for byte ranges.
 */
public abstract class BaseHttpRequestHandler implements HttpRequestHandler {

	/**
	 * Copied once when the class loads, so later changes to IgrsTag.isDebug do not turn console
	 * logging on or off.
	 */
	private static boolean DEBUG = IgrsTag.isDebug;

	/**
	 * Holds whatever configBaseRoot returned; DirectoryListingContent lists the directory this
	 * string names.
	 */
	protected String docRoot;
	public static String CONTENT_RANGE = "Content-Range";

	/**
	 * configBaseRoot runs inside this constructor, before any subclass field is assigned, so an
	 * override must work only from its argument.
	 */
	BaseHttpRequestHandler(String docRoot) {
		this.docRoot = configBaseRoot(docRoot);
	}

	protected abstract String configBaseRoot(String docRoot);

	/**
	 * Maps the raw request URI to a file; a null result makes handle answer 200 with the root page
	 * rather than an error.
	 */
	protected abstract File getAccessFile(String target);

	/** Whether the file may be served; any other file is answered as forbidden. */
	protected abstract boolean isAccessAllowed(File file);

	@Override
	public void handle(final HttpRequest request, final HttpResponse response, final HttpContext context)
			throws HttpException, IOException {

		// Headers are logged first, so a request that is rejected by the method check below still
		// appears in the debug output.
		logHeaders(request);

		// Upper-casing with a fixed locale keeps this comparison independent of the device's
		// default locale; any other method ends here with MethodNotSupportedException, which
		// HttpService turns into an error response.
		String method = request.getRequestLine().getMethod().toUpperCase(Locale.CHINA);
		if (!method.equals("GET") && !method.equals("HEAD") && !method.equals("POST")) {
			throw new MethodNotSupportedException(method + " method not supported");
		}
		String target = request.getRequestLine().getUri();

		// A POST body is read to its end even though only its length is logged; this drains it
		// from the connection before the response is written, so the next request on a kept-alive
		// connection starts in the right place.
		if (request instanceof HttpEntityEnclosingRequest) {
			HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
			byte[] entityContent = EntityUtils.toByteArray(entity);
			if (DEBUG)
				System.out.println("Incoming entity content (bytes): " + entityContent.length);
		}
		// The order of checks matters: existence comes before readability and access, and access
		// before the directory test, so a directory outside the allowed set is answered 403 rather
		// than listed.
		final File file = getAccessFile(target);

		if (file == null) {

			response.setStatusCode(HttpStatus.SC_OK);
			EntityTemplate body = new EntityTemplate(new RootPageContent(this));
			body.setContentType("text/html; charset=UTF-8");
			response.setEntity(body);

		} else if (file != null && !file.exists()) {

			// The 404 page shows the file by getName only, so the directories of the requested
			// path are not echoed back.
			response.setStatusCode(HttpStatus.SC_NOT_FOUND);
			EntityTemplate body = new EntityTemplate(new NotFoundContent(this, file));
			body.setContentType("text/html; charset=UTF-8");
			response.setEntity(body);
			if (DEBUG)
				System.out.println("File " + file.getPath() + " not found");

		} else if (file != null && (!file.canRead() || !isAccessAllowed(file))) {

			// isAccessAllowed is consulted only for files that exist and are readable, because
			// canRead is tested first.
			response.setStatusCode(HttpStatus.SC_FORBIDDEN);
			EntityTemplate body = new EntityTemplate(new ForbiddenContent(this));
			body.setContentType("text/html; charset=UTF-8");
			response.setEntity(body);
			if (DEBUG)
				System.out.println("Cannot read file " + file.getPath());

		} else if (file != null && file.isDirectory()) {

			response.setStatusCode(HttpStatus.SC_OK);
			EntityTemplate body = new EntityTemplate(new DirectoryListingContent(this));
			body.setContentType("text/html; charset=UTF-8");
			response.setEntity(body);

		} else {

			// Only existing, readable, allowed regular files reach the range logic, which sets the
			// status, headers and entity itself.
			responseFileRequest(request, response, file);

			if (DEBUG)
				System.out.println("Serving file " + file.getPath());
		}
	}

	/**
	 * Walks every header even when DEBUG is off; output happens only when DEBUG is true.
	 */
	private void logHeaders(final HttpRequest request) {
		Header[] heads = request.getAllHeaders();
		if (DEBUG) {
			System.out.println("header-length=" + heads.length);
		}
		for (Header head : heads) {
			if (DEBUG) {
				System.out.println("header-name=" + head.getName() + " value=" + head.getValue());
			}
		}
	}

	/**
	 * 根据文件名称，获取相应的ext
	 */
	public static String getExtensionByName(String name) {
		// Takes the text after the last dot and lower-cases it: "Song.MP3" gives "mp3", "a.tar.gz"
		// gives "gz", "name." gives an empty string, and a null name or one with no dot gives
		// null.
		String retValue = null;
		if (name != null) {
			int n = name.lastIndexOf(".");
			if (n != -1) {
				retValue = name.substring(n + 1).toLowerCase();
			}
		}
		return retValue;
	}

	/**
	 * Used when opening or skipping into the file throws; it replaces the status and entity with a
	 * 403 page but keeps any headers responseRangeStream already added.
	 */
	private void readFileFailed(HttpResponse response, File file) {
		response.setStatusCode(HttpStatus.SC_FORBIDDEN);
		EntityTemplate body = new EntityTemplate(new ReadFailedContent(this));
		body.setContentType("text/html; charset=UTF-8");
		response.setEntity(body);
		if (DEBUG)
			System.out.println("Cannot read file " + file.getPath());
	}

	private void responseAllFileStream(HttpResponse response, File file) {
		// Serves bytes 0 to length-1; for an empty file that is 0 to -1, so Content-Length becomes
		// 0 and no entity is attached.
		responseRangeStream(response, file, 0, file.length() - 1);
	}

	private void responseFileRequest(final HttpRequest request, HttpResponse response, File file) {

		// The defaults cover the whole file; a Range header only overwrites the bounds it manages
		// to parse.
		long contentStart = 0;
		long contentEnd = file.length() - 1;
		Header rangeHeader = request.getLastHeader("Range");
		if (DEBUG){
			System.out.println("rangeHeader = " + rangeHeader);
		}
		if (rangeHeader != null) {
			// Any Range header sets 206, even one not in bytes= form or one that fails to parse,
			// in which case the whole file is sent under that status.
			response.setStatusCode(HttpStatus.SC_PARTIAL_CONTENT);
			String range = rangeHeader.getValue();
			if (range.startsWith("bytes=")) {
				range = range.substring(6);
				int dashIndex = range.indexOf('-');
				// dashIndex > 0 requires a start value, so a suffix form such as bytes=-500 keeps
				// both defaults. A list like bytes=0-99,200-299 parses start 0, fails on the end
				// text and keeps the last byte as the end.
				if (dashIndex > 0) {
					String bound = range.substring(0, dashIndex);
					try {
						contentStart = Long.parseLong(bound);
					} catch (NumberFormatException e) {// Ignore
					}
					bound = range.substring(dashIndex + 1);
					// An open end such as bytes=100- leaves contentEnd at the file's last byte.
					if (bound.length() > 0) {
						try {
							contentEnd = Long.parseLong(bound);
						} catch (NumberFormatException e) {// Ignore
						}
					}
				}
			}
		} else {
			response.setStatusCode(HttpStatus.SC_OK);
		}

		if (DEBUG){
			System.out.println("start==========" + contentStart + " end============" + contentEnd);
		}
		// For a 1000-byte file: bytes=100-199 streams 100 to 199, bytes=100-5000 is clamped to 100
		// to 999, and a start of 999 or more takes the else branch and sends the whole file.
		if (contentStart < file.length() - 1) {
			if (contentEnd < contentStart) {
				contentEnd = file.length();
				responseRangeStream(response, file, contentStart, contentEnd);
			} else if (contentEnd <= file.length() - 1) {
				responseRangeStream(response, file, contentStart, contentEnd);
			} else {
				contentEnd = file.length() - 1;
				responseRangeStream(response, file, contentStart, contentEnd);
			}
		} else {
			responseAllFileStream(response, file);
		}
	}

	private void responseRangeStream(HttpResponse response, File file, long start, long end) {

		long totallength = file.length();
		try {

			// The span is inclusive, so start 100 and end 199 give a Content-Length of 100.
			long length = end - start + 1;
			response.addHeader("Accept-Ranges", "bytes");
			response.addHeader("Content-Length", "" + length);
			response.addHeader(CONTENT_RANGE, "bytes " + start + "-" + end + "/" + totallength);
			String ext = getExtensionByName(file.getName());
			String mimeType = null;
			// getMimeTypeFromExtension may return null for an unknown or missing extension; the
			// fallback lookup runs only if this call throws.
			try {
				mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
			} catch (Exception e) {
				mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("file");
			}
			response.addHeader(HTTP.CONTENT_TYPE, mimeType);
			// No entity is attached when start is at or past the end, as with an empty file.
			if (start < totallength) {
				FileInputStream fis = new FileInputStream(file);
				// The stream is positioned with skip and handed to the entity, which reads length
				// bytes from it when the response is written; this method does not close it.
				fis.skip(start);
				response.setEntity(new InputStreamEntity(fis, length));
			}
		} catch (FileNotFoundException e) {
			readFileFailed(response, file);
			e.printStackTrace();
		} catch (IOException e) {
			readFileFailed(response, file);
			e.printStackTrace();
		}
	}

	/** Writes a small UTF-8 HTML page; the title is escaped, the body is HTML already. */
	private static void writePage(OutputStream outstream, String title, String body)
			throws IOException {
		// The writer is flushed but not closed, so its buffered characters reach outstream while
		// the stream stays with the entity that owns it.
		Writer writer = new OutputStreamWriter(outstream, "UTF-8");
		// Callers must escape any dynamic text in body themselves, as NotFoundContent and
		// DirectoryListingContent do.
		String escapedTitle = TextUtils.htmlEncode(title);
		writer.write("<html><head><title>" + escapedTitle + "</title></head><body><h1>"
				+ escapedTitle + "</h1>" + body + "</body></html>");
		writer.flush();
	}

	/** Answer to a request that names no file. */
	static class RootPageContent implements ContentProducer {

		RootPageContent(BaseHttpRequestHandler handler) {
		}

		@Override
		public void writeTo(OutputStream outstream) throws IOException {
			writePage(outstream, "File server", "<p>Request a shared file by its path.</p>");
		}
	}

	/**
	 * Page for the 404 branch; it keeps the File only to show its escaped name.
	 */
	static class NotFoundContent implements ContentProducer {

		private final File file;

		NotFoundContent(BaseHttpRequestHandler handler, File file) {
			this.file = file;
		}

		@Override
		public void writeTo(OutputStream outstream) throws IOException {
			writePage(outstream, "Not found", "<p>File " + TextUtils.htmlEncode(file.getName())
					+ " not found.</p>");
		}
	}

	/**
	 * Page for the 403 branch in handle.
	 */
	static class ForbiddenContent implements ContentProducer {

		ForbiddenContent(BaseHttpRequestHandler handler) {
		}

		@Override
		public void writeTo(OutputStream outstream) throws IOException {
			writePage(outstream, "Access denied", "<p>The file cannot be read.</p>");
		}
	}

	/** Lists the names in the handler's root directory. */
	static class DirectoryListingContent implements ContentProducer {

		private final BaseHttpRequestHandler handler;

		DirectoryListingContent(BaseHttpRequestHandler handler) {
			this.handler = handler;
		}

		@Override
		public void writeTo(OutputStream outstream) throws IOException {
			StringBuilder list = new StringBuilder("<ul>");
			// list() returns null when docRoot does not name a readable directory, and the page
			// then shows an empty list.
			String[] names = new File(handler.docRoot).list();
			if (names != null) {
				for (String name : names) {
					list.append("<li>").append(TextUtils.htmlEncode(name)).append("</li>");
				}
			}
			writePage(outstream, "Directory", list.append("</ul>").toString());
		}
	}

	/**
	 * Page written by readFileFailed when opening or skipping into the file throws.
	 */
	static class ReadFailedContent implements ContentProducer {

		ReadFailedContent(BaseHttpRequestHandler handler) {
		}

		@Override
		public void writeTo(OutputStream outstream) throws IOException {
			writePage(outstream, "Read failed", "<p>The file could not be read.</p>");
		}
	}
}

/*
 * Runs one embedded HTTP file server at a time: a RequestListenerThread binds the first free port
 * in the configured range, accepts connections, and hands each one to a daemon worker that feeds
 * its requests to a shared HttpService. The outer methods create, replace or stop that listener,
 * and they decide from requestListener and its isAlive state whether to build a new one or only
 * swap the served root. Changing the root registers a fresh RestrictHttpRequestHandler under "*",
 * so later requests use the new share directory without rebinding the port.
 */
package com.beltenor.base.android.http;

import com.beltenor.base.android.util.IgrsUtil;
import com.beltenor.base.util.IgrsTag;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.HttpException;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

/**
 * http服务端
 * 
 */
public class IgrsHttpServer {

	private static boolean DEBUG = IgrsTag.isDebug;
	/**
	 * The single listener; it is kept after shutdown, so isAlive, not null, tells whether a new
	 * one must be built.
	 */
	private RequestListenerThread requestListener = null;
	/**
	 * Ports are tried from minPort to maxPort inclusive; minPort is also what getHttpLocalPort
	 * reports before any listener exists.
	 */
	private int minPort = 10001;
	private int maxPort = 10100;

	public int getHttpLocalPort() {
		return requestListener != null ? this.requestListener.getPort() : minPort;
	}

	/**
	 * Builds a new listener when none exists or the old one has ended; a bind failure is swallowed
	 * and the old, ended listener stays in place.
	 */
	private synchronized void startCheckHttpServer(String docRoot) {
		if (requestListener == null || (requestListener != null && !requestListener.isAlive())) {
			try {
				requestListener = new RequestListenerThread(minPort, maxPort, docRoot);
				requestListener.setDaemon(false);
				requestListener.start();
			} catch (IOException e) {

			}
		}
	}

	public boolean isRunning() {
		return requestListener != null ? this.requestListener.isAlive() : false;
	}

	/**
	 * Does nothing before the first start; otherwise swaps the handler on the current listener
	 * and, if that listener has ended, starts a new one on the new root.
	 */
	public void setRootDirChange(String docRoot) {
		if (requestListener != null) {
			requestListener.setRootDir(docRoot);
			startCheckHttpServer(docRoot);
		}
	}

	public synchronized int startHttpServer(String docRoot) {
		// Returns 2000 on success or when only the root is swapped; on a bind failure the code
		// comes from IgrsUtil.getRetFromErrorMessage applied to the exception message.
		int ret = 2000;
		if (requestListener == null || (requestListener != null && !requestListener.isAlive())) {
			try {
				requestListener = new RequestListenerThread(minPort, maxPort, docRoot);
				requestListener.setDaemon(false);
				requestListener.start();
			} catch (IOException e) {
				ret = IgrsUtil.getRetFromErrorMessage(e.getMessage());
			}
		} else {
			ret = requestListener.start(docRoot);
		}
		return ret;
	}

	/**
	 * Leaves requestListener set; once its thread ends, isRunning reports false and
	 * startHttpServer builds a new listener.
	 */
	public synchronized void stopHttpServer() {
		if (requestListener != null) {
			requestListener.shutdown();
		}
	}

	/**
	 * Listens on the first free port of [min, max] and serves each connection on its own thread
	 * through an HttpService whose handler is a RestrictHttpRequestHandler: requests name a file as
	 * /outer/<absolute path>, and only files inside the root directory (the shared folder) are served.
	 * The handler sets Content-Length itself, so no ResponseContent interceptor is used.
	 */
	static class RequestListenerThread extends Thread {

		private final ServerSocket serverSocket;
		private final HttpParams params;
		private final HttpRequestHandlerRegistry registry;
		private final HttpService httpService;

		RequestListenerThread(int min, int max, String docRoot) throws IOException {
			// If every port fails, openFirstFreePort throws, the constructor fails and no listener
			// is created, which startHttpServer reports through its return code.
			serverSocket = openFirstFreePort(min, max);
			params = new BasicHttpParams();
			// With SO_TIMEOUT at 5000 ms, a connection idle for five seconds throws a timeout in
			// its worker and that connection ends; TCP_NODELAY sends small responses without
			// waiting to batch them.
			params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 5000)
					.setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8 * 1024)
					.setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true);
			BasicHttpProcessor httpProcessor = new BasicHttpProcessor();
			// These interceptors add the Date, Server and Connection headers to every response.
			httpProcessor.addInterceptor(new ResponseDate());
			httpProcessor.addInterceptor(new ResponseServer());
			httpProcessor.addInterceptor(new ResponseConnControl());
			registry = new HttpRequestHandlerRegistry();
			// setRootDir writes into registry, so this call must stay after the registry is
			// created.
			setRootDir(docRoot);
			httpService = new HttpService(httpProcessor, new DefaultConnectionReuseStrategy(),
					new DefaultHttpResponseFactory());
			httpService.setParams(params);
			httpService.setHandlerResolver(registry);
		}

		private static ServerSocket openFirstFreePort(int min, int max) throws IOException {
			// Failures on min to max-1 are swallowed and the next port is tried; max is tried
			// outside the loop so its failure is thrown. Example: with 10001 and 10002 in use,
			// 10003 is bound.
			for (int port = min; port < max; port++) {
				try {
					return new ServerSocket(port);
				} catch (IOException e) {
					// taken, try the next one
				}
			}
			return new ServerSocket(max);
		}

		public int getPort() {
			return serverSocket.getLocalPort();
		}

		public void setRootDir(String docRoot) {
			// Registering "*" again replaces the earlier handler. The URI prefix
			// IgrsTag.ACCESS_ADDRESS becomes the handler's docRoot and the directory passed here
			// becomes its share root.
			registry.register("*", new RestrictHttpRequestHandler(IgrsTag.ACCESS_ADDRESS, docRoot));
		}

		/** Called while already running: serves the new root. */
		public int start(String docRoot) {
			// Unlike Thread.start(), this starts no thread; it only swaps the handler and reports
			// the same 2000 as a fresh start.
			setRootDir(docRoot);
			return 2000;
		}

		public void shutdown() {
			// interrupt alone does not wake a thread blocked in accept; closing the socket makes
			// accept throw, which ends run.
			interrupt();
			try {
				serverSocket.close();
			} catch (IOException e) {
			}
		}

		@Override
		public void run() {
			// Thread.interrupted() clears the flag as it tests it; once shutdown has run, the loop
			// actually ends through the accept failure below.
			while (!Thread.interrupted()) {
				final Socket socket;
				try {
					socket = serverSocket.accept();
				} catch (IOException e) {
					// closed by shutdown()
					break;
				}
				// One worker per connection, each with its own HttpContext; the HttpService and
				// params are shared by all workers.
				Thread worker = new Thread() {
					@Override
					public void run() {
						DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
						BasicHttpContext context = new BasicHttpContext();
						try {
							conn.bind(socket, params);
							// Requests on one connection are handled in turn until the service
							// closes it or an exception ends the loop.
							while (!Thread.interrupted() && conn.isOpen()) {
								httpService.handleRequest(conn, context);
							}
						} catch (IOException e) {
							if (DEBUG)
								System.out.println("http connection ended: " + e.getMessage());
						} catch (HttpException e) {
							if (DEBUG)
								System.out.println("http protocol error: " + e.getMessage());
						} finally {
							try {
								// Runs in every case, including after a timeout or a protocol
								// error, so the socket is always released.
								conn.shutdown();
							} catch (IOException e) {
							}
						}
					}
				};
				// Daemon workers do not keep the process alive once the listener and the rest of
				// the program have ended.
				worker.setDaemon(true);
				worker.start();
			}
		}
	}
}

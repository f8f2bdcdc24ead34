package com.beltenor.base.android.http;

import com.beltenor.base.android.util.IgrsUtil;
import com.beltenor.base.util.IgrsTag;

import java.io.IOException;

/**
 * http服务端
 * 
 */
public class IgrsHttpServer {

	private static boolean DEBUG = IgrsTag.isDebug;
	private RequestListenerThread thread_RequestListener = null;
	private int min = 10001;
	private int max = 10100;

	public int getHttpLocalPort() {
		return thread_RequestListener != null ? this.thread_RequestListener.getPort() : min;
	}

	private synchronized void startCheckHttpServer(String docRoot) {
		if (thread_RequestListener == null || (thread_RequestListener != null && !thread_RequestListener.isAlive())) {
			try {
				thread_RequestListener = new RequestListenerThread(min, max, docRoot);
				thread_RequestListener.setDaemon(false);
				thread_RequestListener.start();
			} catch (IOException e) {

			}
		}
	}

	public boolean isRunning() {
		return thread_RequestListener != null ? this.thread_RequestListener.isAlive() : false;
	}

	public void setRootDirChange(String docRoot) {
		if (thread_RequestListener != null) {
			thread_RequestListener.setRootDir(docRoot);
			startCheckHttpServer(docRoot);
		}
	}

	public synchronized int startHttpServer(String docRoot) {
		int ret = 2000;
		if (thread_RequestListener == null || (thread_RequestListener != null && !thread_RequestListener.isAlive())) {
			try {
				thread_RequestListener = new RequestListenerThread(min, max, docRoot);
				thread_RequestListener.setDaemon(false);
				thread_RequestListener.start();
			} catch (IOException e) {
				ret = IgrsUtil.getRetFromErrorMessage(e.getMessage());
			}
		} else {
			ret = thread_RequestListener.start(docRoot);
		}
		return ret;
	}

	public synchronized void stopHttpServer() {
		if (thread_RequestListener != null) {
			thread_RequestListener.shutdown();
		}
	}

}

/*
 * Sends Smack IQ packets over a shared Connection in three ways. A blocking round trip returns the
 * reply. Two asynchronous variants hand the round trip to the TaskEngine singleton and report back
 * through a callback. CallbackSendTask turns the outcome into an int result code for an
 * IgrsResultListener. ResultDispatchTask reuses the blocking send and passes any non-null reply to
 * an ExecuteContent. Each of the three send methods first checks that the connection is non-null
 * and connected; when that fails, nothing is sent.
 */
package com.beltenor.base.services;

import com.beltenor.base.android.listener.IgrsResultListener;
import com.beltenor.base.android.util.IgrsUtil;
import com.beltenor.base.android.util.TaskEngine;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jivesoftware.smackx.packet.SyncPacketSend;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.Connection;

/**
 * 异步反馈已接收远程请求的对象实例
 */
public class AsynchFeedback {

	protected Connection connection;

	public AsynchFeedback(Connection connection) {
		super();
		this.connection = connection;
	}

	/**
	 * Executor for the two asynchronous sends; each submits a Runnable that holds a reference back
	 * to this object.
	 */
	protected TaskEngine taskEngine = TaskEngine.getInstance();

	private String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * Prints the current time, then the info prefixed with "Igrs ", each followed by a newline, to
	 * standard output.
	 */
	final void printDebugInfo(String info) {
		String newLine = "\n";
		String time = getCurrentTime();
		StringBuilder sb = new StringBuilder(time).append(newLine);
		sb.append("Igrs ").append(info).append(newLine);
		System.out.println(sb.toString());
	}

	/**
	 * 发送消息并需要等回调
	 * 
	 * 仅异步发送。 发送后由回调实例反馈结果。
	 * 
	 * @param iq
	 *            请求消息
	 * @param resultListener
	 *            回调对象
	 */
	public void sendIQWaitForcallBack(IQ iq,
			IgrsResultListener resultListener) {
		// With no connection, or when isConnected() is false, nothing is queued and the listener is never
		// called.
		if (this.connection != null && connection.isConnected()) {
			taskEngine.submit(new CallbackSendTask(
					this, resultListener, iq));
		}
	}

	/** 异步回执 */
	public interface ExecuteContent {
		public void done(IQ resultIq);
	}

	/**
	 * 异步发送消息，并把回复交给 content 处理
	 * 
	 * @param iq 需要发送的消息
	 */
	protected void sendIQWaitForcallForResult(IQ iq, ExecuteContent content) {
		// Same guard as sendIQWaitForcallBack; when it fails, no task is queued and content.done
		// is never called.
		if (this.connection != null && connection.isConnected()) {
			taskEngine.submit(new ResultDispatchTask(
					this, iq, content));
		}
	}

	/**
	 * 反馈跟发送者交互数据一次
	 * 
	 * @return 回复，未连接或出错时为 null
	 */
	protected IQ sendIQWaitForcallForFutre(IQ iq) {
		if (this.connection != null && connection.isConnected()) {
			IQ response = null;
			try {
				// Blocks the calling thread until SyncPacketSend.getReply returns. An XMPPException is only printed,
				// and null is returned.
				response = (IQ) SyncPacketSend.getReply(connection, iq);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
			return response;
		}
		return null;
	}

	/**
	 * 同步发送 iq，再把结果码交给 listener：2000 成功，出错时按错误信息取码
	 */
	static class CallbackSendTask implements Runnable {

		private final AsynchFeedback feedback;

		private final IgrsResultListener listener;

		private final IQ iq;

		CallbackSendTask(AsynchFeedback feedback, IgrsResultListener listener, IQ iq) {
			this.feedback = feedback;
			this.listener = listener;
			this.iq = iq;
		}

		public void run() {
			// 2000 is reported unless getReply throws; the reply packet itself is discarded.
			int ret = 2000;
			try {
				SyncPacketSend.getReply(feedback.connection, iq);
			} catch (XMPPException e) {
				// The error code is taken from the exception's message text through IgrsUtil
				// rather than from any field of the exception.
				ret = IgrsUtil.getRetFromErrorMessage(e.getMessage());
			}
			// Reached whether the send succeeded or threw an XMPPException, so the listener gets
			// exactly one result per run.
			listener.result(ret);
		}
	}

	/**
	 * 同步发送 iq，有回复时交给 content；出错或无回复时不回调
	 */
	static class ResultDispatchTask implements Runnable {

		private final AsynchFeedback feedback;

		private final IQ iq;

		private final ExecuteContent content;

		ResultDispatchTask(AsynchFeedback feedback, IQ iq, ExecuteContent content) {
			this.feedback = feedback;
			this.iq = iq;
			this.content = content;
		}

		public void run() {
			// Reuses the blocking send, so the connection is checked again when the task runs; a
			// disconnect in between yields null and content is skipped.
			IQ reply = feedback.sendIQWaitForcallForFutre(iq);
			if (reply != null) {
				content.done(reply);
			}
		}
	}
}

/*
 * Wraps one incoming Smack file transfer request and lets the caller reject it or accept it into a
 * directory. Both accept methods create the directory if it is missing, check that the file name
 * resolves inside it, and reject the request when the name check fails. The public accept starts
 * receiving and returns, so callers then poll getFileStatus and getProgress. The package-level
 * accept polls by itself until the transfer ends, pushing percentages to an optional listener.
 * Both methods share incomingFileTransfer and progress with the getters.
 */
package com.beltenor.base.android.factory;

import com.beltenor.base.android.listener.IgrsP2pGetListener;
import com.beltenor.base.android.util.Config;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.IgrsUtil;

import java.io.File;
import java.io.IOException;

import org.jivesoftware.smack.XMPPException;

/**
 * 功能：文件传输请求类
 *
 */
public class IgrsFileTransferRequest
{
	/**
	 * Read once when the class loads; only the exact lowercase text true, after trimming, turns on
	 * the console output below.
	 */
	private static boolean DEBUG = Config.getKey("igrs.debug").trim().equals("true");
	private org.jivesoftware.smackx.filetransfer.FileTransferRequest fileTransferRequest;
	private org.jivesoftware.smackx.filetransfer.IncomingFileTransfer incomingFileTransfer;
	private String fileName;
	private long fileSize;
	/**
	 * Stays initial until getFileStatus runs after accept has set incomingFileTransfer.
	 */
	private IgrsType.FileStatus fileStatus = IgrsType.FileStatus.initial;
	/**
	 * Holds the last whole percentage seen, from 0 to 100. The waiting accept compares against it
	 * so that the listener hears only rising values.
	 */
	private int progress;

	/**
	 * 构造函数
	 * 
	 * @param fileTransferRequest 文件传输请求
	 */
	IgrsFileTransferRequest(org.jivesoftware.smackx.filetransfer.FileTransferRequest fileTransferRequest)
	{
		this.fileTransferRequest = fileTransferRequest;
		this.fileName = fileTransferRequest.getFileName();
		this.fileSize = fileTransferRequest.getFileSize();
	}

	/**
	 * 拒绝
	 */
	public void reject()
	{
		this.fileTransferRequest.reject();
	}

	/**
	 * 接受
	 * @param downLoadPath 保存文件的目录
	 */
	public void accept(String downLoadPath)
	{
		if (checkLocalPath(downLoadPath)) {
			File localFilePath = resolveLocalFile(downLoadPath);
			if (localFilePath == null) {
				fileTransferRequest.reject();
				return;
			}
			try{
				this.incomingFileTransfer = fileTransferRequest.accept();
				if(DEBUG){
					System.out.println("Start receive: fileName=" + fileName
					+ " fileSize=" + fileSize);
				}
				// Smack's recieveFile starts receiving in the background and returns, so this
				// method ends before the file is complete.
				this.incomingFileTransfer.recieveFile(localFilePath);
			}
			catch (XMPPException e)
			{
				incomingFileTransfer.cancel();
			}
		} else {
			if(DEBUG)
			System.out.println("Receive error:" + downLoadPath + " not exists.");
			fileTransferRequest.reject();
		}
	}

	private boolean checkLocalPath(String path)
	{
		File localFilePath = new File(path);
		// mkdir creates only the last directory level, so a path whose parent is missing yields
		// false and the request is rejected.
		return localFilePath.exists() ? true : localFilePath.mkdir();
	}

	private File resolveLocalFile(String dir)
	{
		File base = new File(dir);
		File target = new File(base, this.fileName);
		try {
			String basePath = base.getCanonicalPath();
			// The trailing separator stops a sibling directory such as /data/dl2 from passing the
			// prefix test as if it were inside /data/dl.
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			// Canonical paths resolve .. and links before the prefix test. For example, with dir
			// /data/dl and file name ../x, the target becomes /data/x, which does not start with
			// /data/dl/, so null is returned and the caller rejects.
			if (target.getCanonicalPath().startsWith(basePath)) {
				return target;
			}
		} catch (IOException e) {
		}
		// Reached on a failed prefix test or on an IOException during canonicalisation; both
		// callers treat null as a reason to reject.
		return null;
	}

	/**
	 * 接受，并等待传输结束
	 * 
	 * @param localPath 保存文件的目录
	 * @param getListener 接收进度监听，可为null
	 */
	void accept(String localPath, IgrsP2pGetListener getListener)
	{
		if (checkLocalPath(localPath)) {
			File localFilePath = resolveLocalFile(localPath);
			if (localFilePath == null) {
				fileTransferRequest.reject();
				return;
			}

			try {
				this.incomingFileTransfer = fileTransferRequest.accept();
				
				if(DEBUG){
					System.out.println("Start receive: fileName=" + fileName
							+ " fileSize=" + fileSize);
				}
				this.incomingFileTransfer.recieveFile(localFilePath);
				if (DEBUG)
					System.out.println("Receive start:" + IgrsUtil.getCurrentTime());
				// Polls the status with no pause until it reads error, refused, cancelled or
				// complete. Any other status, such as a negotiation state, simply loops again.
				while (true) {
					org.jivesoftware.smackx.filetransfer.FileTransfer.Status status = this.incomingFileTransfer.getStatus();
					if (status.equals(org.jivesoftware.smackx.filetransfer.FileTransfer.Status.in_progress)) {
						double progressTemp = this.incomingFileTransfer.getProgress();
						// Example: a progress of 0.537 becomes 53 by truncation. The listener
						// hears 53 only if the last reported value was lower, so each percentage
						// is reported at most once and the reported values never go down.
						int p = ((int) (progressTemp * 100));
						if (p > this.progress) {
							notify_IgrsP2pGetListener(getListener, p);
							if (DEBUG)
								System.out.println("Receive progress=" + p);
							this.progress = p;
						}
					} else if (status.equals(org.jivesoftware.smackx.filetransfer.FileTransfer.Status.error)) {
						if (DEBUG) {
							System.out.println("Receive status=" + status);
						}
						break;
					} else if (status.equals(org.jivesoftware.smackx.filetransfer.FileTransfer.Status.refused)) {
						if (DEBUG) {
							System.out.println("Receive status=" + status);
						}
						break;
					} else if (status.equals(org.jivesoftware.smackx.filetransfer.FileTransfer.Status.cancelled)) {
						if (DEBUG) {
							System.out.println("Receive status=" + status);
						}
						break;
					} else if (status.equals(org.jivesoftware.smackx.filetransfer.FileTransfer.Status.complete)) {
						// Reports 100 on completion even if the last in-progress value was lower.
						notify_IgrsP2pGetListener(getListener, 100);
						if (DEBUG) {
							System.out.println("Receive progress=" + this.incomingFileTransfer.getProgress());
							System.out.println("Receive end:" + IgrsUtil.getCurrentTime());
							System.out.println("Receive file "
									+ localFilePath.getName() + " success!");
						}
						break;
					}
				}
			} catch (XMPPException e) {
				this.incomingFileTransfer.cancel();
			}
		} else {
			// Logs only when debugging is on, then returns.
			if (DEBUG)
				System.out.println("Receive error:" + localPath + " not exists.");
		}
	}

	/**
	 * Lets callers pass null for the listener.
	 */
	private void notify_IgrsP2pGetListener(IgrsP2pGetListener getListener,
			int progress) {
		if (getListener != null) {
			getListener.receive_Progress(progress);
		}
	}

	/**
	 * 获取文件名称
	 * 
	 * @return 文件名称
	 */
	public String getFileName()
	{
		return this.fileName;
	}

	/**
	 * 获取文件大小
	 * 
	 * @return 长整型数值，代表文件大小，单位字节
	 */
	public long getFileSize()
	{
		return this.fileSize;
	}

	/**
	 * 获取文件传输状态
	 * 
	 * @return 文件传输状态，包括传输中、成功、错误等状态
	 */
	public IgrsType.FileStatus getFileStatus()
	{
		// Before accept, this returns the stored status, which starts as initial. Statuses not
		// matched below, such as negotiation states, keep the previous value.
		if (this.incomingFileTransfer != null)
		{
			org.jivesoftware.smackx.filetransfer.FileTransfer.Status status = incomingFileTransfer.getStatus();


			if (status.equals(org.jivesoftware.smackx.filetransfer.FileTransfer.Status.in_progress))
			{
				this.fileStatus = IgrsType.FileStatus.in_progress;
			}
			else if (status.equals(org.jivesoftware.smackx.filetransfer.FileTransfer.Status.complete))
				this.fileStatus = IgrsType.FileStatus.complete;
			else if (status.equals(org.jivesoftware.smackx.filetransfer.FileTransfer.Status.error))
				this.fileStatus = IgrsType.FileStatus.error;
			else if (status.equals(org.jivesoftware.smackx.filetransfer.FileTransfer.Status.cancelled))
				this.fileStatus = IgrsType.FileStatus.cancelled;
			else if (status.equals(org.jivesoftware.smackx.filetransfer.FileTransfer.Status.refused))
				this.fileStatus = IgrsType.FileStatus.refused;
		}
		return this.fileStatus;
	}

	/**
	 * 获取文件传输进度
	 * 
	 * @return 文件传输进度百分比，取值范围0――100之间的整数
	 */
	public int getProgress()
	{
		if (this.incomingFileTransfer != null)
		{
			double t = this.incomingFileTransfer.getProgress();
			// Truncates the 0.0 to 1.0 fraction to a whole percent; before accept, returns the
			// last stored value instead.
			this.progress = (int) (t * 100);
		}
		return this.progress;
	}
}

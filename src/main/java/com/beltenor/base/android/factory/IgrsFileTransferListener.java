package com.beltenor.base.android.factory;

/**
 * 功能：此类是作为回调方式实现异步操作的监听类
 *
 */
public interface IgrsFileTransferListener
{
	/**
	 * 处理文件传输请求
	 * 
	 * @param request 文件传输请求对象，文件传输请求对象包含文件名、文件大小等信息
	 */
	void process(org.jivesoftware.smackx.filetransfer.FileTransferRequest request);
}

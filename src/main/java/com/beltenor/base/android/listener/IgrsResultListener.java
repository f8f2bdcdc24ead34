package com.beltenor.base.android.listener;

/**
 * 操作结果反馈接口
 */
public interface IgrsResultListener {

	/**
	 * @param ret result code, 2000 on success
	 */
	public void result(int ret);
}

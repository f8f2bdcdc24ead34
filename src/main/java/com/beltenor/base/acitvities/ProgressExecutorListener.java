/*
 * Callbacks for work run behind a progress dialog: condition, success, failure, early end and end.
 */
package com.beltenor.base.acitvities;

/**
 * Progress对话框上执行的方法
 */
public interface ProgressExecutorListener {
	/**
	 * 执行方法
	 */
	void successExecute();
	
	/**
	 * 返回执行的状态，true，执行；false，不执行
	 */
	boolean getExecuteCondition();
	
	boolean aheadOfscheduleEnd();
	
	void failureExecute();
	
	void endProgress();
}

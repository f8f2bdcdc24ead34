/*
 * Callback that receives the bookmark list as a raw, untyped List.
 */
package com.beltenor.base.android.listener;

import java.util.List;

/**
 * 获取书签反馈接口
 * 
 */
public interface BookMarkListener {

	public void getBookMark_Result(List bookList);
}

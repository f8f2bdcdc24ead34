package com.beltenor.base.android;

import com.beltenor.base.android.listener.BookMarkListener;
import com.beltenor.base.android.listener.IgrsResultListener;

/**
 * IGRS 书签相关接口
 * 
 */
public interface IgrsBookMark {

	/**
	 * 添加书签，结果由 listener 反馈
	 */
	public void addBookMark(String title, String url,
			String folder, String logo, String remark, String openWord,
			int type,IgrsResultListener listener);

	/**
	 * 删除书签，结果由 listener 反馈
	 */
	public void deleteBookMark(String bookId, IgrsResultListener listener);

	/**
	 * 获取书签，列表由 listener 反馈
	 */
	public void getBookMark(BookMarkListener listener);
}

/*
 * Each bookmark operation first checks that IgrsCoreHolder.getCore is non-null. It then runs a
 * task object on a new thread, passing this, the arguments and the listener, and returns at once.
 * Results therefore reach the listener on that worker thread. Without a core, add and delete call
 * result(2003) synchronously on the caller's thread, while getBookMark returns and no callback
 * happens.
 */
package com.beltenor.base.android.factory;

import com.beltenor.base.android.IgrsBookMark;
import com.beltenor.base.android.listener.BookMarkListener;
import com.beltenor.base.android.listener.IgrsResultListener;

public class IgrsBookMarkImpl implements IgrsBookMark
{
	/**
	 * 构造方法
	 */
	public IgrsBookMarkImpl()
	{
	}

	/**
	 * 添加书签
	 */
	@Override
	public void addBookMark(String title, String url, String description,
			String folder, String tag, String callid, int type,
			IgrsResultListener listener)
	{
		if (IgrsCoreHolder.getCore() != null)
		{
			Thread thread = new Thread(new AddBookMarkTask(this, title, url,
					description, folder, tag, callid, type, listener));
			thread.start();
		}
		else
		{
			// The listener is used directly here, so a null listener fails when no core exists.
			listener.result(2003);
		}
	}

	/**
	 * 删除书签
	 */
	@Override
	public void deleteBookMark(String title, IgrsResultListener listener)
	{
		if (IgrsCoreHolder.getCore() != null)
		{
			Thread thread = new Thread(new DeleteBookMarkTask(this, title,
					listener));
			thread.start();
		}
		else
		{
			listener.result(2003);
		}
	}

	/**
	 * 获取书签
	 */
	@Override
	public void getBookMark(BookMarkListener listener)
	{
		if (IgrsCoreHolder.getCore() != null)
		{
			// Each call starts its own thread, so overlapping calls run concurrently.
			Thread thread = new Thread(new GetBookMarkTask(this, listener));

			thread.start();
		}
	}
}

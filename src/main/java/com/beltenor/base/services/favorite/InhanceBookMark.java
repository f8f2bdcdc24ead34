/*
 * Extends IgrsBookMark with an add overload that names a content provider, and with a blocking
 * call that returns the bookmark list.
 */
package com.beltenor.base.services.favorite;

import com.beltenor.base.android.IgrsBookMark;
import com.beltenor.base.android.listener.IgrsResultListener;

import java.util.List;

public interface InhanceBookMark extends IgrsBookMark{
	
	public void addBookMark(String title, String url,
			String folder, String logo, String remark, String openWord,
			int type,String contProvider,IgrsResultListener listener);
	
	public List getBookMarkList(int pageNo, int pageSize);
	
}

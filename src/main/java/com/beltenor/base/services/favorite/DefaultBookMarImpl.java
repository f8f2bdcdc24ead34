/*
 * Turns bookmark requests into IQ packets and sends them over the Smack connection held by
 * AsynchFeedback. Add and delete report back through an IgrsResultListener. getBookMark delivers
 * the list later through BookMarkResultCallback, while getBookMarkList blocks on a future and
 * returns the list directly. Both add overloads build the same AddBookMark and differ only in the
 * content provider, which the shorter overload sets to "".
 */
package com.beltenor.base.services.favorite;

import com.beltenor.base.android.bookmark.AddBookMark;
import com.beltenor.base.android.bookmark.DelBookMark;
import com.beltenor.base.android.bookmark.GetBookMark;
import com.beltenor.base.android.listener.BookMarkListener;
import com.beltenor.base.android.listener.IgrsResultListener;
import com.beltenor.base.services.AsynchFeedback;

import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.Connection;

public class DefaultBookMarImpl extends AsynchFeedback implements InhanceBookMark {

    public DefaultBookMarImpl(Connection connection) {
        super(connection);
    }

    @Override
    public void addBookMark(String title, String url, String folder, String logo, String remark, String openWord, int type,
            IgrsResultListener listener) {
        AddBookMark bookAdd = new AddBookMark(title, url, folder, logo, remark, openWord, type);
        bookAdd.setContentProvider("");
        sendIQWaitForcallBack(bookAdd, listener);
    }

    @Override
    public void addBookMark(String title, String url, String folder, String logo, String remark, String openWord, int type,
            String contProvider, IgrsResultListener listener) {
        AddBookMark bookAdd = new AddBookMark(title, url, folder, logo, remark, openWord, type);
        bookAdd.setContentProvider(contProvider);
        sendIQWaitForcallBack(bookAdd, listener);
    }

    @Override
    public void deleteBookMark(String bookId, IgrsResultListener listener) {
        sendIQWaitForcallBack(new DelBookMark(bookId), listener);
    }

    @Override
    public void getBookMark(BookMarkListener listener) {
        GetBookMark getBookmark = new GetBookMark();
        sendIQWaitForcallForResult(getBookmark, new BookMarkResultCallback(listener));
    }

    @Override
    public List getBookMarkList(int pageNo, int pageSize) {
        // Waits for the reply, and a null result yields an immutable empty list, so callers must
        // not add to it. The cast below requires the reply to have been parsed as a GetBookMark.
        IQ result = sendIQWaitForcallForFutre(new GetBookMark());
        if (result == null)
            return Collections.emptyList();
        return ((GetBookMark) result).getBookmarkList();
    }

    /**
     * Hands the list of a get reply to the listener.
     */
    static class BookMarkResultCallback implements AsynchFeedback.ExecuteContent {

        private final BookMarkListener listener;

        BookMarkResultCallback(BookMarkListener listener) {
            this.listener = listener;
        }

        /**
         * Receives the reply IQ. The cast requires it to be a GetBookMark, and the listener passed
         * to the constructor must be non-null.
         */
        public void done(IQ resultIq) {
            listener.getBookMark_Result(((GetBookMark) resultIq).getBookmarkList());
        }
    }
}

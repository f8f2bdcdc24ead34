package com.beltenor.base.services.fileProviders;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.beltenor.base.android.util.IgrsType.FileType;
import com.beltenor.base.android.util.IgrsTypeHelper;
import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.util.CommonModelUtil;
import com.beltenor.base.util.IgrsTag;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class IgrsResourceManager {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile IgrsResourceManager igrsResourceManager = null;
    private static boolean DEBUG = IgrsTag.isDebug;
    private static final String TAG = IgrsResourceManager.class.getSimpleName();
    public String ipAddress; // 当前网络ip 地址
    /**
     * Only a starting value; HttpFileResourceServer overwrites it with the port its server
     * actually uses.
     */
    public int httpServerPort = 10001; // 设置服务器端口
    private String shareRoot = null; // 本地可共享路径根目录
    /**
     * Holds the root for which sharedFilesList was last built; getSharedFilesList rebuilds only
     * when shareRoot differs from it.
     */
    private String previousShareRoot = null;// 上一次共享路径
    private List sharedFilesList = new ArrayList(); // 共享过的文件
    /**
     * Set by setAccessShareDir to 2000 when the path has length and to 2001 otherwise.
     */
    private int setShareResult = 2001; // 共享结果
    private Context context;

    private IgrsResourceManager() {

    }

    /** 判断文件是否位于共享根目录之内 */
    private boolean isWithinShareRoot(File file) {
        // Compares canonical paths, so ".." and symbolic links are resolved first. Appending the
        // separator keeps a root "/sdcard/share" from matching "/sdcard/shared". For example,
        // "/sdcard/share/../x" resolves to "/sdcard/x" and fails the check. An IOException counts
        // as outside the root, and shareRoot must not be null here.
        try {
            String root = new File(shareRoot).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = root.endsWith(File.separator) ? root : root + File.separator;
            return target.equals(root) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /** 转义 SQL 字符串字面量中的单引号 */
    private static String escapeLiteral(Object value) {
        // Doubles each single quote so the value stays inside its quoted SQL literal; for example,
        // it's becomes it''s, and null becomes the text "null".
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Appends every row of mediaUri whose path starts with shareRoot, with no paging, and requires
     * context to be set already.
     */
    private void fillWithData(Uri mediaUri, List sharedFileResult, FileType type) {
        ContentResolver resolver = context
                .getContentResolver();
        // Cursor columns 0, 1 and 2 are then the display name, the path and the size, in that
        // order, as the loop reads them.
        String[] projection = new String[]{
                MediaStore.Files.FileColumns.DISPLAY_NAME + ",_data,_size"
        };
        String selection = MediaStore.Files.FileColumns.DATA + " like '"
                + escapeLiteral(shareRoot) + "%'";

        String sortOrder = " _id asc ";
        // 查询自己的多媒体内容
        Cursor cursor = resolver.query(mediaUri, projection,
                selection, null, sortOrder);

        while (cursor.moveToNext()) {
            ResourceInfo file = new ResourceInfo(cursor.getString(0),
                    cursor.getString(1),
                    getUrlBypath(cursor.getString(1)),
                    cursor.getLong(2),
                    false);
            file.setType(type);
            sharedFileResult.add(file);
        }
        cursor.close();
    }

    /**
     * Returns one page of MediaStore rows under shareRoot, or an empty list when no context or
     * root is set. A non-empty where clause is appended as given and replaces the suffix filter.
     */
    private List fillWithDataWithPage(Uri mediaUri, FileType type, int index, int hitCount, List suffix, String where) {
        List sharedFileResult = new ArrayList();
        if (context != null && CommonModelUtil.hasLength(shareRoot)) {
            ContentResolver resolver = context
                    .getContentResolver();
            String[] projection = new String[]{
                    MediaStore.Files.FileColumns.DISPLAY_NAME + ",_data,_size,_id"
            };
            String selection = null;
            // A root without a trailing slash, such as "/sdcard/share", becomes "/sdcard/share/%",
            // so a sibling like "/sdcard/shared" is not matched. A root that ends in "/" is used
            // as is.
            if (shareRoot != null && !shareRoot.endsWith("/")) {
                selection = MediaStore.Files.FileColumns.DATA + " like '"
                        + escapeLiteral(shareRoot) + "/%'";
            } else {
                selection = MediaStore.Files.FileColumns.DATA + " like '"
                        + escapeLiteral(shareRoot) + "%'";
            }

            StringBuilder selectionSb = new StringBuilder();
            selectionSb.append(selection);

            if (where != null && !where.equalsIgnoreCase("")) {
                selection = selectionSb.append(" and ").append(where).toString();
            } else {
                // 设定字符协助过滤
                int size = suffix == null ? 0 : suffix.size();
                // 包含字符拼接
                if (suffix != null && (size > 0)) {
                    // Each suffix must match the end of the display name. Several suffixes are
                    // ORed inside parentheses, so [".mp3", ".wav"] gives " and  (DISPLAY_NAME like
                    // '%.mp3' or DISPLAY_NAME like '%.wav' )". A single suffix gets no
                    // parentheses.
                    selectionSb.append(" and ");

                    for (int i = 0; i < size; i++) {
                        if (size == 1) {
                            selectionSb.append(
                                    MediaStore.Files.FileColumns.DISPLAY_NAME)
                                    .append(" like '%").append(escapeLiteral(suffix.get(i)))
                                    .append("'");
                        } else {
                            if (i == 0) {
                                selectionSb.append(" (");

                                selectionSb
                                        .append(
                                                MediaStore.Files.FileColumns.DISPLAY_NAME)
                                        .append(" like '%").append(escapeLiteral(suffix.get(i)))
                                        .append("'");
                            } else if (i == suffix.size() - 1) {
                                selectionSb
                                        .append(
                                                " or "
                                        )
                                        .append(
                                                MediaStore.Files.FileColumns.DISPLAY_NAME)
                                        .append(" like '%").append(escapeLiteral(suffix.get(i)))
                                        .append("'");
                                selectionSb.append(
                                        " )");
                            } else {
                                selectionSb.append(
                                        " or ");
                                selectionSb
                                        .append(
                                                MediaStore.Files.FileColumns.DISPLAY_NAME)
                                        .append(" like '%").append(escapeLiteral(suffix.get(i)))
                                        .append("'");
                            }

                        }

                    }
                }
            }

            // 限制大小
            String sortOrder = " _id asc limit  " + index + ","
                    + hitCount;
            // sortOrder ends in an SQLite LIMIT offset,count, so index is a row offset, not a page
            // number: index 20 with hitCount 10 returns the 21st to 30th rows by _id.
            if (resolver != null) {
                // 查询自己的多媒体内容
                Cursor cursor = resolver.query(mediaUri, projection,
                        selectionSb.toString(), null, sortOrder);
                long sizecount = 0;

                // Stops once the summed sizes exceed 101376. The test runs before each row is
                // read, so the row that crosses the limit is still included.
                while (cursor.moveToNext() && sizecount <= 101376L) {
                    ResourceInfo file = new ResourceInfo(cursor.getString(0),
                            cursor.getString(1),
                            getUrlBypath(cursor.getString(1)),
                            cursor.getLong(2),
                            false);
                    file.setType(type);
                    sizecount += file.getContentSize();
                    file.setTitle(cursor.getString(0));
                    file.setAddress(getUrlBypath(cursor.getString(1)));
                    sharedFileResult.add(file);
                }
                cursor.close();
            }
        }
        return sharedFileResult;
    }

    /** 获取共享目录指定类型文件 */
    private List getFileMediaMaterial() {
        // Appends picture, video and music rows, in that order, into one list.
        FileType[] types = new FileType[]{
                FileType.pic, FileType.video, FileType.music
        };
        List ret = new LinkedList();
        for (FileType type : types) {
            Uri mediaUri = null;
            if (FileType.music == type) {
                mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else if (FileType.pic == type) {
                mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if (FileType.video == type) {
                mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }
            fillWithData(mediaUri, ret, type);
        }
        return ret;
    }

    /**
     * Returns the text after the last '/', so "/a/b/c.mp3" gives "c.mp3"; a path with no '/' is
     * returned whole.
     */
    public static String getFileNameByPath(String sharePath) {
        String ret = sharePath;
        int pos = sharePath.lastIndexOf('/');
        if (pos != -1) {
            ret = sharePath.substring(pos + 1);
        }
        return ret;
    }

    public static IgrsResourceManager getInstance() {
        if (igrsResourceManager == null) {
            synchronized (IgrsResourceManager.class) {
                if (igrsResourceManager == null) {
                    igrsResourceManager = new IgrsResourceManager();
                }
            }
        }
        return igrsResourceManager;
    }

    /** 根据共享路径，获取File */
    public File getFileBySharePath(String sharePath) {
        // new File accepts a null parent, and the null check below short-circuits before
        // isWithinShareRoot needs the root. A path that escapes the root, such as "../x", yields
        // null.
        File file = new File(shareRoot, sharePath);
        if (shareRoot == null || !isWithinShareRoot(file)) {
            return null;
        }
        return file;
    }

    /**
     * Returns an immutable empty list when the SD card is unusable. The classics and unknown types
     * query all three media tables with the same offset and count, merging up to three pages with
     * music first and ignoring suffix.
     */
    public List getLocalResourceList(FileType type, int index, int hitCount, List suffix, String where) {
        List list = null;
        if (CommonModelUtil.SDCardCanUse()) {

            Uri mediaUri = null;
            if (FileType.music == type) {
                mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else if (FileType.pic == type) {
                mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if (FileType.video == type) {
                mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if (FileType.classics == type || FileType.unknown == type) {
                list = new ArrayList();
                List musicFiles = fillWithDataWithPage(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, FileType.music, index, hitCount,
                        null, where);

                List picFiles = fillWithDataWithPage(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, FileType.pic, index, hitCount,
                        null, where);
                List videoFiles = fillWithDataWithPage(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, FileType.video, index, hitCount,
                        null, where);
                list.addAll(musicFiles);
                list.addAll(picFiles);
                list.addAll(videoFiles);
                return list;

            }
            list = fillWithDataWithPage(mediaUri, type, index, hitCount, suffix, where);

        } else {
            list = Collections.emptyList();
        }
        return list;
    }

    /** 获得相对路径 */
    public String getSharePathByFile(File file) {
        String ret = null;

        // Returns null when no root is set or the file does not exist.
        if (shareRoot != null && file.exists()) {
            String path = file.getPath();
            ret = getSharePathByPath(path);
        }
        return ret;
    }

    /** 文件路径转置为相对路径 */
    public String getSharePathByPath(String path) {
        String ret = null;

        // shareRoot must be non-null here. With root "/sdcard/share", the path
        // "/sdcard/share/a.jpg" gives "/a.jpg", and with root "/sdcard/share/" the remainder
        // "a.jpg" gets a leading slash, giving the same result. A path outside the root gives
        // null.
        if (path.startsWith(shareRoot)) {
            ret = path.substring(shareRoot.length());
            if (!ret.startsWith("/")) {
                ret = "/" + ret;
            }
        }
        return ret;
    }

    public String getShareRoot() {
        return shareRoot;
    }

    /** 获得共享文件 */
    public List getSharedFilesByBrowsePath(String browsePath) {
        List sharedFileResult = new ArrayList();
        if (setShareResult == 2000 && shareRoot != null) {

            // browsePath is appended to the root as text. Because child names are appended to it
            // in turn, it should start and end with "/": "/music/" lists "/sdcard/share/music/"
            // and yields "/music/a.mp3" and "/music/sub/".
            File directory = new File(shareRoot + browsePath);
            if (!isWithinShareRoot(directory)) {
                return sharedFileResult;
            }
            if ((directory.exists()) && (directory.isDirectory())) {
                File[] files = directory.listFiles(); // 获得文件
                if (files == null) {
                    return sharedFileResult;
                }
                for (File item : files) {
                    // Skips unreadable and hidden entries. Directories get a trailing "/" so their
                    // share path can be browsed in turn.
                    if (item.canRead() && !item.isHidden()) {

                        String name = item.getName();
                        if (item.isDirectory()) {
                            name += "/";
                        }

                        // 记录file
                        ResourceInfo file = new ResourceInfo(name,
                                browsePath + name,
                                getUrlBySharePath(browsePath + name),
                                item.length(),
                                item.isDirectory());
                        file.setType(IgrsTypeHelper.getFileTypeByFile(item));
                        sharedFileResult.add(file);
                    }

                }
                return sharedFileResult;
            }
        }
        return sharedFileResult;
    }

    /** 从MediaStore中获取文件 */
    public synchronized List getSharedFilesByMediaStore() {
        if (setShareResult == 2000 && shareRoot != null && CommonModelUtil.SDCardCanUse()) {
            if (DEBUG) {
                Log.d(TAG, "SetSharedFilesList start");
            }

            // Rebuilt on every call, bypassing the previousShareRoot cache. Offset 0 and count 10
            // return up to ten entries each of music, pictures and video.
            sharedFilesList = getLocalResourceList(FileType.classics, 0, 10, null, null);
        } else {
            // Clearing previousShareRoot makes getSharedFilesList rebuild once sharing is enabled
            // again.
            previousShareRoot = null;
            sharedFilesList.clear();
        }
        return sharedFilesList;

    }

    public synchronized List getSharedFilesList(String sharePath) {
        if (setShareResult == 2000 && shareRoot != null && CommonModelUtil.SDCardCanUse()) {
            // Rebuilds only when the root changed since the last build;
            // setCleanPathPreviousShareRoot forces a rebuild.
            if (!shareRoot.equals(previousShareRoot)) {
                if (DEBUG) {
                    Log.d(TAG, "SetSharedFilesList start");
                }
                sharedFilesList = getFileMediaMaterial();// 创建共享文件列
                previousShareRoot = shareRoot;
                if (DEBUG) {
                    Log.d(TAG, "SetSharedFilesList over,sharePath=" + previousShareRoot);
                }

            }
        } else {
            previousShareRoot = null;
            sharedFilesList.clear();
        }
        return sharedFilesList;
    }

    public String getUrlByFile(File file) {
        String sharePath = getSharePathByFile(file);
        return getUrlBySharePath(sharePath);
    }

    public String getUrlBySharePath(String sharePath) {
        String ret = null;
        // The host address is looked up only while ipAddress is null, so the first successful
        // lookup is reused for every later url.
        if (ipAddress == null) {
            InetAddress inetAddress = CommonModelUtil.getInetAddress();
            if (inetAddress != null) {
                ipAddress = inetAddress.getHostAddress();
            }
        }
        try {
            ret = "http://" + ipAddress + ":" + httpServerPort
                    + CommonModelUtil.encodePath(sharePath);
        } catch (UnsupportedEncodingException e) {
            ret = "http://" + ipAddress + ":" + httpServerPort
                    + sharePath;
        }
        return ret;
    }

    public String getUrlBypath(String path) {
        String ret = null;
        if (shareRoot != null) {
            // the file server answers /outer/<absolute path>
            ret = getUrlBySharePath(IgrsTag.ACCESS_ADDRESS + path);
        }
        return ret;
    }

    /** 解除共享 */
    public int removeShare() {
        // Clears only the root and leaves setShareResult as it was. The listing methods still
        // return empty lists because they require a non-null root.
        shareRoot = null;
        return 2000;
    }

    /** 设置共享目录 */
    public void setAccessShareDir(Context context, String sharePath) {

        this.context = context;
        this.shareRoot = sharePath;
        this.setShareResult = CommonModelUtil.hasLength(sharePath) ? 2000 : 2001;

    }

    public synchronized void setCleanPathPreviousShareRoot() {

        // Setting "" rather than null means any non-empty root now differs from it, so the next
        // getSharedFilesList call rebuilds.
        this.previousShareRoot = "";
    }
}

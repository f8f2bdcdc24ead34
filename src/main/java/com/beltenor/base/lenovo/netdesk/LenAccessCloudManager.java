/*
 * Client for a cloud storage HTTP API, plus a block uploader. Each static call builds a URL from
 * the configurable base address, URL-encodes its values, and returns the response body as a string
 * through accessByGet or accessByPost. UploadUtil splits a local file into 1024-byte ranges,
 * submits one task per range to the shared TaskEngine and posts each range; the task for the last
 * range sends the commit. A volatile stopped flag, set by a caller or by any failed block, halts
 * further blocks and the commit.
 */
package com.beltenor.base.lenovo.netdesk;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.util.Log;
import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.android.util.TaskEngine;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 
 * 调用网盘的接口
 */
public class LenAccessCloudManager {
	static final String TAG = LenAccessCloudManager.class.getSimpleName();

	/**
	 * Base address of the cloud API, from the "cloudAddress" setting.
	 */
	private static String getCloudApiAddress() {
		// Read from preferences on every call, so a changed setting applies to the next request;
		// the API path is always appended to the stored or default base.
		return ProviderRemoteService.getAroundApplicatinContext()
				.getSharedPreferences("setting_infos", Context.MODE_PRIVATE)
				.getString("cloudAddress", "http://cloud.example:8080") + "/cloud/api/v1/";
	}
	
	/**
	 * Opens the GET, reads the whole response into a string, and closes the connection in finally
	 * even if reading throws.
	 */
	private static String accessByGet(String path) throws NetworkErrorException {

		UrlConnectHttpGet conn = null;
		String result = null;
		try {
			conn = new UrlConnectHttpGet(path);
			result = StreamUtil.parseStream(conn.doGet().getInputStream());

		} finally {
			if (null != conn) {
				conn.closeConn();
			}
		}

		return result;
	}

	/**
	 * body must already be form-encoded; the callers build it from encode() values.
	 */
	private static String accessByPost(String path, String body) throws NetworkErrorException {

		UrlConnectHttpPost conn = null;
		String result = null;
		try {
			conn = new UrlConnectHttpPost(path, body, null);
			result = StreamUtil.parseStream(conn.doPost().getInputStream());
		} finally {
			if (null != conn) {
				conn.closeConn();
			}

		}
		return result;

	}

	/**
	 * A form or query value, URL-encoded in UTF-8.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch does not run in practice.
			throw new AssertionError(e);
		}
	}

	/**
	 * commit上传成功。
	 */
	public static  String commitFile(String token, String oid, String size, String last_modify_time) throws NetworkErrorException {
		// Example: token "a b" and oid "x/y" give the body token=a+b&oid=x%2Fy&size=...; the other
		// API calls build their bodies the same way.
		StringBuffer sb = new StringBuffer(getCloudApiAddress());
		sb.append("object/commit.json");
		StringBuffer bodySb = new StringBuffer();
		bodySb.append("token=").append(encode(token)).append("&oid=").append(encode(oid))
				.append("&size=").append(encode(size)).append("&last_modify_time=")
				.append(encode(last_modify_time));
		return accessByPost(sb.toString(), bodySb.toString());
	}

	/**
	 * 创建文件
	 */
	public static String createFile(String token, String object_key, String type, String size, String option) throws NetworkErrorException {
		StringBuffer sb = new StringBuffer(getCloudApiAddress());
		sb.append("object/create.json");
		StringBuffer bodySb = new StringBuffer();
		bodySb.append("token=").append(encode(token)).append("&object_key=")
				.append(encode(object_key)).append("&type=").append(encode(type))
				.append("&size=").append(encode(size)).append("&option=")
				.append(encode(option));

		return accessByPost(sb.toString(), bodySb.toString());
	}

	/**
	 * 外链接口。
	 */
	public static String linkOutUrl(String token, String oid, String name, String expiration) throws NetworkErrorException {
		StringBuffer sb = new StringBuffer(getCloudApiAddress());
		sb.append("object/link.json");
		StringBuffer bodySb = new StringBuffer();
		bodySb.append("token=").append(encode(token)).append("&oid=").append(encode(oid))
				.append("&name=").append(encode(name)).append("&expiration=")
				.append(encode(expiration));

		return accessByPost(sb.toString(), bodySb.toString());
	}

	/**
	 * 查询上传的文件列表
	 */
	public static String queryFiles(String token) throws NetworkErrorException {
		// The only GET call: the token travels encoded in the query string instead of a body.
		StringBuffer sb = new StringBuffer(getCloudApiAddress());
		sb.append("user/query.json?token=").append(encode(token));
		return accessByGet(sb.toString());

	}

	/**
	 * 根据oid删除文件。
	 */
	public static String removeFile(String token,String oid, String option) throws NetworkErrorException {
		StringBuffer sb = new StringBuffer(getCloudApiAddress());
		sb.append("object/remove.json");
		StringBuffer bodySb = new StringBuffer();
		bodySb.append("token=").append(encode(token)).append("&oid=").append(encode(oid))
				.append("&option=").append(encode(option));
		return accessByPost(sb.toString(), bodySb.toString());

	}

	/**
	 * 登录到网盘
	 */
	public  String loginCloud(String name, String password) throws NetworkErrorException {
		StringBuffer sb = new StringBuffer(getCloudApiAddress());
		sb.append("user/login.json");
		StringBuffer bodySb = new StringBuffer();
		bodySb.append("name=").append(encode(name)).append("&password=").append(encode(password));
		return accessByPost(sb.toString(), bodySb.toString());

	}

	

    /**
     * 
     * 上传接口类。
     */
    public static class UploadUtil {

    	/**
    	 * Written by setStopped and by a failing block, and read by tasks on TaskEngine threads;
    	 * volatile makes each write visible to those threads. Once this is true, no further block
    	 * starts and nothing is committed.
    	 */
    	private volatile boolean stopped = false;

    	private FileUploadEntity uploadFileEntity;
    	private String token;
    	private SyncNetFileHandler progressListener;
    	private TaskEngine taskEngine = TaskEngine.getInstance();

    	public UploadUtil(FileUploadEntity uploadFileEntity, String token) {
    		super();
    		this.uploadFileEntity = uploadFileEntity;
    		this.token = token;
    	}

    	/**
    	 * Sends a link request with a fixed name and expiration for the entity's oid. Failures are
    	 * printed and the empty result is logged.
    	 */
    	final void doLink() {
    		String result = "";
    		try {
    			result = LenAccessCloudManager.linkOutUrl(token, uploadFileEntity.getOid(),
    					"testpp.bmp", "2011-11-12T00:00:00");
    		} catch (NetworkErrorException e) {
    			e.printStackTrace();
    		}
    		Log.i(LenAccessCloudManager.TAG, "result:" + result);
    	}

    	private static final long BLOCKSIZE = 1024;
    	/**
    	 * Running total of bytes written across all blocks of this upload, reported to
    	 * progressListener after every chunk.
    	 */
    	private int totalLen = 0;

    	public void setProgressListener(
    			SyncNetFileHandler progressListener) {
    		this.progressListener = progressListener;
    	}

    	public void setStopped(boolean stopped) {
    		this.stopped = stopped;
    	}

    	/**
    	 * Posts bytes beg..end inclusive, declared in the range header, to uploadUrl + oid + "/" +
    	 * sdnServerKey.
    	 */
    	final void doUploadBlock(long beg, long end) {
    		StringBuffer sb = new StringBuffer(uploadFileEntity.getUploadUrl());
    		sb.append(uploadFileEntity.getOid()).append("/")
    				.append(uploadFileEntity.getSdnServerKey());
    		HttpURLConnection con = null;
    		try {
    			con = (HttpURLConnection) new URL(sb.toString()).openConnection();

    			con.setRequestMethod("POST"); // 设置请求方式
    			con.setRequestProperty("x-lenovows-range", "bytes=" + beg + "-"
    					+ end); // 设置上传的字节范围
    			con.setDoInput(true);
    			con.setDoOutput(true);
    			OutputStream os = con.getOutputStream();
    			File file = new File(uploadFileEntity.getWholePath());
    			RandomAccessFile raf = new RandomAccessFile(file, "rwd");
    			raf.seek(beg);
    			byte[] buffer = new byte[20];
    			int hasRead = 0;
    			// Each read is capped at the bytes left in the range. Example, beg 0 and end 1023:
    			// reads of 20 run until the pointer is at 1020, then min(20, 4) = 4, the pointer
    			// reaches 1024, and the check below breaks.
    			while ((hasRead = raf.read(buffer, 0, (int) Math.min(buffer.length, end + 1 - raf.getFilePointer()))) != -1 && !stopped) {
    				totalLen += hasRead;
    				Log.i("write", "=====len=====" + totalLen);
    				os.write(buffer, 0, hasRead);
    				if (this.progressListener != null) {
    					this.progressListener.onUploadedSize(totalLen);
    				}
    				// Needed because once the range is used up the cap is 0, and a zero-length
    				// read returns 0 rather than -1, so the loop would not end by itself.
    				if(raf.getFilePointer() > end){
    					break;
    				}
    			}
    			os.flush();
    			os.close();
    			raf.close();

    			// Reading the response completes the exchange. An HTTP error status makes
    			// getInputStream throw, and the catch turns that into a stop.
    			con.getInputStream().close();
    		} catch (IOException e) {
    			e.printStackTrace();
    			// Stops the remaining blocks and prevents the commit, so a partly sent file is
    			// never committed.
    			stopped = true;
    		}finally{
    			if (con != null) {
    				con.disconnect();
    			}
    		}

    	}

    	/**
    	 * Commits with the entity's filelen as the size and a fixed modify time; a failure is only
    	 * printed.
    	 */
    	final void commitUpload() {
    		try {
    			LenAccessCloudManager.commitFile(token, uploadFileEntity.getOid(), uploadFileEntity
    					.getFilelen() + "", "2011-07-01T00:00:00+08:00");
    		} catch (NetworkErrorException e) {
    			e.printStackTrace();
    		}
    	}

    	/**
    	 * count is filelen divided by BLOCKSIZE, rounded up. Example: filelen 2500 gives 2 + 1 = 3
    	 * blocks, 0-1023, 1024-2047 and 2048-2499. filelen 0 gives none, so nothing is sent or
    	 * committed.
    	 */
    	public void uploadFileBegin() {
    		long end = uploadFileEntity.getFilelen() - 1;
    		long count = (uploadFileEntity.getFilelen() % BLOCKSIZE) == 0 ? uploadFileEntity
    				.getFilelen()
    				/ BLOCKSIZE
    				: uploadFileEntity.getFilelen()
    						/ BLOCKSIZE + 1;
    		for (int i = 0; i < count; i++) {
    			long startIndex = i * BLOCKSIZE;
    			long endIndex = (i + 1) * BLOCKSIZE - 1;
    			if (endIndex > end) {
    				endIndex = end;
    			}
    			if(!stopped){
    				Log.i(LenAccessCloudManager.TAG,"========================================startIndex="+startIndex+", endIndex="+endIndex);
    				// The commit is tied to the task for the last block, not to the completion of
    				// every earlier block.
    				taskEngine.submit(new UploadBlockTask(this,startIndex, endIndex, uploadFileEntity.getFilelen()));
    			}else{
    				break;
    			}
    		}
    	}

    	/**
    	 * Sends the bytes beg..end of the file; the task of the file's last block then commits it.
    	 * Once a block has failed or the upload is stopped (setStopped), no further block is sent nor
    	 * committed.
    	 */
    	static class UploadBlockTask implements Runnable {

    		private UploadUtil uploadUtil;
    		private long beg;
    		private long end;
    		/**
    		 * Whole file length; end == len - 1 marks the last block.
    		 */
    		private long len;

    		UploadBlockTask(UploadUtil uploadUtil, long beg, long end, long len) {
    			this.uploadUtil = uploadUtil;
    			this.beg = beg;
    			this.end = end;
    			this.len = len;
    		}

    		@Override
    		public void run() {
    			// Skips the block when the upload was stopped after this task was submitted.
    			if (uploadUtil.stopped) {
    				return;
    			}
    			uploadUtil.doUploadBlock(beg, end);
    			// Example: with len 2500 the block ending at 2499 is the one that commits, and
    			// only if no block has failed by then.
    			if (end == len - 1 && !uploadUtil.stopped) {
    				uploadUtil.commitUpload();
    			}
    		}
    	}
    }
}

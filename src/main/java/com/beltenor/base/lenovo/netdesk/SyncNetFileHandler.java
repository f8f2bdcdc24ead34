/*
 * A single callback that receives a running byte count as an int.
 */
package com.beltenor.base.lenovo.netdesk;

/**
 * Told how many bytes of a file LenAccessCloudManager.UploadUtil has sent so far.
 */
public interface SyncNetFileHandler {

	void onUploadedSize(int size);
}

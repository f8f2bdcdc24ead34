/*
 * Callback a file browser uses to report the path of a tapped directory or a tapped file.
 */
package com.beltenor.base.acitvities.helper;

public interface OnFileBrowserListener {

	void onDirItemClick(String path);
	
	void onFileItemClick(String path);
}

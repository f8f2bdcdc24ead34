/*
 * Keeps items as the adapter's backing list, so browseTo rebuilds it in place and
 * notifyDataSetChanged redraws the rows. onItemClick maps a row back through items and currentDir,
 * so those two must always describe the same listing. setShareDirPath has to run before any click,
 * because currentDir stays null until then.
 */
package com.beltenor.base.acitvities.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists a directory: ".." first, then its entries, directories marked with a trailing "/".
 * Clicking a directory opens it and tells the listener its path; clicking a file tells the
 * listener the file's path.
 */
public class FileBrowser extends ListView implements AdapterView.OnItemClickListener {

	private static final String PARENT = "..";

	private final List<String> items = new ArrayList<String>();
	private final ArrayAdapter<String> adapter;
	private File currentDir;
	private OnFileBrowserListener onFileBrowserListener;

	public FileBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items);
		setAdapter(adapter);
		setOnItemClickListener(this);
	}

	public void setShareDirPath(String path) {
		browseTo(new File(path));
	}

	public void setOnFileBrowserListener(OnFileBrowserListener listener) {
		this.onFileBrowserListener = listener;
	}

	private void browseTo(File dir) {
		currentDir = dir;
		items.clear();
		// The filesystem root has no parent, so its listing gets no ".." row.
		if (dir.getParentFile() != null) {
			items.add(PARENT);
		}
		// listFiles returns null when dir is not a readable directory; the list then holds only
		// the ".." row.
		File[] files = dir.listFiles();
		if (files != null) {
			// File sorts by path name, so directories and files are mixed together in name order.
			Arrays.sort(files);
			for (File file : files) {
				if (!file.isHidden()) {
					items.add(file.isDirectory() ? file.getName() + "/" : file.getName());
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = items.get(position);
		// File normalizes away the trailing "/" of a directory row, e.g. "music/" under /sdcard
		// resolves to /sdcard/music.
		File chosen = PARENT.equals(name) ? currentDir.getParentFile() : new File(currentDir, name);
		if (chosen.isDirectory()) {
			// The listing is replaced before the listener hears the new path.
			browseTo(chosen);
			if (onFileBrowserListener != null) {
				onFileBrowserListener.onDirItemClick(chosen.getPath());
			}
		} else if (onFileBrowserListener != null) {
			onFileBrowserListener.onFileItemClick(chosen.getPath());
		}
	}
}

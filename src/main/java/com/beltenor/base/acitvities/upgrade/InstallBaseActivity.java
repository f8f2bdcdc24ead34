/*
 * Downloads an update package from a server and hands it to the system installer. onCreate reads
 * the base address from settings and the file names and size from the launching intent, then asks
 * the user to confirm. Confirming calls initViewUI, which binds the progress views, creates a
 * Handler on the UI thread and starts a worker thread. The worker streams the HTTP response into a
 * private file and reports progress through sendProgressMsg using small codes: 0 sets the maximum,
 * 1 updates progress, 2 means done, 3 closes the activity and -1 reports a server error. The
 * Handler turns these codes into view updates, installation or finishing.
 */
package com.beltenor.base.acitvities.upgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltenor.base.R;
import com.beltenor.base.acitvities.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class InstallBaseActivity extends BaseActivity {
	/**
	 * Name of the file the download is written to under the app's files directory; installation
	 * later reads it back from the same place.
	 */
	private String installApkName;
	public String hostAddress;
	private String currentFileName;
	private ProgressBar pb;
	/**
	 * Expected byte count. It comes from the intent, or from the response length when the intent
	 * gives 0, and serves as both the progress maximum and the percent divisor.
	 */
	private int fileTotalSize = 0;
	/**
	 * Written by the download thread and read by the UI Handler, so it is volatile to keep the
	 * UI's reads current.
	 */
	private volatile int currentLoadingSize = 0;
	private Handler downProgressHandler;
	private TextView displayText;
	private String displayDownText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Android requires requestWindowFeature to run before setContentView adds any content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.downigrsapk);

		// Base server address stored under the "upgradeAdress" key; when nothing is stored it is
		// empty and only the servlet path below remains.
		hostAddress = settings.getString("upgradeAdress", "");

		currentFileName = this.getIntent().getStringExtra(
				"currentUpdateFileName");

		installApkName = this.getIntent().getStringExtra("projectApk");

		// A value of 0 means the intent gave no size, so the download thread takes the size from
		// the response instead.
		fileTotalSize = this.getIntent().getIntExtra("fileSize", 0);

		// The request URL is the base address plus the servlet path, with the current file name as
		// the appName query parameter.
		hostAddress = hostAddress + "/UpgrateVersionServerlet?appName="
				+ currentFileName;

		// Nothing is downloaded until the user confirms; cancelling closes the activity.
		new AlertDialog.Builder(this)
				.setTitle(R.string.igrs_base_upgrate_title)
				.setMessage(R.string.igrs_base_upgrate_content)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								initViewUI();
							}
						})
				.setNegativeButton(R.string.setCancell,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								finish();
							}
						}).show();
	}

	@Override
	public void initViewUI() {

		pb = (ProgressBar) findViewById(R.id.down_pb);
		displayText = (TextView) findViewById(R.id.downingText);

		// The layout's initial text is kept as a prefix, so each update writes "prefix NN%"
		// instead of appending to earlier text.
		displayDownText = displayText.getText().toString();

		// Created on the main thread, so handleMessage runs there and may change views, while the
		// worker thread only sends messages.
		downProgressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					InstallBaseActivity.this.pb.setMax(fileTotalSize);
					break;
				case 1:

					InstallBaseActivity.this.pb
							.setProgress(currentLoadingSize);

					// Multiplying by 100L makes the product a long, so large sizes do not overflow
					// int. For example, 4096 of 8192 bytes gives 409600 / 8192 = 50, shown as
					// "50%".
					long result = currentLoadingSize * 100L / fileTotalSize;
					displayText.setText(displayDownText + " "
							+ String.valueOf(result) + "%");
					break;
				case 2:

					InstallBaseActivity.this.finish();
					// This is the same path openFileOutput wrote to, because it stores files under
					// getFilesDir().
					File installFile = new File(getFilesDir().getPath() + "/"
							+ installApkName);
					InstallBaseActivity.this.installApk(installFile);
					break;
				case 3:

					InstallBaseActivity.this.finish();
					break;
				case -1:

					// Code -1 comes from a non-200 status. The OK button only dismisses the
					// dialog, and the activity stays open.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							InstallBaseActivity.this);
					builder.setTitle(R.string.error_alert);
					builder.setMessage(R.string.error_wifi_avaiable);
					builder.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					builder.show();
					break;
				}
			}
		};
		this.downLoadApplication();
	}

	private void sendProgressMsg(int flag) {
		// Each message carries only its what code. Order is kept because one thread sends them all
		// to one Handler.
		Message msg = new Message();
		msg.what = flag;
		InstallBaseActivity.this.downProgressHandler.sendMessage(msg);
	}

	private void installApk(File file) {
		Intent intent = new Intent();

		// The installer starts in its own task, since this activity finishes right after.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setAction(Intent.ACTION_VIEW);

		String type = "application/vnd.android.package-archive";

		// ACTION_VIEW with the package-archive MIME type lets the system installer open the
		// downloaded file.
		intent.setDataAndType(Uri.fromFile(file), type);

		startActivity(intent);

		finish();
	}

	private void downLoadApplication() {
		// Network work runs off the main thread; every UI change goes back through
		// sendProgressMsg.
		new Thread() {
			@Override
			public void run() {
				// With no network the activity simply closes with code 3, and no dialog is shown.
				if (!isNetworkAvailable(InstallBaseActivity.this)) {
					InstallBaseActivity.this.sendProgressMsg(3);
				} else {
					final HttpParams httpParams = new BasicHttpParams();
					// Thirty-second limits apply to connecting and to waiting for data on the
					// socket.
					HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
					HttpConnectionParams.setSoTimeout(httpParams, 30000);
					HttpClient httpClient = new DefaultHttpClient(httpParams);
					InputStream is = null;
					try {
						HttpGet request = new HttpGet(hostAddress);
						HttpResponse response;
						response = httpClient.execute(request);
						// a server error shows the error message instead of installing the error page
						if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
							sendProgressMsg(-1);
							return;
						}
						// world-readable so the package installer can read the downloaded apk
						FileOutputStream fos = InstallBaseActivity.this
								.openFileOutput(installApkName,
										Context.MODE_WORLD_READABLE);
						if (fileTotalSize == 0) {
							// no size was given: the length the server sends
							fileTotalSize = (int) response.getEntity().getContentLength();
						}
						// Sent only after fileTotalSize has its final value, so the Handler sets
						// the correct maximum.
						sendProgressMsg(0);
						is = response.getEntity().getContent();
						byte[] buffer = new byte[8192];
						int count = 0;
						// Reads up to 8192 bytes at a time until the end of the stream, writing
						// and counting exactly the bytes each read returned.
						while ((count = is.read(buffer)) != -1) {
							fos.write(buffer, 0, count);

							InstallBaseActivity.this.currentLoadingSize += count;

							// One progress message is sent per chunk read.
							sendProgressMsg(1);
						}
						// An empty body closes the activity instead of trying to install a
						// zero-length file.
						if (currentLoadingSize > 0) {
							InstallBaseActivity.this.sendProgressMsg(2);
						} else {
							InstallBaseActivity.this.sendProgressMsg(3);
						}

						fos.close();
						is.close();
					} catch (IllegalStateException e) {

						// Any failure while requesting, creating the file or reading ends with
						// code 3, which closes the activity.
						e.printStackTrace();
						InstallBaseActivity.this.sendProgressMsg(3);
					} catch (FileNotFoundException e) {

						e.printStackTrace();
						InstallBaseActivity.this.sendProgressMsg(3);
					} catch (IOException e) {

						e.printStackTrace();
						InstallBaseActivity.this.sendProgressMsg(3);
					} finally {
						// Closing here as well releases the stream on the exception paths, where
						// the close inside the try was skipped.
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
								InstallBaseActivity.this.sendProgressMsg(3);
							}
						}
					}
				}
			}
		}.start();
	}
}

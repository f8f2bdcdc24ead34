/*
 * Shows a full-screen form whose group spinner is filled from the service's friend groups. On the
 * add button it validates the input and calls addFriends with the chosen group. A successful add
 * shows a dialog whose OK button sets RESULT_OK and finishes. A false or thrown call shows nothing
 * and leaves the form open.
 */
package com.beltenor.base.acitvities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.R;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smackx.workgroup.util.ModelUtil;

/**
 * Screen that adds a friend through the exported service taken from SettingsPreActivity.igrsBaseService.
 */
public class AddFriendActivity extends Activity {

	/**
	 * Taken from the static SettingsPreActivity.igrsBaseService in onCreate. When it is null, the
	 * spinner stays empty and the add button does nothing after validation.
	 */
	private IProviderExporterService iproviderExporterService = null;

	private Spinner spinnerGroupName = null;

	private String userName;
	private String nickName;
	private String verif;
	private String groupName;
	private Resources resources;

	/**
	 * Used by the validation error dialog; it sets RESULT_OK but does not finish, so the user
	 * stays on the form.
	 */
	private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			setResult(RESULT_OK);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.addfriend);

		spinnerGroupName = (Spinner) findViewById(R.id.spinnerGroupName);

		// Read once in onCreate; a service that becomes available later is not picked up by this
		// instance.
		iproviderExporterService = SettingsPreActivity.igrsBaseService;
		resources = getResources();

		List<String> listString = new ArrayList<String>();
		if (iproviderExporterService != null) {
			try {
				// On RemoteException the list stays empty and the screen still opens.
				listString.addAll(iproviderExporterService.getFriendsGroup());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, listString);
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerGroupName.setAdapter(spinnerArrayAdapter);

		Button mBtnLeft = (Button) findViewById(R.id.setup_basics_btn_next);
		Button mBtnRight = (Button) findViewById(R.id.btn_Login);
		mBtnLeft.setText(R.string.backButtonLabel);
		mBtnRight.setText(R.string.addFriend);

		mBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});

		mBtnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation runs before the null check, so an empty account shows its error even
				// when no service is present.
				if (validIgrsAddFriendInfo() && iproviderExporterService != null) {
					boolean result = false;
					// The service takes an array of groups; here it always holds one element,
					// which is null when the spinner has no items.
					String[] group = { groupName };

					try {
						result = iproviderExporterService.addFriends(userName,
								nickName, verif, group);
					} catch (RemoteException e) {

						e.printStackTrace();
					}

					if (result) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								AddFriendActivity.this);
						builder.setTitle(R.string.set_pwd_success_alert)
								.setMessage(R.string.addFriendSuccess);

						builder.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										setResult(RESULT_OK);
										finish();
									}
								});
						builder.show();
					}
				}
			}
		});

	}

	/**
	 * Valid Igrs Add friend
	 */
	private boolean validIgrsAddFriendInfo() {

		boolean result = true;
		EditText etID = (EditText) findViewById(R.id.friend_input);
		EditText etNickName = (EditText) findViewById(R.id.nickName_input);
		EditText etVerifMsg = (EditText) findViewById(R.id.verif_input);

		userName = etID.getText().toString();
		nickName = etNickName.getText().toString();
		verif = etVerifMsg.getText().toString();

		// getSelectedItem returns null for an empty spinner.
		groupName = (String) spinnerGroupName.getSelectedItem();
		// Only the account is required; the nick name and verification message may be empty.
		if (!ModelUtil.hasLength(userName)) {

			BaseDialogAlert.getDlgBuilder(resources
					.getString(R.string.error_alert), resources
					.getString(R.string.friendAccountcannotnull), listener,
					AddFriendActivity.this).show();

			result = false;
		}
		return result;
	}

}

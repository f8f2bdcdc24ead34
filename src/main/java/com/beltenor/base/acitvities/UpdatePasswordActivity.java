/*
 * Lets the signed-in user change their password. The three fields are checked locally first. The
 * request then goes as a query through the service held statically by SettingsPreActivity, and the
 * reply arrives on netResponseHandler. validIgrsPwdInfo must run before updatePwdInfo, because it
 * fills newPwdString, which the reply handler saves to the "setting_infos" preferences on success.
 * The back button, the OK button of either reply dialog, and a RemoteException on sending all
 * finish this screen and restart SettingsPreActivity with CLEAR_TOP.
 */
package com.beltenor.base.acitvities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.beltenor.base.R;
import com.beltenor.base.pakects.iqs.ChangeUserPasswordBean;
import com.beltenor.base.parcelable.IgrsBaseQuery;

import org.jivesoftware.smackx.workgroup.util.ModelUtil;

public class UpdatePasswordActivity extends Activity {

    private static final String TAG = UpdatePasswordActivity.class.getName();
    private EditText oldPwd_entry;
    private String confirmPwdString;
    private EditText newPwd_entry;
    private EditText confirmPwd_entry;
    /**
     * Set by validIgrsPwdInfo from the new-password field, and written to pref_igrs_password when
     * the reply reports success.
     */
    private String newPwdString;
    private Handler netResponseHandler;
    /**
     * Shown by the update button's listener and cancelled by netResponseHandler once the service
     * replies.
     */
    private ProgressDialog progressDialog;
    private Handler updatePwdHandler;
    private Resources resources;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title must be removed before setContentView; requesting a window feature after
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.password);
        resources = getResources();
        updatePwdHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0x00:
                        progressDialog = ProgressDialog.show(
                                UpdatePasswordActivity.this,
                                resources
                                        .getString(R.string.alert),
                                resources
                                        .getString(R.string.upPwding),
                                true, true);
                        break;

                    case 0x01:
                        if (progressDialog != null
                                && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // Wrapped in a Messenger by updatePwdInfo, so the service's reply is delivered here on the
        // main thread and judged by msg.arg1.
        netResponseHandler = new Handler(){
            public void handleMessage(Message msg) {
                // Cancel the wait dialog first so it never stays over the result dialog.
                if (progressDialog != null
                        && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                // Only an arg1 of 21 counts as success; any other reply shows the error dialog. No
                // dialog is shown once the screen is finishing. In both cases OK finishes this
                // screen and reopens SettingsPreActivity with CLEAR_TOP.
                if (21 == msg.arg1) {
                    // commit() writes synchronously. The stored value becomes the password that
                    // validIgrsPwdInfo checks the "old password" field against next time.
                    SharedPreferences settings = getSharedPreferences("setting_infos", MODE_PRIVATE);
                    settings.edit().putString("pref_igrs_password", newPwdString).commit();
                    // The new password is saved before this check, so it persists even when the
                    // screen is already closing and no dialog can be shown.
                    if (isFinishing()) {
                        return;
                    }
                    new AlertDialog.Builder(UpdatePasswordActivity.this)
                            .setTitle(R.string.set_pwd_success_alert)
                            .setMessage(R.string.set_pwd_success)
                            .setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,final int which) {
                                            finish();
                                            Intent intent = new Intent(UpdatePasswordActivity.this, SettingsPreActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        }
                                    }).show();
                }else if (!isFinishing()) {
                    new AlertDialog.Builder(UpdatePasswordActivity.this)
                            .setTitle(R.string.update_password_error)
                            .setMessage(R.string.update_password_error)
                            .setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            final int which) {
                                            finish();
                                            Intent intent = new Intent(UpdatePasswordActivity.this, SettingsPreActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        }
                                    }).show();
                }
            }
        };


        initUI();
    }

    /**
     * The layout's "next" and "login" buttons are reused here and relabelled as back and update
     * password.
     */
    private void initUI() {
        TextView tv = (TextView) findViewById(R.id.userinfo);
        tv.setText(R.string.main_btn_updatePassword);
        oldPwd_entry = (EditText) findViewById(R.id.old_password);
        newPwd_entry = (EditText) findViewById(R.id.new_password);
        confirmPwd_entry = (EditText) findViewById(R.id.new_password_confirm);

        Button mBtnLeft = (Button) findViewById(R.id.setup_basics_btn_next);
        Button mBtnRight = (Button) findViewById(R.id.btn_Login);
        mBtnLeft.setText(R.string.backButtonLabel);
        mBtnRight.setText(R.string.main_btn_updatePassword);
        mBtnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // CLEAR_TOP brings back an existing SettingsPreActivity instance if it is in the
                // task, removing anything above it.
                UpdatePasswordActivity.this.finish();
                /**back to SettingsPreActivity*/
                Intent intentBack = new Intent();
                intentBack.setClass(UpdatePasswordActivity.this, SettingsPreActivity.class);
                intentBack.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                UpdatePasswordActivity.this.startActivityForResult(intentBack, 0);
            }
        });

        View.OnClickListener upPwd_listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only input that passes every check shows the wait dialog and sends the request;
                // otherwise validIgrsPwdInfo has already shown an error dialog.
                if (validIgrsPwdInfo()) {
                    progressDialog = ProgressDialog.show(
                            UpdatePasswordActivity.this,
                            resources
                                    .getString(R.string.alert),
                            resources
                                    .getString(R.string.upPwding),
                            true, true);
                    updatePwdInfo();
                }
            }
        };
        // Binding button listener
        mBtnRight.setOnClickListener(upPwd_listener);
    }

    /**
     * Sends the password change request to the service.
     */
    private void updatePwdInfo() {
        try {
            // The same Messenger fills both Messenger arguments of sendIgrsBaseQuery, so a reply
            // through either one reaches netResponseHandler.
            Messenger messenger = new Messenger(netResponseHandler);
            ChangeUserPasswordBean changeUserPasswordBean = new ChangeUserPasswordBean();
            // The passwords are sent trimmed, while validIgrsPwdInfo compares the untrimmed field
            // text.
            changeUserPasswordBean.setOldPassword(oldPwd_entry.getText().toString().trim());
            changeUserPasswordBean.setPassword(newPwd_entry.getText().toString().trim());
            // Relies on SettingsPreActivity.igrsBaseService being set; only RemoteException is
            // caught here.
            changeUserPasswordBean.setFrom(SettingsPreActivity.igrsBaseService.getUsername());
            changeUserPasswordBean.setUser(SettingsPreActivity.igrsBaseService.getUsername());

            IgrsBaseQuery igrsBaseQuery = new IgrsBaseQuery();
            // The query is addressed both to and from the current user's own name, and carries the
            // bean's element, namespace and XML payload.
            igrsBaseQuery.to = changeUserPasswordBean.getUser();
            igrsBaseQuery.element = changeUserPasswordBean.getChildElement();
            igrsBaseQuery.namespace = changeUserPasswordBean.getNamespace();
            igrsBaseQuery.type = 1;
            igrsBaseQuery.payload = changeUserPasswordBean.payloadToXML();
            igrsBaseQuery.from = changeUserPasswordBean.getUser();
            igrsBaseQuery.token = "";

            SettingsPreActivity.igrsBaseService.sendIgrsBaseQuery(messenger, messenger, 0, igrsBaseQuery);
        } catch (RemoteException e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            e.printStackTrace();
            finish();
            Intent intent = new Intent(UpdatePasswordActivity.this, SettingsPreActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Validates the entered old, new and confirmed passwords.
     */
    private boolean validIgrsPwdInfo() {
        // The checks run in order; the first failure shows an error dialog, focuses the offending
        // field and returns false. The new password must be 4 to 20 characters inclusive. For
        // example, a correct old password with new "abc" passes the empty and over-20 checks but
        // fails length < 4, so the too-short message appears. As a side effect, newPwdString and
        // confirmPwdString are refreshed on every call.
        boolean valid = false;
        String oldPwdString = oldPwd_entry.getText().toString();
        newPwdString = newPwd_entry.getText().toString();
        confirmPwdString = confirmPwd_entry.getText().toString();
        String loginedPwd;
        if (ModelUtil.hasLength(oldPwdString)) {
            SharedPreferences settings = getSharedPreferences("setting_infos", MODE_PRIVATE);
            // The old password is checked against the value saved under pref_igrs_password, which
            // netResponseHandler updates after each successful change.
            loginedPwd = settings.getString("pref_igrs_password", "");
        } else {
            BaseDialogAlert.getDlgBuilder(
                        resources.getString(R.string.error_alert),
                        resources.getString(R.string.valid_old_desc),
                        listener, this).show();
            oldPwd_entry.requestFocus();
            return valid;
        }
        if(!oldPwdString.equals(loginedPwd)){
            BaseDialogAlert.getDlgBuilder(
                    resources.getString(R.string.error_alert),
                    resources.getString(R.string.oldValidError),
                    listener, this).show();
            oldPwd_entry.requestFocus();
            return valid;
        }else if (!ModelUtil.hasLength(newPwdString)) {
            BaseDialogAlert.getDlgBuilder(
                        resources.getString(R.string.error_alert),
                        resources.getString(R.string.valid_new_desc),
                        listener, this).show();
            newPwd_entry.requestFocus();
        } else if (newPwdString.length() > 20){
            BaseDialogAlert.getDlgBuilder(
                        resources.getString(R.string.error_alert),
                        resources.getString(R.string.new_password_too_long),
                        listener, this).show();
            newPwd_entry.requestFocus();
        } else if (newPwdString.length() < 4) {
            BaseDialogAlert.getDlgBuilder(
                        resources.getString(R.string.error_alert),
                        resources.getString(R.string.new_password_too_short),
                        listener, this).show();
            newPwd_entry.requestFocus();
        } else if (!ModelUtil.hasLength(confirmPwdString)) {
            BaseDialogAlert.getDlgBuilder(resources.getString(R.string.error_alert),
                        resources.getString(R.string.valid_confirm_desc),
                        listener, this).show();
            confirmPwd_entry.requestFocus();
        } else if (!confirmPwdString.equals(newPwdString)) {
            BaseDialogAlert.getDlgBuilder(resources.getString(R.string.error_alert),
                        resources.getString(R.string.valid_confirm_desc),
                        listener, this).show();
            confirmPwd_entry.requestFocus();
        } else {
            valid = true;
        }

        return valid;

    }

    /**
     * Passed to every validation error dialog built by BaseDialogAlert.getDlgBuilder; when invoked
     * it only sets RESULT_OK, so the screen stays open for correction.
     */
    private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setResult(RESULT_OK);
        }
    };
}

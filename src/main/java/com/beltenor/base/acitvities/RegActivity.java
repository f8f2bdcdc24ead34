/*
 * Registers a new account from three fields. validIgrsRegInfo checks them on the UI thread,
 * regIgrs sends the request on a worker thread and stores the server's code in ret, and a message
 * with what 500 hands control back to alertHandler. The handler maps the code to a success or
 * failure dialog. Accepting success saves the credentials and returns REGISTER_SUCCESS, while back
 * and cancel return BACK_MAIN.
 */
package com.beltenor.base.acitvities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.beltenor.base.R;
import com.beltenor.base.acitvities.helper.RequestRecord;
import com.beltenor.base.wan.AccountAccessManager;
import com.beltenor.base.wan.assets.AssetUser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smackx.workgroup.util.ModelUtil;

/**
 * 注册界面
 */
public class RegActivity extends BaseActivity {
	 private String TAG = RegActivity.class.getName();
	 private ProgressDialog pDialog;
	 private Button mBtnRight;
	 private Handler alertHandler;
	 private Resources resources;
	 private String password;
	 private String confirm;
	 private AccountAccessManager accountAccessManager = 
			AccountAccessManager.getInstance();
	 private String userid = null;
	 /**
	  * Result code written by the worker thread and read by alertHandler; it holds 422 until a
	  * request sets it.
	  */
	 private int ret = 422;
	 /**
	  * Shared by the validation dialogs: OK sets RESULT_OK without closing the screen.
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
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,  
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.reg);
			// initViewUI runs before resources is assigned; this works because resources is only
			// read inside click handlers, after onCreate has returned.
			initViewUI();
			resources = getResources();
		}
		@Override
		public void initViewUI() {
			// Created inside initViewUI on the UI thread, so messages posted by the worker thread
			// are handled there.
			alertHandler = new Handler(){
		    	public void handleMessage(Message msg) {
		    		switch(msg.what){
		    		case 500:
		    			// The progress dialog is dismissed even when the screen is finishing, but
		    			// no result dialog is shown then.
		    			if(pDialog != null && pDialog.isShowing())
							pDialog.dismiss();
						if(isFinishing())
							break;
						// Raw codes are first mapped to internal ones: 200 becomes 2000, 421
						// becomes 2008 and 422 becomes 2010. Any other value, such as 2002 from an
						// exception, is kept as it is.
						if(ret == 200){//Register Successfully
							ret = 2000;
						}else if(ret == 421){
							ret = 2008;
						}else if(ret == 422){
							ret = 2010;
						}
		    			
		    			if(ret == 2000){
		    				register_Success_Alert(getResources().getString(R.string.registersuccessfulalert), null).show();
		    				}else if(ret == 2008){
		    		    			register_Fail_Alert(getResources().getString(R.string.register_fail),
		    		    					getResources().getString(R.string.name_exits)).show();
		    		    	}else if(ret == 502 || ret == 400 || 403 == ret || 404 == ret){
		    		    			register_Fail_Alert(getResources().getString(R.string.register_fail),
		    		    					getResources().getString(R.string.register_server_erro)).show();
		    		    	}else{
		    		    			register_Fail_Alert(getResources().getString(R.string.register_fail),
		    		    					getResources().getString(R.string.fail)).show();
		    		    	}
		    			break;
		    		}
		    	}
		    };
			init();
			Button mBtnLeft = (Button) this.findViewById(R.id.setup_basics_btn_next);
			mBtnRight = (Button) this.findViewById(R.id.btn_Login); 
			mBtnLeft.setText(R.string.backButtonLabel);
			mBtnRight.setText(R.string.register);
			mBtnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					setResult(RequestRecord.BACK_MAIN, intent);
					RegActivity.this.finish();
				}
			});
			View.OnClickListener reg_listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The request runs off the UI thread. The user can cancel the progress dialog,
					// but the thread still posts its result.
					if(validIgrsRegInfo()){
						pDialog = ProgressDialog.show(RegActivity.this,
			    				resources.getString(R.string.alert),
			    				resources.getString(R.string.registering), true, true);
						new Thread(){
							@Override
							public void run() {
								regIgrs();
								Message m = new Message();
								m.what = 500;
								alertHandler.sendMessage(m);
							}
						}.start();
					}
				}
			};
			mBtnRight.setOnClickListener(reg_listener);
		}


		/**
		 * 注册服务器
		 */
		private void regIgrs() {
			try {
				// Server host and ports come from preferences, falling back to the defaults shown.
				accountAccessManager.initServerConfig(
				settings.getString("httpServer", "portal.service.example"),
				settings.getInt("httpPort", 8080),
				settings.getInt("httpsPort", 8843));
				AssetUser assetUser = new AssetUser(settings.getString("pref_host", "service.example"));
				assetUser.setName(userid);
				assetUser.setPassword(password);
				ret = accountAccessManager.register(assetUser);
			}catch (Exception e) {
				// Any exception becomes 2002, which the handler reports as a generic failure.
				ret = 2002;
				e.printStackTrace();
			}
		}
		
		
		/**
		 * 检验注册信息正确性
		 */
		private boolean validIgrsRegInfo() {
			EditText userid_entry = (EditText) findViewById(R.id.reg_usr_name);
	    	EditText pwd_entry = (EditText) findViewById(R.id.reg_pwd_entry);
	    	EditText confirm_pwd_entry = (EditText) findViewById(R.id.reg_pwd_confirm_entry);
			userid = userid_entry.getText().toString().trim();
	    	password = pwd_entry.getText().toString().trim();
	    	confirm = confirm_pwd_entry.getText().toString().trim();
			// Checks run in order and stop at the first failure, each with its own message and
			// focus: empty name, over 18, under 6, empty password, over 20, under 4, confirmation
			// mismatch, then the name pattern.
			if(!ModelUtil.hasLength(userid)){
	    		BaseDialogAlert.getDlgBuilder(resources.getString(R.string.error_alert), resources.getString(R.string.regvalidusername), listener, RegActivity.this).show();
	    		userid_entry.requestFocus();
	    	} else if(userid.length() > 18) {
	    		BaseDialogAlert.getDlgBuilder(resources.getString(R.string.error_alert), resources.getString(R.string.reg_username_too_long), listener, RegActivity.this).show();
	    		userid_entry.requestFocus();
	    	} else if(userid.length() < 6) {
	    		BaseDialogAlert.getDlgBuilder(resources.getString(R.string.error_alert), resources.getString(R.string.reg_username_too_short), listener, RegActivity.this).show();
	    		userid_entry.requestFocus();
	    	} else if(!ModelUtil.hasLength(password)) {
	    		BaseDialogAlert.getDlgBuilder(resources.getString(R.string.error_alert), resources.getString(R.string.reg_password_valid), listener, RegActivity.this).show();
	    		pwd_entry.requestFocus();
	    	} else if (password.length() > 20) {
	    		BaseDialogAlert.getDlgBuilder(resources.getString(R.string.error_alert), resources.getString(R.string.reg_password_too_long), listener, RegActivity.this).show();
	    		pwd_entry.requestFocus();
	    	} else if (password.length() < 4) {
	    		BaseDialogAlert.getDlgBuilder(resources.getString(R.string.error_alert), resources.getString(R.string.reg_password_too_short), listener, RegActivity.this).show();
	    		pwd_entry.requestFocus();
	    	} else if (!ModelUtil.hasLength(confirm) || !confirm.equals(password)) {
	    		BaseDialogAlert.getDlgBuilder(resources.getString(R.string.error_alert), resources.getString(R.string.reg_confirmpwd_error), listener, RegActivity.this).show();
	    		confirm_pwd_entry.requestFocus();
	    	}else {
	    		// The pattern still rejects names that pass the length checks, for example
	    		// "Alice1" (capital first letter) or "abcde_" (ends in an underscore).
	    		Pattern pattern = Pattern.compile("^[a-z][a-z0-9_]{4,16}[a-z0-9]$");
	    		Matcher matcher = pattern.matcher(userid);
				if(!matcher.matches()){
					BaseDialogAlert.show(resources.getString(R.string.error_alert),
							resources.getString(R.string.regvalidusername), listener, RegActivity.this);
				}else {
					return true;
				}
	    	}
			return false;
	    }
		
		/**
		 * OK saves the credentials and returns REGISTER_SUCCESS; Cancel returns BACK_MAIN without
		 * saving.
		 */
		private AlertDialog.Builder register_Success_Alert(String title, String message){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					saveLogInfo();
					Intent intentBack = new Intent(RegActivity.this, SettingsPreActivity.class);
					setResult(RequestRecord.REGISTER_SUCCESS, intentBack);
					RegActivity.this.finish();
				}
			});
			builder.setNegativeButton(R.string.setCancell, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(
						DialogInterface dialog, int which) {
					Intent intent = new Intent();
					setResult(RequestRecord.BACK_MAIN, intent);
					RegActivity.this.finish();
				}
			});
			return builder;
		}
		
		/**
		 * There is only an OK button, and the screen stays open so the user can edit and try
		 * again.
		 */
		private AlertDialog.Builder register_Fail_Alert(String title, String message){
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setResult(RESULT_OK);
				}
			});
			return builder;
	    }
		
		private void saveLogInfo(){
			// Opens "setting_infos" by name, shadowing the inherited settings field; the keys
			// written are the ones LoginActivity reads to fill its fields.
			SharedPreferences settings = getSharedPreferences("setting_infos", MODE_PRIVATE);
			settings.edit().putString("pref_igrs_user", userid)
				.putString("pref_igrs_password",password)
					.putBoolean("rem_set", false).commit();
		}
		
		
		@Override
	    public boolean onKeyDown(int keyCode, KeyEvent event){
	        // Back returns BACK_MAIN, the same as the left button.
	        if(keyCode == KeyEvent.KEYCODE_BACK){
	        	Intent intent = new Intent();
				setResult(RequestRecord.BACK_MAIN, intent);
				RegActivity.this.finish();
	        }
	        return false;
	    }
}

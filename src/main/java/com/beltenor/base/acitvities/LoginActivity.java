/*
 * Validates an entered account name and password, then drives a login through the shared service
 * held by SettingsPreActivity. A tap on login checks the network and the input, disconnects any
 * live session and starts a polling thread. The service answers through mStdAckMessenger to
 * loginResultHandler, which sets the static continueLock after a disconnect and atomicLogin after
 * a login outcome. The thread calls connect once continueLock is set, and stops when atomicLogin
 * is set or its time runs out.
 */
package com.beltenor.base.acitvities;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.beltenor.base.R;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登陆界面。
 */
public class LoginActivity extends BaseActivity {
	/**
	 * Set by the result handler once a login reply has been handled; the polling thread stops when
	 * it sees true. Being static, it is shared by every instance of this screen.
	 */
	private static AtomicBoolean atomicLogin = new AtomicBoolean(false);
	/**
	 * Set once the old session is gone, or when there was none; the polling thread waits for it
	 * before calling connect and clears it afterwards.
	 */
	private static AtomicBoolean continueLock = new AtomicBoolean(false);
	private String password ;
	private String userName ;
	private Button btn_login;
	private Button btn_reg;
	private CheckBox cb_save;
	private EditText et_name;
	private EditText et_pwd;
	private boolean mIsChangeAccount;
	private volatile boolean loginState = false;
	private volatile boolean isFinish = false;
	public volatile int lan_success_state = 0;
	/**
	 * Written to the "version" preference in initViewUI whenever the stored value differs.
	 */
	private int  current_version = 14;
	private Messenger mStdAckMessenger;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.login);
		// When true, the saved name and password are not copied into the fields.
		mIsChangeAccount = getIntent().getBooleanExtra("CHANGE_ACCOUNT", false);
		initViewUI();
		// loginResultHandler is built by a field initializer, so it already exists here. Every
		// service call in this class passes this messenger, so replies reach that handler on the
		// thread that created it.
		mStdAckMessenger = new Messenger(loginResultHandler);
	}

	@Override
	 public void initViewUI(){
		et_name = (EditText) this.findViewById(R.id.usr_name);
		et_pwd = (EditText) this.findViewById(R.id.pwd);
		int version = settings.getInt("version", 0);
		if (version != current_version) {
			settings.edit().putInt("version", current_version).commit();
	   }
		loginState = settings.getBoolean("login_state", false);
		if(isFinish) {																
			et_pwd.setText("");
			cb_save.setChecked(false);
		}
		
		if(!mIsChangeAccount) {
			et_name.setText(settings.getString("pref_igrs_user", ""));
			et_pwd.setText(settings.getString("pref_igrs_password", ""));
		}
		
		Button mBtnLeft = (Button) this.findViewById(R.id.setup_basics_btn_next);
		Button mBtnRight = (Button) this.findViewById(R.id.btn_Login); 
		mBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening registration hands control over: this screen reports RESULT_OK and
				// closes instead of staying under RegActivity.
				Intent intent = new Intent(LoginActivity.this, RegActivity.class);
				startActivity(intent);
				setResult(RESULT_OK);
				LoginActivity.this.finish();
			}
		});
		mBtnRight.setText(R.string.login);
		View.OnClickListener login_listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginIgrsByAccount();
			}
		};
		mBtnRight.setOnClickListener(login_listener);
	}
	
	/**
	 *  根据输入的用户信息，进行登陆操作
	 */
	private void loginIgrsByAccount() {
		boolean netStatus = false;
		checkHardwareMobileNetStatus();
		netStatus = is3gConnecting || isWifiConnecting;
		if (false == netStatus) {
			// With no network, OK only closes the dialog, while Cancel also closes this screen
			// with RESULT_OK.
			new AlertDialog.Builder(LoginActivity.this).setTitle(R.string.login_info).setMessage(
					R.string.error_Connecting_avaiable).setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
							int which) {
						}
					}).setNegativeButton(R.string.setCancell, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setResult(RESULT_OK);
						LoginActivity.this.finish();
					}
				}).show();
		} else {
			userName = et_name.getText().toString().trim();
			password = et_pwd.getText().toString().trim();
			// && binds tighter than ||, so this rejects a name under 6 characters or a password
			// under 4; both strings come from toString() and are never null. Example: the name
			// "alice" (5 chars) is rejected here, before the pattern is tried.
			if (userName != null && userName.length() < 6 || password != null && password.length() < 4) {
				new AlertDialog.Builder(LoginActivity.this).setTitle(R.string.login_info).setMessage(
						R.string.error_user_pwd_info).setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
								int which) {
							}
						}).setNegativeButton(R.string.setCancell, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setResult(RESULT_OK);
						LoginActivity.this.finish();
					}
				}).show();
			}else{
				// The name must be a lowercase letter, then 4 to 16 lowercase letters, digits or
				// underscores, then a lowercase letter or digit: 6 to 18 characters in all.
				// "abc_12" matches, "abc_1_" fails on its last character and "Abc_12" fails on its
				// first.
				Pattern pattern = Pattern.compile("^[a-z][a-z0-9_]{4,16}[a-z0-9]$");
				Matcher matcher = pattern.matcher(userName);
				if(!matcher.matches()){
					BaseDialogAlert.show(resources.getString(R.string.error_alert),
							resources.getString(R.string.regvalidusername), listener, LoginActivity.this);
				}else {
					// Clears any true left over from an earlier attempt, so the new polling thread
					// does not stop at once.
					atomicLogin.compareAndSet(true, false);
					showProgress(getResources().getString(R.string.waiting), getResources().getString(R.string.loading));
					try {
						// A live session is closed first, and continueLock then waits for the
						// disconnect reply (what 11). With no service, no session, or a call that
						// throws, it is set straight away.
						if (SettingsPreActivity.igrsBaseService != null && SettingsPreActivity.igrsBaseService.isConnected()) {
							continueLock.compareAndSet(true, false);
							try {
								SettingsPreActivity.igrsBaseService.disconnect(mStdAckMessenger);
							} catch (RemoteException e) {
								e.printStackTrace();
								continueLock.compareAndSet(false, true);
							}
						} else {
							continueLock.compareAndSet(false, true);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
						continueLock.compareAndSet(false, true);
					}
					new Thread() {
						// Counts 20 ms ticks: more than 50 (about one second) are needed before
						// connecting, and more than 3000 (about a minute) end the wait.
						private int counter = 0;
						public void run() {
							try {
								while (true) {
									Thread.sleep(20);
									counter++;
									if ((atomicLogin.get() == true || counter > 3000)) {
										break;
									} else if (continueLock.get() == true && counter > 50) {
										SharedPreferences.Editor editor = settings.edit();
										editor.putString("pref_igrs_user", userName);
										editor.putString("pref_igrs_password", password);
										editor.commit();
										// The service is gone: the failure dialog is shown through
										// the handler on its thread, unless the activity is
										// already finishing, and polling stops.
										if (SettingsPreActivity.igrsBaseService == null) {
											loginResultHandler.post(new Runnable() {
												public void run() {
													if (!isFinishing()) {
														showErrorDialog(R.string.login_failure);
													}
												}
											});
											break;
										}
										try {
											SettingsPreActivity.igrsBaseService.connect(mStdAckMessenger);
											atomicLogin.compareAndSet(true, false);
										} catch (RemoteException e) {
											e.printStackTrace();
										}
										// Cleared so connect runs once per disconnect signal; the
										// loop keeps polling until atomicLogin is set or the time
										// runs out.
										continueLock.compareAndSet(true, false);
									} else {
										continue;
									}
								}
								// Reached after a login reply, a missing service or the timeout;
								// any exception thrown in the loop ends the thread without a
								// message.
								if (m_pdlg != null && m_pdlg.isShowing()) {
									m_pdlg.cancel();
								}
						} catch (Exception e) {}
						}
					}.start();
				}
			}
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen; returning false for every key leaves the event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	
	private void visibleOtherViews() {
		et_name.setVisibility(View.VISIBLE);
		et_pwd.setVisibility(View.VISIBLE);
		btn_login.setVisibility(View.VISIBLE);
		btn_reg.setVisibility(View.VISIBLE);
		cb_save.setVisibility(View.VISIBLE);
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK:
			// Fills the fields from the "userid" and "password" extras of a RESULT_OK reply.
			if (data != null) {
				Bundle b = data.getExtras();
				String userid = b.getString("userid");
				String password = b.getString("password");
				et_name.setText(userid);
				et_pwd.setText(password);
				m_pdlg.cancel(); // 关闭进度条
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("on0Pause", "onPause");
		Log.d(getClass().getName(), "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("onResume", "onResume");
		Log.d(getClass().getSimpleName(), "onResume");
	}

	@Override
	protected void onDestroy() {
		m_pdlg = null;
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * Receives service replies: what 10 carries a login outcome in arg1, and what 11 acknowledges
	 * a disconnect and sets continueLock, which lets the polling thread call connect.
	 */
	private Handler loginResultHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				// A break inside this try leaves the whole switch, so those paths set atomicLogin
				// themselves before breaking; the not-connected path falls through to the common
				// set below.
				if(msg.arg1 == 23) {//Login Callback
					try {
						if(SettingsPreActivity.igrsBaseService == null) {
							atomicLogin.compareAndSet(false, true);
							break;
						}
						if(!SettingsPreActivity.igrsBaseService.isNetWorkConnecting()) {
							BaseDialogAlert.getDlgBuilder(resources.getString(R.string.error_alert),
									resources.getString(R.string.error_Connecting_avaiable), listener, LoginActivity.this).show();
							atomicLogin.compareAndSet(false, true);
							break;
						}else if (!SettingsPreActivity.igrsBaseService.isConnected()) {
							AlertDialog.Builder ab = new AlertDialog.Builder(LoginActivity.this);
							ab.setTitle(R.string.error_alert);
							ab.setMessage(R.string.login_failure);
							ab.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
										setResult(RESULT_OK);		
								}
							});
							ab.show();
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch(Exception e) {
						Log.d("LoginActivity", "LoginActivity call back error");
						e.printStackTrace();
					}
				} else if(msg.arg1 == 21) {
					// For arg1 21, login_state is recorded in preferences and the screen closes
					// with RESULT_OK.
					Toast.makeText(LoginActivity.this, resources.getString(R.string.serviceStartSuccess), Toast.LENGTH_SHORT).show();
					settings.edit().putBoolean("login_state", true).commit();
					setResult(RESULT_OK);
					LoginActivity.this.finish();
					loginState = true;
				}else if(msg.arg1 == 24) {
					AlertDialog.Builder ab = new AlertDialog.Builder(LoginActivity.this);
					ab.setTitle(R.string.error_alert);
					ab.setMessage(R.string.inavailable_name);
					ab.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
								setResult(RESULT_OK);		
						}
					});
					ab.show();
				}
				// Every what 10 reply that reaches here, whatever its arg1, ends the polling
				// thread.
				atomicLogin.compareAndSet(false, true);
				break;
			case 11:
				loginState = false;
				continueLock.compareAndSet(false, true);
				Toast.makeText(LoginActivity.this, resources.getString(R.string.serviceDisSuccess), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			
		}
		
	};
	
	@SuppressWarnings("unused")
	private void showWait(String error) {
		// OK reopens the progress dialog; Cancel only closes this dialog.
		new AlertDialog.Builder(LoginActivity.this).setTitle(
				R.string.login_info).setMessage(error).setPositiveButton(
				R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						showProgress(getResources().getString(R.string.waiting), getResources().getString(R.string.loading));
					}
				}).setNegativeButton(R.string.setCancell,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
					}

				}).show();
		m_pdlg.cancel();
	}
	
	
	/**
	 * OK sets RESULT_OK but leaves this screen open, so the user can try again.
	 */
	private void showErrorDialog(int resId){
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setResult(RESULT_OK);								
		}};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.fail));
		builder.setMessage(getResources().getString(resId));
		builder.setNeutralButton(R.string.ok, listener);
		builder.show();		
	}
	
}

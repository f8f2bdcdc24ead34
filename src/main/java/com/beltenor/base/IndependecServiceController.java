/*
 * Connects the app to the base's remote provider service by binding, or asks the user to install
 * or start the base when that service is not running. connectService checks the running-service
 * list for the service class. If the service is running and no interface is held yet, it starts
 * and binds the service; if an interface is already held, it reports "connected" at once. The
 * single shared instance keeps the listener, the bound interface and the bind flag, which the
 * connection callbacks and unbindService update. Dialog texts are chosen in Chinese or English
 * from the locale's language.
 */
package com.beltenor.base;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.util.Log;

import com.beltenor.base.acitvities.upgrade.InstallBaseActivity;

import java.util.List;

/**
 * The instance is its own ServiceConnection, so bindService and unbindService both receive this
 * same object.
 */
public class IndependecServiceController implements ServiceConnection{

	/**
	 * Created lazily by get(); every caller then shares the same listener and binding state.
	 */
	private static IndependecServiceController instance=null;
	/**
	 * Replaced on each connectService call; it is told of every connect and disconnect callback.
	 */
	private IgrsBaseConnectListener  mListener;
	/**
	 * Null until onServiceConnected arrives, and set back to null on disconnect or unbind;
	 * connectService uses null to decide whether to bind again.
	 */
	private IProviderExporterService igrsBaseService=null;
	/**
	 * Holds what bindService returned, so true means the bind request was accepted, not that the
	 * connection has arrived.
	 */
	private boolean isBind = false;
	/**
	 * Set by connectService and read there only for the locale language.
	 */
	private Context context;
	/** Name of the base APK on the upgrade server and of the downloaded file. */
	private static final String BASE_APK_NAME = "IgrsBase.apk";
	
	private IndependecServiceController(){}
	
	/**
	 * The first call creates the instance and later calls return that same one.
	 */
	public static IndependecServiceController get(){
		if(instance==null)
			instance=new IndependecServiceController();
		return instance;
	}
	
	/**
	 * Linear scan that stops at the first entry whose service class name matches; an empty list
	 * gives false.
	 */
	private boolean igrsBaseServiceIsStart(List<ActivityManager.RunningServiceInfo> list,
			String className) {
		boolean hasService = false;
		for (int i = 0; i < list.size(); i++) {
			if (className.equals(list.get(i).service
					.getClassName())) {
				hasService = true;
				break;
			}
		}
		return hasService;
	}

	private boolean isStartBasicStackService(Context context) {
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 100 running services returned are checked.
		List<ActivityManager.RunningServiceInfo> myServiceList = mActivityManager.getRunningServices(100);
		return this.igrsBaseServiceIsStart(myServiceList,"com.beltenor.base.ProviderRemoteService");
	}
	
	/**
	 * The listener is stored before anything else so that both the immediate and the later
	 * callbacks reach it.
	 */
	public void connectService(Context context,IgrsBaseConnectListener listener){
		this.mListener=listener;
		this.context=context;
		String language=this.context.getResources().getConfiguration().locale.getLanguage();
		if(this.isStartBasicStackService(context)){
			// No interface held means not yet bound, or lost. startService comes before
			// bindService so the service stays started after an unbind; the interface arrives
			// later in onServiceConnected.
			if(this.igrsBaseService==null){
				Intent intent=new Intent(IProviderExporterService.class.getName());
				// the service is in the base's package: a service intent must name it
				intent.setPackage("com.beltenor.base");
				context.startService(intent);
				this.isBind= context.bindService(intent,this , Context.BIND_AUTO_CREATE);
				Log.i(IndependecServiceController.class.getName(), "bind status:"+this.isBind);
			}else{
				// Already bound: the listener is called synchronously, with no new bind.
				if(mListener!=null)
					mListener.onServiceConnected();
			}
			
		}else{
			AlertDialog.Builder builder;
			// The entry intent shows whether the base is installed: resolveActivity returns null
			// when no activity handles this action.
			Intent entryIntent = new Intent(
					"IGRSBaseServiceEntry.foo");
			PackageManager packageManager = context.getPackageManager();
			ResolveInfo info = packageManager.resolveActivity(entryIntent, 0);
			String title=null;
			String message=null;
			String okBtnText=null;
			
			// A locale such as zh_CN gives the language "zh" and Chinese texts; any other language
			// gives English.
			title="zh".equalsIgnoreCase(language)?"提示":"alert";
			message="zh".equalsIgnoreCase(language)?"请先安装基础协议。现在是否安装？":"please install IgrsBase before using,make sure installing now?";
			okBtnText="zh".equalsIgnoreCase(language)?"确定":"ok";
			// Base not installed: dialog with OK, which opens the install screen, and cancel.
			if (info == null) {
				builder=new AlertDialog.Builder(context);
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setPositiveButton(okBtnText, new InstallPromptClickListener(context));
				builder.setNegativeButton("zh".equalsIgnoreCase(language)?"取消":"cancel", new DismissClickListener());
				builder.show();
			} else {
				// Base installed but service not running: dialog with OK only, which launches the
				// base's entry activity.
				message="zh".equalsIgnoreCase(language)?"在您使用之前，请先启动IGRS基础服务。":"before using, please start IGRS service first.";
				builder = new AlertDialog.Builder(context);
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setPositiveButton(okBtnText, new StartServiceClickListener(context, entryIntent));
				builder.show();	
			}
		}
	}
	
	/**
	 * Null until the connection arrives, and again after a disconnect or unbind.
	 */
	public IProviderExporterService getIgrsBaseService(){
		return igrsBaseService;
	}
	
	public boolean isBindSucess(){return this.isBind;}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Only the first binder is wrapped; a later connect callback keeps the existing interface.
		if(this.igrsBaseService==null){
			this.igrsBaseService=IProviderExporterService.Stub.asInterface(service);
			Log.i(getClass().getSimpleName(), "igrsBaseServer service connected");
		}
		// The listener is notified on every connect callback, including repeated ones.
		if(this.mListener!=null&&this.igrsBaseService!=null)
			this.mListener.onServiceConnected();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Clearing the interface makes the next connectService bind again; isBind keeps its value.
		this.igrsBaseService=null;
		if(this.mListener!=null)
			this.mListener.onServiceDisconnected();
	}
	
	/**
	 * Android does not call onServiceDisconnected for an explicit unbind, so the listener is not
	 * told here; the interface and the flag are cleared directly.
	 */
	public void unbindService(Context context){
		Log.i(IndependecServiceController.class.getName(), "unbind.....");
		context.unbindService(this);
		this.igrsBaseService=null;
		this.isBind=false;
		Log.i(IndependecServiceController.class.getName(), "unbind sucess");
	}

	/**
	 * OK of the install dialog: opens the screen that downloads and installs the base APK.
	 */
	private static class InstallPromptClickListener implements DialogInterface.OnClickListener {
		private Context context;

		InstallPromptClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(context, InstallBaseActivity.class);
			// Both extras carry the same APK name.
			intent.putExtra("currentUpdateFileName", BASE_APK_NAME);
			intent.putExtra("projectApk", BASE_APK_NAME);
			context.startActivity(intent);
		}
	}

	/**
	 * Cancel of the install dialog.
	 */
	private static class DismissClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * OK of the start dialog: opens the base's entry screen, which starts the service.
	 */
	private static class StartServiceClickListener implements DialogInterface.OnClickListener {
		private Context context;
		private Intent entryIntent;

		StartServiceClickListener(Context context, Intent entryIntent) {
			this.context = context;
			this.entryIntent = entryIntent;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The entry intent built in connectService is started with the context given to the
			// dialog.
			context.startActivity(entryIntent);
		}
	}
}

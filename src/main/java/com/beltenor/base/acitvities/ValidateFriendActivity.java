/*
 * Shows an incoming friend request as a dialog and answers it with a presence packet through a
 * bound IProviderExporterService, then closes the screen. The sender, the packet id and the
 * message text come from the launching Intent's extras fromID, packetID and desc. The service is
 * bound in onCreate and unbound in onDestroy. The OK and reject buttons build the same presence
 * and differ only in friendsJoinQuestionReply, 5 for OK and 6 for reject. A button pressed before
 * the connection arrives sends nothing but still finishes the screen.
 */
package com.beltenor.base.acitvities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.R;
import com.beltenor.base.parcelable.IgrsBasePresence;

public class ValidateFriendActivity extends Activity{
	
	private IProviderExporterService igrsBaseService;
	private String from;
	private String packetID;
	private Handler messageHandler;
	
	private ServiceConnection serviceConnection = new ServiceConnection() 
	{
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        	// igrsBaseService is set only once the binding connects, and both buttons use it.
        	igrsBaseService = IProviderExporterService.Stub.asInterface(service);
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
     };
	
     @Override
     public void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
		messageHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
			}
		};
		from = getIntent().getStringExtra("fromID");
		packetID = getIntent().getStringExtra("packetID");
		// setPackage makes the service Intent explicit to this app's package, which bindService
		// requires on current Android.
		Intent serviceIntent = new Intent(IProviderExporterService.class.getName()).setPackage(getPackageName());
		bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		String title = getResources().getString(R.string.notifyAddFriends);
		String message = getIntent().getStringExtra("desc");
		AlertDialog.Builder builder = new AlertDialog.Builder(ValidateFriendActivity.this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Messenger acknowledgement = new Messenger(messageHandler);
				IgrsBasePresence presence =  new IgrsBasePresence();
				presence.from = from;
				presence.packetID = packetID;
				// Copies from and packetID back from the request so the reply is matched to the
				// packet being answered.
				presence.friendsJoinQuestionReply = 5;
				try {
					// The service may not be connected yet; in that case no reply is sent.
					if (igrsBaseService != null)
						igrsBaseService.sendPresence(acknowledgement, 1, presence);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				
				dialog.dismiss();
				// Finishing triggers onDestroy, which releases the service binding.
				ValidateFriendActivity.this.finish();
			}
		});
		builder.setNeutralButton(R.string.setReject, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Messenger acknowledgement = new Messenger(messageHandler);
				IgrsBasePresence presence =  new IgrsBasePresence();
				presence.from = from;
				presence.packetID = packetID;
				presence.friendsJoinQuestionReply = 6;
				try {
					if (igrsBaseService != null)
						igrsBaseService.sendPresence(acknowledgement, 1, presence);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
				ValidateFriendActivity.this.finish();
			}
		});
		builder.show();
     }
     
     @Override
     protected void onDestroy() {
         // Pairs with the bindService call in onCreate so the connection does not leak when the
         // dialog screen ends.
         unbindService(serviceConnection);
         super.onDestroy();
     }
}

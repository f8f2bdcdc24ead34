/*
 * Final setup screen: it shows the setup_complete layout and, when its close button is tapped,
 * hands off to SettingsPreActivity.actionShowMainActivity to open the main screen.
 */
package com.beltenor.base.acitvities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.beltenor.base.R;

public class SetupComplete extends Activity implements View.OnClickListener{
    private static final String TAG = "SetupComplete";
    
    private Button mBtnClose;// show 主界面,不隐藏自己
    
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        setContentView(R.layout.setup_complete);
        
        initResourceRefs();
    }

	@Override
	public void onClick(View v) {
		// A reference comparison is enough because, in this activity, the listener is set only on
		// mBtnClose.
		if(v == mBtnClose){
			// 打开主界面
			SettingsPreActivity.actionShowMainActivity(this);
		}
	}
	
	private void initResourceRefs() {
        mBtnClose = (Button) findViewById(R.id.setup_complete_btn_close);
        mBtnClose.setOnClickListener(this);
    }
}

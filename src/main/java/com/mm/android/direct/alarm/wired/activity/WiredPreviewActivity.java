/*
 * Shows a single-channel live preview of the camera linked to a wired alarm host. onCreate reads
 * the "preview_key" bundle, and startPreview builds the fragment arguments and puts the provider's
 * preview fragment into the preview container.
 */
package com.mm.android.direct.alarm.wired.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.session.ProviderLocator;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragmentActivity;
import com.lorvirio.db.AlarmBoxDevice;
import com.lorvirio.db.Device;

import java.util.ArrayList;

public class WiredPreviewActivity extends BaseFragmentActivity {
	
	private Bundle previewArgs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wired_preview);
		loadArgs();
		showPreview();
	}

	private void loadArgs(){
		if(getIntent() != null){
			previewArgs = getIntent().getBundleExtra("preview_key");
		}
	}
	private void showPreview(){
		if(previewArgs != null){
			startPreview((AlarmBoxDevice)previewArgs.getSerializable("device"), previewArgs.getInt("ChannelID"));
		}
	}
    /**
     * The channel is wrapped in a one-item list under "gIds"; device type 3 sets the two
     * wired-alarm flags, and any other type sets isPushAlarmBox.
     */
    public void startPreview(Device dev, int ch) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add(ch);
        Bundle b = new Bundle();
        b.putSerializable("alarm_device", dev);
        b.putIntegerArrayList("gIds", ids);
        if(dev.getType()==3)
        {
        	b.putBoolean("isPushWireAlarm", true);
        	b.putBoolean("isWireAlarmSingle", true);
        }
        else
        {
             	b.putBoolean("isPushAlarmBox", true);
        }
        Fragment fm = ProviderLocator.getDMSSCompatibleProvider().createPreviewFragment(b);
        // commitAllowingStateLoss lets the transaction go through even after the activity state
        // has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.preview, fm).commitAllowingStateLoss();

    }
	

}

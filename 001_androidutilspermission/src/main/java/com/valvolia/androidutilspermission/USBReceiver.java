package com.valvolia.androidutilspermission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class USBReceiver extends BroadcastReceiver {
	
	private String mGameObject = "AndroidUtils";

	public USBReceiver() {
		
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.d("DEBUG", "USBReceiver.onReceive");
		
		String action = intent.getAction();
		
		if ("android.hardware.usb.action.USB_PERMISSION".equals(action)) {
			
			Log.d("DEBUG", "Action match");
			
			// A missing extra counts as a denial.
			boolean permissionGranted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
			
			if (permissionGranted) {
				// Unity delivers this to the GameObject named by mGameObject, once per permission
				// result, so several devices give several calls.
				UnityPlayer.UnitySendMessage(mGameObject, "OnAllow", "b");
			}
			else {
				UnityPlayer.UnitySendMessage(mGameObject, "OnDeny", "c");
			}
		}
	}

}

/*
 * Handles the system's USB permission answer. It reads the granted flag, tells the Unity object
 * named in mGameObject through OnAllow or OnDeny, then rebroadcasts the outcome as
 * USB_PERMISSION_RESULT. USBPermissionManager creates and registers instances.
 */
package com.valvolia.androidutilspermission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class USBReceiver extends BroadcastReceiver {
	
	public static final String USB_PERMISSION_RESULT = "com.valvolia.androidutilspermission.USB_PERMISSION_RESULT";
	
	/**
	 * UnitySendMessage looks up a scene object by this exact name, so renaming it in Unity breaks
	 * both callbacks.
	 */
	private String mGameObject = "AndroidUtils";

	public USBReceiver() {
		
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.d("DEBUG", "USBReceiver.onReceive");
		
		String action = intent.getAction();
		// Relays the outcome of a USB permission request as USB_PERMISSION_RESULT
		if ("android.hardware.usb.action.USB_PERMISSION".equals(action)) {
			
			Log.d("DEBUG", "Action match");
			
			// A missing extra defaults to false, so it is reported as a denial.
			boolean permissionGranted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
			
			if (permissionGranted) {
				UnityPlayer.UnitySendMessage(mGameObject, "OnAllow", "b");
			}
			else {
				UnityPlayer.UnitySendMessage(mGameObject, "OnDeny", "c");
			}
			
			// Android-side code can filter on this action to learn the same outcome without going
			// through Unity.
			Intent returnIntent = new Intent(USB_PERMISSION_RESULT);
			returnIntent.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, permissionGranted);
			context.sendBroadcast(returnIntent);
		}
	}

}

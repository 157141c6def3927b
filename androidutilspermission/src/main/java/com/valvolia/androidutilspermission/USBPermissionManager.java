/*
 * Asks the user, through the current Unity activity, for access to each attached USB device that
 * lacks it, and registers a receiver for the system's answer. requestUSBPermission registers that
 * receiver on its first call, builds one permission intent scoped to this app, and requests
 * permission per device. The single usbReceiver field is shared by the register and unregister
 * methods. Unregistering clears it, so the next request registers a fresh receiver.
 */
package com.valvolia.androidutilspermission;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class USBPermissionManager {
	private static final String TAG = "USBPermissionManager";
	private USBReceiver usbReceiver = null;
	
	public USBPermissionManager() {
		
	}
	
	public void requestUSBPermission() {
		if (usbReceiver == null)
			registerUSBReceiver();
		
		Log.d("DEBUG", "USBPermissionManager.requestUSBPermission");
		
		UsbManager usbManager = (UsbManager) UnityPlayer.currentActivity.getSystemService(Context.USB_SERVICE);
		Intent usbIntent = new Intent("android.hardware.usb.action.USB_PERMISSION");
		// Scoping the intent to this package lets the not-exported receiver still get the answer
		// on newer Android versions.
		usbIntent.setPackage(UnityPlayer.currentActivity.getPackageName());
		
		HashMap<String, UsbDevice> usbDevices = usbManager.getDeviceList();
		// With no devices attached, the loop is skipped and no answer ever reaches the receiver.
		for (UsbDevice device : usbDevices.values()) {
			
			Log.d("DEBUG", "Device detected");
			
			// Check if a permission is already granted
			if (!usbManager.hasPermission(device)) {
				
				Log.d("DEBUG", "hasPermission");
				
				// Ask user for access to the given device
				usbManager.requestPermission(device, PendingIntent.getBroadcast(UnityPlayer.currentActivity, 0, usbIntent, PendingIntent.FLAG_MUTABLE) );
			}
		}
	}
	
	public void registerUSBReceiver() {
		usbReceiver = new USBReceiver();
		IntentFilter usbIntentFilter = new IntentFilter("android.hardware.usb.action.USB_PERMISSION");
		// From API 33 a runtime receiver needs an export flag. Not exported keeps other apps from
		// sending it this action.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			UnityPlayer.currentActivity.registerReceiver(usbReceiver, usbIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		}
		else {
			UnityPlayer.currentActivity.registerReceiver(usbReceiver, usbIntentFilter);
		}
	}
	
	public void unregisterUSBReceiver() {
		if (usbReceiver != null) {
			UnityPlayer.currentActivity.unregisterReceiver(usbReceiver);
			// Resetting the field lets the next requestUSBPermission register again instead of
			// assuming a live receiver.
			usbReceiver = null;
		}
	}
}

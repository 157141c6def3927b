/*
 * Plays the USB system for the tests: attach registers devices, request finds the permission
 * PendingIntent, answer fires it as the user's reply, and listen catches the relayed result.
 */
package com.valvolia.androidutilspermission;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.util.function.Consumer;

// The system's part for the tests and the example: attached devices, the user's answer.
class Usb {
	static void attach(String name, boolean permission) {
		UsbDevice device = new UsbDevice.Builder(name, 0, 0, 0, 0, 0, null, null, "1", new UsbConfiguration[0], null, false, false, false, false, false).build(new IUsbSerialReader.Default());
		// The shadow UsbManager records whether permission is already held for this device.
		shadowOf((UsbManager) UnityPlayer.currentActivity.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, permission);
	}
	
	static PendingIntent request() {
		Intent intent = new Intent("android.hardware.usb.action.USB_PERMISSION").setPackage(UnityPlayer.currentActivity.getPackageName());
		// FLAG_NO_CREATE returns an existing PendingIntent with the same request code, action and
		// package, or null when none was created.
		return PendingIntent.getBroadcast(UnityPlayer.currentActivity, 0, intent, PendingIntent.FLAG_NO_CREATE);
	}
	
	static void answer(Boolean granted) throws Exception {
		Intent answer = new Intent();
		// Leaving the extra out when granted is null exercises the receiver's default of false.
		if (granted != null)
			answer.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted);
		// The answer intent fills in extras on the pending broadcast; idling the main looper
		// delivers it before the caller asserts.
		request().send(UnityPlayer.currentActivity, 0, answer);
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	static void listen(Consumer<Boolean> results) {
		UnityPlayer.currentActivity.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				results.accept(intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
			}
		}, new IntentFilter(USBReceiver.USB_PERMISSION_RESULT), Context.RECEIVER_NOT_EXPORTED);
	}
}

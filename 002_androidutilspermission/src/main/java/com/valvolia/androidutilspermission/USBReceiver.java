package com.valvolia.androidutilspermission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

public class USBReceiver extends BroadcastReceiver {

	public static final String USB_PERMISSION_RESULT = "com.valvolia.androidutilspermission.USB_PERMISSION_RESULT";

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null action is harmless because equals is called on the literal.
		String action = intent.getAction();
		// Relays the outcome of a USB permission request as USB_PERMISSION_RESULT
		if("android.hardware.usb.action.USB_PERMISSION".equals(action)) {
			// A missing extra defaults to false, so the relayed result reports denial unless the
			// system explicitly granted permission.
			boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);

			Intent returnIntent = new Intent(USB_PERMISSION_RESULT);
			returnIntent.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted);
			context.sendBroadcast(returnIntent);
		}
	}
}

/*
 * Runs the manager once with one device needing permission and one already granted, printing each
 * Unity message and each relayed result.
 */
package com.valvolia.androidutilspermission;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// Plays Unity's part: run with -Dtest=UnityExample, it prints what the game would receive.
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
	@Test
	public void run() throws Exception {
		// Sending ShadowLog to System.out makes the Unity-tagged log lines appear in the run's
		// output.
		ShadowLog.stream = System.out;
		UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
		Usb.attach("/dev/bus/usb/001/002", false);
		Usb.attach("/dev/bus/usb/001/003", true);
		Usb.listen(granted -> System.out.println("USB_PERMISSION_RESULT: " + granted));
		USBPermissionManager manager = new USBPermissionManager();
		manager.requestUSBPermission();
		Usb.answer(true);
		Usb.answer(false);
		manager.unregisterUSBReceiver();
	}
}

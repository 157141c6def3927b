/*
 * Robolectric tests for USBPermissionManager: each test attaches devices through Usb, calls
 * requestUSBPermission, answers the request, then checks the Unity messages or relayed
 * USB_PERMISSION_RESULT broadcasts.
 */
package com.valvolia.androidutilspermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class USBPermissionManagerTest {
	private final USBPermissionManager manager = new USBPermissionManager();
	
	@Before
	public void setUp() {
		// Usb and UnityPlayer both reach the system through currentActivity, so it must be set
		// before any test step.
		UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
	}
	
	/**
	 * UnitySendMessage logs each message under the tag Unity as object.method(message), giving one
	 * entry per message in send order.
	 */
	private static Object unity() {
		return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
	}
	
	@Test
	public void requestsOnlyDevicesWithoutPermission() throws Exception {
		Usb.attach("granted", true);
		manager.requestUSBPermission();
		// With only a granted device attached, no permission PendingIntent should exist.
		assertNull(Usb.request());
		Usb.attach("new", false);
		manager.requestUSBPermission();
		assertEquals(PendingIntent.FLAG_MUTABLE, shadowOf(Usb.request()).getFlags());
		Usb.answer(true);
		assertEquals(List.of("AndroidUtils.OnAllow(b)"), unity());
	}
	
	@Test
	public void denialAndMissingExtraDenyAndOtherActionsGiveNothing() throws Exception {
		Usb.attach("new", false);
		manager.requestUSBPermission();
		Usb.answer(false);
		// A missing extra must also give OnDeny, and the other action must add nothing, hence
		// exactly two entries.
		Usb.answer(null);
		new USBReceiver().onReceive(UnityPlayer.currentActivity, new Intent("other"));
		assertEquals(List.of("AndroidUtils.OnDeny(c)", "AndroidUtils.OnDeny(c)"), unity());
	}
	
	@Test
	public void relaysTheAnswer() throws Exception {
		List<Boolean> results = new ArrayList<>();
		Usb.listen(results::add);
		Usb.attach("new", false);
		manager.requestUSBPermission();
		Usb.answer(true);
		Usb.answer(false);
		assertEquals(List.of(true, false), results);
	}
	
	@Test
	public void oneReceiverUntilUnregistered() throws Exception {
		Usb.attach("new", false);
		manager.requestUSBPermission();
		// A second request must not register another receiver: one answer gives one OnAllow, and
		// after unregistering the next answer gives none.
		manager.requestUSBPermission();
		Usb.answer(true);
		manager.unregisterUSBReceiver();
		Usb.answer(true);
		assertEquals(List.of("AndroidUtils.OnAllow(b)"), unity());
	}
}

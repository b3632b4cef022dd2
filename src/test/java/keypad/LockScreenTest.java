/*
 * Exercises the receivers and the lock screen through broadcasts under Robolectric. Each test
 * starts with the code 1234 saved and the lock on. The tests check which activity or service each
 * event starts, what it stores in the app preferences, and how the system stream volume is muted
 * on screen-off and restored on screen-on. One test changes the default time zone, which is reset
 * after each test.
 */
package keypad;

import static keypad.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.media.AudioManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.evralio.app.optimizer.shader.ShaderAnimator;
import com.slide.tounlock.keypad.R;
import com.sydedex.photokeypad.main.MainService;
import com.sydedex.slide.UnlockScreenActivity;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	private AudioManager audio;

	@Before
	public void codeSavedAndLockOn() {
		myPrefs().edit().putString("password", "1234").commit();
		appPrefs().edit().putBoolean("service_enabled", true).commit();
		audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
	}

	@After
	public void clockAsItWas() {
		// null returns the default to the system's zone, so the shifted clock can't reach other
		// tests.
		TimeZone.setDefault(null);
	}

	private static void broadcast(Intent intent) {
		app().sendBroadcast(intent);
		idle(0);
	}

	private static void callState(String state) {
		broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state));
	}

	private static void assertLockScreenShown() {
		// The next started activity must be the lock screen, with the stored state set to "lock".
		Intent shown = nextStarted();
		assertEquals(UnlockScreenActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals("lock", appPrefs().getString("current_state", ""));
	}

	private static void deliverAsTheManifestSays(Intent intent) throws Exception {
		List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(intent, 0);
		// Exactly one manifest receiver must match; it is built by reflection and called directly.
		assertEquals(1, receivers.size());
		Class<?> receiver = Class.forName(receivers.get(0).activityInfo.name);
		((BroadcastReceiver) receiver.getDeclaredConstructor().newInstance()).onReceive(app(), intent);
	}

	@Test
	public void theRunningServiceLocksWhenTheScreenGoesOffAndRestoresTheVolume() {
		// No call yet, and the clock shows ten seconds past midnight or noon.
		TimeZone.setDefault(new SimpleTimeZone((int) (10000 - System.currentTimeMillis() % 43200000), "noon"));
		audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 5, 0);
		ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();

		// With the service running, screen-off mutes the system stream, saves the old level 5 and
		// shows the lock.
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
		assertEquals(5, myPrefs().getInt("current_volume", 0));
		assertLockScreenShown();

		// Screen-on brings level 5 back and shows the lock again.
		broadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
		assertLockScreenShown();

		// Once the service is destroyed, its receiver is gone and screen-off opens nothing.
		service.destroy();
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertNull(nextStarted());
	}

	@Test
	public void theScreenTurningOnWithin30SecondsOfACallDoesNotLockNorLoseTheVolume() {
		audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 5, 0);
		Robolectric.buildService(MainService.class).create();
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertLockScreenShown();
		// During an answered call, screen-off does not lock.
		callState(TelephonyManager.EXTRA_STATE_OFFHOOK);
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertNull(nextStarted());

		// The call ending reopens the lock, and screen-on right after it opens nothing more.
		callState(TelephonyManager.EXTRA_STATE_IDLE);
		assertLockScreenShown();
		broadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertNull(nextStarted());

		// Off again before the volume came back, then on once the call is long past.
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertLockScreenShown();
		// With incomming_recent removed, screen-on restores level 5.
		appPrefs().edit().remove("incomming_recent").commit();
		broadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
	}

	@Test
	public void aCallThatEndsWhileLockedReopensTheLockScreen() {
		appPrefs().edit().putString("current_state", "lock").commit();
		// A ringing call while locked opens nothing; the call ending reopens the lock.
		callState(TelephonyManager.EXTRA_STATE_RINGING);
		assertNull(nextStarted());
		callState(TelephonyManager.EXTRA_STATE_IDLE);
		assertLockScreenShown();
	}

	@Test
	public void theSavedCodeUnlocksAndAWrongOneDoesNot() {
		appPrefs().edit().putString("current_state", "lock").commit();
		UnlockScreenActivity lock = start(UnlockScreenActivity.class);
		// A wrong code shows the error and leaves the screen open.
		type(lock, "4321");
		assertEquals(app().getString(R.string.error_password), ShadowToast.getTextOfLatestToast());
		assertFalse(lock.isFinishing());
		idle(300);

		// Back and cancel with an empty buffer both leave the screen open.
		lock.onBackPressed();
		click(lock, R.id.cancel_btn);
		assertFalse(lock.isFinishing());

		// The saved code writes "unlock" and closes the screen.
		type(lock, "1234");
		assertEquals("unlock", appPrefs().getString("current_state", ""));
		assertTrue(lock.isFinishing());
	}

	@Test
	public void theLockOnDemandBroadcastOpensTheLockScreen() {
		broadcast(new Intent("com.sydedex.photokeypad.receiver.CUSTOM_INTENT"));
		// Both receivers that the manifest names for it open the lock screen.
		assertLockScreenShown();
		assertLockScreenShown();
		assertNull(nextStarted());
	}

	@Test
	public void theSlideHintGetsAShaderWhenItShimmers() {
		Paint paint = new Paint();
		// Calling it with true and 10 must leave a shader set on the paint.
		new ShaderAnimator().updateShader(paint, true, 10);
		assertNotNull(paint.getShader());
	}

	@Test
	public void aRingingCallClosesTheLockScreen() {
		UnlockScreenActivity lock = start(UnlockScreenActivity.class);
		TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow's state change reaches the activity's listener, which finishes the activity.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertTrue(lock.isFinishing());
	}

	@Test
	public void bootStartsTheServiceAndTheLockOnlyWhenTheLockIsOn() {
		// With the lock on, boot starts MainService and shows the lock.
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(MainService.class.getName(), startedService());
		assertLockScreenShown();

		appPrefs().edit().putBoolean("service_enabled", false).commit();
		// With the lock off, boot starts neither.
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(startedService());
		assertNull(nextStarted());
	}

	@Test
	public void aPackageUpdateRestartsTheServiceOnlyWithACodeAndTheLockOn() throws Exception {
		// The app's own replacement restarts the service while a code exists and the lock is on.
		broadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
		assertEquals(MainService.class.getName(), startedService());
		// Robolectric drops a manifest filter's data when it registers a receiver, so the
		// receivers that the manifest names for this intent are handed it here.
		deliverAsTheManifestSays(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app().getPackageName())));
		assertEquals(MainService.class.getName(), startedService());
		// Another package's replacement starts nothing.
		deliverAsTheManifestSays(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:other.app")));
		assertNull(startedService());

		// With the code cleared, the restart is skipped.
		myPrefs().edit().putString("password", "").commit();
		broadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
		assertNull(startedService());
	}
}

/*
 * Drives the code screens under Robolectric. Each test checks what a screen leaves in MY_PREFS and
 * the app preferences, which screen opens next, and whether the lock service starts or stops.
 * Helpers read the stored code and the lock flag and fill the change form. Robolectric starts
 * every test with empty preferences, so a code exists only where saveCode puts one.
 */
package keypad;

import static keypad.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.slide.tounlock.keypad.R;
import com.sydedex.background.ThemeActivity;
import com.sydedex.photokeypad.main.MainActivity;
import com.sydedex.photokeypad.main.MainService;
import com.sydedex.slide.ActivityChangeKeypad;
import com.sydedex.slide.ActivityConfirmKeypad;
import com.sydedex.slide.ActivityCreateKeypad;
import com.sydedex.slide.ActivityCreateKeypad2;
import com.sydedex.slide.ActivityOldKeypad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KeypadCodeTest {

	/**
	 * Returns false when the flag was never written.
	 */
	private static boolean lockOn() {
		return appPrefs().getBoolean("service_enabled", false);
	}

	private static String savedCode() {
		return myPrefs().getString("password", "");
	}

	private static void saveCode(String code) {
		myPrefs().edit().putString("password", code).commit();
	}

	/**
	 * Checks that each dot was set from the empty-dot resource.
	 */
	private static void assertDotsEmpty(Activity keypad) {
		for (int id : new int[] {R.id.imgpass1, R.id.imgpass2, R.id.imgpass3, R.id.imgpass4}) {
			ImageView dot = keypad.findViewById(id);
			assertEquals(R.drawable.openpass, shadowOf(dot.getDrawable()).getCreatedFromResId());
		}
	}

	/**
	 * Fills the old, new and confirm fields, then presses OK.
	 */
	private static void changePassword(ActivityChangeKeypad change, String old, String code, String again) {
		((EditText) change.findViewById(R.id.passwordold)).setText(old);
		((EditText) change.findViewById(R.id.passwordnew)).setText(code);
		((EditText) change.findViewById(R.id.passwordnewconfirm)).setText(again);
		click(change, R.id.ok);
	}

	@Test
	public void makingAndConfirmingACodeSavesItAndTurnsTheLockOn() {
		MainActivity main = start(MainActivity.class);
		// With no code saved, the keypad button leads to the create screen. That screen finishes
		// itself after four digits and opens the confirm screen.
		click(main, R.id.keypad_code);
		ActivityCreateKeypad2 create = next(main, ActivityCreateKeypad2.class);
		type(create, "1234");
		assertTrue(create.isFinishing());
		ActivityConfirmKeypad confirm = next(create, ActivityConfirmKeypad.class);
		type(confirm, "1234");

		// Typing the same digits again saves them, turns the lock on and starts MainService.
		assertEquals("1234", savedCode());
		assertTrue(lockOn());
		assertEquals(MainService.class.getName(), startedService());
		MainActivity back = next(confirm, MainActivity.class);
		// The returned MainActivity reads both values in onResume: checked from the flag, and
		// enabled because a code now exists.
		CheckBox lock = back.findViewById(R.id.service_enabled);
		assertTrue(lock.isChecked());
		assertTrue(lock.isEnabled());
	}

	@Test
	public void aWrongConfirmationIsRefusedAndEmptiesTheDots() {
		// Built directly, with the code to match in its "new_password" extra.
		ActivityConfirmKeypad confirm = Robolectric.buildActivity(ActivityConfirmKeypad.class,
				new Intent(app(), ActivityConfirmKeypad.class).putExtra("new_password", "1234")).setup().get();
		type(confirm, "1243");
		assertEquals(app().getString(R.string.error_password), ShadowToast.getTextOfLatestToast());
		// 300 ms covers the delayed clear; after it no dot is filled and nothing has been saved.
		idle(300);
		assertDotsEmpty(confirm);
		assertEquals("", savedCode());
		assertFalse(lockOn());
		assertFalse(confirm.isFinishing());
	}

	@Test
	public void theOldKeypadPassesOnTheSavedCodeAndRefusesAWrongOne() {
		saveCode("2580");
		ActivityOldKeypad wrong = start(ActivityOldKeypad.class);
		// A wrong code shows the error and opens nothing.
		type(wrong, "2581");
		assertEquals(app().getString(R.string.error_password), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(wrong).getNextStartedActivity());
		idle(300);
		assertDotsEmpty(wrong);

		// The right code opens the create screen and closes this one.
		type(wrong, "2580");
		next(wrong, ActivityCreateKeypad2.class);
		assertTrue(wrong.isFinishing());
	}

	@Test
	public void theKeypadScreensStopListeningForCallsWhenClosed() {
		TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		// Each screen is created and destroyed, and the phone listener must end at LISTEN_NONE.
		for (Class<? extends Activity> screen : new Class[] {ActivityConfirmKeypad.class, ActivityOldKeypad.class}) {
			Robolectric.buildActivity(screen).setup().destroy();
			assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
		}
	}

	@Test
	public void theTextScreensRefuseAMismatchAndSaveAGoodPassword() {
		// A mismatched confirmation is refused with its own message and saves nothing.
		ActivityCreateKeypad create = start(ActivityCreateKeypad.class);
		((EditText) create.findViewById(R.id.password)).setText("1111");
		((EditText) create.findViewById(R.id.passwordconfirm)).setText("2222");
		click(create, R.id.ok);
		assertEquals(app().getString(R.string.password_try_again), ShadowToast.getTextOfLatestToast());
		assertEquals("", savedCode());

		((EditText) create.findViewById(R.id.passwordconfirm)).setText("1111");
		// Matching entries save the code and set the lock flag in both preference files.
		click(create, R.id.ok);
		assertEquals("1111", savedCode());
		assertTrue(lockOn());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("service_enabled", false));
		next(create, MainActivity.class);

		ActivityChangeKeypad change = start(ActivityChangeKeypad.class);
		// A wrong old code keeps the saved one and leaves the screen open.
		changePassword(change, "9999", "3333", "3333");
		assertEquals("1111", savedCode());
		assertFalse(change.isFinishing());

		// A mismatched new pair also keeps the code, and it empties the old-code field.
		changePassword(change, "1111", "3333", "3334");
		assertEquals("1111", savedCode());
		assertEquals("", ((EditText) change.findViewById(R.id.passwordold)).getText().toString());

		// Only the right old code with a matching pair saves and closes the screen.
		changePassword(change, "1111", "3333", "3333");
		assertEquals("3333", savedCode());
		assertTrue(change.isFinishing());
	}

	@Test
	public void theMainButtonsOpenTheScreensForNoCodeAndForASavedOne() {
		MainActivity main = start(MainActivity.class);
		// With no code yet, the lock box is disabled.
		assertFalse(((CheckBox) main.findViewById(R.id.service_enabled)).isEnabled());
		click(main, R.id.keypad_code);
		next(main, ActivityCreateKeypad2.class);
		click(main, R.id.text_password);
		next(main, ActivityCreateKeypad.class);
		click(main, R.id.wallpaper);
		next(main, ThemeActivity.class);

		// With a code saved, a fresh MainActivity sends the two code buttons to the check and
		// change screens.
		saveCode("1234");
		main = start(MainActivity.class);
		click(main, R.id.keypad_code);
		next(main, ActivityOldKeypad.class);
		click(main, R.id.text_password);
		next(main, ActivityChangeKeypad.class);
	}

	@Test
	public void theCheckBoxTurnsTheLockOnAndOff() {
		saveCode("1234");
		MainActivity main = start(MainActivity.class);
		CheckBox lock = main.findViewById(R.id.service_enabled);
		// With a code saved the box is usable, and it is unchecked because the flag is unset.
		assertTrue(lock.isEnabled());
		assertFalse(lock.isChecked());

		click(main, R.id.service_enabled);
		assertTrue(lockOn());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("service_enabled", false));
		assertEquals(MainService.class.getName(), startedService());

		click(main, R.id.service_enabled);
		assertFalse(lockOn());
		// Asserting false against a true default shows that false was written, not just left
		// unset.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("service_enabled", true));
		assertEquals(MainService.class.getName(),
				shadowOf(app()).getNextStoppedService().getComponent().getClassName());
	}
}

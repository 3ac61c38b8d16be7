/*
 * Drives MainActivity under Robolectric, where delayed work runs only when a test advances the
 * main looper clock by a set number of seconds. Each test starts the activity through start(),
 * acts through its views, and then reads the results from shadows: started intents, toasts,
 * dialogs, log lines and the shared preferences where the activity keeps its settings and dialog
 * due times. Restarts go through controller, so settings can be checked after a destroy. Tests
 * that need one reminder dialog write its due time into the preferences before starting, because
 * that check runs during setup.
 */
package welrara.com.autoredial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Kept so a test can pause, stop and destroy the activity before start() builds a fresh one
	 * against the same preferences.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	private void start() {
		// setup() runs create, start and resume and makes the activity visible, so its views, the
		// guide dialog and the ad slot exist on return.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * The file name and mode match what the activity reads, as the restart tests show, so values
	 * committed here are seen by it.
	 */
	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(
				"welrara.com.autoredial", Context.MODE_PRIVATE);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private void idle(int seconds) {
		// Moves the paused main looper's clock forward and runs every task due by then; idle(0)
		// runs only tasks already posted.
		shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
	}

	private boolean endCallRan() {
		// This message under this tag is the visible trace of the activity's end-call step, so its
		// presence tells whether that step has run.
		return ShadowLog.getLogsForTag("Test MainActivity").stream()
				.anyMatch(l -> l.msg.equals("Receving...."));
	}

	/** Calls "5551234" and returns from the dialer. */
	private void callAndReturn() {
		((EditText) activity.findViewById(R.id.ET_Number)).setText("5551234");
		click(R.id.BT_Call);
		IntentForResult call = shadowOf(activity).getNextStartedActivityForResult();
		// Delivering RESULT_OK straight after the click acts as an instant return from the dialer,
		// which starts the activity's redial countdown.
		shadowOf(activity).receiveResult(call.intent, Activity.RESULT_OK, null);
	}

	private void pickContact(int resultCode) {
		click(R.id.BT_Contacts);
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		// The pick request must ask for phone-type rows with request code 1, while a call uses
		// request code 2.
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, pick.intent.getType());
		assertEquals(1, pick.requestCode);
		Uri row = Uri.parse("content://com.android.contacts/data/7");
		// A one-row cursor served at the URI that is returned gives the activity a name and number
		// to read; it is registered before the result so the query finds it.
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList("display_name", "data1"));
		cursor.setResults(new Object[][] { { "Alice", "5550001" } });
		shadowOf(activity.getContentResolver()).setCursor(row, cursor);
		// The same data is sent on RESULT_CANCELED as well, so the cancel case shows that the
		// activity checks the result code.
		shadowOf(activity).receiveResult(pick.intent, resultCode, new Intent().setData(row));
	}

	private void assertAbout(int field, int amount, String key) {
		// Expected time is now plus amount units of field: for example DAY_OF_MONTH and 7 gives
		// one week ahead. The 60000 ms of slack covers the time between the activity's write and
		// this check, and the default of -1 makes a missing key fail.
		Calendar cal = Calendar.getInstance();
		cal.add(field, amount);
		assertEquals(cal.getTimeInMillis(), prefs().getLong(key, -1), 60000);
	}

	private AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	private void press(AlertDialog dialog, int button) {
		// idle(0) lets whatever the button's handler posted run before the next check.
		dialog.getButton(button).performClick();
		idle(0);
	}

	private void startWithDue(String key) {
		// Turns the guide off and pushes both due times to Long.MAX_VALUE so neither reminder
		// fires, then sets the chosen key to 1 ms after the epoch so only that one is due.
		// commit() writes synchronously, so start() sees the values.
		prefs().edit().putBoolean("IsDisplayDialog", false).putLong("SendDialog", Long.MAX_VALUE)
				.putLong("TIMEDISPLAY", Long.MAX_VALUE).putLong(key, 1).commit();
		start();
	}

	@Test
	public void startShowsScreenAndGuideUntilNeverShowItAgain() {
		start();
		// Both sliders default to one minute, so the countdown starts at 60 seconds.
		assertTrue(text(R.id.TV_redial).endsWith(" 1 minutes"));
		assertTrue(text(R.id.TV_endCall).endsWith(" 1 minutes"));
		assertEquals("60", text(R.id.TV_CountDown));
		LinearLayout slot = (LinearLayout) activity.findViewById(R.id.LL_Admob_Main);
		// The activity places the ad view as the first child of this slot.
		assertTrue(slot.getChildAt(0) instanceof AdView);
		AlertDialog guide = latestDialog();
		assertTrue(guide.isShowing());
		assertEquals(activity.getString(R.string.Guide), title(guide));
		// The guide's negative button turns it off for good, which the restart below confirms by
		// finding no dialog.
		press(guide, AlertDialog.BUTTON_NEGATIVE);
		controller.pause().stop().destroy();
		// Clears the remembered latest dialog so the null check only sees dialogs from the second
		// start.
		ShadowAlertDialog.reset();
		start();
		assertNull(latestDialog());
	}

	@Test
	public void callNeedsThreeCharacters() {
		start();
		((EditText) activity.findViewById(R.id.ET_Number)).setText("12");
		// Two characters are refused with a toast and no intent. Seven characters pass and start
		// ACTION_CALL with a tel: URI and request code 2.
		click(R.id.BT_Call);
		assertEquals(activity.getString(R.string.enter_your_number), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		((EditText) activity.findViewById(R.id.ET_Number)).setText("5551234");
		click(R.id.BT_Call);
		IntentForResult call = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CALL, call.intent.getAction());
		assertEquals(Uri.parse("tel:5551234"), call.intent.getData());
		assertEquals(2, call.requestCode);
	}

	@Test
	public void endCallRunsAfterTheEndCallDelayAndTheAppGoesOn() {
		start();
		// Clicking the label switches the end-call slider to seconds, where progress 5 means 15
		// seconds. So the end call must not have run after 14 s and must have run by 15 s.
		click(R.id.TV_endCall);
		((SeekBar) activity.findViewById(R.id.SB_EndCall)).setProgress(5);
		callAndReturn();
		idle(14);
		assertFalse(endCallRan());
		idle(1);
		assertTrue(endCallRan());
		// The end call leaves the activity open, and the one-minute redial countdown keeps going:
		// 60 - 15 = 45.
		assertFalse(activity.isFinishing());
		assertEquals("45", text(R.id.TV_CountDown));
		// Two calls 5 s apart: the first call's end call would land 10 s after the second one, yet
		// nothing shows until 15 s after the second. Each call therefore replaces the pending end
		// call.
		click(R.id.BT_Call);
		idle(5);
		click(R.id.BT_Call);
		ShadowLog.clear();
		idle(14);
		assertFalse(endCallRan());
		idle(1);
		assertTrue(endCallRan());
	}

	@Test
	public void redialCountsDownThenCallsAgainAndDropsThePendingEndCall() {
		start();
		// Redial in seconds at progress 0 lasts 10 s, so 3 s after returning the label reads 7,
		// and at 10 s the same number is dialled again.
		click(R.id.TV_redial);
		callAndReturn();
		idle(3);
		assertEquals("7", text(R.id.TV_CountDown));
		idle(7);
		IntentForResult again = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Uri.parse("tel:5551234"), again.intent.getData());
		// At 65 s after the first call, that call's one-minute end call would already have run. No
		// log means the redial dropped it, and the redial's own end call is not due until 60 s
		// after the redial.
		idle(55);
		assertFalse(endCallRan());
		shadowOf(activity).receiveResult(again.intent, Activity.RESULT_OK, null);
		idle(5);
		// A manual call 5 s after returning from the redial gives exactly one redial within 10 s.
		// Its countdown therefore replaces the one started by the earlier return instead of
		// running beside it.
		callAndReturn();
		idle(10);
		assertEquals(Uri.parse("tel:5551234"), shadowOf(activity).getNextStartedActivityForResult().intent.getData());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void stopCancelsTheCountdown() {
		start();
		click(R.id.TV_redial);
		callAndReturn();
		idle(3);
		// Stop halts the countdown and resets its label to the full 10 s, and no call starts in
		// the 20 s that follow.
		click(R.id.BT_Stop);
		idle(20);
		assertEquals("10", text(R.id.TV_CountDown));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void backTwiceWithinThreeSecondsExits() {
		start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(activity.getString(R.string.PressAgainToExit), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// After 3 s the exit window has closed, so the next press only re-arms it, and the third
		// press, made at once, finishes the activity.
		idle(3);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pickedContactFillsNumberAndNameAndCancelChangesNothing() {
		start();
		// Cancel comes first: the number stays empty even though a cursor is being served.
		pickContact(Activity.RESULT_CANCELED);
		assertEquals("", text(R.id.ET_Number));
		pickContact(Activity.RESULT_OK);
		assertEquals("5550001", text(R.id.ET_Number));
		// The contact's name is appended to the prompt label.
		assertTrue(text(R.id.TV_EnterPhone).endsWith(" Alice"));
	}

	@Test
	public void seekBarsUpdateLabelsAndUnitsKeepTheValue() {
		start();
		((SeekBar) activity.findViewById(R.id.SB_Repeat)).setProgress(14);
		// In minutes, the label shows progress + 1, so 14 gives 15 minutes and a 900 s countdown.
		// Switching units keeps the progress and changes only the label.
		assertTrue(text(R.id.TV_redial).endsWith(" 15 minutes"));
		assertEquals("900", text(R.id.TV_CountDown));
		click(R.id.TV_redial);
		assertTrue(text(R.id.TV_redial).endsWith(" 15 seconds"));
		click(R.id.TV_redial);
		assertTrue(text(R.id.TV_redial).endsWith(" 15 minutes"));
		((SeekBar) activity.findViewById(R.id.SB_EndCall)).setProgress(4);
		assertTrue(text(R.id.TV_endCall).endsWith(" 5 minutes"));
	}

	@Test
	public void settingsSurviveARestart() {
		start();
		click(R.id.TV_redial);
		((SeekBar) activity.findViewById(R.id.SB_Repeat)).setProgress(3);
		click(R.id.TV_endCall);
		((SeekBar) activity.findViewById(R.id.SB_EndCall)).setProgress(5);
		pickContact(Activity.RESULT_OK);
		// After the restart, both the unit and the progress persist. In seconds the label shows
		// progress + 10, so repeat progress 3 gives 13 seconds with a countdown of 13, and
		// end-call progress 5 gives 15 seconds.
		controller.pause().stop().destroy();
		start();
		assertTrue(text(R.id.TV_redial).endsWith(" 13 seconds"));
		assertTrue(text(R.id.TV_endCall).endsWith(" 15 seconds"));
		assertEquals("13", text(R.id.TV_CountDown));
		assertEquals("5550001", text(R.id.ET_Number));
		assertTrue(text(R.id.TV_EnterPhone).endsWith(" Alice"));
	}

	@Test
	public void ratingDialogWhenDueAndOnline() {
		startWithDue("SendDialog");
		AlertDialog rating = latestDialog();
		assertEquals(activity.getString(R.string.RatingTitle), title(rating));
		// The positive button opens the store page with ACTION_VIEW and postpones the rating
		// dialog by about nine years. A second run answered with the negative button postpones it
		// by seven days.
		press(rating, AlertDialog.BUTTON_POSITIVE);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("market://details?id=welrara.com.autoredial"), view.getData());
		assertAbout(Calendar.YEAR, 9, "SendDialog");
		controller.pause().stop().destroy();
		startWithDue("SendDialog");
		press(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertAbout(Calendar.DAY_OF_MONTH, 7, "SendDialog");
	}

	@Test
	public void noDialogWhenDueButOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network counts as offline, and then the rating dialog stays hidden even
		// though it is due.
		shadowOf(cm).setActiveNetworkInfo(null);
		startWithDue("SendDialog");
		assertNull(latestDialog());
	}

	@Test
	public void shareDialogStartsFacebookWithTheLink() {
		// Registers one activity for plain-text ACTION_SEND under the package the share dialog
		// targets, so the dialog has an app to start.
		ResolveInfo facebook = new ResolveInfo();
		facebook.activityInfo = new ActivityInfo();
		facebook.activityInfo.name = "com.facebook.ShareActivity";
		facebook.activityInfo.packageName = "com.facebook.katana";
		facebook.activityInfo.applicationInfo = new ApplicationInfo();
		facebook.activityInfo.applicationInfo.packageName = "com.facebook.katana";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
		startWithDue("TIMEDISPLAY");
		AlertDialog share = latestDialog();
		assertEquals(activity.getString(R.string.ShareFacbookTitleHelp), title(share));
		press(share, AlertDialog.BUTTON_POSITIVE);
		// The share intent is recorded on the application rather than the activity. Its component
		// is the registered activity and its text is the app link.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.facebook.ShareActivity", sent.getComponent().getClassName());
		assertEquals(activity.getString(R.string.linkApp), sent.getStringExtra(Intent.EXTRA_TEXT));
		// Accepting pushes the next share prompt 12 months out, while declining pushes it 2 months
		// out.
		assertAbout(Calendar.MONTH, 12, "TIMEDISPLAY");
		controller.pause().stop().destroy();
		startWithDue("TIMEDISPLAY");
		press(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertAbout(Calendar.MONTH, 2, "TIMEDISPLAY");
	}

	@Test
	public void adLoadSchedulesTheDialogsOncePerActivity() {
		start();
		// A first start writes due times 3 days out for the rating dialog and 15 days out for the
		// share dialog.
		assertAbout(Calendar.DAY_OF_MONTH, 3, "SendDialog");
		assertAbout(Calendar.DAY_OF_MONTH, 15, "TIMEDISPLAY");
		prefs().edit().putLong("SendDialog", 1).commit();
		AdView ad = (AdView) ((LinearLayout) activity.findViewById(R.id.LL_Admob_Main)).getChildAt(0);
		// loadAd posts onAdLoaded to the view's queue, and idle(0) runs the load handler again
		// with the rating dialog now due. The latest dialog is still the guide, so the scheduling
		// happens only once per activity.
		ad.loadAd(new AdRequest.Builder().build());
		idle(0);
		assertEquals(activity.getString(R.string.Guide), title(latestDialog()));
	}

	@Test
	public void menuStartsMenuClassAndItsButtonsWork() {
		// Turning the guide off keeps its dialog from being the latest one when the menu's guide
		// button is checked.
		prefs().edit().putBoolean("IsDisplayDialog", false).commit();
		start();
		click(R.id.BT_Menu);
		Intent menuIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MenuClass.class.getName(), menuIntent.getComponent().getClassName());
		// The menu is built from the intent the main screen sent.
		MenuClass menu = Robolectric.buildActivity(MenuClass.class, menuIntent).setup().get();
		menu.findViewById(R.id.BT_Guide).performClick();
		assertEquals(menu.getString(R.string.Guide), title(latestDialog()));
		menu.findViewById(R.id.BT_Rate).performClick();
		assertEquals(Uri.parse(menu.getString(R.string.linkRateApps)),
				shadowOf(menu).getNextStartedActivity().getData());
		menu.findViewById(R.id.BT_Share).performClick();
		Intent chooser = shadowOf(menu).getNextStartedActivity();
		// The chooser carries the actual send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(menu.getString(R.string.linkApp), send.getStringExtra(Intent.EXTRA_TEXT));
	}
}

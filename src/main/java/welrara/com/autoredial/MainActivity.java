/*
 * Drives an auto-redial loop: placeCall dials the typed number through the call intent and
 * schedules endCall to hang up after the end-call delay. When the dialer returns, onActivityResult
 * starts a RedialTimer whose finish calls placeCall again, and this repeats until stopRedialOrExit
 * clears callInProgress. Two seek bars set the redial and end-call delays, each in seconds or
 * minutes, and tapping a label flips its unit. Units, bar positions and the last contact are read
 * from shared preferences in onCreate and saved in onDestroy. The first banner ad load triggers
 * the timed rating and share prompts.
 */
package welrara.com.autoredial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends Activity {
	private String tag = "Test MainActivity";
	private Context activityContext = this;
	private AdView adView;

	private SharedPreferences prefs;
	private Handler handler;
	private Runnable callRunnable;

	private Context appContext;
	private EditText numberInput;
	/**
	 * Request codes that onActivityResult switches on: 2 marks a return from the dialer, 1 a
	 * return from the contact picker.
	 */
	private final int requestStartCall = 2;
	private final int requestPickContact = 1;
	/**
	 * Shared preference keys under which onDestroy saves, and onCreate restores, the two unit
	 * choices, the two bar positions and the last contact.
	 */
	private String prefKeyRedialSeconds = "isStartS";
	private String prefKeyEndCallSeconds = "isEndS";
	private String prefKeyRedialProgress = "SB_startCall";
	private String prefKeyEndCallProgress = "SB_endCall";
	private String prefKeyName = "name";
	private String prefKeyNumber = "Number";
	private String contactName = "";
	private String contactNumber = "";
	private TextView redialLabel;
	private TextView endCallLabel;
	private TextView countdownLabel;
	private TextView enterPhoneLabel;
	private SeekBar endCallSeekBar;
	private SeekBar redialSeekBar;
	private CountDownTimer countDownTimer;
	private boolean dialogsPending = true;

	/**
	 * Set by placeCall and cleared by stopRedialOrExit; RedialTimer redials only while it is true,
	 * and the back key can exit only while it is false.
	 */
	private boolean callInProgress = false;
	/**
	 * Armed by the first back press and cleared by a delayed task after exitWindowMillis, so only
	 * a second press within 3000 ms finishes the activity.
	 */
	private boolean exitPending = false;
	/**
	 * True means the delay is counted in seconds, false means minutes; onClickTVStartCall and
	 * onClickTVEndCall flip these.
	 */
	private boolean redialInSeconds = false;
	private boolean endCallInSeconds = false;
	/**
	 * Entries shorter than this many characters are refused by placeCall with a toast.
	 */
	private int minNumberLength = 3;
	/**
	 * Added to the bar position to get the delay: 10 in seconds mode (bar 0..50 gives 10..60 s)
	 * and 1 in minutes mode (bar 0..59 gives 1..60 min).
	 */
	private int redialBaseOffset;
	private int endCallBaseOffset;
	private int exitWindowMillis = 3000;

	/***
	 * View Guide Dialog for first time use
	 */
	private void showGuideDialog() {
		// The guide shows on every launch until the user picks the never-show button, which stores
		// false under this key; OK leaves the flag as it is.
		boolean isDisplay = prefs.getBoolean("IsDisplayDialog", true);
		if (isDisplay) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.Guide)
					.setMessage(getString(R.string.GuideMessage))
					.setPositiveButton(R.string.OK,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// do nothing
								}
							})
					.setNegativeButton(R.string.NeverShowItAgain,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									prefs.edit()
											.putBoolean("IsDisplayDialog",
													false).commit();
								}
							}).setIcon(android.R.drawable.ic_dialog_info)
					.show();
		}
	}

	/**
	 * Cancels any running redial countdown and resets the countdown label to the full redial delay
	 * in seconds; for example, minutes mode with bar 4 shows (4+1)*60 = 300. When the argument is
	 * true, that and clearing callInProgress is all it does. When the argument is false and no
	 * cycle is running, it handles the double-press exit: the first press arms exitPending and
	 * shows a toast, and a second press inside the window finishes the activity. While a cycle is
	 * running, a false call only stops the cycle.
	 */
	private void stopRedialOrExit(boolean showToast) {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (redialInSeconds) {
			countdownLabel.setText(""
					+ (redialSeekBar.getProgress() + redialBaseOffset));
		} else {
			countdownLabel.setText(""
					+ (redialSeekBar.getProgress() + redialBaseOffset) * 60);
		}
		if (!callInProgress) {
			if (exitPending && !showToast) { // second back key press
				finish();
			} else if (!showToast) { // first back key press, show toast
				exitPending = true;
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						exitPending = false;

					}
				}, exitWindowMillis);
				Toast.makeText(appContext, R.string.PressAgainToExit,
						Toast.LENGTH_LONG).show();
			}
		}
		// Cleared after the check above, so the press that stops a running cycle never also counts
		// toward exiting.
		callInProgress = false;
	}

	private void placeCall() {
		// Counts characters, not digits, so for example "12" is refused while "123" is dialled.
		if (numberInput.length() < minNumberLength) {
			Toast.makeText(activityContext, R.string.enter_your_number,
					Toast.LENGTH_LONG).show();
		} else {
			// Marked before dialing so that the RedialTimer started on the dialer's return will
			// call again.
			callInProgress = true;

			// Started for a result so that returning from the call reaches onActivityResult with
			// requestStartCall, which starts the redial countdown; the field text is appended
			// after tel: as typed.
			startActivityForResult(new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:" + numberInput.getText())), requestStartCall);

			// Drops any hang-up still pending from an earlier dial, so only one endCall task is
			// scheduled at a time.
			if (callRunnable != null) {
				handler.removeCallbacks(callRunnable);
			}
			callRunnable = new Runnable() {

				@Override
				public void run() {
					endCall();
				}
			};
			// The hang-up delay is the bar position plus its offset. For example, seconds mode
			// with bar 5 gives (5+10)*1000 = 15000 ms, and minutes mode with bar 4 gives
			// (4+1)*60000 = 300000 ms.
			if (endCallInSeconds) {
				handler.postDelayed(callRunnable,
						(endCallSeekBar.getProgress() + endCallBaseOffset)
								* 1000);
			} else {
				handler.postDelayed(callRunnable,
						(endCallSeekBar.getProgress() + endCallBaseOffset)
								* 60000);
			}
		}
	}

	/**
	 * Hangs up by fetching the telephony object from TelephonyManager's non-public getITelephony
	 * method through reflection and invoking its endCall. Any exception, such as the method being
	 * absent, is printed and ignored, and the call keeps going.
	 */
	private void endCall() {
		Log.v(tag, "Receving....");

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		try {
			Method m = tm.getClass().getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			Object telephonyService = m
					.invoke(tm);
			telephonyService.getClass().getMethod("endCall").invoke(telephonyService);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/***
	 * Rating Dialog to ask user to rate this app
	 */
	private void showRatingDialog() {
		// Holds the earliest time, in epoch milliseconds, at which the rating prompt may show; -1
		// means it was never set.
		long d = prefs.getLong("SendDialog", -1);
		// On the first check the time is set three days ahead and no dialog is shown.
		if (d == -1) {
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, 3);
			prefs.edit().putLong("SendDialog", cal.getTimeInMillis()).commit();
			Log.d(tag, "SendDialog == -1");
		} else if (d > Calendar.getInstance().getTimeInMillis()) {
			Log.d(tag, "DisplayTime < Calendar");
		} else {
			ConnectivityManager connManager = (ConnectivityManager) appContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = connManager.getActiveNetworkInfo();
			// With no connected network the stored time is left as it is, so the prompt is tried
			// again on a later check.
			if ((ni == null) || (!ni.isConnected())) {
				Log.d(tag, "ni.isConnected() is false");
			} else {
				new AlertDialog.Builder(activityContext)
						.setTitle(R.string.RatingTitle).setMessage(R.string.RatingBody)
						.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Calendar cal = Calendar.getInstance();
								// Rating pushes the next prompt nine years ahead, then opens the
								// rating link from resources with ACTION_VIEW.
								cal.add(Calendar.YEAR, 9);
								prefs.edit()
										.putLong("SendDialog",
												cal.getTimeInMillis()).commit();

								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(getString(R.string.linkRateApps)));
								startActivity(i);

							}
						})
						.setNegativeButton(R.string.displayLate,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Calendar cal = Calendar.getInstance();
										// Postponing moves the next prompt seven days ahead.
										// Dismissing the dialog any other way leaves the stored
										// time unchanged, so the prompt shows again on the next
										// check.
										cal.add(Calendar.DAY_OF_MONTH, 7);
										prefs.edit()
												.putLong("SendDialog",
														cal.getTimeInMillis())
												.commit();
									}
								}).create().show();
			}
		}
	}

	/***
	 * Share Dialog to ask user to share this app to their friend
	 */
	private void showShareDialog() {
		// Uses the same timing scheme as the rating prompt under its own key: 15 days after the
		// first check, then 12 months after sharing or 2 months after postponing.
		long d = prefs.getLong("TIMEDISPLAY", -1);
		if (d == -1) {
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, 15);
			prefs.edit().putLong("TIMEDISPLAY", cal.getTimeInMillis()).commit();
			Log.d(tag, "DisplayTime == -1");
		} else if (d > Calendar.getInstance().getTimeInMillis()) {
			Log.d(tag, "DisplayTime < Calendar");
		} else {
			ConnectivityManager connManager = (ConnectivityManager) appContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = connManager.getActiveNetworkInfo();
			if ((ni == null) || (!ni.isConnected())) {
				Log.d(tag, "ni.isConnected() is false");
			} else {
				new AlertDialog.Builder(activityContext)
						.setTitle(R.string.ShareFacbookTitleHelp)
						.setMessage(R.string.ShareFacbookBody)
						.setPositiveButton(R.string.Share,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										Intent i = new Intent(
												Intent.ACTION_SEND);
										i.setType("text/plain");
										i.putExtra(Intent.EXTRA_TEXT,
												getString(R.string.linkApp));
										i.putExtra(Intent.EXTRA_TITLE,
												getString(R.string.app_name));
										i.putExtra(Intent.EXTRA_SUBJECT,
												getString(R.string.Share));

										List<ResolveInfo> list = appContext
												.getPackageManager()
												.queryIntentActivities(i, 0);

										// Takes the first resolved activity whose class name
										// contains "facebook" and launches it directly with the
										// share text. When none matches, nothing is launched, but
										// the next prompt is still pushed 12 months ahead.
										for (final ResolveInfo app : list) {
											if (app.activityInfo.name
													.contains("facebook")) {
												final ActivityInfo activity = app.activityInfo;
												final ComponentName name = new ComponentName(
														activity.applicationInfo.packageName,
														activity.name);
												i.addCategory(Intent.CATEGORY_LAUNCHER);
												// NEW_TASK is needed because the activity is started
												// from the application context rather than from this
												// activity.
												i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
														| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
												i.setComponent(name);
												appContext.startActivity(i);
												break;
											}
										}
										Calendar cal = Calendar.getInstance();
										cal.add(Calendar.MONTH, 12);
										prefs.edit()
												.putLong("TIMEDISPLAY",
														cal.getTimeInMillis())
												.commit();

									}
								})
						.setNegativeButton(R.string.displayLate,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Calendar cal = Calendar.getInstance();
										cal.add(Calendar.MONTH, 2);
										prefs.edit()
												.putLong("TIMEDISPLAY",
														cal.getTimeInMillis())
												.commit();
									}
								}).create().show();
			}
		}
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		switch (reqCode) {
		case requestPickContact:
			if (resultCode == Activity.RESULT_OK) {
				try {
					// Reads the display name and phone number columns from the first row of the
					// picked entry. Any exception, such as a null cursor, is swallowed.
					Uri contactData = data.getData();
					Cursor c = getContentResolver().query(contactData, null, null,
							null, null);
					if (c.moveToFirst()) {
						String name = c
								.getString(c
										.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						String number = c
								.getString(c
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						Log.i(tag, "Name : " + name);
						Log.i(tag, "Number : " + number);
						// Setting the text fires the watcher, which clears contactName and resets
						// the label, so the name has to be written after this line.
						numberInput.setText(number);
						enterPhoneLabel.setText(getString(R.string.enter_your_number)
								+ " " + name);
						contactName = name;
						contactNumber = number;
					}
					c.close();
				} catch (Exception e) {

				}
			}
			break;
		case requestStartCall:
			try {
				Log.i(tag, "onActivityResult calling");
				Log.i(tag, "onActivityResult resultCode " + resultCode);

				// Each dialer return starts a fresh countdown in place of any running one, for
				// example 60000 * (2 + 1) = 180000 ms in minutes mode.
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				if (redialInSeconds) {
					countDownTimer = new RedialTimer(
							1000 * (redialSeekBar.getProgress() + redialBaseOffset),
							1000);
				} else {
					countDownTimer = new RedialTimer(
							60000 * (redialSeekBar.getProgress() + redialBaseOffset),
							1000);
				}
				countDownTimer.start();
			} catch (Exception e) {

			}
			break;
		}
	}

	public void onClickCall(View target) {
		placeCall();
	}

	/**
	 * Stops any redial cycle before opening the picker. The picker is limited to phone entries, so
	 * the returned row has the number column read in onActivityResult.
	 */
	public void onClickGetContact(View target) {
		stopRedialOrExit(true);
		Intent i = new Intent(Intent.ACTION_PICK,
				Contacts.CONTENT_URI);
		i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
		startActivityForResult(i, requestPickContact);
	}

	/**
	 * Stops any redial cycle, without the exit prompt, before leaving for the menu screen.
	 */
	public void onClickMenu(View target) {
		stopRedialOrExit(true);
		startActivity(new Intent(activityContext, MenuClass.class));
	}

	/**
	 * Passes false, so with no cycle running this behaves like the back key and counts toward the
	 * double-press exit.
	 */
	public void onClickStopRepeat(View target) {
		stopRedialOrExit(false);
	}

	/**
	 * Flips the end-call unit and remaps the bar so the shown number mostly stays the same: 20
	 * minutes (bar 19) becomes 20 seconds (bar 10). Below bar 9 the bar is kept, so 4 minutes (bar
	 * 3) becomes 13 seconds. The bar is reduced before setMax(50), and setMax(59) comes before
	 * adding 9, so the top value 60 maps to bar 50 and back to bar 59 without being clamped.
	 */
	public void onClickTVEndCall(View target) {
		endCallInSeconds = !endCallInSeconds;
		if (endCallInSeconds) {
			endCallBaseOffset = 10;
			if (endCallSeekBar.getProgress() >= 9) {
				endCallSeekBar.setProgress(endCallSeekBar.getProgress() - 9);
			}
			endCallSeekBar.setMax(50);
			endCallLabel.setText(getString(R.string.Auto_end_call_after)
					+ " "
					+ (endCallSeekBar.getProgress() + endCallBaseOffset)
					+ " " + getString(R.string.second));

		} else {
			endCallBaseOffset = 1;
			endCallSeekBar.setMax(59);
			endCallSeekBar.setProgress(endCallSeekBar.getProgress() + 9);
			endCallLabel.setText(getString(R.string.Auto_end_call_after)
					+ " "
					+ (endCallSeekBar.getProgress() + endCallBaseOffset)
					+ " " + getString(R.string.minutes));

		}
	}

	/**
	 * Applies the same remapping as onClickTVEndCall to the redial bar and label. setProgress also
	 * fires the bar's listener, which refreshes the countdown label when the position changes.
	 */
	public void onClickTVStartCall(View target) {
		redialInSeconds = !redialInSeconds;

		if (redialInSeconds) {
			redialBaseOffset = 10;
			if (redialSeekBar.getProgress() >= 9) {
				redialSeekBar.setProgress(redialSeekBar.getProgress() - 9);
			}
			redialSeekBar.setMax(50);
			redialLabel.setText(getString(R.string.Auto_redial_after) + " "
					+ (redialSeekBar.getProgress() + redialBaseOffset) + " "
					+ getString(R.string.second));

		} else {
			redialBaseOffset = 1;
			redialSeekBar.setMax(59);
			redialSeekBar.setProgress(redialSeekBar.getProgress() + 9);
			redialLabel.setText(getString(R.string.Auto_redial_after) + " "
					+ (redialSeekBar.getProgress() + redialBaseOffset) + " "
					+ getString(R.string.minutes));

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Preferences are a private file named after the package; every value read here is written
		// back in onDestroy.
		appContext = getApplicationContext();
		prefs = appContext.getSharedPreferences(getPackageName(),
				Context.MODE_PRIVATE);
		redialInSeconds = prefs.getBoolean(prefKeyRedialSeconds, false);
		endCallInSeconds = prefs.getBoolean(prefKeyEndCallSeconds, false);
		contactName = prefs.getString(prefKeyName, "");
		contactNumber = prefs.getString(prefKeyNumber, "");

		numberInput = findViewById(R.id.ET_Number);
		redialLabel = findViewById(R.id.TV_redial);
		endCallLabel = findViewById(R.id.TV_endCall);
		countdownLabel = findViewById(R.id.TV_CountDown);
		enterPhoneLabel = findViewById(R.id.TV_EnterPhone);
		endCallSeekBar = findViewById(R.id.SB_EndCall);
		redialSeekBar = findViewById(R.id.SB_Repeat);

		// Bar positions are restored before the change listeners are attached, so the labels below
		// are set by hand.
		endCallSeekBar.setProgress(prefs.getInt(prefKeyEndCallProgress, 0));
		redialSeekBar.setProgress(prefs.getInt(prefKeyRedialProgress, 0));
		enterPhoneLabel.setText(getString(R.string.enter_your_number) + " "
				+ contactName);
		// The saved number is put in before the text watcher is added; otherwise the watcher would
		// clear the restored contact name.
		numberInput.setText(contactNumber);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		handler = new Handler();
		if (redialInSeconds) {
			redialBaseOffset = 10;
			redialLabel.setText(getString(R.string.Auto_redial_after) + " "
					+ (redialSeekBar.getProgress() + redialBaseOffset) + " "
					+ getString(R.string.second));
			redialSeekBar.setMax(50);

		} else {
			redialBaseOffset = 1;
			redialSeekBar.setMax(59);
			redialLabel.setText(getString(R.string.Auto_redial_after) + " "
					+ (redialSeekBar.getProgress() + redialBaseOffset) + " "
					+ getString(R.string.minutes));

		}
		if (endCallInSeconds) {
			endCallBaseOffset = 10;
			endCallLabel.setText(getString(R.string.Auto_end_call_after)
					+ " "
					+ (endCallSeekBar.getProgress() + endCallBaseOffset) + " "
					+ getString(R.string.second));
			endCallSeekBar.setMax(50);
		} else {

			endCallBaseOffset = 1;
			endCallSeekBar.setMax(59);
			endCallLabel.setText(getString(R.string.Auto_end_call_after)
					+ " "
					+ (endCallSeekBar.getProgress() + endCallBaseOffset) + " "
					+ getString(R.string.minutes));

		}
		numberInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit, whether typed or from the contact picker, becomes the saved number and
				// drops the contact name.
				contactNumber = s.toString();
				contactName = "";
				enterPhoneLabel.setText(R.string.enter_your_number);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		endCallSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				if (endCallInSeconds) {
					endCallLabel.setText(getString(R.string.Auto_end_call_after)
							+ " "
							+ (endCallBaseOffset + progress)
							+ " " + getString(R.string.second));
				} else {
					endCallLabel.setText(getString(R.string.Auto_end_call_after)
							+ " "
							+ (endCallBaseOffset + progress)
							+ " " + getString(R.string.minutes));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		redialSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				if (redialInSeconds) {
					redialLabel.setText(getString(R.string.Auto_redial_after)
							+ " "
							+ (redialBaseOffset + progress) + " "
							+ getString(R.string.second));
					// The countdown label previews the full redial delay in seconds; for example,
					// minutes mode at bar 2 shows (1+2)*60 = 180.
					countdownLabel.setText(""
							+ (redialBaseOffset + progress));
				} else {
					redialLabel.setText(getString(R.string.Auto_redial_after)
							+ " "
							+ (redialBaseOffset + progress)
							+ " " + getString(R.string.minutes));
					countdownLabel.setText(""
							+ (redialBaseOffset + progress) * 60);
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		if (redialInSeconds) {
			countdownLabel.setText(""
					+ (redialSeekBar.getProgress() + redialBaseOffset));
		} else {
			countdownLabel.setText(""
					+ (redialSeekBar.getProgress() + redialBaseOffset) * 60);
		}

		// The banner takes its unit id from AdUnitHolder, and its listener runs the rating and
		// share checks on load.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(new AdUnitHolder().getAdUnitId());
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				// show the rating and share dialogs only once per activity
				if (dialogsPending) {
					showRatingDialog();
					showShareDialog();
					dialogsPending = false;
				}

			}

		});
		// Add the AdView to the view hierarchy.
		LinearLayout layout = findViewById(R.id.LL_Admob_Main);
		layout.addView(adView);

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad.
		adView.loadAd(adRequest);

		showGuideDialog();

	}

	@Override
	protected void onDestroy() {
		// Each value is committed with its own editor, so six synchronous writes happen while the
		// activity is destroyed.
		super.onDestroy();

		prefs.edit().putBoolean(prefKeyRedialSeconds, redialInSeconds)
				.commit();
		prefs.edit().putBoolean(prefKeyEndCallSeconds, endCallInSeconds)
				.commit();
		prefs.edit().putInt(prefKeyRedialProgress, redialSeekBar.getProgress())
				.commit();
		prefs.edit().putInt(prefKeyEndCallProgress, endCallSeekBar.getProgress())
				.commit();
		prefs.edit().putString(prefKeyName, contactName).commit();
		prefs.edit().putString(prefKeyNumber, contactNumber).commit();
		if (adView != null) {
			adView.destroy();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		// The back key is always consumed, so the default finish never runs; leaving goes through
		// the double-press check in stopRedialOrExit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopRedialOrExit(false);

			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (adView != null) {
			adView.pause();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (adView != null) {
			adView.pause();
		}
	}

	/**
	 * Counts down the redial delay in one-second ticks. When it ends, the pending hang-up is
	 * dropped and, if the cycle is still running, placeCall dials again; the dialer's return then
	 * starts a new timer.
	 */
	public class RedialTimer extends CountDownTimer {
		private long totalMillis;

		/**
		 * 
		 * @param totalMillis
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive
		 *            {@link #onTick(long)} callbacks.
		 */
		public RedialTimer(long totalMillis, long countDownInterval) {
			super(totalMillis, countDownInterval);
			this.totalMillis = totalMillis;
		}

		@Override
		public void onFinish() {
			if (callRunnable != null) {
				handler.removeCallbacks(callRunnable);
			}
			if (callInProgress) {
				placeCall();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left by integer division; for example, 59999 ms shows 59.
			countdownLabel.setText("" + millisUntilFinished / 1000);
		}
	}
}

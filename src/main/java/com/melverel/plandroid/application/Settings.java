package com.melverel.plandroid.application;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melverel.plandroid.util.Constants;
import com.melverel.plandroid.widgets.NumberPicker;

/**
 * The Settings acts as the controller for the Settings behavior within the
 * application.
 * 
 * @see SharedPreferences
 * 
 */

public class Settings extends Activity
{

	private Spinner mDefaultTabSpinner;
	private CheckBox mRefreshToDoCheck;
	private CheckBox mRefreshCalendarCheck;
	private CheckBox mTipsCheck;
	private CheckBox mSilentCheck;
	private CheckBox mVibrateCheck;
	private CheckBox mNotificationCheck;
	/**
	 * Each ...Setting layout is a whole row of the screen; clicking anywhere on the row toggles
	 * its check box, so the user need not hit the box itself.
	 */
	private RelativeLayout mRingtoneSetting;
	private RelativeLayout mRefreshToDoSetting;
	private RelativeLayout mRefreshCalendarSetting;
	private RelativeLayout mSilentSetting;
	private RelativeLayout mVibrateSetting;
	private RelativeLayout mNotificationSetting;
	private RelativeLayout mSnoozeSetting;
	private RelativeLayout mTipsSetting;
	/**
	 * String form of the stored ringtone URI, or null when none is stored; read each time the
	 * picker is opened so it can highlight the current choice.
	 */
	private String mRingtoneUri;
	private TextView mSnoozeInterval;
	/**
	 * Request code passed to startActivityForResult when the ringtone picker is launched.
	 */
	private static final int RINGTONE_REQUEST = 0;
	
	/**
	 * Keys in the "settings" preferences file; public so other activities read and write the same
	 * values.
	 */
	public static final String DEFAULT_TAB = "DEFAULT_TAB";
	public static final String DEFAULT_SORT_INDEX = "DEFAULT_SORT_INDEX";
	public static final String REFRESH_TODO = "REFRESH_TODO";
	public static final String REFRESH_CALENDAR = "REFRESH_CALENDAR";
	public static final String TIPS_ON_START = "TIPS_ON_START";
	public static final String REMINDER_SILENT = "REMINDER_SILENT";
	public static final String REMINDER_VIBRATE = "REMINDER_VIBRATE";
	public static final String REMINDER_NOTIFICATION = "REMINDER_NOTIFICATION";
	public static final String REMINDER_RINGTONE = "REMINDER_RINGTONE";
	public static final String REMINDER_SNOOZE = "REMINDER_SNOOZE";
	public static final String REMINDER_EMAIL = "REMINDER_EMAIL";
	public static final String REMINDER_EMAIL_ADDRESS = "REMINDER_EMAIL_ADDRESS";
	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before initializeWidgets, because every findViewById lookup there
		// searches this content view.
		setContentView(R.layout.settings);
		initializeWidgets();
		
		// Load stored user settings
		final SharedPreferences pref = getSharedPreferences("settings", Context.MODE_PRIVATE);
		// One editor is shared by all the listeners below; each commit writes whatever has been
		// put into it so far.
		final SharedPreferences.Editor editor = pref.edit();
		mRingtoneUri = pref.getString(REMINDER_RINGTONE, null);
		// The stored value is a spinner position in the tab order fixed in initializeWidgets, so 0
		// is "To-Do List" and 2 is "Agenda"; 0 is used when the key is absent.
		mDefaultTabSpinner.setSelection(pref.getInt(DEFAULT_TAB, PlanDroid.TODO_TAB));
		mDefaultTabSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
			{
				// The position index is stored, not the label, so reordering the tabs array
				// changes what an already stored value means.
				editor.putInt(DEFAULT_TAB, position);
				editor.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
			
		});
		// To-Do refresh setting
		mRefreshToDoSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Changing the box here also fires the check box's own change listener below,
				// which writes the same value, so a row click and a direct tap leave the same
				// preference.
				mRefreshToDoCheck.setChecked(!mRefreshToDoCheck.isChecked());
				editor.putBoolean(REFRESH_TODO, mRefreshToDoCheck.isChecked());
				editor.commit();
			}
			
		});
		// The stored value is restored before the change listener is attached, so loading it does
		// not write it back; it defaults to true when the key is absent.
		mRefreshToDoCheck.setChecked(pref.getBoolean(REFRESH_TODO, true));
		mRefreshToDoCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				editor.putBoolean(REFRESH_TODO, isChecked);
				editor.commit();	
			}
			
		});
		// Calendar refresh setting
		mRefreshCalendarSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				mRefreshCalendarCheck.setChecked(!mRefreshCalendarCheck.isChecked());
				editor.putBoolean(REFRESH_CALENDAR, mRefreshCalendarCheck.isChecked());
				editor.commit();	
			}
			
		});
		// Defaults to true when no value has been stored yet.
		mRefreshCalendarCheck.setChecked(pref.getBoolean(REFRESH_CALENDAR, true));
		mRefreshCalendarCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				editor.putBoolean(REFRESH_CALENDAR, isChecked);
				editor.commit();
			}
			
		});
		// Tips show setting
		mTipsSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				mTipsCheck.setChecked(!mTipsCheck.isChecked());
				editor.putBoolean(TIPS_ON_START, mTipsCheck.isChecked());
				editor.commit();
			}
			
		});
		// Defaults to true, so tips show on start until the user turns them off.
		mTipsCheck.setChecked(pref.getBoolean(TIPS_ON_START, true));
		mTipsCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				editor.putBoolean(TIPS_ON_START, isChecked);
				editor.commit();
				
			}
			
		});
		// Reminder silent setting
		mSilentSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				mSilentCheck.setChecked(!mSilentCheck.isChecked());
				editor.putBoolean(REMINDER_SILENT, mSilentCheck.isChecked());
				editor.commit();
				
			}
			
		});
		// Defaults to false when the key is absent.
		mSilentCheck.setChecked(pref.getBoolean(REMINDER_SILENT, false));
		mSilentCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked)
			{
				editor.putBoolean(REMINDER_SILENT, isChecked);
				editor.commit();
			}
			
		});
		// Reminder vibration setting
		mVibrateSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				mVibrateCheck.setChecked(!mVibrateCheck.isChecked());
				editor.putBoolean(REMINDER_VIBRATE, mVibrateCheck.isChecked());
				editor.commit();
				
			}
			
		});
		// Defaults to false when the key is absent.
		mVibrateCheck.setChecked(pref.getBoolean(REMINDER_VIBRATE, false));
		mVibrateCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked)
			{
				editor.putBoolean(REMINDER_VIBRATE, isChecked);
				editor.commit();
			}
			
		});
		// Reminder ringtone setting
		mRingtoneSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Opens the system ringtone picker limited to notification sounds; the pick
				// arrives in onActivityResult.
				Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Reminder Ringtone");
				// Passing the current URI makes the picker open on it. With nothing stored, a null
				// extra is passed, cast to Parcelable so that the right putExtra overload is
				// chosen.
				if (mRingtoneUri != null)
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(mRingtoneUri));
				else
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Parcelable) null);
				startActivityForResult(intent, RINGTONE_REQUEST);
			}
			
		});
		// Reminder notification bar setting
		mNotificationSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				mNotificationCheck.setChecked(!mNotificationCheck.isChecked());
				editor.putBoolean(REMINDER_NOTIFICATION, mNotificationCheck.isChecked());
				editor.commit();
			}
			
		});
		// Defaults to false, so notification-bar reminders stay off until enabled.
		mNotificationCheck.setChecked(pref.getBoolean(REMINDER_NOTIFICATION, false));
		mNotificationCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked)
			{
				editor.putBoolean(REMINDER_NOTIFICATION, isChecked);
				editor.commit();
			}
			
		});
		// Snooze interval setting
		int snooze = pref.getInt(REMINDER_SNOOZE, Constants.DEFAULT_SNOOZE_IN_MINUTES);
		// The interval defaults to 5 minutes. The label uses the singular only for exactly 1, so 1
		// gives "1 minute" and 5 gives "5 minutes".
		String snoozeStr;
		if (snooze == 1)
			snoozeStr = "1 minute";
		else
			snoozeStr = snooze + " minutes";
		mSnoozeInterval.setText(snoozeStr);
		mSnoozeSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// A new dialog is built on every click, so its picker always starts from the
				// currently stored interval.
				createSnoozeSettingDialog().show();
			}
			
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only a confirmed pick is saved; cancelling the picker leaves the previous ringtone in
	    // place.
	    if (resultCode == RESULT_OK) {
	        // The picked sound's URI; it is null when the picker's silent entry was chosen.
	        Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
	        SharedPreferences pref = getSharedPreferences("settings", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = pref.edit();
	        // A null URI is put as a null string, which the SharedPreferences editor treats as
	        // removing the key, so later reads fall back to their defaults.
	        if (uri == null)
	        	editor.putString(REMINDER_RINGTONE, null);
	        else
	        	editor.putString(REMINDER_RINGTONE, uri.toString());
			editor.commit();
	        // The field is kept in step with the stored value so that reopening the picker in this
	        // session starts on the new choice.
	        if (uri == null)
	        	mRingtoneUri = null;
	        else
	        	mRingtoneUri = uri.toString();
	    }
	}
	
	/**
	 * Inflates the various Views for this interface and assigns them to the
	 * corresponding member variables.
	 */
	private void initializeWidgets()
	{
		mRefreshToDoSetting = (RelativeLayout) findViewById(R.id.refreshToDoLayout);
		mRefreshToDoCheck = (CheckBox) findViewById(R.id.refreshToDoCheck);
		mRefreshCalendarSetting = (RelativeLayout) findViewById(R.id.refreshCalendarLayout);
		mRefreshCalendarCheck = (CheckBox) findViewById(R.id.refreshCalendarCheck);
		mSilentSetting = (RelativeLayout) findViewById(R.id.silentLayout);
		mSilentCheck = (CheckBox) findViewById(R.id.silentCheck);
		mVibrateSetting = (RelativeLayout) findViewById(R.id.vibrateLayout);
		mVibrateCheck = (CheckBox) findViewById(R.id.vibrateCheck);
		mRingtoneSetting = (RelativeLayout) findViewById(R.id.ringtoneLayout);
		mNotificationSetting = (RelativeLayout) findViewById(R.id.notificationLayout);
		mNotificationCheck = (CheckBox) findViewById(R.id.notificationCheck);
		mSnoozeSetting = (RelativeLayout) findViewById(R.id.snoozeLayout);
		mSnoozeInterval = (TextView) findViewById(R.id.snoozeInterval);
		mTipsSetting = (RelativeLayout) findViewById(R.id.showTipsLayout);
		mTipsCheck = (CheckBox) findViewById(R.id.showTipsCheck);
		mDefaultTabSpinner = (Spinner) findViewById(R.id.defaultTabSpinner);
		// These labels fix the meaning of the stored DEFAULT_TAB index: 0 To-Do List, 1 Calendar,
		// 2 Agenda, 3 Documents.
		String[] tabs = { "To-Do List", "Calendar", "Agenda", "Documents" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
													android.R.layout.simple_spinner_item, tabs);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mDefaultTabSpinner.setAdapter(adapter);
	}
	
	/**
	 * Builds, but does not show, a dialog with a NumberPicker for the snooze interval. Set commits
	 * the picked value under REMINDER_SNOOZE and refreshes the interval label on the settings
	 * screen; Cancel only dismisses.
	 */
	private Dialog createSnoozeSettingDialog()
	{
		Dialog dialog = new Dialog(this);
		dialog.setTitle("Snooze Interval");
		dialog.setContentView(R.layout.snooze_setting);
		// Widens the dialog window to full width.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = ViewGroup.LayoutParams.FILL_PARENT;
		dialog.getWindow().setAttributes(params);
		final SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		final NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.snoozePicker);
		// The picker allows 1 to 59 minutes and starts on the stored value, or 5 if none is
		// stored.
		picker.setRange(1, 59);
		picker.setCurrent(settings.getInt(REMINDER_SNOOZE, Constants.DEFAULT_SNOOZE_IN_MINUTES));
		Button setButton = (Button) dialog.findViewById(R.id.setSnooze);
		setButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// The label is formatted as in onCreate, so 1 gives "1 minute" and 12 gives "12
				// minutes".
				int snooze = picker.getCurrent();
				editor.putInt(REMINDER_SNOOZE, snooze);
				editor.commit();
				String snoozeStr;
				if (snooze == 1)
					snoozeStr = "1 minute";
				else
					snoozeStr = snooze + " minutes";
				mSnoozeInterval.setText(snoozeStr);
				dialog.dismiss();	
			}
			
		});
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();	
			}
			
		});
		return dialog;
	}

}

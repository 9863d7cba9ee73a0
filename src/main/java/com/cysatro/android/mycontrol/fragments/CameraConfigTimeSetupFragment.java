/*
 * Lets the user choose a time zone and a summer-time flag for one camera, then reads and writes
 * those settings over the IPC request manager. loadComponents reads the arguments and picks the
 * lookup tables. It then fills the spinner and starts a one-second timer that redraws a local
 * clock for the chosen offset. Outside app mode it sends a read request whose replies arrive
 * through the date-time, system and user listeners. Pressing apply writes a changed index, rule
 * string and mode back, and mIpcRequestCallBack handles the result code.
 */
package com.cysatro.android.mycontrol.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriSwitch;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.priveria.shc.common.CustomSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.Analytics;
import unnamed.AppNavigator;
import unnamed.ConfigPacket;
import unnamed.DataManager;
import unnamed.ExtendedBlock;
import unnamed.IntPair;
import unnamed.IpcCallback;
import unnamed.IpcListenerSet;
import unnamed.SystemListener;
import unnamed.DiscoveryCallback;
import unnamed.DateTimeListener;
import unnamed.IpcRequestManager;
import unnamed.LabelBlock;
import unnamed.LogManager;
import unnamed.NetworkUtils;
import unnamed.Session;
import unnamed.TaskMonitor;
import unnamed.TimeOutListener;

public class CameraConfigTimeSetupFragment extends CameraBaseFragment implements View.OnClickListener {
	private final String TAG						 = CameraConfigTimeSetupFragment.class.getSimpleName();
	
	/**
	 * Exact firmware string (compared ignoring case) for which setRequest and the result callback
	 * shift indexes by 7 on models accepted by NetworkUtils.isC6415Model.
	 */
	public static final String FIRMWARE_VERSION = "2.3_190403";
	
	/**
	 * Created on the thread that builds the fragment; Update posts through it so refreshUi runs
	 * there rather than on the Timer's own thread.
	 */
	private final   Handler mHandler                = new Handler();
	/**
	 * Time zone ID for the clock, cut from the selected list entry by drawList, for example
	 * "GMT-05:00" or plain "GMT".
	 */
	private 		String      currentGMT          = "GMT";
	/**
	 * Task and timer that call Update once per second; onDestroy cancels the timer.
	 */
	private 		TimerTask   mSecond             = null;
	private 		Timer       mTimer              = null;
	private 		int         curYear             = 0;
	private 		int         curMonth            = 0;
	private 		int         curDay              = 0;
	private 		int         curHour             = 0;
	private 		int         curNoon             = 0;
	private 		int         curMinute           = 0;
	private 		int         curSecond           = 0;
	private String mPrivateKey = null;
	private String mJid        = null;
	/**
	 * Index that setRequest writes to the camera. drawList sets it to the spinner position, and
	 * setRequest may shift it by 7 just before sending.
	 */
	private int    position    = 0;
	/**
	 * Baseline index from the last camera read or successful write; isChanged compares the spinner
	 * position against it.
	 */
	private int mInitSelectedPoint = 0;
	/**
	 * Baseline summer-time flag, paired with mInitSelectedPoint and compared against the checkbox
	 * in isChanged.
	 */
	private boolean mInitmIsSummerTime = false;
	
	/**
	 * Starts at -1 so the first onItemSelected call always passes the same-position guard,
	 * whatever index is selected.
	 */
	private int     mSelectedPoint     	 = -1;
	
	/**
	 * Tables chosen in init for the model: indexes where the checkbox is disabled, the spinner
	 * labels, and the rule strings sent to the camera for the same index.
	 */
	private int[]      mCurruentSummerTime   = null;
	private CharSequence[] mCurruentTimeZoneList = null;
	private CharSequence[] mCurruentTimeZoneName = null;
	
	private IpcRequestManager mIpcRequestManager = null;
	private DataManager       mDataManager       = null;
	private String mModelName = "";
	
	/**
	 * Set true by refreshUi on its first run. Before that, drawList copies the camera's mode into
	 * the checkbox. After it, a user-made spinner change clears the checkbox instead.
	 */
	private boolean isActivityRun = false;
	/**
	 * Marks a spinner selection made by code rather than the user, so the next onItemSelected
	 * keeps the checkbox state and only resets the flag.
	 */
	private boolean isSetSpinner  = false;
	
	@BindView(R.id.Time_Setup_layout_03_CheckBox)
	VeriSwitch mTime_Setup_layout_03_CheckBox;
	@BindView(R.id.Time_Setup_layout_03_Title_Text)
	VeriTextView mTime_Setup_layout_03_Title_Text;
	@BindView(R.id.Time_Setup_layout_01_Body_Text)
	VeriTextView mTime_Setup_layout_01_Body_Text;
	@BindView(R.id.Time_Setup_layout_04_Button)
	PrimaryButton mTime_Setup_layout_04_Button;
	@BindView(R.id.Btn_cancel)
	SecondaryButton mBtn_cancel;
	@BindView(R.id.spinner)
	CustomSpinner mTimeZoneSpinner;
	@BindView(R.id.Time_Setup_layout_03)
	LinearLayout  mTime_Setup_layout_03;
	
	private String mFirmwareVersion = null;
	
	/**
	 * Spinner indexes in TIME_ZONE_LIST where drawList disables and greys out the summer-time row.
	 * An index is invalid if it appears anywhere in this array.
	 */
	private final int[] INVALID_SUMMER_TIME = {0, 2, 3, 9, 10, 11, 15, 16, 17, 22, 24, 28, 30, 32,
		34, 35, 36, 40, 50, 51, 52, 53, 56, 59, 60, 61, 62, 64, 65, 66, 67, 68, 70, 72, 74,
		75, 77, 78, 79, 80, 81, 82, 84, 87, 90, 91, 95, 96};
	
	/**
	 * Same role for TIME_ZONE_LIST_6410.
	 */
	private final int[] INVALID_SUMMER_TIME_6410 = {0, 1, 2, 8, 9, 10, 14, 16, 21, 23, 24, 28, 30, 32, 34,
		36, 42, 45, 50, 53, 54, 55, 56, 57, 59, 60, 62, 63, 64, 65, 66, 67, 68, 69, 70,
		71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 89, 91, 92,
		93, 94, 96, 98, 100};
	
	/**
	 * Rule strings written to the camera by setRequest. Entry i goes with TIME_ZONE_LIST entry i,
	 * since both are looked up by the same position.
	 */
	public static final CharSequence[]
					TIME_ZONE_NAME = {"STWT12", "STWT11STWST,M9.5.0/0,M4.1.0/0", "STWT11", "STWT10",
		"STWT9STWST,M3.2.0,M11.1.0", "STWT8STWST,M3.2.0,M11.1.0", "STWT8STWST,M4.1.0,M10.5.0",
		"STWT7STWST,M4.1.0,M10.5.0", "STWT7STWST,M3.2.0,M11.1.0", "STWT7", "STWT6", "STWT6",
		"STWT6STWST,M3.2.0,M11.1.0", "STWT6STWST,M4.1.0,M10.5.0", "STWT5STWST,M3.2.0,M11.1.0",
		"STWT5", "STWT5", "STWT4:30", "STWT4STWST,M3.2.0,M11.1.0", "STWT4STWST,M10.3.0/0,M2.3.0/0",
		"STWT4STWST,M10.2.0/0,M3.2.0/0", "STWT4STWST,M10.3.0/0,M3.2.0/0", "STWT4",
		"STWT3:30STWST,M3.2.0/0:1,M11.1.0/0:1", "STWT3", "STWT3STWST,M10.3.0/0,M2.3.0/0",
		"STWT3STWST,M3.5.6/22,M10.5.6/23", "STWT3STWST,M10.1.0,M3.2.0", "STWT3",
		"STWT2STWST,M3.5.0,M9.5.0", "STWT2", "STWT1STWST,M3.5.0,M10.5.0/3", "STWT1",
		"STWT0STWST,M3.5.0/1,M10.5.0", "STWT0", "STWT0", "STWT0", "STWT-1STWST,M3.5.0,M10.5.0/3",
		"STWT-1STWST,M3.5.0,M10.5.0/3", "STWT-1STWST,M3.5.0,M10.5.0/3", "STWT-1",
		"STWT-1STWST,M3.5.0,M10.5.0/3", "STWT-2STWST,M3.5.0,M10.5.0/3",
		"STWT-2STWST,M4.5.5/0,M9.5.4/23:59:59", "STWT-2STWST,M3.5.0/3,M10.5.0/4",
		"STWT-2STWST,M3.5.0/3,M10.5.0/4", "STWT-2STWST,M3.5.5,M9.2.0",
		"STWT-2STWST,M3.5.4/23:59:59,M10.5.5/1", "STWT-2STWST,M3.5.0/0,M10.5.0/0",
		"STWT-2STWST-3,M4.1.0,M9.1.0", "STWT-2", "STWT-3", "STWT-3", "STWT-3",
		"STWT-3STWST,M3.5.0,M10.5.0/3", "STWT-3:30STWST,M3.3.0/0,M9.3.2/0", "STWT-4",
		"STWT-4STWST,M3.5.0,M10.5.0/3", "STWT-4STWST,M3.5.0/4,M10.5.0/5", "STWT-4", "STWT-4",
		"STWT-4", "STWT-4:30", "STWT-5STWST,M3.5.0,M10.5.0/3", "STWT-5", "STWT-5",
		"STWT-5:30", "STWT-5:30", "STWT-5:45", "STWT-6STWST,M3.5.3/22:59,M10.5.0/23:59",
		"STWT-6", "STWT-6STWST,M3.5.0,M10.5.0/3", "STWT-6:30", "STWT-7STWST,M3.5.0,M10.5.0/3",
		"STWT-7", "STWT-8", "STWT-8STWST,M3.5.0,M10.5.0/3", "STWT-8", "STWT-8", "STWT-8",
		"STWT-8", "STWT-9", "STWT-9", "STWT-9STWST,M3.5.0,M10.5.0/3", "STWT-9:30",
		"STWT-9:30STWST,M10.1.0,M4.1.0/3", "STWT-10STWST,M10.1.0,M4.1.0/3", "STWT-10",
		"STWT-10STWST,M10.1.0,M4.1.0/3", "STWT-10STWST,M3.5.0,M10.5.0/3", "STWT-10", "STWT-11",
		"STWT-12STWST,M11.5.0,M4.5.0/3", "STWT-12STWST,M3.5.0,M10.5.0/3",
		"STWT-12STWST,M9.5.0,M4.1.0/3", "STWT-12", "STWT-13", ""};
	
	
	 public static final CharSequence[]
					TIME_ZONE_NAME_6410 = {"STWT12", "STWT11", "STWT10", "STWT9STWST,M3.2.0/2,M11.1.0/2:0:0",
		"STWT8STWST,M3.2.0/2,M11.1.0/2:0:0", "STWT8STWST,M4.1.0/2,M10.5.0/2:0:0",
		"STWT7STWST,M4.1.0/2,M10.5.0/2:0:0", "STWT7STWST,M3.2.0/2,M11.1.0/2:0:0", "STWT7",
		"STWT6", "STWT6", "STWT6STWST,M3.2.0/2,M11.1.0/2:0:0",
		"STWT6STWST,M4.1.0/2,M10.5.0/2:0:0", "STWT5STWST,M3.2.0/2,M11.1.0/2:0:0", "STWT5",
		"STWT5STWST,M3.2.0/2,M11.1.0/2:0:0", "STWT4:30", "STWT4STWST,M3.2.0/2,M11.1.0/2:0:0",
		"STWT4STWST,M10.3.6/23:59:59,M2.3.6/23:59:59", "STWT4STWST,M10.2.6/23:59:59,M3.2.6/23:59:59",
		"STWT4STWST,M10.1.6/23:59:59,M4.2.6/23:59:59", "STWT4",
		"STWT3:30STWST,M3.2.0/2,M11.1.0/2:0:0", "STWT3", "STWT3",
		"STWT3STWST,M10.3.6/23:59:59,M2.3.6/23:59:59", "STWT3STWST,M3.5.6/22,M10.5.6/23:0:0",
		"STWT3STWST,M10.1.0/2,M3.2.0/2:0:0", "STWT3", "STWT2STWST,M3.5.0/2,M9.5.0/2:0:0", "STWT2",
		"STWT1STWST,M3.5.6/23:59:59,M10.5.0/1:0:0", "STWT1", "STWT0STWST,M3.5.0/1,M10.5.0/2:0:0",
		"STWT0", "STWT0STWST,M4.5.0/2,M9.5.0/3:0:0", "STWT0", "STWT-1STWST,M3.5.0/2,M10.5.0/3:0:0",
		"STWT-1STWST,M3.5.0/2,M10.5.0/3:0:0", "STWT-1STWST,M9.1.0/2,M4.1.0/2:0:0",
		"STWT-1STWST,M3.5.0/2,M10.5.0/3:0:0", "STWT-1STWST,M3.5.0/2,M10.5.0/3:0:0", "STWT-1",
		"STWT-1STWST,M3.5.0/2,M10.5.0/3:0:0", "STWT-2STWST,M3.5.0/2,M10.5.0/3:0:0", "STWT-2",
		"STWT-2STWST,M3.5.0/3,M10.5.0/4:0:0", "STWT-2STWST,M3.5.0/3,M10.5.0/4:0:0",
		"STWT-2STWST,M3.5.5/2,M9.2.0/2:0:0", "STWT-2STWST,M3.5.6/23:59:59,M10.5.6/23:59:59",
		"STWT-2", "STWT-2STWST,M4.1.4/23:59:59,M10.5.4/23:59:59",
		"STWT-2STWST,M3.5.0/3,M10.5.0/4:0:0", "STWT-3", "STWT-3", "STWT-3", "STWT-3", "STWT-3",
		"STWT-3:30STWST,M3.3.6/23:59:59,M9.3.1/23:59:59", "STWT-4", "STWT-4",
		"STWT-4STWST,M3.5.0/4,M10.5.0/5:0:0", "STWT-4", "STWT-4", "STWT-4", "STWT-4:30",
		"STWT-5", "STWT-5", "STWT-5:30", "STWT-5:30", "STWT-5:45", "STWT-6", "STWT-6", "STWT-6",
		"STWT-6:30", "STWT-7", "STWT-7", "STWT-8", "STWT-8", "STWT-8", "STWT-8", "STWT-8",
		"STWT-8", "STWT-9", "STWT-9", "STWT-9", "STWT-9:30",
		"STWT-9:30STWST,M10.1.0/2,M4.1.0/3:0:0", "STWT-10STWST,M10.1.0/2,M4.1.0/3:0:0", "STWT-10",
		"STWT-10STWST,M10.1.0/2,M4.1.0/3:0:0", "STWT-10", "STWT-10", "STWT-11", "STWT-11",
		"STWT-12STWST,M10.4.0/2,M1.3.0/3:0:0", "STWT-12", "STWT-12STWST,M9.5.0/2,M4.1.0/3:0:0",
		"STWT-12", "STWT-13STWST,M9.4.6/23:59:59,M4.1.0/1:0:0", "STWT-13", ""};
	
	/**
	 * Spinner labels for the default model family. drawList takes the text before the first space
	 * and strips the surrounding brackets to get the zone ID for the clock.
	 */
	private final 	CharSequence[]
					TIME_ZONE_LIST = {
		"(GMT-12:00) International Date Line West",
		"(GMT-11:00) Samoa", "(GMT-11:00) Coordinated Universal Time-11", "(GMT-10:00) Hawaii",
		"(GMT-09:00) Alaska", "(GMT-08:00) Pacific Time (US & Canada)",
		"(GMT-08:00) Baja California", "(GMT-07:00) Chihuahua, La Paz, Mazatlan",
		"(GMT-07:00) Mountain Time (US & Canada)", "(GMT-07:00) Arizona",
		"(GMT-06:00) Saskatchewan", "(GMT-06:00) Central America",
		"(GMT-06:00) Central Time (US & Canada)", "(GMT-06:00) Guadalajara, Mexico City, Monterrey",
		"(GMT-05:00) Eastern Time (US & Canada)", "(GMT-05:00) Bogota, Lima, Quito",
		"(GMT-05:00) Indiana (East)", "(GMT-04:30) Caracas",
		"(GMT-04:00) Atlantic Time (Canada)", "(GMT-04:00) Cuiaba", "(GMT-04:00) Santiago",
		"(GMT-04:00) Asuncion", "(GMT-04:00) Georgetown, La Paz, Manaus, San Juan",
		"(GMT-03:30) Newfoundland", "(GMT-03:00) Buenos Aires", "(GMT-03:00) Brasilia",
		"(GMT-03:00) Greenland", "(GMT-03:00) Montevideo", "(GMT-03:00) Cayenne, Fortaleza",
		"(GMT-02:00) Mid-Atlantic", "(GMT-02:00) Coordinated Universal Time-02",
		"(GMT-01:00) Azores", "(GMT-01:00) Cape Verde Is.", "(GMT) Greenwich Mean Time : Dublin, Edinburgh, Lisbon, London",
		"(GMT) Monrovia, Reykjavik", "(GMT) Casablanca", "(GMT) Coordinated Universal Time",
		"(GMT+01:00) Belgrade, Bratislava, Budapest, Ljubljana, Prague",
		"(GMT+01:00) Sarajevo, Skopje, Warsaw, Zagreb",
		"(GMT+01:00) Brussels, Copenhagen, Madrid, Paris",
		"(GMT+01:00) West Central Africa",
		"(GMT+01:00) Amsterdam, Berlin, Bern, Rome, Stockholm, Vienna",
		"(GMT+02:00) Minsk", "(GMT+02:00) Cairo", "(GMT+02:00) Helsinki, Kyiv, Riga, Sofia, Tallinn, Vilnius",
		"(GMT+02:00) Athens, Bucharest, Istanbul", "(GMT+02:00) Jerusalem",
		"(GMT+02:00) Amman", "(GMT+02:00) Beirut", "(GMT+02:00) Windhoek",
		"(GMT+02:00) Harare, Pretoria",
		"(GMT+03:00) Kuwait, Riyadh",
		"(GMT+03:00) Baghdad", "(GMT+03:00) Nairobi", "(GMT+03:00) Moscow, St. Petersburg, Volgograd", "(GMT+03:30) Tehran",
		"(GMT+04:00) Abu Dhabi, Muscat",
		"(GMT+04:00) Yerevan",
		"(GMT+04:00) Baku",
		"(GMT+04:00) Caucasus Standard Time",
		"(GMT+04:00) Tbilisi", "(GMT+04:00) Port Louis",
		"(GMT+04:30) Kabul",
		"(GMT+05:00) Ekaterinburg", "(GMT+05:00) Islamabad, Karachi", "(GMT+05:00) Tashkent",
		"(GMT+05:30) Chennai, Kolkata, Mumbai, New Delhi",
		"(GMT+05:30) Sri Jayawardenepura",
		"(GMT+05:45) Kathmandu", "(GMT+06:00) Dhaka", "(GMT+06:00) Astana",
		"(GMT+06:00) Novosibirsk",
		"(GMT+06:30) Yangon (Rangoon)", "(GMT+07:00) Krasnoyarsk",
		"(GMT+07:00) Bangkok, Hanoi, Jakarta",
		"(GMT+08:00) Beijing, Chongqing, Hong Kong, Urumqi",
		"(GMT+08:00) Irkutsk",
		"(GMT+08:00) Kuala Lumpur, Singapore", "(GMT+08:00) Taipei",
		"(GMT+08:00) Ulaanbaatar",
		"(GMT+08:00) Perth",
		"(GMT+09:00) Seoul", "(GMT+09:00) Osaka, Sapporo, Tokyo",
		"(GMT+09:00) Yakutsk", "(GMT+09:30) Darwin", "(GMT+09:30) Adelaide",
		"(GMT+10:00) Canberra, Melbourne, Sydney", "(GMT+10:00) Brisbane",
		"(GMT+10:00) Hobart", "(GMT+10:00) Vladivostok", "(GMT+10:00) Guam, Port Moresby",
		"(GMT+11:00) Magadan, Solomon Is., New Caledonia", "(GMT+12:00) Fiji",
		"(GMT+12:00) Petropavlovsk-Kamchatsky",
		"(GMT+12:00) Auckland, Wellington", "(GMT+12:00) Coordinated Universal Time+12",
		"(GMT+13:00) Nuku'alofa"
	};

	private final CharSequence[] TIME_ZONE_LIST_6410 = {"(GMT-12:00) International Date Line West",
		"(GMT-11:00) Coordinated Universal Time -11", "(GMT-10:00) Hawaii",
		"(GMT-09:00) Alaska", "(GMT-08:00) Pacific Time (USA & Canada)",
		"(GMT-08:00) Baja California", "(GMT-07:00) Chihuahua",
		"(GMT-07:00) Mountain Time(USA & Canada)", "(GMT-07:00) Arizona",
		"(GMT-06:00) Saskatchewan", "(GMT-06:00) Central America",
		"(GMT-06:00) Central Time (USA & Canada)", "(GMT-06:00) Guadalajara",
		"(GMT-05:00) Eastern Time (USA & Canada)", "(GMT-05:00) Bogota",
		"(GMT-05:00) Indiana (East)", "(GMT-04:30) Caracas", "(GMT-04:00) Atlantic Time(Canada)",
		"(GMT-04:00) Cuiaba", "(GMT-04:00) Santiago", "(GMT-04:00) Asuncion",
		"(GMT-04:00) Georgetown", "(GMT-03:30) Newfoundland", "(GMT-03:00) Buenos Aires",
		"(GMT-03:00) Salbador", "(GMT-03:00) Brasilia", "(GMT-03:00) Greenland",
		"(GMT-03:00) Montevideo", "(GMT-03:00) Cayenne", "(GMT-02:00) Mid-Atlantic",
		"(GMT-02:00) Coordinated Universal Time -02", "(GMT-01:00) Azores",
		"(GMT-01:00) Cape Verde Is.", "(GMT) Greenwich Mean Time", "(GMT) Monrovia",
		"(GMT) Casablanca", "(GMT) Coordinated Universal Time", "(GMT+01:00) Belgrade",
		"(GMT+01:00) Sarajevo", "(GMT+01:00) Windhoek", "(GMT+01:00) Madrid", "(GMT+01:00) Paris",
		"(GMT+01:00) West Central Africa", "(GMT+01:00) Amsterdam", "(GMT+02:00) East Europe",
		"(GMT+02:00) Cairo", "(GMT+02:00) Helsinki", "(GMT+02:00) Athens", "(GMT+02:00) Jerusalem",
		"(GMT+02:00) Beirut", "(GMT+02:00) Harare", "(GMT+02:00) Damascus", "(GMT+02:00) Istanbul",
		"(GMT+03:00) Kuwait", "(GMT+03:00) Baghdad", "(GMT+03:00) Nairobi", "(GMT+03:00) Amman",
		"(GMT+03:00) Kaliningrad", "(GMT+03:30) Tehran", "(GMT+04:00) Abu Dhabi",
		"(GMT+04:00) Yerevan", "(GMT+04:00) Baku", "(GMT+04:00) Tbilisi",
		"(GMT+04:00) Port Louis", "(GMT+04:00) Moscow ", "(GMT+04:30) Kabul",
		"(GMT+05:00) Islamabad", "(GMT+05:00) Tashkent", "(GMT+05:30) Chennai",
		"(GMT+05:30) Sri Jayawardenepura", "(GMT+05:45) Kathmandu", "(GMT+06:00) Dhaka",
		"(GMT+06:00) Astana", "(GMT+06:00) Ekaterinburg", "(GMT+06:30) Yangon (Rangoon)",
		"(GMT+07:00) Novosibirsk ", "(GMT+07:00) Bangkok", "(GMT+08:00) Beijing",
		"(GMT+08:00) Krasnoyarsk", "(GMT+08:00) Kuala Lumpur", "(GMT+08:00) Taipei",
		"(GMT+08:00) Ulaanbaatar", "(GMT+08:00) Perth", "(GMT+09:00) Seoul",
		"(GMT+09:00) Irkutsk", "(GMT+09:00) Osaka", "(GMT+09:30) Darwin",
		"(GMT+09:30) Adelaide", "(GMT+10:00) Canberra", "(GMT+10:00) Brisbane",
		"(GMT+10:00) Hobart", "(GMT+10:00) Guam", "(GMT+10:00) Yakutsk",
		"(GMT+11:00) Solomon Island", "(GMT+11:00) Vladivostok", "(GMT+12:00) Fiji",
		"(GMT+12:00) Magadan", "(GMT+12:00) Auckland",
		"(GMT+12:00) Coordinated Universal Time +12", "(GMT+13:00) Samoa",
		"(GMT+13:00) Nukualofa"
	};

	/**
	 * Passed to startTimeOutCheck by both getRequest and setRequest. If no reply stops the check
	 * in time, it logs a failure event, shows the timeout message and leaves for the camera list.
	 */
	private TimeOutListener mOnTimeOutListener = new TimeOutListener() {
		@Override
		public void onTimeOut() {
			Analytics.getInstance().trackDefaultEvent("Configuration", "TimeSetup_changed_KO",
							mRosterManager.getRosterInfo(mJid).getSerial(), 0L);
			notifyMessage(getString(R.string.command_timeout));
			AppNavigator.navigateWithArgs(getActivity(), ViewFactory.ViewId.CAMERA_LIST, null);
		}
	};
	
	/**
	 * Receives the result code of each request started on mIpcRequestManager. Both handled codes
	 * stop the timeout check first; any other code is ignored.
	 */
	IpcCallback mIpcRequestCallBack = new IpcCallback() {
		@Override
		public void onResult(int result) {
			try {
				switch (result) {
					case 0:
						stopTimeOut();
						
						// After a successful write, the current spinner index and checkbox become
						// the new baseline, so pressing apply again without changes shows the
						// "already set" message.
						mInitSelectedPoint = mSelectedPoint;
						mInitmIsSummerTime = mTime_Setup_layout_03_CheckBox.isChecked();
						
						notifyMessage(getString(R.string.setting_timezone_success));
						Analytics.getInstance().trackDefaultEvent("Configuration", "TimeSetup_changed_OK",
										mRosterManager.getRosterInfo(mJid).getSerial(), 0L);
						break;
					
					case 1:
						// Reverse of the mapping in setRequest(): zones 44-50 without summer time are shown as 7 entries earlier with summer time on
						if (NetworkUtils.isC6415Model(mModelName)) {
							if (mFirmwareVersion.equalsIgnoreCase(FIRMWARE_VERSION)) {
								if (!mInitmIsSummerTime) {
									// Worked example: a stored index of 47 with summer time off
									// becomes index 40 with summer time on. Indexes 44 to 50 move
									// down by 7, the exact inverse of the +7 shift for 37 to 43 in
									// setRequest.
									if (mInitSelectedPoint > 43 && mInitSelectedPoint < 51) {
										mInitSelectedPoint -= 7;
										
										mInitmIsSummerTime = true;
										mTimeZoneSpinner.setSelection(mInitSelectedPoint);
										mTime_Setup_layout_03_CheckBox.setChecked(mInitmIsSummerTime);
									}
								}
							}
						}
						
						stopTimeOut();
						// Redraws the clock at once, since the mapping may have changed the
						// checkbox and so the one-hour shift.
						refreshUi();
						break;
					
					default:
						break;
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private SystemListener systemListener = new SystemListener() {
		@Override
		public void onReceiveCmdSystem(int filter, ExtendedBlock systemData6410) {
			switch (filter) {
				case 0:
					break;
				
				case 1:
					// Keeps the system block on the shared DataManager. The firmware string read
					// from it is what setRequest and the result callback compare against
					// FIRMWARE_VERSION.
					mDataManager.systemData = systemData6410;
					mFirmwareVersion = systemData6410.readString(ExtendedBlock.codeField);
					break;
				
				default:
					break;
			}
		}
	};
	
	private DiscoveryCallback onReceiveCmdUserListener = new DiscoveryCallback() {
		@Override
		public void onReceiveCmdUser(int filter, String usersid, LabelBlock userData) {
			switch (filter) {
				case 0:
					break;
				
				case 1:
					try {
						if (userData != null) {
							String label = userData.readString(LabelBlock.labelField);
							// The label must equal the "privateKey" argument. On a mismatch, the
							// pending timeout is stopped before the change-password dialog opens,
							// so the timeout listener does not also navigate away. A null label or
							// key lands in the catch and is only logged.
							boolean ischange = mPrivateKey.equals(label);
							if (!ischange) {
								stopTimeOut();
								showChangePasswordDialog();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				
				default:
					break;
			}
		}
	};
	
	private DateTimeListener dateTimeListener = new DateTimeListener() {
		@Override
		public void onReceiveCmdDateTime(int filter, ConfigPacket data) {
			switch (filter) {
				case 0:
					break;
				
				case 1:
					try {
						if (data != null) {
							// Keeps the read packet on DataManager: setRequest edits and resends
							// this same object, and onItemSelected reads its mode.
							mDataManager.timeData = data;
							
							int state = data.readInt(ConfigPacket.stateField);
							int mode = data.readInt(ConfigPacket.modeField);
							
							// The flag is set only when the position really changes, so it is not
							// left set without a selection event to clear it. For example, a
							// stored state of 12 against a current selection of 0 sets the flag,
							// and the event that follows keeps the camera's checkbox value.
							if (state != mTimeZoneSpinner.getSelectedItemPosition()) {
								isSetSpinner = true;
							}
							mTimeZoneSpinner.setSelection(state);
							mInitSelectedPoint = state;
							// Mode 1 means summer time on; any other value means off. The state
							// and mode become the baseline for isChanged.
							mInitmIsSummerTime = mode == 1;
							mTime_Setup_layout_03_CheckBox.setChecked(mInitmIsSummerTime);
						} else {
							// A null packet is handled like a timeout: message, then back to the
							// camera list.
							notifyMessage(getString(R.string.command_timeout));
							AppNavigator.navigateWithArgs(getActivity(), ViewFactory.ViewId.CAMERA_LIST, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				
				default:
					break;
			}
		}
	};
	
	@Override
	public int getLayoutResourceId() {
		return R.layout.fragment_camera_config_time_setup;
	}
	
	@Override
	public void loadComponents() {
		// Order matters: initData supplies mJid and mModelName, which init needs to pick the
		// tables and subheader. The timer starts before the app-mode check, so the clock runs in
		// both modes.
		initData();
		init();
		getCurrentTime();
		
		// In app mode the clock is fixed to GMT+01:00, and no listeners or camera requests are set
		// up.
		if (Session.isAppMode()) {
			currentGMT = "GMT+01:00";
			refreshUi();
			return;
		}
		
		initCallback();
		getRequest();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// While the spinner's window loses focus, for example when its drop-down is open,
		// TaskMonitor is disabled; it is enabled again when focus returns. onPause removes this
		// listener.
		mTimeZoneSpinner.setOnWindowFocusChanged(new CustomSpinner.WindowFocusListener() {
			@Override
			public void onWindowFocusLost() {
				LogManager.onLogStart();
				TaskMonitor.getInstance().enabled = false;
			}
			
			@Override
			public void onWindowFocusGained() {
				LogManager.onLogStart();
				
				TaskMonitor.getInstance().enabled = true;
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		mTimeZoneSpinner.setOnWindowFocusChanged(null);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
				
		// Cancelling the timer stops further Update posts once the fragment is gone; the
		// DataManager is then cleared and dropped.
		if (mTimer != null) {
			mTimer.cancel();
		}
		
		if (mDataManager != null) {
			mDataManager.clear();
			mDataManager = null;
		}
	}
	
	@Override
	public void onClick(View view) {
		// Set only after the logged-in check succeeds, so the request step below runs only for a
		// logged-in user.
		boolean ok = false;
		
		// In app mode every click, including a tap on the summer-time row, shows the success
		// message without toggling anything or contacting a camera.
		if (Session.isAppMode()) {
			notifyMessage(getString(R.string.setting_timezone_success));
			return;
		}
		
		// The tag is the Integer id set on each view in init. The cancel button has its own
		// listener and does not reach this method.
		int id = (Integer) view.getTag();
		
		if (id == R.id.Time_Setup_layout_03) {
			// Tapping anywhere on the row toggles the switch, so the whole row acts as one
			// control.
			mTime_Setup_layout_03_CheckBox.setChecked(!mTime_Setup_layout_03_CheckBox.isChecked());
			
		} else if (id == R.id.time_setup_apply) {
			if (mLoginManager.isLoggedIn()) {
				ok = true;
			} else {
				Analytics.getInstance().trackDefaultEvent("Configuration", "TimeSetup_changed_KO",
								mRosterManager.getRosterInfo(mJid).getSerial(), 0L);
				notifyMessage(getString(R.string.msg_error_operation_not_allowed));
			}
			
			if (ok) {
				// Only differences from the baseline are written; otherwise the user is told the
				// zone is already set.
				if (isChanged()) {
					setRequest();
				} else {
					notifyMessage(getString(R.string.already_set_time_zone));
				}
			}
		}
	}
	
	private void initData() {
		isActivityRun = false;
		
		// Without arguments, mJid stays null, and initCallback then returns without creating the
		// request manager.
		Bundle args = getArguments();
		
		if (args != null) {
			mPrivateKey = args.getString("privateKey");
			mJid = args.getString("JID");
			mModelName = mRosterManager.getModelName(mJid);
		}
	}
	
	private void init() {
		try {
			
			if (Session.isAppMode()) {
				setSubheaderLabel(getString(R.string.summer_time));
			} else {
				setSubheaderLabel(mRosterManager.getRosterInfo(mJid).getNickName());
			}
			
			// Models accepted by isBnModel use the _6410 tables; every other model uses the
			// default ones. All three tables are swapped together so their indexes stay aligned.
			if(NetworkUtils.isBnModel(mModelName)) {
				mCurruentSummerTime = INVALID_SUMMER_TIME_6410;
				mCurruentTimeZoneList = TIME_ZONE_LIST_6410;
				mCurruentTimeZoneName = TIME_ZONE_NAME_6410;
			}
			else {
				mCurruentSummerTime = INVALID_SUMMER_TIME;
				mCurruentTimeZoneList = TIME_ZONE_LIST;
				mCurruentTimeZoneName = TIME_ZONE_NAME;
			}
			
			mTime_Setup_layout_03.setOnClickListener(this);
			mTime_Setup_layout_04_Button.setText(R.string.set);
			mTime_Setup_layout_04_Button.setOnClickListener(this);
			
			// onClick reads these tags to tell the row from the apply button, since both share
			// this fragment as their listener.
			mTime_Setup_layout_03.setTag(R.id.Time_Setup_layout_03);
			mTime_Setup_layout_04_Button.setTag(R.id.time_setup_apply);
			
			LogManager.onLogStart();
			
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, mCurruentTimeZoneList);
			adapter.setDropDownViewResource(R.layout.custom_spinner_item);
			// Filling the adapter can fire onItemSelected for position 0. The flag makes that
			// event keep the checkbox as it is.
			isSetSpinner = true;
			mTimeZoneSpinner.setAdapter(adapter);
			
			// In app mode no selection listener is added, so drawList never runs and the clock
			// keeps the fixed GMT+01:00 set in loadComponents.
			if (!Session.isAppMode()) {
				mTimeZoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
						"pos = ".concat(String.valueOf(pos));
						LogManager.onLogStart();
						
						// Re-selecting the current index does nothing, which also keeps the
						// checkbox as the user left it.
						if (mSelectedPoint == pos) {
							return;
						}
						
						int mode = 0;
						
						// Mode defaults to 0 (summer time off) until the camera's packet has
						// arrived.
						if (mDataManager.timeData != null) {
							mode = mDataManager.timeData.readInt(ConfigPacket.modeField);
						}
						
						// Only a user change after the clock has started clears the checkbox. A
						// code-driven selection leaves it alone and clears the isSetSpinner flag.
						if ((isActivityRun) && (!isSetSpinner)) {
							mTime_Setup_layout_03_CheckBox.setChecked(false);
						} else {
							isSetSpinner = false;
						}
						
						drawList(pos, String.valueOf(mode));
						mSelectedPoint = pos;
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						LogManager.onLogStart();
					}
				});
			}
			
			mBtn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					getActivity().onBackPressed();
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void initCallback() {
		if (NetworkUtils.isBlank(mJid)) {
			return;
		}
		
		if (mDataManager == null) {
			mDataManager = new DataManager();
		}
		
		if (mIpcRequestManager == null) {
			IpcListenerSet listeners = new IpcListenerSet();
			listeners.onReceiveCmdSystemListener = systemListener;
			listeners.onReceiveCmdUserListener = onReceiveCmdUserListener;
			listeners.onReceiveCmdDateTimeListener = dateTimeListener;
			
			mIpcRequestManager = new IpcRequestManager(mIpcRequestCallBack, listeners, getActivity(), mJid);
		}
	}
	
	/**
	 * Works out the clock's zone ID from the label at pos and turns the summer-time row on or off
	 * according to the invalid-index table. Worked example: "(GMT+05:30) Chennai, ..." splits on
	 * spaces into "(GMT+05:30)", and substring(1, length-1) gives "GMT+05:30".
	 */
	private void drawList(int pos, String mode) {
		try {
			position = pos;
			String code = mCurruentTimeZoneList[pos].toString();
			String[] strings = code.split(" ");
			
			currentGMT = strings[0];
			currentGMT = currentGMT.substring(1, currentGMT.length() - 1);
			
			boolean valid = true;
			
			// Linear scan; finding the position anywhere in the invalid table disables the row.
			for (int index : mCurruentSummerTime) {
				if (index == pos) {
					valid = false;
					break;
				}
			}
			
			"valid = ".concat(String.valueOf(valid));
			LogManager.onLogStart();
			
			mTime_Setup_layout_03_CheckBox.setEnabled(valid);
			mTime_Setup_layout_03.setEnabled(valid);
			
			if (valid) {
				mTime_Setup_layout_03_Title_Text.setTextColor(Color.BLACK);
				// Before the first clock tick, the checkbox follows the camera's mode ("1" means
				// on). Afterwards it is left to the user and to onItemSelected.
				if (!isActivityRun) {
					mTime_Setup_layout_03_CheckBox.setChecked(mode.trim().equals("1"));
				}
			} else {
				mTime_Setup_layout_03_Title_Text.setTextColor(Color.GRAY);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Redraws the clock text for currentGMT, one hour ahead when the checkbox is on. It runs on
	 * the handler thread once per second and also directly from the result callback. Its first run
	 * marks the screen as started through isActivityRun.
	 */
	private void refreshUi() {
		try {
			
			if (mTime_Setup_layout_01_Body_Text != null) {
				// TimeZone.getTimeZone accepts custom IDs such as "GMT-04:30"; plain "GMT" gives
				// offset zero.
				Calendar today = new GregorianCalendar(TimeZone.getTimeZone(currentGMT), Locale.getDefault());
				
				if (mTime_Setup_layout_03_CheckBox.isChecked()) {
					Date d = today.getTime();
					// Summer time is shown as a fixed shift of 3,600,000 ms (one hour), whatever
					// the zone. For example, 10:15:00 at GMT+01:00 is shown as 11:15:00.
					d.setTime(d.getTime() + 3600 * 1000);
					today.setTime(d);
				}
				
				curYear = today.get(Calendar.YEAR);
				// Calendar.MONTH counts from 0, so 1 is added for display. The text is laid out as
				// day-month-year then 24-hour time, each part zero-padded.
				curMonth = today.get(Calendar.MONTH) + 1;
				curDay = today.get(Calendar.DAY_OF_MONTH);
				curHour = today.get(Calendar.HOUR_OF_DAY);
				curNoon = today.get(Calendar.AM_PM);
				curMinute = today.get(Calendar.MINUTE);
				curSecond = today.get(Calendar.SECOND);
				
				@SuppressLint("DefaultLocale")
				String timeCode = String.format("%02d-%02d-%04d %02d:%02d:%02d",
								curDay, curMonth, curYear, curHour, curMinute, curSecond);
				mTime_Setup_layout_01_Body_Text.setText(timeCode);
			}
			isActivityRun = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Moves the redraw from the Timer thread to mHandler's thread, where the views can be touched.
	 */
	protected void Update() {
		try {
			Runnable updater = new Runnable() {
				@Override
				public void run() {
					refreshUi();
				}
			};
			mHandler.post(updater);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void getCurrentTime() {
		try {
			mSecond = new TimerTask() {
				@Override
				public void run() {
					Update();
				}
			};
			
			mTimer = new Timer();
			// First run has no delay, then one run every 1000 ms, until onDestroy cancels the
			// timer.
			mTimer.schedule(mSecond, 0, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true if the checkbox differs from the baseline flag or the spinner index differs
	 * from the baseline index. An exception while checking counts as no change.
	 */
	private boolean isChanged() {
		try {
			if (mTime_Setup_layout_03_CheckBox.isChecked() != mInitmIsSummerTime) {
				return true;
			}
			
			if (mInitSelectedPoint != mSelectedPoint) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	private void getRequest() {
		// The timeout check starts before the request, so a request that never answers still ends
		// in mOnTimeOutListener. Replies arrive through the listeners registered in initCallback.
		startTimeOutCheck(mOnTimeOutListener);
		
		ArrayList<IntPair> commands = new ArrayList<>();
		IntPair command = new IntPair(1, 24);
		IntPair packet = new IntPair(1, 18);
		
		commands.add(command);
		commands.add(packet);
		
		mIpcRequestManager.start(commands, mDataManager);
	}
	
	private void setRequest() {
		// The timeout check is armed here too, so even the early return for a missing packet calls
		// stopTimeOut.
		startTimeOutCheck(mOnTimeOutListener);
		
		try {
			// On firmware 2.3_190403, zones 37-43 with summer time are sent as the zone 7 entries later with summer time off
			if (NetworkUtils.isC6415Model(mModelName)) {
				if (mFirmwareVersion.equalsIgnoreCase(FIRMWARE_VERSION)) {
					if (mTime_Setup_layout_03_CheckBox.isChecked()) {
						// Worked example: position 40 with the box checked is sent as position 47
						// with mode 0. The checkbox is unchecked here, so the redrawn clock drops
						// its one-hour shift. mSelectedPoint still holds 40.
						if (position > 36 && position < 44) {
							position += 7;
							mTime_Setup_layout_03_CheckBox.setChecked(false);
						}
					}
				}
			}
			
			ConfigPacket cp = mDataManager.timeData;
			
			
			// The write reuses the packet from the last read, changing only state, rule string and
			// mode. Without a prior read there is nothing to send, and the screen exits as on a
			// timeout.
			if (cp != null) {
				cp.setState(position);
				// The rule string is looked up at the same, possibly shifted, index, so the index
				// and the string sent always come from the same row of the tables.
				cp.setName(mCurruentTimeZoneName[position].toString());
				cp.setMode(mTime_Setup_layout_03_CheckBox.isChecked() ? 1 : 0);
			} else {
				notifyMessage(getString(R.string.command_timeout));
				AppNavigator.navigateWithArgs(getActivity(), ViewFactory.ViewId.CAMERA_LIST, null);
				stopTimeOut();
				return;
			}
			
			ArrayList<IntPair> commands = new ArrayList<>();
			IntPair command = new IntPair(1, 25);
			IntPair packet = new IntPair(0, 18);
			
			commands.add(command);
			commands.add(packet);
			
			// The result code of this write arrives in mIpcRequestCallBack, which either updates
			// the baseline or applies the reverse index mapping.
			mIpcRequestManager.start(commands, mDataManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}

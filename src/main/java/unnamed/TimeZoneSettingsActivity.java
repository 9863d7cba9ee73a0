/*
 * Lets the user choose a device time zone from a spinner and a daylight-saving checkbox, shows a
 * clock that ticks every second in the chosen zone, and sends the choice to the device through an
 * IPC request manager. onCreate picks one of two paired label, rule and index tables by the
 * device's model name, wires the spinner, starts the clock timer, calls initViews to build the
 * data session and request manager, and then requests the current setting. settingsCallback loads
 * the device's zone index and DST flag into the spinner and checkbox, and onItemSelected passes
 * each new position to applyTimeZoneSelection. Tapping the DST button writes the chosen index,
 * rule string and DST mode into the shared ConfigPacket and sends it. resultCallback records the
 * saved values when the device confirms. The flags suppressSelect and initialized, plus
 * savedIndex, savedDst and currentIndex, carry state between these callbacks.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priveria.shc.common.CustomSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One onClick serves both the DST row and the DST button; the integer tag set in onCreate tells
 * them apart.
 */
public class TimeZoneSettingsActivity extends BaseDeviceActivity implements View.OnClickListener {
	final String logTag = TimeZoneSettingsActivity.class.getSimpleName();
	/**
	 * Created on the thread that builds the activity, so clock ticks posted from the Timer thread
	 * run updateDateTime where views may be changed.
	 */
	final Handler handler = new Handler();

	TextView timeZoneLabel;
	/**
	 * Shows the clock text built by updateDateTime, day first, for example 05-03-YYYY 09:07:03.
	 */
	TextView dateTimeText;
	CheckBox dstCheckBox;
	LinearLayout dstRow;

	private Timer clockTimer;
	private TimerTask clockTask;

	/**
	 * The date and time fields below are refilled by updateDateTime on every tick; currentMonth is
	 * stored 1-based.
	 */
	int currentYear;
	int currentMonth;
	int currentDay;
	int currentHour;
	int currentAmPm;
	int currentMinute;
	int currentSecond;
	/**
	 * Stays "GMT" until applyTimeZoneSelection replaces it with label text such as "GMT+09:00",
	 * which TimeZone.getTimeZone reads as a fixed offset.
	 */
	String timeZoneId = "GMT";

	/**
	 * Read from the intent extras, compared by passwordCallback with the label the device returns,
	 * and passed back to the device menu on back press.
	 */
	private String privateKey = null;
	private String jid = null;

	private CustomSpinner timeZoneSpinner;
	/**
	 * Spinner position last handled by applyTimeZoneSelection; a save writes it as the packet
	 * state and uses it to pick the zoneRules entry.
	 */
	int selectedIndex = 0; // currently selected item
	private int savedIndex = 0; // index last loaded from or saved to the device

	private boolean savedDst = false; // DST flag last loaded from or saved to the device
	/**
	 * Last position handled by onItemSelected; isTimeZoneChanged compares it with savedIndex to
	 * decide whether a save is needed.
	 */
	int currentIndex = -1; // -1 so that the first selection is always handled
	private Activity activity = null;
	private Button saveButton = null;

	/** Indices of the zone list for which the DST option is disabled. **/
	int[] validIds = null;
	/**
	 * Set in onCreate together with zoneRules and validIds, from one of two table sets. Entry i of
	 * the labels pairs with entry i of the rules, so a spinner position selects the rule string
	 * that is sent on save.
	 */
	CharSequence[] zoneLabels = null;
	private CharSequence[] zoneRules = null;

	/**
	 * Created only by initViews, which onCreate runs before its first request.
	 */
	private IpcRequestManager requestManager = null;

	/**
	 * Holds timeData, the ConfigPacket that settingsCallback stores, onItemSelected reads for the
	 * DST mode and the save handler edits in place; released in onDestroy.
	 */
	DataManager settingsSession = null;
	/**
	 * Model name looked up from jid; NetworkUtils.isBnModel on it chooses which table set onCreate
	 * uses.
	 */
	private String accountId = "";
	/**
	 * False until the first clock tick finishes. Until then applyTimeZoneSelection copies the
	 * device DST value into the checkbox, and onItemSelected does not clear it.
	 */
	boolean initialized = false;
	/**
	 * One-shot flag marking the next onItemSelected call as programmatic; that call clears it.
	 */
	boolean suppressSelect = false;

	/**
	 * @details indices into englishZoneLabels
	 */
	private final int[] validIdsDefault = new int[] { 0, 2, 3, 9, 10, 11, 15,
			16, 17, 22, 24, 28, 30, 32, 34, 35, 36, 40, 41, 51, 52, 53, 54, 57,
			60, 61, 62, 63, 65, 66, 67, 68, 69, 71, 73, 75, 76, 78, 79, 80, 81,
			82, 83, 85, 88, 91, 92, 96, 97 };

	/**
	 * @details indices into shortZoneLabels
	 */
	private final int[] validIdsSpecial = new int[] { 0, 1, 2, 8, 9, 10, 14,
			16, 21, 23, 24, 28, 30, 32, 34, 36, 42, 45, 50, 53, 54, 54, 56, 57,
			59, 60, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76,
			77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 89, 91, 92, 93, 94, 96, 98,
			100 };

	/**
	 * @details English zone labels, same order as posixZoneRules
	 */
	private final CharSequence[] englishZoneLabels = new CharSequence[] {
			"(GMT-12:00) International Date Line West",
			"(GMT-11:00) Samoa",
			"(GMT-11:00) Coordinated Universal Time-11",
			"(GMT-10:00) Hawaii", "(GMT-09:00) Alaska",
			"(GMT-08:00) Pacific Time (US & Canada)",
			"(GMT-08:00) Baja California", "(GMT-07:00) Chihuahua, La Paz, Mazatlan",
			"(GMT-07:00) Mountain Time (US & Canada)", "(GMT-07:00) Arizona",
			"(GMT-06:00) Saskatchewan",
			"(GMT-06:00) Central America",
			"(GMT-06:00) Central Time (US & Canada)",
			"(GMT-06:00) Guadalajara, Mexico City, Monterrey",
			"(GMT-05:00) Eastern Time (US & Canada)",
			"(GMT-05:00) Bogota, Lima, Quito",
			"(GMT-05:00) Indiana (East)",
			"(GMT-04:30) Caracas",
			"(GMT-04:00) Atlantic Time (Canada)", "(GMT-04:00) Cuiaba",
			"(GMT-04:00) Santiago", "(GMT-04:00) Asuncion",
			"(GMT-04:00) Georgetown, La Paz, Manaus, San Juan",
			"(GMT-03:30) Newfoundland", "(GMT-03:00) Buenos Aires",
			"(GMT-03:00) Brasilia", "(GMT-03:00) Greenland",
			"(GMT-03:00) Montevideo", "(GMT-03:00) Cayenne, Fortaleza",
			"(GMT-02:00) Mid-Atlantic", "(GMT-02:00) Coordinated Universal Time-02",
			"(GMT-01:00) Azores",
			"(GMT-01:00) Cape Verde Is.",
			"(GMT) Greenwich Mean Time : Dublin, Edinburgh, Lisbon, London",
			"(GMT) Monrovia, Reykjavik",
			"(GMT) Casablanca",
			"(GMT) Coordinated Universal Time",
			"(GMT+01:00) Belgrade, Bratislava, Budapest, Ljubljana, Prague",
			"(GMT+01:00) Sarajevo, Skopje, Warsaw, Zagreb",
			"(GMT+01:00) Brussels, Copenhagen, Madrid, Paris",
			"(GMT+01:00) West Central Africa",
			"(GMT+01:00) Amsterdam, Berlin, Bern, Rome, Stockholm, Vienna",
			"(GMT+02:00) Minsk",
			"(GMT+02:00) Cairo",
			"(GMT+02:00) Helsinki, Kyiv, Riga, Sofia, Tallinn, Vilnius",
			"(GMT+02:00) Athens, Bucharest, Istanbul",
			"(GMT+02:00) Jerusalem",
			"(GMT+02:00) Amman",
			"(GMT+02:00) Beirut",
			"(GMT+02:00) Windhoek",
			"(GMT+02:00) Harare, Pretoria",
			"(GMT+03:00) Kuwait, Riyadh",
			"(GMT+03:00) Baghdad",
			"(GMT+03:00) Nairobi",
			"(GMT+03:00) Moscow, St. Petersburg, Volgograd",
			"(GMT+03:30) Tehran",
			"(GMT+04:00) Abu Dhabi, Muscat",
			"(GMT+04:00) Yerevan",
			"(GMT+04:00) Baku", "(GMT+04:00) Caucasus Standard Time",
			"(GMT+04:00) Tbilisi", "(GMT+04:00) Port Louis", "(GMT+04:30) Kabul",
			"(GMT+05:00) Ekaterinburg",
			"(GMT+05:00) Islamabad, Karachi",
			"(GMT+05:00) Tashkent",
			"(GMT+05:30) Chennai, Kolkata, Mumbai, New Delhi",
			"(GMT+05:30) Sri Jayawardenepura", "(GMT+05:45) Kathmandu",
			"(GMT+06:00) Dhaka", "(GMT+06:00) Astana",
			"(GMT+06:00) Novosibirsk",
			"(GMT+06:30) Yangon (Rangoon)",
			"(GMT+07:00) Krasnoyarsk",
			"(GMT+07:00) Bangkok, Hanoi, Jakarta",
			"(GMT+08:00) Beijing, Chongqing, Hong Kong, Urumqi", "(GMT+08:00) Irkutsk",
			"(GMT+08:00) Kuala Lumpur, Singapore",
			"(GMT+08:00) Taipei",
			"(GMT+08:00) Ulaanbaatar",
			"(GMT+08:00) Perth",
			"(GMT+09:00) Seoul",
			"(GMT+09:00) Osaka, Sapporo, Tokyo",
			"(GMT+09:00) Yakutsk",
			"(GMT+09:30) Darwin",
			"(GMT+09:30) Adelaide",
			"(GMT+10:00) Canberra, Melbourne, Sydney",
			"(GMT+10:00) Brisbane",
			"(GMT+10:00) Hobart",
			"(GMT+10:00) Vladivostok",
			"(GMT+10:00) Guam, Port Moresby",
			"(GMT+11:00) Magadan, Solomon Is., New Caledonia",
			"(GMT+12:00) Fiji",
			"(GMT+12:00) Petropavlovsk-Kamchatsky",
			"(GMT+12:00) Auckland, Wellington",
			"(GMT+12:00) Coordinated Universal Time+12",
			"(GMT+13:00) Nuku'alofa",
	};

	/**
	 * @details POSIX time zone strings, same order as englishZoneLabels
	 */
	private final CharSequence[] posixZoneRules = new CharSequence[] {
			"STWT12",
			"STWT11STWST,M9.5.0/0,M4.1.0/0",
			"STWT11", "STWT10", "STWT9STWST,M3.2.0,M11.1.0",
			"STWT8STWST,M3.2.0,M11.1.0", "STWT8STWST,M4.1.0,M10.5.0",
			"STWT7STWST,M4.1.0,M10.5.0", "STWT7STWST,M3.2.0,M11.1.0", "STWT7",
			"STWT6", "STWT6", "STWT6STWST,M3.2.0,M11.1.0",
			"STWT6STWST,M4.1.0,M10.5.0",
			"STWT5STWST,M3.2.0,M11.1.0", "STWT5", "STWT5",
			"STWT4:30", "STWT4STWST,M3.2.0,M11.1.0",
			"STWT4STWST,M10.3.0/0,M2.3.0/0",
			"STWT4STWST,M10.2.0/0,M3.2.0/0", "STWT4STWST,M10.3.0/0,M3.2.0/0",
			"STWT4", "STWT3:30STWST,M3.2.0/0:1,M11.1.0/0:1",
			"STWT3",
			"STWT3STWST,M10.3.0/0,M2.3.0/0", "STWT3STWST,M3.5.6/22,M10.5.6/23",
			"STWT3STWST,M10.1.0,M3.2.0", "STWT3",
			"STWT2STWST,M3.5.0,M9.5.0",
			"STWT2", "STWT1STWST,M3.5.0,M10.5.0/3",
			"STWT1", "STWT0STWST,M3.5.0/1,M10.5.0",
			"STWT0", "STWT0", "STWT0", "STWT-1STWST,M3.5.0,M10.5.0/3",
			"STWT-1STWST,M3.5.0,M10.5.0/3", "STWT-1STWST,M3.5.0,M10.5.0/3",
			"STWT-1", "STWT-1STWST,M3.5.0,M10.5.0/3",
			"STWT-2STWST,M3.5.0,M10.5.0/3",
			"STWT-2STWST,M4.5.5/0,M9.5.4/23:59:59", "STWT-2STWST,M3.5.0/3,M10.5.0/4",
			"STWT-2STWST,M3.5.0/3,M10.5.0/4", "STWT-2STWST,M3.5.5,M9.2.0",
			"STWT-2STWST,M3.5.4/23:59:59,M10.5.5/1",
			"STWT-2STWST,M3.5.0/0,M10.5.0/0",
			"STWT-2STWST-3,M4.1.0,M9.1.0",
			"STWT-2", "STWT-3",
			"STWT-3",
			"STWT-3", "STWT-3STWST,M3.5.0,M10.5.0/3",
			"STWT-3:30STWST,M3.3.0/0,M9.3.2/0",
			"STWT-4",
			"STWT-4STWST,M3.5.0,M10.5.0/3",
			"STWT-4STWST,M3.5.0/4,M10.5.0/5",
			"STWT-4", "STWT-4", "STWT-4",
			"STWT-4:30",
			"STWT-5STWST,M3.5.0,M10.5.0/3",
			"STWT-5",
			"STWT-5",
			"STWT-5:30",
			"STWT-5:30",
			"STWT-5:45",
			"STWT-6STWST,M3.5.3/22:59,M10.5.0/23:59",
			"STWT-6", "STWT-6STWST,M3.5.0,M10.5.0/3",
			"STWT-6:30",
			"STWT-7STWST,M3.5.0,M10.5.0/3",
			"STWT-7", "STWT-8",
			"STWT-8STWST,M3.5.0,M10.5.0/3",
			"STWT-8", "STWT-8", "STWT-8",
			"STWT-8",
			"STWT-9",
			"STWT-9",
			"STWT-9STWST,M3.5.0,M10.5.0/3",
			"STWT-9:30",
			"STWT-9:30STWST,M10.1.0,M4.1.0/3",
			"STWT-10STWST,M10.1.0,M4.1.0/3",
			"STWT-10",
			"STWT-10STWST,M10.1.0,M4.1.0/3", "STWT-10STWST,M3.5.0,M10.5.0/3",
			"STWT-10",
			"STWT-11",
			"STWT-12STWST,M11.5.0,M4.5.0/3",
			"STWT-12STWST,M3.5.0,M10.5.0/3",
			"STWT-12STWST,M9.5.0,M4.1.0/3",
			"STWT-12",
			"STWT-13",
			""
	};

	/**
	 * @details POSIX time zone strings, same order as shortZoneLabels
	 */
	private final CharSequence[] posixZoneRulesV2 = new CharSequence[] {
			"STWT12",
			"STWT11", "STWT10", "STWT9STWST,M3.2.0/2,M11.1.0/2:0:0",
			"STWT8STWST,M3.2.0/2,M11.1.0/2:0:0",
			"STWT8STWST,M4.1.0/2,M10.5.0/2:0:0", "STWT7STWST,M4.1.0/2,M10.5.0/2:0:0",
			"STWT7STWST,M3.2.0/2,M11.1.0/2:0:0", "STWT7",
			"STWT6",
			"STWT6", "STWT6STWST,M3.2.0/2,M11.1.0/2:0:0",
			"STWT6STWST,M4.1.0/2,M10.5.0/2:0:0",
			"STWT5STWST,M3.2.0/2,M11.1.0/2:0:0", "STWT5",
			"STWT5STWST,M3.2.0/2,M11.1.0/2:0:0",
			"STWT4:30", "STWT4STWST,M3.2.0/2,M11.1.0/2:0:0",
			"STWT4STWST,M10.3.6/23:59:59,M2.3.6/23:59:59",
			"STWT4STWST,M10.2.6/23:59:59,M3.2.6/23:59:59",
			"STWT4STWST,M10.1.6/23:59:59,M4.2.6/23:59:59", "STWT4",
			"STWT3:30STWST,M3.2.0/2,M11.1.0/2:0:0",
			"STWT3",
			"STWT3", "STWT3STWST,M10.3.6/23:59:59,M2.3.6/23:59:59",
			"STWT3STWST,M3.5.6/22,M10.5.6/23:0:0",
			"STWT3STWST,M10.1.0/2,M3.2.0/2:0:0", "STWT3",
			"STWT2STWST,M3.5.0/2,M9.5.0/2:0:0",
			"STWT2", "STWT1STWST,M3.5.6/23:59:59,M10.5.0/1:0:0",
			"STWT1", "STWT0STWST,M3.5.0/1,M10.5.0/2:0:0",
			"STWT0", "STWT0STWST,M4.5.0/2,M9.5.0/3:0:0", "STWT0",
			"STWT-1STWST,M3.5.0/2,M10.5.0/3:0:0",
			"STWT-1STWST,M3.5.0/2,M10.5.0/3:0:0",
			"STWT-1STWST,M9.1.0/2,M4.1.0/2:0:0", "STWT-1STWST,M3.5.0/2,M10.5.0/3:0:0",
			"STWT-1STWST,M3.5.0/2,M10.5.0/3:0:0", "STWT-1",
			"STWT-1STWST,M3.5.0/2,M10.5.0/3:0:0", "STWT-2STWST,M3.5.0/2,M10.5.0/3:0:0",
			"STWT-2", "STWT-2STWST,M3.5.0/3,M10.5.0/4:0:0",
			"STWT-2STWST,M3.5.0/3,M10.5.0/4:0:0",
			"STWT-2STWST,M3.5.5/2,M9.2.0/2:0:0",
			"STWT-2STWST,M3.5.6/23:59:59,M10.5.6/23:59:59",
			"STWT-2", "STWT-2STWST,M4.1.4/23:59:59,M10.5.4/23:59:59",
			"STWT-2STWST,M3.5.0/3,M10.5.0/4:0:0",
			"STWT-3",
			"STWT-3", "STWT-3", "STWT-3", "STWT-3",
			"STWT-3:30STWST,M3.3.6/23:59:59,M9.3.1/23:59:59",
			"STWT-4",
			"STWT-4", "STWT-4STWST,M3.5.0/4,M10.5.0/5:0:0", "STWT-4", "STWT-4",
			"STWT-4", "STWT-4:30", "STWT-5",
			"STWT-5", "STWT-5:30",
			"STWT-5:30", "STWT-5:45",
			"STWT-6", "STWT-6", "STWT-6", "STWT-6:30", "STWT-7", "STWT-7",
			"STWT-8", "STWT-8", "STWT-8", "STWT-8", "STWT-8", "STWT-8", "STWT-9",
			"STWT-9", "STWT-9", "STWT-9:30",
			"STWT-9:30STWST,M10.1.0/2,M4.1.0/3:0:0",
			"STWT-10STWST,M10.1.0/2,M4.1.0/3:0:0", "STWT-10",
			"STWT-10STWST,M10.1.0/2,M4.1.0/3:0:0", "STWT-10", "STWT-10",
			"STWT-11", "STWT-11",
			"STWT-12STWST,M10.4.0/2,M1.3.0/3:0:0",
			"STWT-12", "STWT-12STWST,M9.5.0/2,M4.1.0/3:0:0", "STWT-12",
			"STWT-13STWST,M9.4.6/23:59:59,M4.1.0/1:0:0",
			"STWT-13", "", };

	/**
	 * @details short zone labels, same order as posixZoneRulesV2
	 */
	private final CharSequence[] shortZoneLabels = new CharSequence[] {
			"(GMT-12:00) International Date Line West",
			"(GMT-11:00) Coordinated Universal Time -11",
			"(GMT-10:00) Hawaii",
			"(GMT-09:00) Alaska",
			"(GMT-08:00) Pacific Time (USA & Canada)",
			"(GMT-08:00) Baja California",
			"(GMT-07:00) Chihuahua",
			"(GMT-07:00) Mountain Time(USA & Canada)",
			"(GMT-07:00) Arizona",
			"(GMT-06:00) Saskatchewan",
			"(GMT-06:00) Central America",
			"(GMT-06:00) Central Time (USA & Canada)",
			"(GMT-06:00) Guadalajara",
			"(GMT-05:00) Eastern Time (USA & Canada)",
			"(GMT-05:00) Bogota",
			"(GMT-05:00) Indiana (East)",
			"(GMT-04:30) Caracas",
			"(GMT-04:00) Atlantic Time(Canada)",
			"(GMT-04:00) Cuiaba",
			"(GMT-04:00) Santiago",
			"(GMT-04:00) Asuncion",
			"(GMT-04:00) Georgetown",
			"(GMT-03:30) Newfoundland",
			"(GMT-03:00) Buenos Aires",
			"(GMT-03:00) Salbador",
			"(GMT-03:00) Brasilia",
			"(GMT-03:00) Greenland",
			"(GMT-03:00) Montevideo",
			"(GMT-03:00) Cayenne",
			"(GMT-02:00) Mid-Atlantic",
			"(GMT-02:00) Coordinated Universal Time -02",
			"(GMT-01:00) Azores",
			"(GMT-01:00) Cape Verde Is.",
			"(GMT) Greenwich Mean Time",
			"(GMT) Monrovia", "(GMT) Casablanca", "(GMT) Coordinated Universal Time",
			"(GMT+01:00) Belgrade", "(GMT+01:00) Sarajevo",
			"(GMT+01:00) Windhoek",
			"(GMT+01:00) Madrid",
			"(GMT+01:00) Paris",
			"(GMT+01:00) West Central Africa",
			"(GMT+01:00) Amsterdam",
			"(GMT+02:00) East Europe",
			"(GMT+02:00) Cairo",
			"(GMT+02:00) Helsinki",
			"(GMT+02:00) Athens",
			"(GMT+02:00) Jerusalem", "(GMT+02:00) Beirut",
			"(GMT+02:00) Harare",
			"(GMT+02:00) Damascus",
			"(GMT+02:00) Istanbul",
			"(GMT+03:00) Kuwait",
			"(GMT+03:00) Baghdad",
			"(GMT+03:00) Nairobi",
			"(GMT+03:00) Amman",
			"(GMT+03:00) Kaliningrad",
			"(GMT+03:30) Tehran",
			"(GMT+04:00) Abu Dhabi",
			"(GMT+04:00) Yerevan",
			"(GMT+04:00) Baku", "(GMT+04:00) Tbilisi",
			"(GMT+04:00) Port Louis",
			"(GMT+04:00) Moscow ",
			"(GMT+04:30) Kabul",
			"(GMT+05:00) Islamabad",
			"(GMT+05:00) Tashkent",
			"(GMT+05:30) Chennai",
			"(GMT+05:30) Sri Jayawardenepura",
			"(GMT+05:45) Kathmandu", "(GMT+06:00) Dhaka",
			"(GMT+06:00) Astana",
			"(GMT+06:00) Ekaterinburg",
			"(GMT+06:30) Yangon (Rangoon)",
			"(GMT+07:00) Novosibirsk ",
			"(GMT+07:00) Bangkok",
			"(GMT+08:00) Beijing",
			"(GMT+08:00) Krasnoyarsk",
			"(GMT+08:00) Kuala Lumpur",
			"(GMT+08:00) Taipei",
			"(GMT+08:00) Ulaanbaatar",
			"(GMT+08:00) Perth",
			"(GMT+09:00) Seoul",
			"(GMT+09:00) Irkutsk",
			"(GMT+09:00) Osaka",
			"(GMT+09:30) Darwin",
			"(GMT+09:30) Adelaide",
			"(GMT+10:00) Canberra",
			"(GMT+10:00) Brisbane",
			"(GMT+10:00) Hobart",
			"(GMT+10:00) Guam",
			"(GMT+10:00) Yakutsk",
			"(GMT+11:00) Solomon Island",
			"(GMT+11:00) Vladivostok",
			"(GMT+12:00) Fiji",
			"(GMT+12:00) Magadan",
			"(GMT+12:00) Auckland",
			"(GMT+12:00) Coordinated Universal Time +12",
			"(GMT+13:00) Samoa",
			"(GMT+13:00) Nukualofa" };

	/**
	 * Handles a request time-out: informs the user and returns to the main tab.
	 */
	private TimeOutListener requestTimeOutListener = new TimeOutListener() {
		// Runs when a started time-out expires before it is cancelled: a toast asks the user to
		// try the connection again, and the app returns to the main tab without extras.
		@Override
		public void onTimeOut() {
			ToastUtil.show(getApplicationContext(), getString(R.string.toast_enable_connection_request_again), Toast.LENGTH_SHORT);
			ToastUtil.cancel();
			moveTo(MainTabActivity.class, null);
		}
	};

	/**
	 * Handles the end of an ipc request.
	 */
	IpcCallback resultCallback = new IpcCallback() {
		// result 0 confirms a save, result 1 only stops the wait and redraws the clock, and any
		// other value is ignored.
		@Override
		public void onResult(int result) {
			try {
				// Any nonzero result is not a save confirmation: result 1 only refreshes the clock, and
				// neither changes the saved values.
				if (result != 0) {
					if (result == 1) {
						// Stops the time-out and progress started before the request, so the
						// time-out listener no longer sends the user to the main tab.
						cancelTimeOutAndProgress();
						updateDateTime();
					}
					return;
				}
				// A confirmed save also ends the wait started by the DST button click.
				cancelTimeOutAndProgress();
				// Only a confirmed save (result 0) updates the saved values; isTimeZoneChanged compares
				// against them, so resaving unchanged settings is refused.
				savedIndex = currentIndex;
				// Records the checkbox as it is at confirmation time, which is then the baseline
				// for the next isTimeZoneChanged check.
				savedDst = dstCheckBox.isChecked();
				ToastUtil.show(getApplicationContext(), getString(R.string.msg_save_success), Toast.LENGTH_SHORT);
				ToastUtil.cancel();
			} catch (Exception e) {
				// Any exception is logged and the callback returns; saved values stay as they
				// were.
				e.printStackTrace();
			}
		}
	};

	/**
	 * Handles the current password discovery, when ipc request is completed.
	 */
	private DiscoveryCallback passwordCallback = new DiscoveryCallback() {
		// Only responses with filter 1 and data are checked. If the label read from the device
		// differs from the key this screen was opened with, the wait is stopped and a
		// change-password dialog is shown.
		@Override
		public void onReceiveCmdUser(int filter, String usersid, LabelBlock userData) {
			if (filter == 1 && userData != null) {
				try {
					String pkey = userData.readString(LabelBlock.labelField);
					if (!privateKey.equals(pkey)) {
						cancelTimeOutAndProgress();
						showChangePasswordDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Handles the time zone settings discovery, when ipc request is completed.
	 */
	private DateTimeListener settingsCallback = new DateTimeListener() {
		@Override
		public void onReceiveCmdDateTime(int filter, ConfigPacket cache) {
			if (filter == 1) {
				try {
					if (cache != null) {
						// Keeps the packet in the session so a later save edits this same packet
						// and onItemSelected can read its DST mode.
						settingsSession.timeData = cache;
						// stateField holds the spinner index and modeField holds DST, with 1
						// meaning on. Example: cur 14 and dst 1 move the spinner to 14, set
						// savedIndex to 14 and savedDst to true, and check the box.
						int cur = cache.readInt(ConfigPacket.stateField);
						int dst = cache.readInt(ConfigPacket.modeField);
						// Set before setSelection so that onItemSelected treats this change as
						// programmatic and keeps the DST box as loaded, instead of clearing it as
						// it does for a user choice.
						// No callback fires when the spinner already shows this position, so the flag
						// is only set when the selection actually changes.
						if (cur != timeZoneSpinner.getSelectedItemPosition()) {
							suppressSelect = true;
						}
						timeZoneSpinner.setSelection(cur);
						savedIndex = cur;
						savedDst = dst == 1 ? true : false;
						// Set after setSelection; because the flag above marks that selection as
						// programmatic, onItemSelected leaves this checked state in place.
						dstCheckBox.setChecked(savedDst);
						return;
					}
					// A null packet means the setting could not be read, so the user is told to
					// retry and sent to the main tab.
					ToastUtil.show(getApplicationContext(), getString(R.string.toast_enable_connection_request_again), Toast.LENGTH_SHORT);
					ToastUtil.cancel();
					moveTo(MainTabActivity.class, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_timezonesettings;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		initialized = false;

		// Without extras, jid stays null and initViews creates neither the session nor the request
		// manager.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			privateKey = bundle.getString("privateKey");
			jid = bundle.getString("JID");
			accountId = RosterManager.getInstance().getModelName(jid);
		}

		try {
			// The model name picks the short label table with its own rules and index list; every
			// other model uses the English tables.
			if (NetworkUtils.isBnModel(accountId)) {
				validIds = validIdsSpecial;
				zoneLabels = shortZoneLabels;
				zoneRules = posixZoneRulesV2;
			} else {
				validIds = validIdsDefault;
				zoneLabels = englishZoneLabels;
				zoneRules = posixZoneRules;
			}
			timeZoneLabel = (TextView) findViewById(R.id.timezone_spinner_text);
			dateTimeText = (TextView) findViewById(R.id.date_time_text);
			timeZoneSpinner = (CustomSpinner) findViewById(R.id.timezone_spinner);
			dstCheckBox = (CheckBox) findViewById(R.id.dstCheckBox);
			Button btnDSTCheck = (Button) findViewById(R.id.btnDSTCheck);
			dstRow = (LinearLayout) findViewById(R.id.dstRow);
			// The row and the button share this activity's onClick; the tags set below choose the
			// branch.
			dstRow.setOnClickListener(this);
			btnDSTCheck.setOnClickListener(this);

			// setup tag fields
			dstRow.setTag(R.id.dstRow);
			btnDSTCheck.setTag(R.id.btnDSTCheck);

			LogManager.onLogStart();
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
					android.R.layout.simple_spinner_item, zoneLabels);
			adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			// Set before setAdapter so the selection call for the adapter's initial position
			// counts as programmatic and does not clear the DST box.
			suppressSelect = true;
			timeZoneSpinner.setAdapter(adapter);

			timeZoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					LogManager.onLogStart();
					// currentIndex starts at -1, so the first call always proceeds; a repeat of
					// the handled position does nothing.
					if (currentIndex == pos) {
						return;
					}
					// DST value from the device packet, or 0 while no packet has been loaded.
					int dst = settingsSession.timeData != null
							? settingsSession.timeData.readInt(ConfigPacket.modeField) : 0;
					// a selection made by the user resets DST; a programmatic one keeps it
					if (initialized && !suppressSelect) {
						dstCheckBox.setChecked(false);
					} else {
						suppressSelect = false;
					}
					// Runs before currentIndex is updated, so the zone id and the DST enable state
					// change for the new position first.
					applyTimeZoneSelection(pos, String.valueOf(dst));
					currentIndex = pos;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					LogManager.onLogStart();
				}
			});

			saveButton = (Button) findViewById(R.id.settings_button_save);
			// This button only closes the screen; the device is written only from the DST button
			// in onClick.
			saveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Runs on the Timer's own thread, so it only posts updateDateTime to the handler
			// instead of touching views itself.
			clockTask = new TimerTask() {
				@Override
				public void run() {
					try {
						handler.post(new Runnable() {

							@Override
							public void run() {
								updateDateTime();
							}

						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			clockTimer = new Timer();
			// First tick at once, then every 1000 ms until onDestroy cancels the timer.
			clockTimer.schedule(clockTask, 0, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Must run before the request below, because it creates settingsSession and
		// requestManager.
		initViews();
		// The time-out starts before the request, so a device that never answers leads to
		// requestTimeOutListener.
		startTimeOut(requestTimeOutListener);
		// request only time zone setting data
		ArrayList<IntPair> arr = new ArrayList<IntPair>();
		// A single pair (1, 18) is sent; its answer arrives in settingsCallback.
		IntPair pair = new IntPair(1, 18);
		arr.add(pair);
		requestManager.start(arr, settingsSession);
	}

	/**
	 * Goes back to the device menu with the same JID and key, so that screen can reopen the same
	 * device.
	 */
	@Override
	public void onBackPressed() {
		Bundle bundle = new Bundle();
		bundle.putString("JID", jid);
		bundle.putString("privateKey", privateKey);
		moveTo(DeviceMenuActivity.class, bundle);
	}

	@Override
	public void onResume() {
		super.onResume();
		// While the spinner reports its window focus lost, TaskMonitor is disabled, and it is
		// enabled again when focus returns.
		timeZoneSpinner.setOnWindowFocusChanged(new CustomSpinner.WindowFocusListener() {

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
		// Removed on pause so only a resumed activity toggles TaskMonitor.
		timeZoneSpinner.setOnWindowFocusChanged(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the ticks so no further updateDateTime calls are posted after the activity is
		// gone.
		if (clockTimer != null)
			clockTimer.cancel();
		if (settingsSession != null) {
			// Releasing and nulling the session ends its use by this screen; later callbacks would
			// find no session.
			settingsSession.release();
			settingsSession = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// Both tags are set in onCreate, so each view that reaches this method has an Integer tag.
		int tagId = (Integer) v.getTag();
		switch (tagId) {
		case R.id.dstRow:
			// Flips the box. The row is disabled for zones in validIds, and a disabled view
			// receives no clicks.
			dstCheckBox.setChecked(!dstCheckBox.isChecked());
			break;
		case R.id.btnDSTCheck:
			boolean connected = true;
			// Without a network connection the user is told, and nothing is sent.
			if (!NetworkState.isConnected()) {
				ToastUtil.show(getApplicationContext(), getString(R.string.toast_check_network_connection), Toast.LENGTH_SHORT);
				ToastUtil.cancel();
				connected = false;
			}
			if (connected) {
				// Nothing is sent when both the zone and the DST flag match the last loaded or
				// saved values.
				if (!isTimeZoneChanged()) {
					ToastUtil.show(activity, getString(R.string.alert_alreadyinthislocale), Toast.LENGTH_SHORT);
					ToastUtil.cancel();
					return;
				}
				// Started before the request so a missing answer ends in requestTimeOutListener;
				// resultCallback cancels it.
				startTimeOut(requestTimeOutListener);
				try {
					// Edits the packet loaded by settingsCallback in place. Example: selectedIndex
					// 14 with the box checked gives state 14, name zoneRules[14] and mode 1.
					ConfigPacket cache = settingsSession.timeData;
					if (cache != null) {
						cache.setState(selectedIndex);
						cache.setName(zoneRules[selectedIndex].toString());
						cache.setMode(dstCheckBox.isChecked() ? 1 : 0);
					} else {
						ToastUtil.show(getApplicationContext(), R.string.toast_enable_connection_request_again, Toast.LENGTH_LONG);
						ToastUtil.cancel();
						// Stops the time-out just started, because no request will follow.
						cancelTimeOutAndProgress();
						moveTo(MainTabActivity.class, null);
						return;
					}
					// set the new values, then read them back
					ArrayList<IntPair> arr = new ArrayList<IntPair>();
					// Two pairs, (1, 25) then (0, 18), go out in one request using the edited
					// packet in settingsSession.
					IntPair pair = new IntPair(1, 25);
					IntPair pair2 = new IntPair(0, 18);
					arr.add(pair);
					arr.add(pair2);
					requestManager.start(arr, settingsSession);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	/**
	 * @return true if the time zone or the DST flag differs from the device's value
	 */
	private boolean isTimeZoneChanged() {
		try {
			if (dstCheckBox.isChecked() != savedDst)
				return true;
			if (savedIndex != currentIndex)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Takes the time zone id from the selected label and enables the DST option
	 * for zones that are not listed in validIds.
	 * 
	 * @param pos
	 *            selected index
	 * @param dstValue
	 *            DST value of the device, "1" when on
	 */
	private void applyTimeZoneSelection(int pos, String dstValue) {
		// Records the position, derives timeZoneId from the label's first word and enables DST
		// only for positions not listed in validIds.
		try {
			selectedIndex = pos;
			// Labels start with a token such as "(GMT+05:30)" or "(GMT)", so the first
			// space-separated word is the offset.
			String[] parts = zoneLabels[pos].toString().split(" ");
			boolean hasDst = false;
			// "(GMT+09:00)" -> "GMT+09:00"
			timeZoneId = parts[0];
			// Drops the first and last characters, the parentheses, giving "GMT+05:30" or "GMT".
			timeZoneId = timeZoneId.substring(1, timeZoneId.length() - 1);
			int i = 0;
			// Linear search of validIds. Example with the English tables: pos 0 is listed, so DST
			// is disabled; pos 1 is not, so the loop runs off the end and DST is enabled.
			while (true) {
				if (i >= validIds.length) {
					hasDst = true;
					break;
				}
				if (validIds[i] == pos) {
					break;
				}
				i++;
			}
			LogManager.onLogStart();
			dstCheckBox.setEnabled(hasDst);
			dstRow.setEnabled(hasDst);

			if (hasDst) {
				timeZoneLabel.setTextColor(Color.WHITE);
				// Only before the first clock tick is the device value copied into the box; later,
				// the box keeps its state or the user-reset from onItemSelected.
				if (!initialized) {
					dstCheckBox.setChecked(dstValue.trim().equals("1"));
				}
				return;
			}
			// Listed zones get a gray label next to their disabled DST controls.
			timeZoneLabel.setTextColor(Color.GRAY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the current date and time of the selected time zone.
	 */
	private void updateDateTime() {
		try {
			if (dateTimeText != null) {
				// timeZoneId is a fixed GMT offset, so the calendar applies no DST rule of its
				// own.
				TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
				Locale locale = Locale.getDefault();
				GregorianCalendar cal = new GregorianCalendar(timeZone, locale);
				if (dstCheckBox.isChecked()) {
					Date rt = cal.getTime();
					long newDate = rt.getTime();
					// daylight saving time: one hour forward
					newDate += 60 * 60 * 1000;
					rt.setTime(newDate);
					cal.setTime(rt);
				}
				currentYear = cal.get(Calendar.YEAR);
				currentMonth = cal.get(Calendar.MONTH);
				// Calendar.MONTH counts from 0, so one is added for display.
				++currentMonth;
				currentDay = cal.get(Calendar.DAY_OF_MONTH);
				currentHour = cal.get(Calendar.HOUR_OF_DAY);
				currentAmPm = cal.get(Calendar.AM_PM);
				currentMinute = cal.get(Calendar.MINUTE);
				currentSecond = cal.get(Calendar.SECOND);

				// Example: day 5, month 3, hour 9, minute 7 and second 3 print as 05-03-YYYY
				// 09:07:03, with the year padded to four digits.
				String dateTimeString = String.format("%02d-%02d-%04d %02d:%02d:%02d", currentDay, currentMonth,
						currentYear, currentHour, currentMinute, currentSecond);
				dateTimeText.setText(dateTimeString);
			}
			// Set even when dateTimeText is null; from now on applyTimeZoneSelection stops copying
			// the device DST value.
			initialized = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void initViews() {
		// A blank jid leaves both settingsSession and requestManager unset.
		if (NetworkUtils.isBlank(jid)) {
			return;
		}

		// Created once; a later call keeps the existing session and manager.
		if (settingsSession == null) {
			settingsSession = new DataManager();
		}

		if (requestManager == null) {
			// Routes user responses to passwordCallback and date-time responses to
			// settingsCallback, while request results go to resultCallback.
			IpcListenerSet cmdSet = new IpcListenerSet();
			cmdSet.onReceiveCmdUserListener = passwordCallback;
			cmdSet.onReceiveCmdDateTimeListener = settingsCallback;
			requestManager = new IpcRequestManager(resultCallback, cmdSet, this, jid);
		}
	}
}

/*
 * Shows a date or time picker in an AlertDialog and writes the chosen value into a TextView.
 * datePickerDialog and timePickerDialog inflate a layout, seed the picker through init from
 * initDate or initTime (parsed by getCalendarByInintData, or the current moment when empty), show
 * the dialog, then call the matching change handler once. The handlers format the picker's value
 * into date or time and set it as the dialog title; the Set button copies that string to the
 * TextView. spliteString is a standalone static helper.
 */
package com.quavitec.team.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quavitec.team.app.activitys.mine.MineFileActivity;
import com.drabevex.quavitec.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimePickerUtil implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
	private DatePicker datePicker;// 日期控件
	private TimePicker timePicker;// 时间控件
	/**
	 * Read by both change handlers to update the title, so it must be assigned before
	 * onDateChanged runs.
	 */
	private AlertDialog ad;// 对话框
	private String initDate;// 初始日期
	private String initTime;
	private Activity activity;
	/**
	 * date and time hold the last formatted selection; the Set buttons read them.
	 */
	private String date;
	private String time;
	int caller = 0;

	/** 日期时间弹出选择框构造函数 */
	public DateTimePickerUtil(Activity activity, String initDate, String initTime) {
		super();
		this.activity = activity;
		this.initDate = initDate;
		this.initTime = initTime;
	}

	public DateTimePickerUtil(Activity activity, String initDate, String initTime,int caller) {
		super();
		this.activity = activity;
		this.initDate = initDate;
		this.initTime = initTime;
		// With caller set to 1, the set button casts activity to MineFileActivity, so only pass 1
		// from that activity.
		this.caller = caller;
	}

	/** 单独初始日期控件方法 */
	public void init(DatePicker datePicker) {
		Calendar calendar = Calendar.getInstance();
		if ((initDate == null) || ("".equals(initDate))) {
			// With null or empty initDate the picker starts at today's date taken from this
			// calendar; initDate is only overwritten so later reads see a value.
			initDate = calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DATE);// 日期
		} else {
			calendar = this.getCalendarByInintData(initDate);// 初始化year,month和day
		}
		// Passing this registers onDateChanged, so every user change rewrites date and the dialog
		// title.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), this);
	}

	/** 单独初始时间控件方法 */
	public void init(TimePicker timePicker) {
		Calendar calendar = Calendar.getInstance();
		if ((initTime == null) || ("".equals(initTime))) {
			initTime = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);// 时间
		} else {
			// "01:12"
			initTime = "1970年1月1日 " + initTime;
			// "01:12" becomes "1970年1月1日 01:12", which splits into 1970, 1, 1, 01, 12; five parts
			// give hour 1 and minute 12.
			calendar = this.getCalendarByInintData(initTime);// 初始化year,month和day
		}
		// 24-hour mode so setCurrentHour takes HOUR_OF_DAY values 0 to 23 directly.
		timePicker.setIs24HourView(true);
		// The listener is set before hour and minute, so those setters can fire onTimeChanged
		// while ad is still unset; that handler checks ad for null and reads the timePicker field,
		// which timePickerDialog assigns before calling init.
		timePicker.setOnTimeChangedListener(this);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
	}

	/** 弹出日期时间选择框方法 */
	public AlertDialog datePickerDialog(final TextView inputDate) {
		LayoutInflater inflater = activity.getLayoutInflater();
		LinearLayout dateLayout = (LinearLayout) inflater.inflate(R.layout.common_date, null);
		datePicker = (DatePicker) dateLayout.findViewById(R.id.datepicker);
		init(datePicker);

		// 日期时间弹出框
		Log.d("t", datePicker.toString());
		ad = new AlertDialog.Builder(activity).setView(dateLayout).setPositiveButton("设置", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				inputDate.setText(date);
				if (caller==1) {
					((MineFileActivity) activity).updateName();
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		}).show();
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		// Called once after show(): onDateChanged ignores its arguments, reads datePicker and sets
		// ad's title without a null check, so ad must exist; it also fills date, so pressing Set
		// without touching the picker writes the initial date instead of null.
		onDateChanged(null, 0, 0, 0);
		return ad;
	}

	public AlertDialog timePickerDialog(final TextView inputDate) {
		LayoutInflater inflater = activity.getLayoutInflater();
		LinearLayout timeLayout = (LinearLayout) inflater.inflate(R.layout.common_time, null);
		timePicker = (TimePicker) timeLayout.findViewById(R.id.timepicker);
		init(timePicker);

		// 日期时间弹出框
		ad = new AlertDialog.Builder(activity).setView(timeLayout).setPositiveButton("设置", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				inputDate.setText(time);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		}).show();
		timePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		// Fills time from the seeded picker so Set works without any change.
		onTimeChanged(null, 0, 0);
		return ad;
	}

	/** 时间控件事件 */
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		Calendar calendar = Calendar.getInstance();
		// Reads timePicker rather than the arguments, so a call with null and zeros works; the
		// fixed date is dropped by the HH:mm pattern, e.g. hour 9, minute 5 gives "09:05".
		calendar.set(1970, 1, 1, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		this.time = sdf.format(calendar.getTime());
		if (ad != null) {
			ad.setTitle(this.time);
		}
	}

	/** 日期控件事件 */
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		// The picker's month is zero-based, which is what Calendar.set expects; the result looks
		// like "2012年07月02日", the form the screens show and hand back to the pickers.
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		this.date = sdf.format(calendar.getTime());
		ad.setTitle(this.date);
	}

	/**
	 * 实现将初始日期2012年07月02日 (可带时间 16:45) 拆分成年 月 日 时 分,并赋值给calendar(无时间时时、分为0)
	 * 
	 * @param initDateTime
	 *            初始日期值 字符串型
	 * @return Calendar
	 */
	private Calendar getCalendarByInintData(String initDateTime) {
		// Reads digit groups in order as year, month, day and optionally hour and minute;
		// "2012年07月02日" gives three parts and so midnight on that day.
		Calendar calendar = Calendar.getInstance();

		// 将初始日期2012年07月02日 16:45 拆分成年 月 日 时 分
		Log.d("date", initDateTime);
		// Fallback used only when given null.
		String[] dates = { "2018", "01", "01" };
		if (initDateTime != null) {
			// Splits on every run of non-digits, so "2012年7月2日 16:45" gives five parts. Fewer
			// than three parts throws ArrayIndexOutOfBoundsException.
			dates = initDateTime.split("\\D+");
		}
		int currentYear = Integer.valueOf(dates[0]);
		// Calendar months are zero-based, so "07" becomes 6.
		int currentMonth = Integer.valueOf(dates[1]) - 1;
		int currentDay = Integer.valueOf(dates[2]);
		// Hour and minute are read only with at least five parts; with exactly four the hour stays
		// 0.
		int currentHour = dates.length > 4 ? Integer.valueOf(dates[3]) : 0;
		int currentMinute = dates.length > 4 ? Integer.valueOf(dates[4]) : 0;

		// 赋值给calendar
		calendar.set(currentYear, currentMonth, currentDay, currentHour, currentMinute);
		return calendar;
	}

	/**
	 * 按pattern第一次或最后一次出现的位置拆分srcStr,返回前面或后面的部分
	 * 
	 * @param srcStr
	 *            被操作的字符串
	 * @param pattern
	 *            匹配规则
	 * @param indexOrLast
	 *            index取第一次出现的位置,否则取最后一次出现的位置
	 * @param frontOrBack
	 *            front返回前面，back返回后面
	 * @return 截取的子串,未匹配时返回空串
	 */
	public static String spliteString(String srcStr, String pattern, String indexOrLast, String frontOrBack) {
		// Finds pattern by indexOf when indexOrLast equals "index" ignoring case, else by
		// lastIndexOf; returns the text before it when frontOrBack equals "front", else the text
		// starting one character after the match start. Example: ("a/b/c", "/", "last", "back")
		// finds index 3 and returns "c"; with "index" and "front" it returns "a". No match gives
		// "".
		String result = "";
		int loc = -1;
		if (indexOrLast.equalsIgnoreCase("index")) {
			loc = srcStr.indexOf(pattern); // 取得字符串第一次出现的位置
		} else {
			loc = srcStr.lastIndexOf(pattern); // 最后一个匹配串的位置
		}
		if (frontOrBack.equalsIgnoreCase("front")) {
			if (loc != -1) {
				result = srcStr.substring(0, loc); // 截取子串
			}
		} else {
			if (loc != -1) {
				result = srcStr.substring(loc + 1, srcStr.length()); // 截取子串
			}
		}
		return result;
	}
}

/*
 * Shows date, time, date-and-time, two-date and two-time picker dialogs over an Activity and hands
 * the picked value back as text through IReturnDate. invokePickerDialog stores the activity and
 * callback, takes a snapshot of the present moment and parses an optional default string into the
 * default_* fields. It then posts a message whose what code names the dialog kind, and the
 * main-looper handler builds that dialog. Each dialog seeds its pickers from either the defaults
 * or the snapshot. Change listeners copy the user's picks into instance fields and set changed
 * flags, which the confirm button reads and then resets. All this state lives on the instance, so
 * a second call on the same object overwrites values that an already open dialog still reads.
 */
package com.rentedex.saas.android.model.common.form.excontrols.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.utils.TransitionDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateAndTimePicker {

    /**
     * Set to the present each time getCurrentDateAndTime runs, so it reports the moment a dialog
     * is requested.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    /**
     * Kept in a field so the Cancel and Clear listeners of the single-date dialog can dismiss the
     * same dialog they were added to.
     */
    private DatePickerDialog dateDialog;
    /**
     * Assigned when the date-and-time layout is inflated, and read by initDatePicker and
     * timePickerListener, so those two must run after that inflation.
     */
    private DatePicker datePicker = null;
    private TimePicker timePicker = null;

    /**
     * Saved so the handler, which runs later on the main thread, can pass the activity to the
     * dialog builders.
     */
    private Activity activity;
    private String settedDate = "";
    /**
     * Only the four-argument overload sets this; the date dialog's Cancel button returns it
     * unchanged to the callback.
     */
    private String defaultDate;

    /**
     * Filled by setDefaultTime from a parsed default; hours are 0 to 23.
     */
    private int default_hour=0;
    private int default_minute=0;
    /**
     * Filled by setDefaultDate as the full year, a month counted from 0 as DatePicker expects, and
     * the day of month.
     */
    private int default_year;
    private int default_month;
    private int default_day;
    /**
     * Start and end times for the two-time dialog; they begin at 0:00 and 23:59, and only
     * set2TimePickers replaces them, so values from an earlier call carry over.
     */
    private int defaultHour1 = 0;
    private int defaultMinute1 = 0;
    private int defaultHour2 = 23;
    private int defaultMinute2 = 59;
    /**
     * Choose between the parsed defaults and the current snapshot when a dialog is seeded.
     */
    private boolean hasDefaultTime = false;
    private boolean hasDefaultDate = false;
    private boolean hasDefaultDateAndTime = false;

    /**
     * Snapshot taken by getCurrentDateAndTime; the month counts from 0, as Calendar does.
     */
    private int current_year;
    private int current_monthOfYear;
    private int current_dayOfMonth;
    private int current_hour;
    private int current_minute;

    /**
     * Picks from the date-and-time dialog; the month is stored counting from 1, ready to be
     * written as text.
     */
    private int changed_year;
    private int changed_month;
    private int changed_day;
    private int changed_hour;
    private int changed_minute;
    private boolean isDateChanged = false;
    private boolean isTimeChanged = false;

    /**
     * Picks from the two-date dialog; the months count from 1, and the flags below record whether
     * each picker fired a change.
     */
    private int new_year1;
    private int new_month1;
    private int new_day1;
    private int new_year2;
    private int new_month2;
    private int new_day2;
    private boolean isDate1Changed = false;
    private boolean isDate2Changed = false;

    /**
     * Picks from the two-time dialog, used only when the matching isTime…Changed flag is set.
     */
    private int hourOfDay1;
    private int minute1;
    private int hourOfDay2;
    private int minute2;
    private boolean isTime1Changed = false;
    private boolean isTime2Changed = false;

    /**
     * Dialog kinds, accepted as the type argument and reused as the handler's message codes.
     */
    public static final int C_iShowTimeDialog = 1;
    public static final int C_iShowDateDialog = 2;
    public static final int C_iShowDateAndTimeDialog = 3;
    public static final int C_iShow2DateDialog = 4;
    public static final int C_iShow2TimeDialog = 5;
    /**
     * The main looper makes the handler run the dialog builders on the UI thread, whichever thread
     * called invokePickerDialog.
     */
    private Looper looper = Looper.getMainLooper();
    private IReturnDate newDate;
    /**
     * Callback used by the back-key listener, which is shared by every dialog and so cannot take
     * the callback as a parameter.
     */
    private IReturnDate ownRetruen;
    /**
     * Back reports null to the callback and dismisses the dialog. Returning true consumes the key
     * so the dialog's own back handling does not also run, while every other key returns false and
     * keeps its default behaviour.
     */
    private DialogInterface.OnKeyListener onkeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (ownRetruen != null) {
                    ownRetruen.selectDate(null);
                }
                dialog.dismiss();
                return true;
            } else {
                return false;
            }
        }
    };
    /**
     * Because sendMessage queues the work, the dialog appears only after the current main-thread
     * task returns, not inside invokePickerDialog itself.
     */
    private Handler handler = new Handler(looper) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // obj always holds the Boolean set in invokePickerDialog. Only the date and
            // date-and-time dialogs use it, and a what code outside the five cases shows nothing.
            Boolean isShowClear = (Boolean) msg.obj;
            switch (msg.what){
                case C_iShowTimeDialog:
                    showTimePickerDialog(activity,newDate);
                    break;
                case C_iShowDateDialog:
                    showDatePickerDialog(activity,isShowClear,newDate);
                    break;
                case C_iShowDateAndTimeDialog:
                    showDateAndTimePickerDialog(activity,isShowClear,newDate);
                    break;
                case C_iShow2DateDialog:
                    showDateAndDatePicker(activity,newDate);
                    break;
                case C_iShow2TimeDialog:
                    show2TimePicker(activity,newDate);
                    break;
            }
        }
    };

    /**
     * Records the caller's default for the date dialog's Cancel button, then delegates with the
     * Clear button enabled.
     */
    public void invokePickerDialog(Activity activity, int type, String defaultDate, IReturnDate newDate) {
       this.defaultDate = defaultDate;
       invokePickerDialog(activity , type, defaultDate,true,newDate);
    }

    /**
     * Order matters here: the snapshot is taken and the default parsed before the message is
     * posted, because the handler reads those fields when it builds the dialog.
     */
    public void invokePickerDialog(Activity activity, int type, String defaultDate,boolean isShowClear, IReturnDate newDate){
    	this.ownRetruen = newDate;
        this.activity = activity;
        this.newDate = newDate;

        getCurrentDateAndTime();
        // With no default, the flag for the requested kind is cleared so the dialog starts at the
        // snapshot. A flag set by an earlier call for another kind keeps its value, and the
        // two-time start and end stay as last set.
        if (defaultDate == null || "".equals(defaultDate)) {
            switch (type) {
                case C_iShowTimeDialog:
                    hasDefaultTime = false;
                    break;
                case C_iShowDateDialog:
                    hasDefaultDate = false;
                    break;
                case C_iShowDateAndTimeDialog:
                    hasDefaultDateAndTime = false;
                    break;
                case C_iShow2DateDialog:
                    break;
            }
        } else {
            //handle default date or time
            if(convertDefaultDateOrTime(activity,defaultDate) == false){
               Toast.makeText(activity.getApplicationContext(), "Convert to Date Failed", Toast.LENGTH_SHORT).show();
               newDate.selectDate(null);
               return;
            }
            // For the two-time kind the default is two HH:mm parts joined by a hyphen, for example
            // 08:00-18:00. It passes the check above because parsing reads only the leading 08:00,
            // and splitting on the hyphen then gives the start and end times.
            if(type == C_iShow2TimeDialog){
                set2TimePickers((defaultDate.split("-")));
            }
        }

       // An unknown type leaves what at 0, which matches no handler case, so nothing is shown.
       Message mes = new Message();
        switch(type){
            case C_iShowTimeDialog:
                mes.what = C_iShowTimeDialog;
                break;
            case C_iShowDateDialog:
                mes.what = C_iShowDateDialog;
                break;
            case C_iShowDateAndTimeDialog:
                mes.what = C_iShowDateAndTimeDialog;
                break;
            case C_iShow2DateDialog:
                mes.what = C_iShow2DateDialog;
                break;
            case C_iShow2TimeDialog:
                mes.what = C_iShow2TimeDialog;
                break;
        }
        mes.obj = isShowClear;
        handler.sendMessage(mes);
    }

    /**
     * Time Picker Dialog
     */
    private void showTimePickerDialog(Activity activity, final IReturnDate returnDate) {
        // The text is built without padding, so hour 9 and minute 5 give 9:5. It then passes
        // through TransitionDate.StrToStr with HH:mm as both patterns before it reaches the
        // callback.
        TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hrs, int min) {
                settedDate = hrs + ":" + min;
                settedDate = TransitionDate.StrToStr(settedDate, "HH:mm", "HH:mm");
                LogM.i("setTime", settedDate);
                returnDate.selectDate(settedDate);
            }
        };
        // Both branches build the same dialog and differ only in the initial hour and minute.
        // Passing the dialog itself as the positive button's listener lets TimePickerDialog's own
        // click handling call onTimeSet, while Cancel reports null.
        if(hasDefaultTime){
        	final TimePickerDialog t = new TimePickerDialog(activity, timeListener,default_hour,default_minute, true);
            t.setButton(activity.getString(R.string.common_sure), t);
            t.setButton2(activity.getString(R.string.common_cancel), new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    t.dismiss();
                    returnDate.selectDate(null);
                }
            });
            t.setOnKeyListener(onkeyListener);
            t.show();
        }else{
        	final TimePickerDialog t = new TimePickerDialog(activity, timeListener,current_hour,current_minute, true);
            t.setButton(activity.getString(R.string.common_sure), t);
            t.setButton2(activity.getString(R.string.common_cancel), new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    t.dismiss();
                    returnDate.selectDate(null);
                }
            });
            t.setOnKeyListener(onkeyListener);
            t.show();
        }
    }


    /**
     * Date Picker Dialog
     */
    private void showDatePickerDialog(Activity activity,boolean isShowClear, final IReturnDate returnDate) {
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month,
                                  int day) {
            	// DatePicker months count from 0, so January arrives as 0 and is written as 1
            	// before TransitionDate.StrToStr gets it.
            	int month2 = month + 1;
                settedDate = year + "-" + month2 + "-" + day;
                settedDate = TransitionDate.StrToStr(settedDate, "yyyy-MM-dd", "yyyy-MM-dd");
                LogM.i("setDate", settedDate);
                returnDate.selectDate(settedDate);
            }
        };
        // The month passed here is already counted from 0, from either setDefaultDate or the
        // Calendar snapshot.
        if (hasDefaultDate) {
            dateDialog = new DatePickerDialog(activity, dateListener, default_year, default_month, default_day);
        } else {
            dateDialog = new DatePickerDialog(activity, dateListener, current_year, current_monthOfYear, current_dayOfMonth);
        }
        // The dialog is its own positive listener, so confirming runs onDateSet through
        // DatePickerDialog's click handling.
        dateDialog.setButton(activity.getString(R.string.common_sure), dateDialog);
        dateDialog.setButton2(activity.getString(R.string.common_cancel), new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                dateDialog.dismiss();
                // Cancel hands back the default string given to the four-argument overload, while
                // Clear below hands back null.
                returnDate.selectDate(defaultDate);
            }
        });
        if(isShowClear){
            dateDialog.setButton3(activity.getString(R.string.common_clear), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    dateDialog.dismiss();
                    returnDate.selectDate(null);
                }
            });
        }

       dateDialog.setOnKeyListener(onkeyListener);
 	   dateDialog.show();
    }

    /**
     * Date and Time Picker Dialog
     */
    private void showDateAndTimePickerDialog(Activity activity,boolean isShowClear, final IReturnDate returnDate) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.date_time_picker, null);
        datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        timePicker = (TimePicker) view.findViewById(R.id.timePicker);
        // Cleared before the pickers are seeded so that a change recorded for an earlier dialog is
        // not taken as a pick in this one.
        isDateChanged = false;
        isTimeChanged = false;
        
        if (hasDefaultDateAndTime) {
            initDatePicker(default_year,default_month,default_day);
        }else {
            initDatePicker(current_year,current_monthOfYear,current_dayOfMonth);
        }
        timePickerListener();

        AlertDialog.Builder mAlertDialog;
        AlertDialog dialog;
        mAlertDialog = new AlertDialog.Builder(activity);

        mAlertDialog.setTitle(activity.getResources().getString(R.string.AddressBook_Select_DateTime));
        mAlertDialog.setView(view);
        mAlertDialog.setPositiveButton(activity.getString(R.string.common_sure), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	if(whichButton == DialogInterface.BUTTON_POSITIVE) {


                    // With no date change event, the date comes from the snapshot or the default,
                    // with the 0-based month raised by one. When a change did fire, the listener
                    // in initDatePicker has already filled the changed_* fields.
                    if (isDateChanged == false && hasDefaultDateAndTime == false) {
                        changed_year = current_year;
                        changed_month = current_monthOfYear + 1;
                        changed_day = current_dayOfMonth;
                    } else if (isDateChanged == false && hasDefaultDateAndTime == true) {
                        changed_year = default_year;
                        changed_month = default_month + 1;
                    	changed_day = default_day;
                    }

                    changed_hour = timePicker.getCurrentHour();
                    changed_minute = timePicker.getCurrentMinute();
                    // If the time picker never fired a change, the hour and minute fall back to
                    // the snapshot or the default, chosen by the same flag as the date.
                    if (isTimeChanged == false && hasDefaultDateAndTime == false) {
                        changed_hour = current_hour;
                        changed_minute = current_minute;
                    } else if (isTimeChanged == false && hasDefaultDateAndTime == true) {
                        changed_hour = default_hour;
                        changed_minute = default_minute;
                    }
                    // The parts are joined unpadded, for example hour 9 and minute 5 as 9:5, and
                    // TransitionDate.StrToStr then gets the same pattern on both sides.
                    settedDate = changed_year + "-" + changed_month + "-" + changed_day + " " + changed_hour + ":" + changed_minute;
                    settedDate = TransitionDate.StrToStr(settedDate, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm");
                    LogM.i("result", settedDate);
                    returnDate.selectDate(settedDate);
                    // 重置状态
                    isDateChanged = false;
                    isTimeChanged = false;
            	}
            }
        });
        // Clear reports null to the callback; the neutral Cancel button below only closes the
        // dialog and reports nothing.
        if (isShowClear) {
            mAlertDialog.setNegativeButton(activity.getString(R.string.common_clear), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    returnDate.selectDate(null);
                    dialog.cancel();
                }
            });
        }
        mAlertDialog.setNeutralButton(activity.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        mAlertDialog.setOnKeyListener(onkeyListener);
        dialog = mAlertDialog.create();
        dialog.show();
    }

    /**
     * Two Date Picker Dialog
     */
    private void showDateAndDatePicker(Activity activity, final IReturnDate returnDate) {
        // Both pickers start at the snapshot date; this dialog ignores any parsed default.
        View view = LayoutInflater.from(activity).inflate(R.layout.date_date_picker, null);
        DatePicker date1 = (DatePicker) view.findViewById(R.id.datePicker1);
        DatePicker date2 = (DatePicker) view.findViewById(R.id.datePicker2);

        isDate1Changed = false;
        isDate2Changed = false;
        initDatePickerNow(date1, date2);

        AlertDialog.Builder mAlertDialog;
        AlertDialog dialog;
        mAlertDialog = new AlertDialog.Builder(activity);

        mAlertDialog.setTitle(activity.getResources().getString(R.string.AddressBook_Select_DateTime));
        mAlertDialog.setView(view);
        mAlertDialog.setPositiveButton(activity.getString(R.string.common_sure), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if(whichButton == DialogInterface.BUTTON_POSITIVE) {
                    // A picker that never fired a change counts as today, with the month raised by
                    // one to count from 1.
                    if (isDate1Changed == false) {
                        new_year1 = current_year;
                    	new_month1 = current_monthOfYear + 1;
                        new_day1 = current_dayOfMonth;
                    }
                    if (isDate2Changed == false) {
                        new_year2 = current_year;
                        new_month2 = current_monthOfYear + 1;
                        new_day2 = current_dayOfMonth;
                    }
                    // The two dates are joined by a double-dash separator, and no part is
                    // zero-padded, so a month of 3 is written as 3.
                    settedDate = new_year1 + "-" + new_month1 + "-" + new_day1 + "——" + new_year2 + "-" + new_month2 + "-" + new_day2;
                    Log.v("result", settedDate);
                    returnDate.selectDate(settedDate);
                    LogM.i("date-date", settedDate);
                    //重置状态
                    isDate1Changed = false;
                    isDate2Changed = false;
                }
            }
        });
        mAlertDialog.setNegativeButton(activity.getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        mAlertDialog.setOnKeyListener(onkeyListener);
        dialog = mAlertDialog.create();
        dialog.show();
    }

    /**
     * Two Time Picker Dialog
     */
    private void show2TimePicker(Activity activity, final IReturnDate returnDate) {
        View view = LayoutInflater.from(activity).inflate(R.layout.time_time_picker, null);
        TimePicker time1 = (TimePicker) view.findViewById(R.id.timePicker_timer1);
        isTime1Changed = false;
        isTime2Changed = false;
        // Both pickers use the 24-hour view and start from defaultHour1/defaultMinute1 and
        // defaultHour2/defaultMinute2, which are 0:00 and 23:59 unless a default string replaced
        // them.
        time1.setIs24HourView(true);
        time1.setCurrentHour(defaultHour1);
        time1.setCurrentMinute(defaultMinute1);
        time1.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            public void onTimeChanged(TimePicker view, int newHour, int newMinute) {
                hourOfDay1 = newHour;
                minute1 = newMinute;
                isTime1Changed = true;
            }
        });

        TimePicker time2 = (TimePicker) view.findViewById(R.id.timePicker_timer2);
        time2.setIs24HourView(true);
        time2.setCurrentHour(defaultHour2);
        time2.setCurrentMinute(defaultMinute2);
        time2.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            public void onTimeChanged(TimePicker view, int newHour, int newMinute) {
                hourOfDay2 = newHour;
                minute2 = newMinute;
                isTime2Changed = true;
            }
        });

        AlertDialog.Builder mAlertDialog;
        AlertDialog dialog;
        mAlertDialog = new AlertDialog.Builder(activity);

        mAlertDialog.setTitle(activity.getResources().getString(R.string.setting_select_timeperiod));
        mAlertDialog.setView(view);
        mAlertDialog.setPositiveButton(activity.getResources().getString(R.string.common_sure), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if(whichButton == DialogInterface.BUTTON_POSITIVE) {
                    // An untouched picker reports the start value it was seeded with, not the
                    // current time.
                    if (isTime1Changed == false) {
                        hourOfDay1 = defaultHour1;
                        minute1 = defaultMinute1;
                    }
                    if (isTime2Changed == false) {
                        hourOfDay2 = defaultHour2;
                        minute2 = defaultMinute2;
                    }
                    // Only the minutes are padded to two digits, so hours 8 and 18 with minutes 5
                    // and 30 give 8:05-18:30.
                    if (minute1 < 10) {
                        if (minute2 < 10) {
                            settedDate = hourOfDay1 + ":0" + minute1 + "-" + hourOfDay2 + ":0" + minute2;
                        } else {
                            settedDate = hourOfDay1 + ":0" + minute1 + "-" + hourOfDay2 + ":" + minute2;
                        }
                    } else {
                        if (minute2 < 10) {
                            settedDate = hourOfDay1 + ":" + minute1 + "-" + hourOfDay2 + ":0" + minute2;
                        } else {
                            settedDate = hourOfDay1 + ":" + minute1 + "-" + hourOfDay2 + ":" + minute2;
                        }
                    }
                    returnDate.selectDate(settedDate);
                    isTime1Changed = false;
                    isTime2Changed = false;
                }
            }
        });
        mAlertDialog.setNegativeButton(activity.getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        mAlertDialog.setOnKeyListener(onkeyListener);
        dialog = mAlertDialog.create();
        dialog.show();
    }

   /**
    * init datePicker 
    */
   private void initDatePickerNow(DatePicker date1, DatePicker date2) {
       // Each picker gets its own listener, which stores the month counting from 1 and sets its
       // flag so the confirm button can tell a real pick from the seeded start value.
       date1.init(current_year, current_monthOfYear, current_dayOfMonth, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker arg0, int year, int monthOfYear, int dayOfMonth) {
                new_year1 = year;
                new_month1 = monthOfYear + 1;
                new_day1 = dayOfMonth;
                isDate1Changed = true;
            }
        });

       date2.init(current_year, current_monthOfYear, current_dayOfMonth,new DatePicker.OnDateChangedListener() {
           @Override
           public void onDateChanged(DatePicker arg0, int year, int month, int day) {
                new_year2 = year;
                new_month2 = month + 1;
                new_day2 = day;
                isDate2Changed = true;
          }
       });
    }

    /**
     * init datePicker 
     */
    private void initDatePicker(int year,int monthOfYear,int dayOfMonth) {
    	// Needs datePicker to be set already. The listener stores the month counting from 1, and
    	// isDateChanged tells the confirm button to use these fields.
    	datePicker.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener() {
  	        @Override
			public void onDateChanged(DatePicker arg0, int year, int monthOfYear,
                                        int dayOfMonth) {
            changed_year = year;
            changed_month = monthOfYear + 1;
            changed_day = dayOfMonth;
            isDateChanged = true;
         }
    	});
    }

    /**
     * init timePicker 
     */
    private void timePickerListener(){
    	// The default time is applied only when a combined date-and-time default was parsed.
    	// Otherwise the confirm button falls back to the snapshot unless the user changes the
    	// time.
    	if (hasDefaultDateAndTime) {
    		timePicker.setCurrentHour(default_hour);
    		timePicker.setCurrentMinute(default_minute);
    	}
    	timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

	  		@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
	  			changed_hour = hourOfDay;
	  			changed_minute = minute;
	  			isTimeChanged = true;
			}
	    });
    	
    }
    

      /**
       *  handle default date or time
       */
    private boolean convertDefaultDateOrTime(Activity activity, String defaultDateOrTime){
        // The patterns are tried from shortest to longest. parse(String) does not need to consume
        // the whole input, so a longer text can pass a shorter pattern by its prefix, and the
        // first match wins.
        try {
            if(isLegalDate(defaultDateOrTime, "HH:mm")){
                hasDefaultTime = true;
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                Date date_time = dateFormat.parse(defaultDateOrTime);
                setDefaultTime(date_time);
            }else if(isLegalDate(defaultDateOrTime, "yyyy-MM-dd") && defaultDateOrTime.length() <= 10){
                hasDefaultDate = true;
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date_date = dateFormat.parse(defaultDateOrTime);
                setDefaultDate(date_date);
            }else if (isLegalDate(defaultDateOrTime, "yyyy-MM-dd HH:mm")) {
                hasDefaultDateAndTime = true;
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date_dateAndTime = dateFormat.parse(defaultDateOrTime);
                // One parsed Date fills both the date and the time defaults.
                setDefaultDate(date_dateAndTime);
                setDefaultTime(date_dateAndTime);
            }else{
                return false;
            }
        } catch (ParseException e) {
            Toast.makeText(activity.getApplicationContext(), "Convert to Date Failed", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * @param defaultDateOrTime text to check
     * @param date_format time pattern
     * @return true is pass
     */
    private boolean isLegalDate(String defaultDateOrTime,String date_format) {
        // Non-lenient parsing rejects out-of-range fields such as hour 25 or month 13. The
        // formatted result is thrown away, and only whether parsing threw decides the answer; null
        // input gives false.
        boolean ret = false;
        if(defaultDateOrTime != null){
            SimpleDateFormat formatter = new SimpleDateFormat(date_format);
            formatter.setLenient(false);
            try {
               formatter.format(formatter.parse(defaultDateOrTime));
               ret = true;
           } catch (ParseException e) {

           }
        }
		return ret;
	}

     /**
     * get current date and time to init the pickers
     */
    private void getCurrentDateAndTime(){
        // Reset to the present on every request, so current_* hold the moment the dialog was asked
        // for; the month counts from 0.
        calendar.setTimeInMillis(System.currentTimeMillis());
        current_year = calendar.get(Calendar.YEAR);
        current_monthOfYear = calendar.get(Calendar.MONTH);
        current_dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        current_hour = calendar.get(Calendar.HOUR_OF_DAY);
        current_minute = calendar.get(Calendar.MINUTE);
    }

    /**
     *set hour and minute for defaultTime
     */
    private void setDefaultTime(Date date_time) {
        // These Date getters read in the default time zone, the same zone the SimpleDateFormat
        // that produced the Date used.
        default_hour = date_time.getHours();
        default_minute = date_time.getMinutes();
    }

    /**
     *set year and month and day for defaultDate
     */
    private void setDefaultDate(Date date_date) {
        // getYear counts from 1900, so 1900 is added back, while the month stays counted from 0
        // for DatePicker.
        default_year = date_date.getYear()+1900;
        default_month = date_date.getMonth();
        default_day = date_date.getDate();
    }

    /**
     *set hour and minute for defaultTime1 and defaultTime2
     */
    private void set2TimePickers(String[] defaultTimes){
        // The array needs at least two entries. A part that fails the HH:mm check leaves its start
        // or end value unchanged.
        if(defaultTimes != null){
            String defaultTime1 = defaultTimes[0];
            if(isLegalDate(defaultTime1, "HH:mm")){
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                try {
                    Date date_time = dateFormat.parse(defaultTime1);
                    defaultHour1 = date_time.getHours();
                    defaultMinute1 = date_time.getMinutes();
                } catch (ParseException e) {
                   e.printStackTrace();
                }
            }
            String defaultTime2 = defaultTimes[1];
            if(isLegalDate(defaultTime2, "HH:mm")){
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                try {
                    Date date_time = dateFormat.parse(defaultTime2);
                    defaultHour2 = date_time.getHours();
                    defaultMinute2= date_time.getMinutes();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Receives the picked text, or null on the dismiss paths that report nothing was chosen (back,
     * clear, most cancels and a failed default).
     */
    public static interface IReturnDate {
        public void selectDate(String timeStamp);
    }
}

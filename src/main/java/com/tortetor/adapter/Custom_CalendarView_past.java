/*
 * Month calendar limited to the current month and the two months before it, showing 42 consecutive
 * days from the Sunday on or before the 1st. Each cell shows its day number and highlights today.
 * A cell switches to a green marker when its dd/MM/yyyy text passes the contains check on
 * Constants.drawdate1. The prev and next buttons shift the shared currentDate and check the result
 * against the present month. They then either undo the shift with a toast or rebuild the grid
 * through updateCalendar_past. The header shows month/year on a seasonal colour.
 */
package com.tortetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortetor.marksix.R;
import com.tortetor.utilities.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

public class Custom_CalendarView_past extends LinearLayout {

    /**
     * Six rows of seven cells: 42 dates always cover a month, since even a 31-day month that
     * starts on Saturday ends in cell 36.
     */
    private static final int DAYS_COUNT = 6 * 7;
    private static final String DATE_FORMAT = "yyyy MMM";

    // current displayed month
    private Calendar currentDate = Calendar.getInstance();
    private EventHandler eventHandler = null;

    /**
     * Creates the view without inflating its layout.
     *
     * @param context the context the view runs in
     */
    public Custom_CalendarView_past(Context context) {
        // Skips initControl, so the child view fields stay null and updateCalendar_past cannot run
        // on a view built this way.
        super(context);
    }

    public Custom_CalendarView_past(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl(context, attrs);
    }

    public Custom_CalendarView_past(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initControl(context, attrs);
    }

    public interface EventHandler {
        void onDayLongPress(Date date);
    }

    // internal components
    private ImageView btnPrev;
    private ImageView btnNext;
    private TextView txtDate;
    private GridView grid;
    private LinearLayout header;
    private String dateFormat;

    /**
     * Walks the ContextWrapper chain through getBaseContext until an Activity turns up; returns
     * null when the chain reaches a context that is not a wrapper first.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    /**
     * Load control xml layout
     */
    private void initControl(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates before assignUiElements looks up the children, and loads dateFormat before the
        // first updateCalendar_past uses it.
        inflater.inflate(R.layout.control_calendar_past, this);
        loadDateFormat(attrs);
        assignUiElements();
        assignClickHandlers(context);
        // Starts on the present month; the set holds the current instant, the same kind of value
        // the buttons pass after each shift.
        currentDate = Calendar.getInstance();
        Date today = currentDate.getTime();
        HashSet<Date> events = new HashSet<Date>();
        events.add(today);
        updateCalendar_past(events);




    }

    private void loadDateFormat(AttributeSet attrs) {
        // Reads the same Custom_CalendarView styleable as the other calendar view, so both accept
        // the same date format attribute.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.Custom_CalendarView);

        try {
            // try to load provided date format, and fallback to default otherwise
            dateFormat = ta.getString(0);
            if (dateFormat == null)
                dateFormat = DATE_FORMAT;
        } finally {
            ta.recycle();
        }
    }

    private void assignUiElements() {
        // layout is inflated, assign local variables to components
        header = (LinearLayout) findViewById(R.id.calendar_header);
        btnPrev = (ImageView) findViewById(R.id.calendar_prev_button);
        btnNext = (ImageView) findViewById(R.id.calendar_next_button);
        txtDate = (TextView) findViewById(R.id.calendar_date_display);
        grid = (GridView) findViewById(R.id.calendar_grid);
    }

    /**
     * Reads and shifts the shared currentDate as a side effect, so a call changes the month that
     * the next updateCalendar_past builds.
     */
    private boolean is_show_btnNext()
    {
        Calendar now = Calendar.getInstance();   //Current date
        now.setTime(new Date());  //Set the current date
        boolean output = true;
        boolean yearOutput = true;

        int currentYear = now.get(Calendar.YEAR);
        int currentMonth = now.get(Calendar.MONTH);
        currentDate.add(Calendar.MONTH, 1);

        if (currentDate.get(Calendar.YEAR) > currentYear)
        {
            yearOutput = false;
            currentDate.add(Calendar.MONTH, -1);
            currentDate.add(Calendar.MONTH, -1);
        }

        if (currentDate.get(Calendar.YEAR)==currentYear) {

            if (currentDate.get(Calendar.MONTH) > currentMonth) {
                output = false;
                currentDate.add(Calendar.MONTH, -1);
                currentDate.add(Calendar.MONTH, -1);

            }

        } else {
            output = yearOutput;
        }

        return output;

    }

    private void assignClickHandlers(final Context context) {
        // add one month and refresh UI, but never beyond the current month
        btnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();   //Current date

                // Shifts first and checks afterwards; monthsFromNow is the signed month gap to the
                // present. With now in May 2024 and the view on May 2024, the shift gives June, so
                // (0 * 12) + 5 - 4 = 1, and the shift is undone with a toast. Counting years times
                // twelve keeps December to January correct.
                currentDate.add(Calendar.MONTH, 1);

                int monthsFromNow = (currentDate.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12
                        + currentDate.get(Calendar.MONTH) - now.get(Calendar.MONTH);
                if (monthsFromNow > 0)
                {
                    currentDate.add(Calendar.MONTH, -1);
                    Toast.makeText(getContext(), "未有更新的月份", Toast.LENGTH_SHORT).show();

                }
                else {
                    // The set holds the displayed month's instant after the shift, not the present
                    // moment.
                    Date today = currentDate.getTime();
                    HashSet<Date> events = new HashSet<Date>();
                    events.add(today);

                    updateCalendar_past(events);

                }
            }
        });

        // subtract one month and refresh UI, at most two months back
        btnPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar now = Calendar.getInstance();   //Current date
                currentDate.add(Calendar.MONTH, -1);

                // Same gap as for the next button, but bounded from below. With now in January
                // 2024 and the view on November 2023, stepping to October gives (2023 - 2024) * 12
                // + 9 - 0 = -3, which is below -2, so the step is undone. The reachable months are
                // therefore the present month and the two before it.
                int monthsFromNow = (currentDate.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12
                        + currentDate.get(Calendar.MONTH) - now.get(Calendar.MONTH);
                if (monthsFromNow < -2)
                {
                    // Calendar.add clamps the day, so stepping back from 31 March 2024 to 29
                    // February and undoing lands on 29 March; only month and year are used later,
                    // so the grid is the same.
                    currentDate.add(Calendar.MONTH, 1);
                    Toast.makeText(getContext(), "最多兩個月前", Toast.LENGTH_SHORT).show();
                }
                else {
                    Date today = currentDate.getTime();
                    HashSet<Date> events = new HashSet<Date>();
                    events.add(today);

                    updateCalendar_past(events);

                }

            }
        });

        // long-pressing a day
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> view, View cell, int position, long id) {
                // handle long-press
                if (eventHandler == null)
                    return false;
                // Forwards the Date the adapter holds for the pressed cell; returning true
                // consumes the long press, while the false above lets it pass on when no handler
                // is set.
                eventHandler.onDayLongPress((Date)view.getItemAtPosition(position));
                return true;
            }
        });
    }

    // header colour per season, and the season of each month
    int[] rainbow = new int[]{
            R.color.summer, R.color.fall, R.color.winter, R.color.spring
    };
    /**
     * Indexed by 0-based month; updateCalendar_past holds a 1-based month and subtracts one first,
     * so March is 3, index 2, season 3, the spring colour.
     */
    int[] monthSeason = new int[]{2, 2, 3, 3, 3, 0, 0, 0, 1, 1, 1, 2};


    /**
     * Display dates correctly in grid
     */

    public void updateCalendar_past(HashSet<Date> events) {


        ArrayList cells = new ArrayList();
        // A clone keeps currentDate on the displayed month while the copy walks through the grid
        // days.
        Calendar calendar_past = (Calendar)currentDate.clone();

        // determine the cell for current month's beginning
        calendar_past.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK is 1 for Sunday, so a month that starts on Friday (6) begins in cell 5, and
        // the copy steps back five days to the prior Sunday.
        int monthBeginningCell = calendar_past.get(Calendar.DAY_OF_WEEK) - 1;

        // move calendar backwards to the beginning of the week
        calendar_past.add(Calendar.DAY_OF_MONTH, -monthBeginningCell);

        // fill cells
        while (cells.size() < DAYS_COUNT) {
            cells.add(calendar_past.getTime());
            calendar_past.add(Calendar.DAY_OF_MONTH, 1);
        }

        // update grid
        grid.setAdapter(new CalendarAdapter(getContext(), cells, events));

        // update title
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        txtDate.setText(sdf.format(currentDate.getTime()));

        // Adding one gives the 1-based month used in the title; subtracting one again gives the
        // season index.
        int currentmonth = currentDate.get(Calendar.MONTH)+1;
        int currentyear = currentDate.get(Calendar.YEAR);

        int currentseason = monthSeason[currentmonth - 1];
        int ToolbarColor = rainbow[currentseason];


        // Replaces the formatted title set above, so the header reads for example 3/2024, with no
        // leading zero.
        txtDate.setText(currentmonth+"/"+currentyear);

        header.setBackgroundColor(getResources().getColor(ToolbarColor));
    }


    /**
     * Assign event handler to be passed needed events
     */
    public void setEventHandler(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }



    /**
     * Adapter for calendar days
     */
    private class CalendarAdapter extends ArrayAdapter<Date> {
        // days with events
        private HashSet<Date> eventDays;

        // for view inflation
        private LayoutInflater inflater;


        public CalendarAdapter(Context context, ArrayList<Date> days, HashSet<Date> eventDays) {
            // Cells inflate control_calendar_day_past, whose child views are looked up by id in
            // getView, unlike the bare TextView cells of Custom_CalendarView.
            super(context, R.layout.control_calendar_day_past, days);
            this.eventDays = eventDays;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // day in question
            Date date = getItem(position);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            int day = cal.get(Calendar.DAY_OF_MONTH);
            // Calendar months are 0-based, so one is added to get the 1-based month used in the
            // date text and in every comparison below.
            int month = cal.get(Calendar.MONTH)+1;
            int year = cal.get(Calendar.YEAR);

            // today
            Date today = new Date();
            Calendar cal_today = Calendar.getInstance();
            cal_today.setTime(today);
            int day_today = cal_today.get(Calendar.DAY_OF_MONTH);
            int month_today = cal_today.get(Calendar.MONTH)+1;
            int year_today = cal_today.get(Calendar.YEAR);

            // inflate item if it does not exist yet
            if (view == null)
                view = inflater.inflate(R.layout.control_calendar_day_past, parent, false);
            view.setTag(date);
            // clear the today highlight a recycled cell may still have
            view.setBackgroundResource(0);


            TextView tv_fake = (TextView) view.findViewById(R.id.tv_fake);
            TextView tv_day = (TextView) view.findViewById(R.id.tv_calendar_day);
            TextView tv_remark = (TextView) view.findViewById(R.id.tv_remark);
            ImageView img_in = (ImageView) view.findViewById(R.id.img_invisible);
            ImageView img_in2 = (ImageView) view.findViewById(R.id.img_invisible2);
            ImageView img_green = (ImageView) view.findViewById(R.id.img_green);
            // Every bind restores the default images, texts and sizes, since a recycled cell may
            // still show the green marker or today styling of another date.
            img_in.setVisibility(View.VISIBLE);
            img_in2.setVisibility(View.VISIBLE);
            img_green.setVisibility(View.GONE);

            String day_s = ""+day;
            if (day < 10)
            {
                day_s = "0"+day_s;
            }
            String month_s= ""+month;
            if (month < 10)
            {
                month_s = "0"+month_s;
            }
            String year_s= ""+year;
            // Builds zero-padded dd/MM/yyyy text, so 5 March 2024 becomes 05/03/2024; this is the
            // form looked up in Constants.drawdate1.
            String current = day_s+"/"+month_s+"/"+year_s;
            tv_fake.setText("");
            tv_day.setText("\n"+day);
            tv_day.setTypeface(null, Typeface.NORMAL);
            tv_remark.setText("  "+current);
            tv_remark.setTextColor(Color.BLACK);

            // Single-argument setTextSize takes scaled pixels, so these sizes follow the user's
            // font scale.
            tv_fake.setTextSize(8);
            tv_day.setTextSize(15);
            tv_remark.setTextSize(8);
            tv_remark.setVisibility(View.GONE);


            // Compares the month only: the 42 cells span at most three consecutive months, and
            // neighbouring months never share a month number, so the year is not needed.
            if (month != (currentDate.get(Calendar.MONTH)+1) ) {
                // if this day is outside current month, grey it out
                tv_day.setTextColor(getResources().getColor(R.color.grey));
            }
            else {tv_day.setTextColor(Color.BLACK);
            }
            // Not tied to the displayed month, so today is highlighted even in a neighbouring
            // month's greyed cells, and its white text overrides the grey.
            if (day == day_today && month == month_today && year == year_today) {

                // if it is today, highlight it in bold white
                view.setBackgroundResource(R.drawable.calendar_bgd_today2);
                tv_day.setText("\n今天");
                tv_day.setTypeface(null, Typeface.BOLD);
                tv_day.setTextColor(Color.WHITE);
            }



            // days with a draw get the green marker
            if (Constants.drawdate1 != null && Constants.drawdate1.contains(""+current))
            {
                // The null check lets cells render before drawdate1 is set; a match hides both
                // default images and shows only the green one.
                img_green.setVisibility(View.VISIBLE);
                img_in.setVisibility(View.GONE);
                img_in2.setVisibility(View.GONE);
            }





            return view;

        }
    }
}

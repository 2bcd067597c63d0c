/*
 * Compound calendar view that inflates its own layout and shows one month as a grid of 49
 * consecutive days, starting on the Sunday on or before the 1st. The prev and next buttons change
 * the shared currentDate by a month and then rebuild the grid adapter and the header through
 * updateCalendar. Callers may pass sets of event days and draw days to mark cells. A long press on
 * a day goes to an optional EventHandler, and a tap shows a toast picked by return_speech.
 */
package com.tortetor.adapter;

import android.content.Context;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Random;

public class Custom_CalendarView extends LinearLayout {

    /**
     * Seven rows of seven cells, so the grid always gets 49 dates even when the month fits in five
     * or six weeks.
     */
    private static final int DAYS_COUNT = 7 * 7;
    private static final String DATE_FORMAT = "yyyy MMM";

    // current displayed month
    private Calendar currentDate = Calendar.getInstance();
    private EventHandler eventHandler = null;

    /**
     * Creates the view without inflating its layout.
     *
     * @param context the context the view runs in
     */
    public Custom_CalendarView(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from XML; unlike the single-argument constructor it builds
     * the layout and the first grid, and the child view fields stay null until that has run.
     */
    public Custom_CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl(context, attrs);
    }

    public Custom_CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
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
     * Load control xml layout
     */
    private void initControl(Context context, AttributeSet attrs) {
        // Order matters: the layout must be inflated before assignUiElements looks up its
        // children, and dateFormat must be loaded before updateCalendar formats the title.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.control_calendar, this);
        loadDateFormat(attrs);
        assignUiElements();
        assignClickHandlers();

        updateCalendar();
    }

    private void loadDateFormat(AttributeSet attrs) {
        // Index 0 below is the first attribute of the Custom_CalendarView styleable; getString
        // returns null when the attribute is absent, and that null selects the default pattern.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.Custom_CalendarView);

        try {
            // try to load provided date format, and fallback to default otherwise
            dateFormat = ta.getString(0);
            if (dateFormat == null)
                dateFormat = DATE_FORMAT;
        } finally {
            // Recycling in finally returns the TypedArray even if reading it throws.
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

    private void assignClickHandlers() {
        // add one month and refresh UI
        btnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add rolls the year over and clamps the day, so 31 January plus one
                // month becomes the last day of February.
                currentDate.add(Calendar.MONTH, 1);
                updateCalendar();

            }
        });

        // subtract one month and refresh UI
        btnPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDate.add(Calendar.MONTH, -1);
                updateCalendar();
            }
        });

        // long-pressing a day
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> view, View cell, int position, long id) {
                // handle long-press
                if (eventHandler == null)
                    return false;
                // getItemAtPosition returns the adapter's Date for the pressed cell; returning
                // true consumes the long press, while the false above lets it pass on when no
                // handler is set.
                eventHandler.onDayLongPress((Date) view.getItemAtPosition(position));
                return true;
            }
        });
    }

    // header colour per season, and the season of each month
    int[] rainbow = new int[]{
            R.color.summer, R.color.fall, R.color.winter, R.color.spring
    };
    /**
     * Maps month index 0 to 11 (January to December) to an index into rainbow: January maps to 2,
     * the winter colour, and June maps to 0, summer.
     */
    int[] monthSeason = new int[]{2, 2, 3, 3, 3, 0, 0, 0, 1, 1, 1, 2};

    /**
     * Display dates correctly in grid
     */
    public void updateCalendar() {
        // With no event or draw sets, the adapter skips its draw-day pass.
        updateCalendar(null, null);
    }

    public void updateCalendar(HashSet<Date> events, HashSet<Date> drawevents) {
        ArrayList cells = new ArrayList();
        // Works on a clone, so stepping through the grid days leaves currentDate on the displayed
        // month.
        Calendar calendar = (Calendar) currentDate.clone();

        // determine the cell for current month's beginning
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK is 1 for Sunday, so a month that starts on Wednesday (4) begins in cell 3,
        // and the calendar steps back three days to the preceding Sunday.
        int monthBeginningCell = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        // move calendar backwards to the beginning of the week
        calendar.add(Calendar.DAY_OF_MONTH, -monthBeginningCell);

        // fill cells
        while (cells.size() < DAYS_COUNT) {
            cells.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // update grid
        grid.setAdapter(new CalendarAdapter(getContext(), cells, events, drawevents));

        // update title
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        // SimpleDateFormat uses the default locale here, so month names in the title follow the
        // device language.
        txtDate.setText(sdf.format(currentDate.getTime()));

        int currentmonth = currentDate.get(Calendar.MONTH);
        int currentseason = monthSeason[currentmonth];
        int ToolbarColor = rainbow[currentseason];

        header.setBackgroundColor(getResources().getColor(ToolbarColor));

    }

    /**
     * Returns one of fourteen fixed phrases, chosen uniformly at random; each day cell shows the
     * result as a toast when tapped.
     */
    public String return_speech()
    {
        String[] s = {"好運招募中","你中頭獎","努力研究資料庫","運氣來了","介紹這個六合彩APP給身邊的人","中頭獎就是你","你又中頭獎","領頭獎後你買了幾層樓收租","領頭獎後你做了老闆",
                "領頭獎後個個向你獻慇懃","領頭獎後你的煩惱立刻解決了","領頭獎後你在環遊世界","領頭獎後你成立了基金熱心幫助社會","領頭獎後你成功追尋夢想"};
        Random r = new Random();
        return s[r.nextInt(s.length)];
    }

    /**
     * Assign event handler to be passed needed events
     */
    public void setEventHandler(EventHandler eventHandler) {
        // Replaces any earlier handler; null turns long-press forwarding off.
        this.eventHandler = eventHandler;
    }

    /**
     * Adapter for calendar days
     */
    private class CalendarAdapter extends ArrayAdapter<Date> {
        // days with events
        private HashSet<Date> eventDays;
        private HashSet<Date> drawDays;

        // for view inflation
        private LayoutInflater inflater;

        /**
         * Either set may be null. A null drawDays skips draw marking, while a drawDays that
         * matches a cell needs a non-empty eventDays, which getView reads.
         */
        public CalendarAdapter(Context context, ArrayList<Date> days, HashSet<Date> eventDays, HashSet<Date> drawDays) {
            super(context, R.layout.control_calendar_day, days);
            this.eventDays = eventDays;
            this.drawDays = drawDays;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // day in question
            Date date = getItem(position);
            // Date's getters give the day of month, a 0-based month and years since 1900; every
            // comparison below uses the same getters, so the encodings line up.
            int day = date.getDate();
            int month = date.getMonth();
            int year = date.getYear();

            // today
            Date today = new Date();

            // inflate item if it does not exist yet
            if (view == null)
                view = inflater.inflate(R.layout.control_calendar_day, parent, false);
            // clear styling
            view.setBackgroundResource(0);
            view.setTag(date);
            view.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {

                    Toast.makeText(getContext(), ""+return_speech(), Toast.LENGTH_SHORT).show();
                }
            });
            // The day layout's root is cast to TextView, so the whole cell is the label; text,
            // typeface and colour are reset because a recycled cell may still carry today or draw
            // styling.
            TextView label = (TextView) view;
            label.setText(String.valueOf(date.getDate()));
            label.setTypeface(null, Typeface.NORMAL);
            label.setTextColor(Color.BLACK);
            // Only days inside the displayed month and year can get the today style, because that
            // check sits in the else branch.
            if (month != currentDate.getTime().getMonth() || year != currentDate.getTime().getYear()) {
                // if this day is outside the displayed month, grey it out
                label.setTextColor(getResources().getColor(R.color.greyed_out));
            } else if (day == today.getDate() && month == today.getMonth() && year == today.getYear()) {
                // if it is today, highlight it in bold
                view.setBackgroundResource(R.drawable.calendar_bgd_today);
                label.setText("今天");
                label.setTypeface(null, Typeface.BOLD);
                label.setTextColor(getResources().getColor(R.color.today));

            }

            // mark draw days, with a special look when the draw day is the event day
            if (drawDays != null)
                for (Date draw_date : drawDays) {
                    // Each draw date that matches this cell's day, month and year marks the cell;
                    // this runs after the month checks, so it overrides the greyed-out and today
                    // styling.
                    if (draw_date.getDate() == day && draw_date.getMonth() == month && draw_date.getYear() == year) {


                        // Compares only against the first element that the HashSet iterator
                        // yields, and HashSet gives no fixed order among several elements; an
                        // empty eventDays makes next() throw NoSuchElementException.
                        Date event_date = eventDays.iterator().next();
                        if (draw_date.getDate() == event_date.getDate() && draw_date.getMonth() == event_date.getMonth() && draw_date.getYear() == event_date.getYear()) {
                            view.setBackgroundResource(R.drawable.calendar_bgd_todaydraw);
                            label.setText("今天\n攪珠");
                        }
                        else {
                            view.setBackgroundResource(R.drawable.calendar_bgd_draw);
                            label.setText("攪珠");
                        }

                        label.setTypeface(null, Typeface.BOLD);
                        label.setTextColor(getResources().getColor(R.color.today));


                    }


                }
            return view;
        }
    }
}

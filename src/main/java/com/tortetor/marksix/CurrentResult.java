package com.tortetor.marksix;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.orm.query.Select;
import com.tortetor.adapter.Custom_CalendarView;
import com.tortetor.database.Records;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

/**
 * The first tab: the newest draw, a calendar marking the draw days, and the update prompt when a
 * newer version is published.
 */
public class CurrentResult extends TabScreen {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.current_result);
        SharedPreferences settings = getSharedPreferences("MyApp", MODE_PRIVATE);

        Records newest = Select.from(Records.class).orderBy("recordId DESC").first();
        if (newest != null) {
            ((TextView) findViewById(R.id.tv_record)).setText(newest.getPeriod() + "  " + newest.getDate()
                    + "\n" + newest.getResult() + "\n" + newest.getRemark());
        }

        // The draw days are the dates of the stored records; the only event is today.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        HashSet<Date> draw_days = new HashSet<>();
        for (Records record : Records.listAll(Records.class)) {
            try {
                draw_days.add(format.parse(record.getDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        HashSet<Date> events = new HashSet<>();
        events.add(new Date());
        ((Custom_CalendarView) findViewById(R.id.calendar_view)).updateCalendar(events, draw_days);

        if (settings.getInt("google_play_published_version", BuildConfig.VERSION_CODE) > BuildConfig.VERSION_CODE) {
            Dialog_new_version.show_update_msg_dialog(this, "版本更新", settings.getString("update_message_S", ""));
        }
    }
}

package com.tortetor.marksix;

import android.os.Bundle;

import com.tortetor.database.Records;
import com.tortetor.utilities.Constants;

/**
 * The third tab: the past calendar, marking the days of the stored draws.
 */
public class Check_Result extends TabScreen {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The past calendar looks each day up in drawdate1 as dd/MM/yyyy, the form records keep.
        Constants.drawdate1.clear();
        for (Records record : Records.listAll(Records.class)) {
            Constants.drawdate1.add(record.getDate());
        }
        super.onCreate(savedInstanceState, R.layout.check_result);
    }
}

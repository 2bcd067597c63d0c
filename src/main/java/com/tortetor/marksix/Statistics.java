package com.tortetor.marksix;

import android.os.Bundle;

/**
 * A tab with the tab bar alone.
 */
public class Statistics extends TabScreen {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.tab_screen);
    }
}

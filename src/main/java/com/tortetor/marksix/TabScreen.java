package com.tortetor.marksix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tortetor.utilities.Utilities;

/**
 * Base of the four tab screens: the tab bar of the settings layout, the ad schedule when created,
 * and two back presses to quit.
 */
public abstract class TabScreen extends Activity {

    // Count back presses before quitting
    private int count_quit = 0;

    protected void onCreate(Bundle savedInstanceState, int layout) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        open_on_click(R.id.btn1, CurrentResult.class);
        open_on_click(R.id.btn2, Statistics.class);
        open_on_click(R.id.btn3, Check_Result.class);
        open_on_click(R.id.btn4, LuckyNumber.class);
        open_on_click(R.id.btn6, Settings2.class);
        Utilities.util_show_new_ad(this);
    }

    // Opens the tab's screen the way Settings2 does, closing this one
    private void open_on_click(int button_id, final Class<? extends Activity> screen) {
        findViewById(button_id).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(TabScreen.this, screen);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivityForResult(intent, 0);
                overridePendingTransition(0, 0);
                finish();
                System.gc();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Utilities.quit_program(this, ++count_quit);
    }
}

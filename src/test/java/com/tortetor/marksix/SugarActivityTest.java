/*
 * Robolectric tests of the startup chain against the local Parse server. Each test sets the remote
 * config and the Record_db2 rows, launches SugarActivity and runs the looper until it finishes. It
 * then checks the local About, Prizes and Records tables, the MyApp preferences, or the next
 * screen. The cases are an online start, an offline start with restart, a server step that refuses
 * reads, a raised reinstall version, and a backlog larger than one launch stores.
 */
package com.tortetor.marksix;

import static com.tortetor.marksix.LocalServer.draw;
import static com.tortetor.marksix.LocalServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.orm.query.Select;
import com.tortetor.database.About;
import com.tortetor.database.Prizes;
import com.tortetor.database.Records;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SugarActivityTest {

    private SugarActivity start() {
        return Robolectric.buildActivity(SugarActivity.class).setup().get();
    }

    @Test
    public void onlineStartupStoresConfigAndRecordsThenOpensCurrentResult() throws Exception {
        // ad_full_freq reaches the preferences as ad_freq_content_I, and price04_p becomes the
        // value of prize 4.
        LocalServer.config("{\"ad_full_freq\":7,\"price04_p\":\"$1\"}");
        LocalServer.replace("Record_db2", draw(2026101, "01/12/2026"), draw(2026102, "05/12/2026"));

        SugarActivity activity = start();
        waitFor(activity::isFinishing);

        assertEquals(3, About.count(About.class));
        assertEquals(8, Prizes.count(Prizes.class));
        assertEquals("$1", Select.from(Prizes.class).where("prizeId = 4").first().getPrizeValue());
        SharedPreferences settings = activity.getSharedPreferences("MyApp", 0);
        assertEquals(7, settings.getInt("ad_freq_content_I", 0));
        assertEquals("攪珠日期", settings.getString("ext_next2_draw_date", null));
        // local_most_updated holds the highest stored period, 2026102 of the two draws.
        assertEquals(2026102, settings.getInt("local_most_updated", 0));
        assertEquals(2, Records.count(Records.class));
        assertEquals(CurrentResult.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineShowsRestartWhichRunsTheChainOnceOnline() throws Exception {
        LocalServer.config("{}");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The real network is kept so that it can be restored before the second restart.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        SugarActivity activity = start();
        View restart = activity.findViewById(R.id.btn_restart);
        assertEquals(View.VISIBLE, restart.getVisibility());
        assertEquals("請檢查網絡連線!", ((TextView) activity.findViewById(R.id.tv_progress)).getText().toString());
        assertNotNull(ShadowToast.getLatestToast());
        // While the restart prompt shows, the back press doesn't finish the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Restarting while still offline keeps the button visible. Once the network is back, the
        // button hides and the chain runs to the end.
        restart.performClick();
        assertEquals(View.VISIBLE, restart.getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        restart.performClick();
        assertEquals(View.INVISIBLE, restart.getVisibility());
        waitFor(activity::isFinishing);
    }

    @Test
    public void serverFailingAtAStepShowsRestart() throws Exception {
        LocalServer.config("{}");
        // Empty find and get permissions make Record_db2 unreadable. The chain stores About, then
        // stops, shows restart and opens no other screen.
        LocalServer.call("PUT", "/schemas/Record_db2", "{\"classLevelPermissions\":{\"find\":{},\"get\":{}}}");
        try {
            SugarActivity activity = start();
            View restart = activity.findViewById(R.id.btn_restart);
            waitFor(() -> restart.getVisibility() == View.VISIBLE);
            assertEquals(3, About.count(About.class));
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            // Public reads are restored in the finally block so that later tests can fetch
            // Record_db2.
            LocalServer.call("PUT", "/schemas/Record_db2", "{\"classLevelPermissions\":{\"find\":{\"*\":true},\"get\":{\"*\":true}}}");
        }
    }

    @Test
    public void raisedReinstallVersionWipesRecordsOnceThenDownloadsOnlyNewer() throws Exception {
        // This local record is expected to be gone after the wipe.
        new Records(2099001, "stale", "", "", "01/01/2099").save();
        RuntimeEnvironment.getApplication().getSharedPreferences("MyApp", 0).edit()
                .putBoolean("is_Force_Reinstall_Needed2", false).commit();
        LocalServer.config("{\"config_reinstall_db_version\":3}");
        LocalServer.replace("Record_db2", draw(2016001, "02/01/2016"), draw(2016002, "05/01/2016"));

        SugarActivity activity = start();
        waitFor(activity::isFinishing);
        // After the wipe, only 2016002 is stored, not 2016001. The second launch adds only
        // 2016003, giving two rows.
        assertEquals(1, Records.count(Records.class));
        assertEquals(2016002, Select.from(Records.class).first().getrecordId());

        LocalServer.replace("Record_db2", draw(2016002, "05/01/2016"), draw(2016003, "07/01/2016"));
        SugarActivity again = start();
        waitFor(again::isFinishing);
        assertEquals(2, Records.count(Records.class));
    }

    @Test
    public void aGapOfMoreThan200PeriodsClosesOverTwoLaunches() throws Exception {
        LocalServer.config("{}");
        // There are 201 draws, periods 2016002 to 2016202. The first launch stores 200 of them, up
        // to 2016201, and the second launch adds 2016202.
        String[] draws = new String[201];
        for (int i = 0; i < draws.length; i++)
            draws[i] = draw(2016002 + i, "01/01/2016");
        LocalServer.replace("Record_db2", draws);

        SugarActivity activity = start();
        waitFor(activity::isFinishing);
        assertEquals(200, Records.count(Records.class));
        assertEquals(2016201, activity.getSharedPreferences("MyApp", 0).getInt("local_most_updated", 0));

        SugarActivity again = start();
        waitFor(again::isFinishing);
        assertEquals(201, Records.count(Records.class));
    }
}

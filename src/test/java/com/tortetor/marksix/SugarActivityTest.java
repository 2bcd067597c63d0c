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
        assertEquals(2026102, settings.getInt("local_most_updated", 0));
        assertEquals(2, Records.count(Records.class));
        assertEquals(CurrentResult.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

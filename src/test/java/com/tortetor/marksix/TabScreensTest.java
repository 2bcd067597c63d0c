/*
 * Robolectric tests drive the result, past-results and tab screens against two saved draw records
 * and the "MyApp" preferences. Each test builds its screens through open(), finds calendar cells
 * by formatted date with cell(), and reads the month heading with title(). The setup runs before
 * every test, so the records and otherDay are rebuilt each time, and today is fixed when the test
 * instance is created. One test checks the update prompt's three outcomes, and one counts how many
 * times the ad schedule runs across screen switches.
 */
package com.tortetor.marksix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tortetor.database.Records;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TabScreensTest {

    /**
     * The pattern must match both the record date strings and the text cell() compares, or no cell
     * will match.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
    private final Calendar today = Calendar.getInstance();
    private String otherDay;

    @Before
    public void purchaseRowsAndRecords() {
        // The startup screen creates the purchase rows that the ad schedule reads.
        Robolectric.buildActivity(SugarActivity.class).create();
        // otherDay is always in the current month but is never today: it is the 1st, or the 2nd
        // when today is the 1st. For example, today the 15th gives the 1st, and today the 1st
        // gives the 2nd.
        Calendar other = (Calendar) today.clone();
        other.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        otherDay = format.format(other.getTime());
        // Two records: 2026150 is the newer one and is drawn on otherDay; 2026149 is dated
        // 01/01/2026.
        new Records(2026149, "26/149", "09,10,11,12,13,14+15", "", "01/01/2026").save();
        new Records(2026150, "26/150", "01,02,03,04,05,06+07", "多寶", otherDay).save();
    }

    private Activity open(Class<? extends Activity> screen) {
        // setup() runs the full start-up lifecycle, so the views and any prompt exist when the
        // activity is returned.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The view of the calendar cell showing this dd/MM/yyyy day. */
    private View cell(Activity activity, String day) {
        GridView grid = activity.findViewById(R.id.calendar_grid);
        ListAdapter adapter = grid.getAdapter();
        // Each adapter item is a Date, and the first cell whose formatted date equals day is
        // returned. If no cell in the shown grid has that date, the AssertionError fails the test.
        for (int i = 0; i < adapter.getCount(); i++)
            if (format.format((Date) adapter.getItem(i)).equals(day))
                return adapter.getView(i, null, grid);
        throw new AssertionError("no cell for " + day);
    }

    private String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.calendar_date_display)).getText().toString();
    }

    @Test
    public void currentResultShowsNewestRecordAndMarksDrawDaysAndToday() {
        Activity activity = open(CurrentResult.class);
        assertTrue(((TextView) activity.findViewById(R.id.tv_record)).getText().toString().startsWith("26/150"));
        assertEquals("攪珠", ((TextView) cell(activity, otherDay)).getText().toString());
        assertEquals("今天", ((TextView) cell(activity, format.format(today.getTime()))).getText().toString());
        // No newer published version is stored, so launching opens no update prompt.
        assertNull(ShadowDialog.getLatestDialog());

        cell(activity, otherDay).performClick();
        // Tapping the draw day shows a toast with non-empty text.
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        String month = title(activity);
        // Stepping forward and then back must return to the same month heading.
        activity.findViewById(R.id.calendar_next_button).performClick();
        assertNotEquals(month, title(activity));
        activity.findViewById(R.id.calendar_prev_button).performClick();
        assertEquals(month, title(activity));
    }

    @Test
    public void updatePromptOpensStoreOnlineToastsOfflineAndCancels() {
        // Storing VERSION_CODE + 1 as the published version makes the screen open the update
        // prompt at launch, and the stored text appears after the heading line.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyApp", 0).edit()
                .putInt("google_play_published_version", BuildConfig.VERSION_CODE + 1)
                .putString("update_message_S", "新功能").commit();
        Activity activity = open(CurrentResult.class);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("更新內容:\n新功能", ((TextView) prompt.findViewById(R.id.message_content)).getText().toString());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept here so it can be restored once the offline case is done.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        prompt.findViewById(R.id.btn_ok).performClick();
        // With no active network, OK shows the custom toast and leaves the prompt open.
        assertEquals("沒有網絡連線!", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvTitleToast)).getText().toString());
        assertTrue(prompt.isShowing());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        prompt.findViewById(R.id.btn_ok).performClick();
        // Online, OK starts a VIEW intent whose data ends with the app's package id, and closes
        // the prompt.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=com.tortetor.marksix"));
        assertFalse(prompt.isShowing());

        // The stored version is still newer, so a fresh screen opens the prompt again; Cancel just
        // closes it.
        activity = open(CurrentResult.class);
        prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.btn_cancel).performClick();
        assertFalse(prompt.isShowing());
    }

    @Test
    public void pastCalendarMarksDrawDaysAndStopsAtThisMonthAndTwoBefore() {
        Activity activity = open(Check_Result.class);
        View draw = cell(activity, otherDay);
        assertEquals(View.VISIBLE, draw.findViewById(R.id.img_green).getVisibility());
        assertEquals(View.GONE, cell(activity, "01/01/" + (today.get(Calendar.YEAR) + 1) ).findViewById(R.id.img_green).getVisibility());

        String month = title(activity);
        // The heading is the 1-based month without padding, a slash, then the year; for example,
        // March 2026 reads "3/2026".
        assertEquals((today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR), month);
        activity.findViewById(R.id.calendar_next_button).performClick();
        // Moving past the current month is refused with a toast, and the heading stays the same.
        assertEquals("未有更新的月份", ShadowToast.getTextOfLatestToast());
        assertEquals(month, title(activity));

        View prev = activity.findViewById(R.id.calendar_prev_button);
        prev.performClick();
        // Two steps back reach the oldest allowed month; a third step is refused with a toast and
        // leaves the heading unchanged.
        prev.performClick();
        String oldest = title(activity);
        prev.performClick();
        assertEquals("最多兩個月前", ShadowToast.getTextOfLatestToast());
        assertEquals(oldest, title(activity));
    }

    @Test
    public void tabButtonsOpenTheirScreensWithTheAdScheduleAndTwoBacksQuit() {
        // buttons[i] must start screens[i]; the two arrays are paired by index.
        int[] buttons = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn6};
        Class<?>[] screens = {CurrentResult.class, Statistics.class, Check_Result.class, LuckyNumber.class, Settings2.class};
        for (int i = 0; i < buttons.length; i++) {
            // Even indexes use Statistics as the host and odd ones use LuckyNumber, so both
            // screens' tab bars are exercised.
            Activity activity = open(i % 2 == 0 ? Statistics.class : LuckyNumber.class);
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // Switching tabs finishes the screen that was left.
            assertTrue(activity.isFinishing());
        }
        Activity activity = open(LuckyNumber.class);
        // Each screen opened ran the ad schedule once.
        assertEquals(6, activity.getSharedPreferences("MyApp", 0).getInt("frequencyI", 0));
        activity.onBackPressed();
        // A first back press does not finish the screen; only a second one does.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

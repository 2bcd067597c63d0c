/*
 * Robolectric tests of the Settings2 screen. They cover the app list served by the local Parse
 * server, the threshold seek bar, the purchase buttons and their IabDB status, the developer log,
 * sign-out and sign-in, and the upload and retrieval of purchase records. Before each test,
 * SugarActivity is built so that the purchase rows exist. Most tests cut the network before
 * opening the screen.
 */
package com.tortetor.marksix;

import static com.tortetor.marksix.LocalServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.tortetor.database.IabDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Settings2Test {

    @Before
    public void purchaseRows() {
        // The startup screen creates the purchase rows that Settings2 reads.
        Robolectric.buildActivity(SugarActivity.class).create();
    }

    @After
    public void nothingOwned() {
        // Resets the fake billing client to own nothing, so a purchase set up in one test can't
        // reach the next.
        BillingClient.setPurchases();
    }

    private Settings2 open() {
        // setup() runs create, start and resume, so the screen's startup work is done before a
        // test reads its views.
        return Robolectric.buildActivity(Settings2.class).setup().get();
    }

    private void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the screen.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    private String status(String item) {
        // Gives the status text of the first IabDB row for the item; in these tests it is "true"
        // or "false".
        return IabDB.find(IabDB.class, "purchase_item = ?", item).get(0).get_purhcase_status();
    }

    @Test
    public void appListShowsPublishedAppsWithImagesAndOpensTheirLinks() throws Exception {
        // The three apps are given out of app_id order, and one has publish "no". Only the two
        // published apps are expected, with app_id 1 first.
        LocalServer.replace("App_intro",
                "{\"app_id\":2,\"app_name\":\"B\",\"app_description\":\"b\",\"app_link\":\"https://example.com/b\",\"publish\":\"yes\",\"app_image\":" + LocalServer.upload("app2.png") + "}",
                "{\"app_id\":1,\"app_name\":\"A\",\"app_description\":\"a\",\"app_link\":\"https://example.com/a\",\"publish\":\"yes\",\"app_image\":" + LocalServer.upload("app1.png") + "}",
                "{\"app_id\":3,\"app_name\":\"C\",\"app_description\":\"c\",\"app_link\":\"https://example.com/c\",\"publish\":\"no\",\"app_image\":" + LocalServer.upload("app1.png") + "}");
        Settings2 activity = open();
        LinearLayout apps = activity.findViewById(R.id.lv_app);
        // The list fills in after the server call returns, so the looper runs until two rows
        // appear.
        waitFor(() -> apps.getChildCount() == 2);
        assertFalse(activity.mProgressDialog.isShowing());
        View first = apps.getChildAt(0);
        assertEquals("A", ((TextView) first.findViewById(R.id.app_name)).getText().toString());
        assertEquals("a", ((TextView) first.findViewById(R.id.app_desc)).getText().toString());
        // The image arrives after its row exists, so it needs its own wait.
        waitFor(() -> ((ImageView) first.findViewById(R.id.app_image)).getDrawable() != null);

        first.findViewById(R.id.app_btn).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/a", link.getDataString());
    }

    @Test
    public void thresholdStoredOnReleaseAndShownOnNextOpen() {
        offline();
        Settings2 activity = open();
        SeekBar seekBar = activity.findViewById(R.id.seekBar4);
        assertEquals(325, seekBar.getMax());
        assertEquals(174, seekBar.getProgress());
        seekBar.setProgress(200);
        assertEquals("200", ((TextView) activity.findViewById(R.id.tv_row4_value)).getText().toString());
        // Only releasing the thumb stores the value, which is why a fresh screen starts at 200.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(200, ((SeekBar) open().findViewById(R.id.seekBar4)).getProgress());
    }

    @Test
    public void purchaseFlowEndsUnpaidAndAFailingSignatureGrantsNothing() throws Exception {
        offline();
        Settings2 activity = open();
        Button unlock = activity.findViewById(R.id.btn_unlock50);
        unlock.performClick();
        // With no purchase set on the fake billing client, the flow ends as a cancel and the
        // button stays usable.
        assertEquals("Purchase cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(unlock.isEnabled());

        // This unacknowledged purchase carries a signature string that fails verification, as the
        // toast checked below shows.
        BillingClient.setPurchases(new Purchase("{\"productId\":\"com.tortetor.15c\",\"purchaseState\":1,"
                + "\"purchaseToken\":\"token\",\"acknowledged\":false}", "c2lnbmF0dXJl"));
        activity.findViewById(R.id.btn_ad).performClick();
        assertEquals("Error IAP#05: Invalid Purchase", ShadowToast.getTextOfLatestToast());
        // A purchase that fails verification leaves the no-ad row at "false" and its button
        // enabled.
        assertEquals("false", status("purchased_no_ad"));
        assertTrue(activity.findViewById(R.id.btn_ad).isEnabled());
    }

    @Test
    public void purchasedItemsShowDisabledAsAlreadyPurchased() {
        offline();
        IabDB fcn = IabDB.find(IabDB.class, "purchase_item = ?", "purchased_fcn").get(0);
        // Marks one item as bought in the local table before opening; only that item's button
        // turns disabled with the purchased label.
        fcn.setPuchase_status("true");
        fcn.save();
        Settings2 activity = open();
        Button unlock = activity.findViewById(R.id.btn_unlock50);
        assertFalse(unlock.isEnabled());
        assertEquals("已購買", unlock.getText().toString());
        assertTrue(activity.findViewById(R.id.btn_ad).isEnabled());
        assertTrue(activity.findViewById(R.id.btn_package).isEnabled());
    }

    @Test
    public void developerButtonOpensThePurchaseLogAfterTenTaps() {
        offline();
        Settings2 activity = open();
        View developer = activity.findViewById(R.id.btn_developer);
        // Ten taps leave no dialog; the eleventh tap opens the log.
        for (int i = 0; i < 10; i++)
            developer.performClick();
        assertNull(activity.dialog_system_message);
        developer.performClick();
        TextView log = activity.dialog_system_message.findViewById(R.id.tv_content);
        // With nothing bought, the log shows both statuses as false.
        assertTrue(log.getText().toString().contains("IAP08-aaa_status=false, bbb_status=false"));
    }

    @Test
    public void signOutToastsAndAFailedSignInReachesTheFailureBranch() {
        offline();
        Settings2 activity = open();
        // Offline, no account is signed in, so googleName stays null.
        assertNull(activity.googleName);
        activity.findViewById(R.id.btn_signout).performClick();
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        assertEquals("you are logged out", ((TextView) toast.getView().findViewById(R.id.tvTitleToast)).getText().toString());

        activity.findViewById(R.id.btn_signin).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        // Returning RESULT_CANCELED with no data takes the screen's failure branch, which records
        // the failure text and hides the sign-in button.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertTrue(activity.system_text.contains("signInResult:failed code"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_signin).getVisibility());
    }

    @Test
    public void purchaseRecordsUploadedAndRetrievedFromTheServer() throws Exception {
        // Empties Purchase_db so that the row count and the first row below belong to this test.
        LocalServer.replace("Purchase_db");
        offline();
        Settings2 activity = open();
        activity.upload_to_parse("a@example.com", true, false);
        // The first upload creates one row for the email. After the second, that same single row
        // has both Purchased_ad and Purchased_fcn true.
        waitFor(() -> uploadedRecords().length() == 1);
        activity.upload_to_parse("a@example.com", false, true);
        waitFor(() -> uploadedRecords().optJSONObject(0).optBoolean("Purchased_ad"));
        assertTrue(uploadedRecords().getJSONObject(0).getBoolean("Purchased_fcn"));

        // Retrieving a known email writes both local statuses as true and disables the package
        // button.
        activity.retrieve_record(false, "a@example.com");
        waitFor(() -> status("purchased_no_ad").equals("true"));
        assertEquals("true", status("purchased_fcn"));
        assertFalse(activity.findViewById(R.id.btn_package).isEnabled());

        // An email with no server row sets both local statuses back to false.
        activity.retrieve_record(false, "nobody@example.com");
        waitFor(() -> status("purchased_no_ad").equals("false"));
        assertEquals("false", status("purchased_fcn"));
    }

    private static org.json.JSONArray uploadedRecords() {
        try {
            return LocalServer.rows("Purchase_db");
        } catch (Exception e) {
            // Rethrown unchecked so that the waitFor lambdas, which can't throw checked
            // exceptions, can call it.
            throw new AssertionError(e);
        }
    }

    @Test
    public void twoBacksQuit() {
        offline();
        Settings2 activity = open();
        // The first back press only counts; the second finishes the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

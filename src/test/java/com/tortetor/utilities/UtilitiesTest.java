/*
 * Robolectric tests for the shared helpers: the interstitial schedule counted in "MyApp"
 * preferences, the custom toast, and view sizing. The schedule test relies on the interstitial's
 * load and close callbacks being posted to the main looper. Because of that, the test idles the
 * looper at the points where the ad state must change.
 */
package com.tortetor.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.tortetor.database.IabDB;
import com.tortetor.marksix.R;
import com.tortetor.marksix.SugarActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    private Activity activity;
    private SharedPreferences prefs;

    @Before
    public void startupScreen() {
        // The startup screen creates the purchase rows that the ad schedule reads.
        activity = Robolectric.buildActivity(SugarActivity.class).create().get();
        // This is the same preference file the ad schedule reads its interval and counter from.
        prefs = activity.getSharedPreferences("MyApp", 0);
        // mInterstitialAd is static, so it is cleared to stop an ad from an earlier test leaking
        // into this one.
        Advertise_New.mInterstitialAd = null;
    }

    @Test
    public void adShownOnEachMultipleOfTheIntervalWithMusicMutedWhileShown() {
        // With an interval of 2, call 1 does nothing and call 2 creates and loads the ad. Call 3
        // leaves the ad waiting, and call 4 shows it. That leaves frequencyI at 4.
        prefs.edit().putInt("ad_freq_content_I", 2).commit();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        Utilities.util_show_new_ad(activity);
        assertNull(Advertise_New.mInterstitialAd);
        Utilities.util_show_new_ad(activity);
        // loadAd only posts its completion, so isLoaded stays false until the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Advertise_New.mInterstitialAd.isLoaded());

        Utilities.util_show_new_ad(activity);
        assertTrue(Advertise_New.mInterstitialAd.isLoaded());
        Utilities.util_show_new_ad(activity);
        assertFalse(Advertise_New.mInterstitialAd.isLoaded());
        // While the ad is shown, music is muted. Idling runs onAdClosed, which unmutes the music
        // and loads the next ad.
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertTrue(Advertise_New.mInterstitialAd.isLoaded());
        assertEquals(4, prefs.getInt("frequencyI", 0));
    }

    @Test
    public void counterWrapsAfter59AndNoAdOncePurchased() {
        // The no-ad purchase row is created by the startup screen, and marking it "true" means the
        // ad is never created.
        IabDB no_ad = IabDB.find(IabDB.class, "purchase_item = ?", "purchased_no_ad").get(0);
        no_ad.setPuchase_status("true");
        no_ad.save();
        prefs.edit().putInt("frequencyI", 59).commit();

        Utilities.util_show_new_ad(activity);
        // From 59, a single call wraps the counter back to 0.
        assertEquals(0, prefs.getInt("frequencyI", -1));
        assertNull(Advertise_New.mInterstitialAd);
    }

    @Test
    public void customToastHidesTheGoneBodyAndIsLongForLongInAnyCase() {
        Utilities.custom_toast(activity, "title", "gone!", "long", "vertical");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        // "long" gives LENGTH_LONG, and the body "gone!" hides the body view.
        assertEquals(View.GONE, toast.getView().findViewById(R.id.tvTextToast).getVisibility());

        Utilities.custom_toast(activity, "title", "body", "short", "horizontal");
        toast = ShadowToast.getLatestToast();
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
        // "short" gives LENGTH_SHORT, and an ordinary body stays visible.
        assertEquals(View.VISIBLE, toast.getView().findViewById(R.id.tvTextToast).getVisibility());
    }

    @Test
    public void setViewSizeSetsHeightThenWidth() {
        // setViewSize takes the height before the width: 10 becomes the height and 20 the width.
        Utilities.setViewSize(activity, R.id.img1, 10, 20);
        assertEquals(10, activity.findViewById(R.id.img1).getLayoutParams().height);
        assertEquals(20, activity.findViewById(R.id.img1).getLayoutParams().width);
    }
}

package com.tortetor.utilities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Application subclass holding one shared interstitial ad that every activity shows and reloads
 * through static calls.
 */
public class Advertise_New extends Application{
	
	
	/**
	 * Null until initiate_InterAd runs; the show path relies on the resulting exception to create
	 * it on demand.
	 */
	public static InterstitialAd mInterstitialAd; 
	
	@Override
	public void onCreate() 
	{    
	    super.onCreate();
	}
	
	public static void show_InterAd_regularly(Activity act, String which_activity, boolean ad_purchased, int ad_frequency, int ad_frequency_content ){
		
				if (ad_purchased==false){
					Utilities.system_toast(act, "name="+which_activity , "freq"+ad_frequency +"\ninterval="+ad_frequency_content);
					// Shows only on multiples of the interval; an interval of 0 throws
					// ArithmeticException here.
					if( ad_frequency%ad_frequency_content==0 ) {
						show_InterAd_immediately(act, ad_purchased);
					} 
				} 
				
	}
	
	
	public static void show_InterAd_immediately(Activity act, boolean ad_purchased){
		
		if (ad_purchased==false){
			try {
				// A null ad throws here and is recreated by the catch block below.
				if (mInterstitialAd.isLoaded()) {
					// Music is muted before showing and unmuted in onAdClosed, so each show must
					// be paired with a close.
					_muteSound(act);
					mInterstitialAd.show();
					Utilities.system_toast(act, "show Interad", "");
				}else{
					requestNewInterstitial(act, ad_purchased);
					Utilities.system_toast(act, "requesting Interad", "");
				}
			} catch (Exception e) {
				// Ad not yet created (or failed): create and load a new one
				initiate_InterAd(act, ad_purchased);
				Utilities.system_toast(act, "show Interad exception", ""+e.toString());
			}
		}
	}
	
	public static void initiate_InterAd(final Activity act, final boolean ad_purchased){
		if (ad_purchased==false){
			
			    // Each call replaces the shared ad, dropping any ad loaded earlier.
			    mInterstitialAd = new InterstitialAd(act);
			    mInterstitialAd.setAdUnitId(Constants.AD_UNIT_ID);
			    
			    requestNewInterstitial(act, ad_purchased);
			    
			    mInterstitialAd.setAdListener(new AdListener() {
			    	 @Override
			         public void onAdLoaded() {
			    		 Utilities.system_toast(act, "onInterAdLoaded","");
			         }
			    	 @Override
			    	 public void onAdClosed() {
			    		 Utilities.system_toast(act, "onInterAdClosed","");		
			    		 _unmuteSound(act);
			    		 // Reloads right after closing so the next show finds an ad ready.
			    		 requestNewInterstitial(act, ad_purchased);
			         }
			     });
		}
	}
	
	public static void requestNewInterstitial(Activity act, boolean ad_purchased) {
		if (ad_purchased==false){
			
			Utilities.system_toast(act, "request_new_InterAd", "");
		    AdRequest adRequest = new AdRequest.Builder().build();
		    mInterstitialAd.loadAd(adRequest);
		}
	}
	
	 public static void _unmuteSound(Activity act){
		 AudioManager amanager=(AudioManager)act.getSystemService(Context.AUDIO_SERVICE);
		 amanager.setStreamMute(AudioManager.STREAM_MUSIC, false);
	 }
	 public static void _muteSound(Activity act){
		 AudioManager amanager=(AudioManager)act.getSystemService(Context.AUDIO_SERVICE);
		 amanager.setStreamMute(AudioManager.STREAM_MUSIC, true);
	 }
	 
}

package com.tortetor.utilities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.Parse;
import com.tortetor.database.IabDB;
import com.tortetor.marksix.R;

import java.util.List;

/**
 * Utilities' own SCREEN_W and SCREEN_H are separate from the Constants fields, which are the only
 * ones the toast helpers write.
 */
public class Utilities extends Application{

	public static int SCREEN_W, SCREEN_H;

	@Override
	public void onCreate() 
	{
	    super.onCreate();

	}
	
	public static void initParse(Activity act){
	    // Initialize Parse
	    try {
			Parse.initialize(new Parse.Configuration.Builder(act)
				.applicationId(act.getResources().getString(R.string.back4app_app_id))
				.clientKey(act.getResources().getString(R.string.back4app_client_key))
				.server(act.getResources().getString(R.string.back4app_server_url))
				.build()
		);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

    public static void android_toast(Activity act, String contents, String which_type_of_toast){
    	// Anything other than exactly "long" gives a short toast.
    	if (which_type_of_toast.equals("long")){
			Toast.makeText(act, ""+contents, Toast.LENGTH_LONG).show();
    	}else{
			Toast.makeText(act, ""+contents, Toast.LENGTH_SHORT).show();
    	}
    }


    public static void custom_toast(Activity act, String title, String contents, String how_long, String direction){
    	Resources resource=act.getResources();
    	DisplayMetrics dm=resource.getDisplayMetrics();
    	Constants.SCREEN_W= dm.widthPixels;
    	Constants.SCREEN_H= dm.heightPixels;
    	// Text size is one eighteenth of the screen, e.g. a 1080 px width gives 60 px in vertical
    	// mode.
    	int text_size_w=Constants.SCREEN_W/18, text_size_h=Constants.SCREEN_H/18;
    	
        LayoutInflater layoutInflater
          = act.getLayoutInflater();
        View customToastroot
          = layoutInflater.inflate(R.layout.custom_toast,
        		(ViewGroup)act.findViewById(R.id.llToast));
	    
        TextView tvTitleToast = (TextView)customToastroot.findViewById(R.id.tvTitleToast);
        tvTitleToast.setText(""+title);
        TextView tvTextToast = (TextView)customToastroot.findViewById(R.id.tvTextToast);
	    
	    if(direction.equals("vertical")){
	    	tvTitleToast.setTextSize(TypedValue.COMPLEX_UNIT_PX,text_size_w);
	    	tvTextToast.setTextSize(TypedValue.COMPLEX_UNIT_PX,text_size_w);
	    } else{
	    	tvTitleToast.setTextSize(TypedValue.COMPLEX_UNIT_PX,text_size_h);
	    	tvTextToast.setTextSize(TypedValue.COMPLEX_UNIT_PX,text_size_h);
		}
	    // The marker "gone!" hides the body line and shows only the title.
	    if(contents.equals("gone!")){
	    	tvTextToast.setVisibility(View.GONE);
	    }else{
		    tvTextToast.setText(""+contents);
	    }


        Toast customtoast = new Toast(act);
        
        // "long" in any case gives a long toast; anything else a short one.
        if (how_long.equalsIgnoreCase("long")){
            customtoast.setDuration(Toast.LENGTH_LONG);
        }
        else{
            customtoast.setDuration(Toast.LENGTH_SHORT);
        }
        customtoast.setView(customToastroot);
        customtoast.show();

    }
    
    public static void system_toast(final Activity act, String title, String contents){
       	// Refreshes the screen size in Constants even when no toast is shown.
       	Resources resource=act.getResources();
    	DisplayMetrics dm=resource.getDisplayMetrics();
    	Constants.SCREEN_W= dm.widthPixels;
    	Constants.SCREEN_H= dm.heightPixels;
    	int photo_w=Constants.SCREEN_W/18, photo_h=Constants.SCREEN_H/18;
    	
        SharedPreferences prefs = act.getSharedPreferences("MyApp", Context.MODE_PRIVATE);
        // Debug toasts appear only when this preference is set; it is false by default.
        boolean to_show_system_toast= prefs.getBoolean("to_show_system_toast", false);
        
		if (to_show_system_toast){ 
            Toast.makeText(act, "title="+title+"\ntexting="+contents, Toast.LENGTH_LONG).show();
            
		}
    }
    
    public static void util_show_new_ad(Activity act){
    	
        SharedPreferences prefs = act.getSharedPreferences("MyApp", Context.MODE_PRIVATE);
        int frequencyI= prefs.getInt("frequencyI", 0);
        int ad_freq_content_I= prefs.getInt("ad_freq_content_I", 8);
    	boolean ad_purchased;
    	// The counter runs 1 to 59, then wraps to 0. With the default interval 8, ads come at 8,
    	// 16 … 56 and at 0.
    	frequencyI++;
    	if (frequencyI>=60) frequencyI=0;
    	Editor prefsEditor = prefs.edit();
    	prefsEditor.putInt("frequencyI", frequencyI);
    	// commit writes synchronously, so the count survives even if the lookup below throws.
    	prefsEditor.commit();
    	

		List<IabDB> iabDBcheckAD = IabDB.findWithQuery(IabDB.class, "Select * from IabDB where purchase_item = ?", "purchased_no_ad");
		// Needs a stored "purchased_no_ad" row; an empty result throws IndexOutOfBoundsException.
		String ad_purchased_status = iabDBcheckAD.get(0).get_purhcase_status();
		// Only the exact string "true" counts as purchased.
		if(ad_purchased_status.equals("true")){  
			ad_purchased=true;
		} else{
			ad_purchased=false;
		}
    	
    	Advertise_New.show_InterAd_regularly(act, "X="+act.getClass().getSimpleName() ,  ad_purchased, frequencyI, ad_freq_content_I);
    }
    
    public static void quit_program(Activity act, int back_time) {
    	// Odd press counts show the exit prompt, and even ones close the activity.
    	if ( back_time%2==1){
    		Utilities.custom_toast(act, "再按一次退出程式", "gone!", "short", "vertical");
    	} else{
    		act.finish();
    	}
    }
    
    public static void setFont(ViewGroup vg, Typeface typeface) {
    	final int childCount = vg.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View cv = vg.getChildAt(i);
            // EditText and Button are TextView subclasses, so the TextView check alone already
            // matches them.
            if(cv instanceof TextView || cv instanceof EditText || cv instanceof Button ) { /* More classes to add here*/ 
                ((TextView) cv).setTypeface(typeface);
            } else if (cv instanceof ViewGroup) {
                setFont((ViewGroup) cv, typeface);
            }
        }
    }
    public static void setFontSize(ViewGroup vg, int size) {
    	final int childCount = vg.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View cv = vg.getChildAt(i);
            if(cv instanceof TextView || cv instanceof EditText || cv instanceof Button ) { /* More classes to add here*/ 
                ((TextView) cv).setTextSize(size);
            } else if (cv instanceof ViewGroup) {
                setFontSize((ViewGroup) cv, size);
            }
        }
    }
    
	public static void setViewSize(Activity act, int view_id, int h, int w) {
    	// Layout params are changed in place and take effect on the next layout pass.
    	act.findViewById(view_id).getLayoutParams().height=h;
    	act.findViewById(view_id).getLayoutParams().width=w;
		
	}

	public static boolean isNetworkAvailable(Activity act) {
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network gives null, which is reported as unavailable.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

}

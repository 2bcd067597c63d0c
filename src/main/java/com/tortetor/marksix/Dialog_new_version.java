/*
 * Shows a translucent, centred update notice over an activity, with a header, the change text and
 * two buttons sized from the screen width. The dialog lives in one static field that all calls
 * share. OK opens the app's store page through an ACTION_VIEW intent when a network is connected;
 * otherwise it shows a toast and leaves the dialog open. Cancel or a back press closes the dialog.
 */
package com.tortetor.marksix;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tortetor.utilities.Utilities;

public class Dialog_new_version extends Application {

    /**
     * Static, so a call while this activity's dialog is showing keeps it, and any other call replaces
     * the dialog that the button handlers dismiss.
     */
    static Dialog dialog_update_msg;
    static String app_link = "https://play.google.com/store/apps/details?id=com.tortetor.marksix";

    public void onCreate() {
        super.onCreate();
    }


    public static void show_update_msg_dialog(final Activity act, String version_header, String version_content) {


        // A new dialog is built when there is none, when it belongs to another activity, or when
        // it is no longer showing. The owner is recorded so the next call can make this check.
        if (dialog_update_msg == null || dialog_update_msg.getOwnerActivity() != act || !dialog_update_msg.isShowing()) {
            dialog_update_msg = new Dialog(act, android.R.style.Theme_Translucent_NoTitleBar);
            dialog_update_msg.setOwnerActivity(act);
        }


        // If the reused dialog is already up, all setup is skipped, so this call's header and
        // content are not applied.
        if (!dialog_update_msg.isShowing()) {

            dialog_update_msg.getWindow().getAttributes().dimAmount = 0.7f;
            dialog_update_msg.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            dialog_update_msg.getWindow().setGravity(Gravity.CENTER);
            dialog_update_msg.setContentView(R.layout.dialog_new_version);

            dialog_update_msg.setCancelable(true);
            dialog_update_msg.show();
            dialog_update_msg.setVolumeControlStream(AudioManager.STREAM_MUSIC);


            DisplayMetrics metrics = act.getResources().getDisplayMetrics();
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            // Sizes come from integer math on 90% of the width. At 1080 px, canvas is 972, the
            // frame is 1026, cancel is 162 square, and OK is 336 by 129, a 52:20 shape at 80%
            // scale.
            int canvas = screenWidth * 9 / 10;




            dialog_update_msg.findViewById(R.id.frame).getLayoutParams().width = screenWidth*95/100;


            dialog_update_msg.findViewById(R.id.btn_ok).getLayoutParams().width = canvas / 6 * 52 / 20 * 8 / 10;
            dialog_update_msg.findViewById(R.id.btn_ok).getLayoutParams().height = canvas / 6 * 8 / 10;

            dialog_update_msg.findViewById(R.id.btn_cancel).getLayoutParams().width = canvas / 6;
            dialog_update_msg.findViewById(R.id.btn_cancel).getLayoutParams().height = canvas / 6;



            ImageButton btn_ok = (ImageButton) dialog_update_msg.findViewById(R.id.btn_ok);
            ImageButton btn_cancel = (ImageButton) dialog_update_msg.findViewById(R.id.btn_cancel);
            TextView header = (TextView) dialog_update_msg.findViewById(R.id.header);
            TextView message = (TextView) dialog_update_msg.findViewById(R.id.message_content);
            // Concatenating with "" turns a null header into the text "null" instead of throwing.
            header.setText("" + version_header);
            message.setText("更新內容:\n" + version_content);


            dialog_update_msg.show();
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The store link needs a connection, so the check comes before the intent is
                // started.
                if (isNetworkAvailable(act)) {

                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("" + app_link));
                    act.startActivity(intent);
                    dialog_update_msg.dismiss();

                } else {
                    Utilities.custom_toast(act, "沒有網絡連線!", "gone!", "Short", "vertical");


                }

            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog_update_msg.dismiss();
            }
        });


        }
    }
    private static boolean isNetworkAvailable(Activity act) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) act.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no default network exists, which counts as
        // offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }



}

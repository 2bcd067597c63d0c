/*
 * Serves as the app's loading screen. It fetches the remote Parse config and stores its values in
 * SharedPreferences and in the Sugar tables About and Prizes. It then reads the highest period on
 * the Parse Record_db2 class and downloads up to 200 newer draw records into the local Records
 * table, and finally opens CurrentResult and finishes. The three steps are chained: each Parse
 * callback starts the next only on success and advances a three-step progress bar. Any failed step
 * clears chain_running and shows a restart button whose click starts over from the config step.
 */
package com.tortetor.marksix;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.orm.SugarRecord;
import com.orm.query.Select;
import com.parse.ConfigCallback;
import com.parse.FindCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.tortetor.database.About;
import com.tortetor.database.IabDB;
import com.tortetor.database.Prizes;
import com.tortetor.database.Records;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SugarActivity extends Activity {

    SharedPreferences settings;
    ProgressBar progressBar1;
    TextView tv_progress, tv_title;

    /**
     * Highest period_ref_int known on Parse. It is first set from the single-row descending query,
     * then overwritten by the last row of the downloaded batch.
     */
    int parse_most_updated;
    /**
     * Highest recordId in the local Records table. 2016001 is the floor used when the table is
     * empty or unreadable, or after a forced wipe, so downloads ask for periods strictly above it.
     */
    int local_most_updated = 2016001;
    /**
     * Starts at the same value that config.getInt falls back to. A successful fetch overwrites it,
     * and the value is persisted for the download step, which reads it back from preferences.
     */
    int config_reinstall_db_version = 2;
    int config_ad_freq;
    int config_google_play_code_version = 16;
    String config_update_msg;
    int config_about_dialog_version;
    String version_about_desc1;
    String version_about_desc2;
    String version_about_desc3;
    int config_price_version;
    String config_price_d1;
    String config_price_p1;
    String config_price_d2;
    String config_price_p2;
    String config_price_d3;
    String config_price_p3;
    String config_price_d4;
    String config_price_p4;
    String config_price_d5;
    String config_price_p5;
    String config_price_d6;
    String config_price_p6;
    String config_price_d7;
    String config_price_p7;
    String config_price_d8;
    String config_price_p8;
    String config_snowball_work_well;
    String ext_website_link;
    String ext_current1_draw_ref;
    String ext_current2_draw_date;
    String ext_current3_turnover;
    String ext_current3A_draw_result;
    String ext_current4_price1;
    String ext_current4_price2;
    String ext_current4_price3;
    String ext_current5_unit1;
    String ext_current5_unit2;
    String ext_current5_unit3;
    String ext_next1_draw_ref;
    String ext_next2_draw_date;
    String ext_next3_selling_time;
    String ext_next3A_snowball;
    String ext_next4_price;

    /**
     * Indexes 0 to 4 are loading captions picked at random. The last entry is the no-network
     * message that every failure path shows through text[text.length-1].
     */
    String[] text = new String[]{"好運招募中", "更新資料庫", "研究資料庫", "運氣說來就來","下個中獎就是你","請檢查網絡連線!"};

    Button btn_restart;

    int progress;
    boolean chain_running;
    /**
     * The progress value each step sets once it completes. progress_max equals the last of them,
     * so the bar is full just before go_start.
     */
    int i_update_config=1, i_check_parse_biggest0=2, i_dl_parse_history0=3;
    int progress_max = 3;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sugar_activity);

        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_restart = (Button) findViewById(R.id.btn_restart);
        // Stays hidden until a failure or a missing connection makes it visible.
        btn_restart.setVisibility(View.INVISIBLE);

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");

        // The purchase rows that Settings2 and the ad schedule read are created where missing.
        String[] purchase_items = {"purchased_fcn", "purchased_no_ad"};
        // IDs are the index plus one, so purchased_fcn gets 1 and purchased_no_ad gets 2. The
        // count check keeps repeated launches from adding duplicate rows.
        for (int i = 0; i < purchase_items.length; i++) {
            if (IabDB.count(IabDB.class, "purchase_item = ?", new String[]{purchase_items[i]}) == 0)
                SugarRecord.save(new IabDB(i + 1, purchase_items[i], "false"));
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Settings is assigned here, before any chain can start. The Parse callbacks rely on it
        // being set, since they run only after this method has started the chain.
        settings = getSharedPreferences("MyApp", MODE_PRIVATE);
        Utilities.initParse(this);

        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        Constants.SCREEN_W = displayMetrics.widthPixels;
        Constants.SCREEN_H = displayMetrics.heightPixels;
        // For a 1080-pixel-wide screen, img_size is 270 and progress_s is 360. The progress bar is
        // then given 13 (270/20 with integer division) and 360, and the button 135 and 270.
        int img_size = Constants.SCREEN_W/4;
        int progress_s = Constants.SCREEN_W/3;
        Utilities.setViewSize(this, R.id.img1, img_size, img_size);
        Utilities.setViewSize(this, R.id.progressBar1, img_size/20, progress_s);
        Utilities.setViewSize(this, R.id.btn_restart, img_size/2, img_size);

        // Text sizes are raw pixels scaled to screen width, so on a 1080-pixel screen the title
        // and button are 60px and the progress text is 27px.
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.SCREEN_W / 18);
        tv_progress.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.SCREEN_W / 40);
        btn_restart.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.SCREEN_W / 18);
        btn_restart.setVisibility(View.INVISIBLE);
        // A new listener replaces the old one on each resume. A click rechecks the network itself,
        // so a tap while offline only shows the toast and the message again.
        btn_restart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Utilities.isNetworkAvailable(SugarActivity.this)) {
                    btn_restart.setVisibility(View.INVISIBLE);
                    update_config2();
                } else {
                    Utilities.custom_toast( SugarActivity.this, getResources().getString(R.string.no_internet_connection), "gone!", "short", "vertical");
                    btn_restart.setVisibility(View.VISIBLE);
                    tv_progress.setText("" + text[text.length-1]);
                }
            }});

        // A chain started before a pause is still loading and is not started again.
        if (chain_running)
            return;
        progress_max = 3;
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();}
        // The key is tied to the installed versionCode, for example first_run_17. Every new
        // version therefore shows the longer first-run message until
        // check_parse_max_then_dl_missing_history clears that key.
        String key = "first_run_" + pInfo.versionCode;

        if(settings.getBoolean(key, true)) {
            tv_progress.setText("首次安裝/更新程式,\n下載資料庫及設定,\n請給予多一點點時間\n(1/" + progress_max + ")");
        } else {
            tv_progress.setText("" + getResources().getString(R.string.initiating));
        }
        progressBar1.setMax(progress_max);
        // Progress restarts at zero for each new chain. Each step then sets its own fixed value
        // rather than incrementing.
        progress = 0;

        // The chain starts on every resume where none is loading, not only on first creation.
        if (Utilities.isNetworkAvailable(SugarActivity.this)) {
            update_config2();
        } else {
            Utilities.custom_toast( this, getResources().getString(R.string.no_internet_connection), "gone!", "short", "vertical");
            btn_restart.setVisibility(View.VISIBLE);
            tv_progress.setText("" + text[text.length-1]);
        }
    }

    /**
     * nextInt(5) yields 0 to 4, so the sixth entry, the no-network message, is never chosen as a
     * caption.
     */
    public String generate_random_text() {
        Random r = new Random();
        int to_display = r.nextInt(5);
        return text [to_display];
    }

    public void update_config2() {
        Log.d("TAG", "Getting the latest config...");
        // Set before the asynchronous call, so a pause and resume during the fetch sees a running
        // chain and does not start another.
        chain_running = true;
        ParseConfig.getInBackground(new ConfigCallback() {
            @Override
            public void done(ParseConfig config, ParseException e) {
                if (e == null) {
                    progress = i_update_config;
                    progressBar1.setProgress(progress);
                    tv_progress.setText("" + generate_random_text() + "(" + progress + "/" + progress_max + ")");
                    // Every getInt and getString returns the literal default when the key is
                    // absent from the fetched config.
                    config_reinstall_db_version = config.getInt("config_reinstall_db_version", 2);
                    config_snowball_work_well = config.getString("config_snowball_work_well", "true");
                    config_ad_freq = config.getInt("ad_full_freq", 5);
                    config_google_play_code_version = config.getInt("version_code_google_play", 16);
                    config_update_msg = config.getString("version_update_msg", "發現新版本!");
                    config_about_dialog_version = config.getInt("version_about_dialog", 1);
                    version_about_desc1 = config.getString("version_about_desc1", "免責聲明:\n此程式所載之資料只供參考性質\n如有任何不準確之處\n並引致任何直接或間接之損失\n作者概不負責, 亦不會作出任何賠償");
                    version_about_desc2 = config.getString("version_about_desc2", "博彩要有節制:\n未滿18歲人士不得投注或進入可投注的地方\n切勿沉迷賭博");
                    version_about_desc3 = config.getString("version_about_desc3", "電郵: contact@mail.example");
                        ArrayList<String> about_descs = new ArrayList<>();
                        about_descs.add(version_about_desc1);
                        about_descs.add(version_about_desc2);
                        about_descs.add(version_about_desc3);
                        // The About table is rebuilt each time: all rows are removed, then rows 1
                        // to 3 are saved in the order desc1, desc2, desc3.
                        About.deleteAll(About.class);
                        for (int i = 0; i < about_descs.size(); i++) {
                            String desc = about_descs.get(i);
                            SugarRecord.save(new About(i+1, desc));
                        }
                    config_price_version = config.getInt("price_version", 1);
                    config_price_d1 = config.getString("price01_d", "頭獎 (六個字)");
                    config_price_d2 = config.getString("price02_d", "二獎 (五個半字)");
                    config_price_d3 = config.getString("price03_d", "三獎 (五個字)");
                    config_price_d4 = config.getString("price04_d", "四獎 (四個半字)");
                    config_price_d5 = config.getString("price05_d", "五獎 (四個字)");
                    config_price_d6 = config.getString("price06_d", "六獎 (三個半字)");
                    config_price_d7 = config.getString("price07_d", "七獎 (三個字)");
                    config_price_d8 = config.getString("price08_d", "無中獎");
                    config_price_p1 = config.getString("price01_p", "馬會公佈");
                    config_price_p2 = config.getString("price02_p", "馬會公佈");
                    config_price_p3 = config.getString("price03_p", "馬會公佈");
                    config_price_p4 = config.getString("price04_p", "$9,600");
                    config_price_p5 = config.getString("price05_p", "$640");
                    config_price_p6 = config.getString("price06_p", "$320");
                    config_price_p7 = config. getString("price07_p", "$40");
                    config_price_p8 = config.getString("price08_p", "-");
                    // Not kept in a field; it is only written to preferences in the commit below.
                    String developer_middle_code = config.getString("developer_middle_code", "9107");
                    ext_website_link = config.getString("ext_website_link", "https://bet.hkjc.com/marksix/index.aspx?lang=CH");
                    ext_current1_draw_ref = config.getString("ext_current1_draw_ref", "攪珠期數");
                    ext_current2_draw_date = config.getString("ext_current2_draw_date", "攪珠日期");
                    ext_current3_turnover = config.getString("ext_current3_turnover", "總投注額");
                    ext_current3A_draw_result = config.getString("ext_current3A_draw_result", "images/icon/no_");
                    ext_current4_price1 = config.getString("ext_current4_price1", "頭 獎");
                    ext_current4_price2 = config.getString("ext_current4_price2", "二 獎");
                    ext_current4_price3 = config.getString("ext_current4_price3", "三 獎");
                    ext_current5_unit1 = config.getString("ext_current5_unit1", "<td");
                    ext_current5_unit2 = config.getString("ext_current5_unit2", "<td");
                    ext_current5_unit3 = config.getString("ext_current5_unit3", "<td");
                    ext_next1_draw_ref = config.getString("ext_next1_draw_ref", "下期攪珠期數");
                    ext_next2_draw_date = config.getString("ext_next2_draw_date", "攪珠日期");
                    ext_next3_selling_time = config.getString("ext_next3_selling_time", "截止售票時間");
                    ext_next3A_snowball = config.getString("ext_next3A_snowball", "多寶 / 金多寶");
                    ext_next4_price = config.getString("ext_next4_price", "估計頭獎基金");

                        // The ext_ strings are stored under preference keys identical to their
                        // config keys.
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("ext_website_link", ext_website_link);
                        editor.putString("ext_current1_draw_ref", ext_current1_draw_ref);
                        editor.putString("ext_current2_draw_date", ext_current2_draw_date);
                        editor.putString("ext_current3_turnover", ext_current3_turnover);
                        editor.putString("ext_current3A_draw_result", ext_current3A_draw_result);
                        editor.putString("ext_current4_price1", ext_current4_price1);
                        editor.putString("ext_current4_price2", ext_current4_price2);
                        editor.putString("ext_current4_price3", ext_current4_price3);
                        editor.putString("ext_current5_unit1", ext_current5_unit1);
                        editor.putString("ext_current5_unit2", ext_current5_unit2);
                        editor.putString("ext_current5_unit3", ext_current5_unit3);
                        editor.putString("ext_next1_draw_ref", ext_next1_draw_ref);
                        editor.putString("ext_next2_draw_date", ext_next2_draw_date);
                        editor.putString("ext_next3_selling_time", ext_next3_selling_time);
                        editor.putString("ext_next3A_snowball", ext_next3A_snowball);
                        editor.putString("ext_next4_price", ext_next4_price);
                        editor.commit();

                    // The two lists are index-aligned, so Prizes row i+1 pairs description i+1
                    // with price i+1. For example, row 4 holds price04_d with price04_p, whose
                    // default is $9,600.
                    ArrayList<String> number_desc = new ArrayList<>();
                    number_desc.add(config_price_d1);
                    number_desc.add(config_price_d2);
                    number_desc.add(config_price_d3);
                    number_desc.add(config_price_d4);
                    number_desc.add(config_price_d5);
                    number_desc.add(config_price_d6);
                    number_desc.add(config_price_d7);
                    number_desc.add(config_price_d8);
                    ArrayList<String> number_price = new ArrayList<>();
                    number_price.add(config_price_p1);
                    number_price.add(config_price_p2);
                    number_price.add(config_price_p3);
                    number_price.add(config_price_p4);
                    number_price.add(config_price_p5);
                    number_price.add(config_price_p6);
                    number_price.add(config_price_p7);
                    number_price.add(config_price_p8);
                    // Like About, Prizes is cleared before the eight rows are inserted, so the
                    // table never holds stale or duplicate rows.
                    Prizes.deleteAll(Prizes.class);
                    for (int i = 0; i < number_desc.size(); i++) {
                        String desc = number_desc.get(i);
                        String price = number_price.get(i);

                        SugarRecord.save(new Prizes(i+1, desc, price)); //insert objects with sugar
                    }

                    SharedPreferences.Editor config_editor = settings.edit();
                    // This key is separate from the first_run_<versionCode> key that onResume and
                    // the next step check.
                    config_editor.putBoolean("first_run_startupV1", false);
                    config_editor.putInt("google_play_published_version", config_google_play_code_version);
                        config_editor.putString("update_message_S", config_update_msg);
                        config_editor.putInt("ad_freq_content_I", config_ad_freq);
                        config_editor.putInt("local_about_version", config_about_dialog_version);
                        config_editor.putInt("local_price_version", config_price_version);
                        config_editor.putInt("config_reinstall_db_version", config_reinstall_db_version);
                        config_editor.putString("developer_middle_code", developer_middle_code);
                        config_editor.putString("config_snowball_work_well", config_snowball_work_well);
                    config_editor.commit();

                    // The next step starts only after both editors have committed, so it can read
                    // config_reinstall_db_version from preferences.
                    check_parse_max_then_dl_missing_history();
                } else {
                    Log.e("TAG", "Failed to fetch. Using Cached Config.");
                    ParseConfig.getCurrentConfig();
                    // Clearing the flag lets the next resume, or the restart button, run the chain
                    // again from the config step.
                    chain_running = false;
                    btn_restart.setVisibility(View.VISIBLE);
                    tv_progress.setText("" + text[text.length-1]);

                }
            }
        });
    }


    public void check_parse_max_then_dl_missing_history() {

        // Sorting descending by period_ref_int and keeping one row returns only the server's
        // highest period.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Record_db2");
        query.orderByDescending("period_ref_int");
        query.setLimit(1);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> period_refM, com.parse.ParseException e) {
                if (e == null) {
                    // On an empty result, parse_most_updated keeps its previous value and nothing
                    // is written to preferences.
                    if (period_refM.size() != 0) {
                        parse_most_updated = (int) period_refM.get(0).get("period_ref_int");
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("parse_most_updated", parse_most_updated);
                        editor.commit();
                    }

                    PackageInfo pInfo = null;
                    try {
                        pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e1) {
                        e1.printStackTrace();}
                    String key = "first_run_" + pInfo.versionCode;

                    // The first-run key is cleared only here, after the config step has succeeded.
                    // A config failure therefore keeps the longer first-run message for the next
                    // attempt.
                    if(settings.getBoolean(key, true)) {
                        tv_progress.setText("首次安裝/更新程式,\n下載資料庫及設定,\n請給予多一點點時間\n("+progress+"/"+progress_max+")");
                        SharedPreferences.Editor key_editor = settings.edit();
                        key_editor.putBoolean(key, false);
                        // commit changes
                        key_editor.commit();
                    }

                    // Marks the second of three steps before the download step begins.
                    progress = i_check_parse_biggest0;
                    progressBar1.setProgress(progress);
                    tv_progress.setText("" + generate_random_text() + "(" + progress + "/" + progress_max + ")");

                    dl_parse_missing_history2();
                } else {
                    chain_running = false;
                    btn_restart.setVisibility(View.VISIBLE);
                    tv_progress.setText("" + text[text.length-1]);
                }
            }
        });
    }


    public void dl_parse_missing_history2() {

        try {
            // Takes the local row with the largest recordId. An empty table or a failed query
            // lands in the catch block and falls back to 2016001.
            Records to_start = Select.from(Records.class).orderBy("recordId DESC").first();
            local_most_updated = to_start.getrecordId();
        } catch (Exception e) {
            local_most_updated = 2016001; // default
        }
        // This local shadows the field and is read from the value the config step just stored.
        int config_reinstall_db_version = settings.getInt("config_reinstall_db_version", 2);

        // The flag is kept per reinstall version. If the config raises the version, for example
        // from 2 to 3, the key is_Force_Reinstall_Needed3 is unset and reads true, so Records is
        // wiped and refilled from 2016001.
        boolean is_Force_Reinstall_Needed = settings.getBoolean("is_Force_Reinstall_Needed"+config_reinstall_db_version, true);
        // The debug toast appears only when the to_show_toast preference is true.
        if (settings.getBoolean("to_show_toast", false))
            Utilities.custom_toast( SugarActivity.this, "is_Force_Reinstall_Needed", is_Force_Reinstall_Needed+"", "short", "vertical");

        if (is_Force_Reinstall_Needed) {
            local_most_updated = 2016001;
            Records.deleteAll(Records.class);
        }

        // query only the records newer than the latest local one
        SharedPreferences.Editor editor = settings.edit();
        // The marker is saved before the query runs, so it reflects a wipe even if the download
        // then fails.
        editor.putInt("local_most_updated", local_most_updated);
        editor.commit();

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Record_db2");
        // The oldest missing periods come first, so a cut batch leaves no hole behind it.
        query.orderByAscending("period_ref_int");
        // Rows that share a period are ordered so that the most recently updated one comes first.
        query.addDescendingOrder("updatedAt");
        // The comparison is strictly greater than, so the newest local period is not downloaded
        // again.
        query.whereGreaterThan("period_ref_int", local_most_updated);
        // At most 200 rows arrive per run. Any rows still missing are requested on a later launch,
        // starting from the new marker.
        query.setLimit(200);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> period_refM, com.parse.ParseException e) {
                if (e == null) {
                    if (period_refM.size() != 0) {
                        // The last row's period, the highest of this batch, becomes both the local
                        // and the remote marker once every row in this batch has been saved.
                        parse_most_updated = (int) period_refM.get(period_refM.size() - 1).get("period_ref_int");
                        if (settings.getBoolean("to_show_toast", false))
                            Utilities.custom_toast( SugarActivity.this, "Downloading", "gone", "short", "vertical");
                        // Each row is saved as a new Records entry. Its recordId is the period
                        // number and its date comes from the Date column.
                        for (int pos=0; pos<period_refM.size(); pos++) {
                            String period_ref = (String) period_refM.get(pos).get("period_ref");
                            int period_ref_int = (int) period_refM.get(pos).get("period_ref_int");
                            String date = (String) period_refM.get(pos).get("Date");
                            String result = (String) period_refM.get(pos).get("result");
                            String remark = (String) period_refM.get(pos).get("remark");
                            SugarRecord.save(new Records(period_ref_int, period_ref, result, remark, date)); //insert objects with sugar
                        }
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("local_most_updated", parse_most_updated);
                        editor.putInt("parse_most_updated", parse_most_updated);
                        // The reinstall flag is cleared only when a non-empty batch was saved. If
                        // the batch is empty, the flag stays true and the next run wipes the table
                        // again.
                        editor.putBoolean("is_Force_Reinstall_Needed"+config_reinstall_db_version, false);
                        editor.commit();
                    }

                    progress = i_dl_parse_history0;
                    progressBar1.setProgress(progress);
                    tv_progress.setText("" + generate_random_text() + "(" + progress + "/" + progress_max + ")");

                    // Reached on success whether or not any rows were downloaded, so a device that
                    // is already up to date still moves on.
                    go_start();
                } else {
                    chain_running = false;
                    btn_restart.setVisibility(View.VISIBLE);
                    tv_progress.setText("" + text[text.length-1]);
                }
            }
        });
    }

    public void go_start() {
        // The NO_ANIMATION flag together with overridePendingTransition(0, 0) makes the switch to
        // CurrentResult instant.
        Intent myIntent =new Intent(this, CurrentResult.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(myIntent, 0);
        overridePendingTransition( 0, 0);
        // Finishing right after the launch leaves CurrentResult in this activity's place.
        finish();
    }

    /**
     * The empty body swallows back presses, so back cannot close this screen while it is loading.
     */
    @Override
    public void onBackPressed() {
    }

}

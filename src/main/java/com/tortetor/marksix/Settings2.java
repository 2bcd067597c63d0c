/*
 * Provides the app's settings screen. A seek bar value is kept in SharedPreferences, and four tab
 * buttons replace this activity with another screen. A list of other apps is filled from the Parse
 * table "App_intro", and there are optional Google and Firebase sign-in and three in-app purchase
 * buttons. A purchase starts in button_press, which records the chosen product in button_pressed,
 * then runs through initiatePurchase, onPurchasesUpdated and handlePurchases into
 * save_purchase_result. save_purchase_result writes the IabDB rows "purchased_fcn" and
 * "purchased_no_ad", and update_button_formatting turns those rows into button states. Diagnostic
 * lines gather in system_text through append_tv_remark, and the developer button shows them once
 * it has been tapped more than ten times.
 */
package com.tortetor.marksix;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.tortetor.adapter.AppIntroListAdapter;
import com.tortetor.database.AppIntro;
import com.tortetor.database.IabDB;
import com.tortetor.inappbilling.Security;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing PurchasesUpdatedListener lets the BillingClient built with setListener(this)
 * deliver every purchase outcome to onPurchasesUpdated.
 */
public class Settings2 extends Activity implements PurchasesUpdatedListener {

    /**
     * Each of these tab buttons opens a different activity and then finishes this one.
     */
    ImageButton btn1, btn2, btn3, btn4;
    String googleName, googleEmail;
    /**
     * Raw rows from the "App_intro" query, written by RemoteDataTask.doInBackground on a
     * background thread.
     */
    List<ParseObject> ob;
    /**
     * Replaced by a new Dialog on each show_system_message call; the cancel button dismisses
     * whichever instance is current at click time.
     */
    Dialog dialog_system_message;
    // Make sure to update this variable with newly published public key
    public static String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    // Create Instance of Sharedpreference
    SharedPreferences settings;

    /**
     * Mirrors seekBar4's progress, 0 to 325, with 174 used when nothing is saved yet; it is
     * persisted under "custom_threshold_total" only when the user lifts the finger.
     */
    int custom_threshold_total;
    TextView tv_row1_title, tv_row1_title1, tv_row4_slot, tv_row4_value, tv_shop, tv_version, tv_intro, tv_unlock50, tv_ad, tv_package, tv_remark;
    SeekBar seekBar4;

    Button btn_signin;
    private GoogleSignInClient googleSignInClient;
    /**
     * The three buy buttons get their text, background and enabled state from
     * update_button_formatting, which reads the IabDB purchase rows.
     */
    Button btn_signout, btn_developer, buy_10C_Button, buy_15C_Button, buy_20C_Button;
    LinearLayout lv_app;
    ProgressDialog mProgressDialog;
    /**
     * Rebuilt by each RemoteDataTask run in doInBackground and read in onPostExecute to fill
     * lv_app.
     */
    private List<AppIntro> applist = null;
    AppIntroListAdapter adapter;
    private FirebaseAuth mAuth;

    LinearLayout frame2, frame3, frame4;
    BillingClient billingClient;
    /**
     * These product ids are queried together in initiatePurchase, and a product's position in that
     * query's result picks which one is bought.
     */
    final String ITEM_SKU_10C = "com.tortetor.10c";
    final String ITEM_SKU_15C = "com.tortetor.15c";
    final String ITEM_SKU_20C = "com.tortetor.20c";
    Map<String, SkuDetails> mSkuDetailsMap = new HashMap<>();

    /**
     * Request code that lets onActivityResult tell the Google sign-in result apart from the tab
     * activities, which are started with code 0.
     */
    private int RESULT_CODE_SIGNIN = 999;
    View view2, view3, view4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView MUST Be before everything
        setContentView(R.layout.settings);

        // Load saved settings
        settings = this.getSharedPreferences("MyApp", MODE_PRIVATE);

        // Set the screen widith and height
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // SCREEN_W and SCREEN_H are static and shared across screens; they are refreshed here, in
        // onResume and in show_system_message because every size below is a fraction of SCREEN_W.
        Constants.SCREEN_W = metrics.widthPixels;
        Constants.SCREEN_H = metrics.heightPixels;

        // Parse must be set up before load_app_details, further down, runs its ParseQuery.
        Utilities.initParse(this);
        // Get initialization
        btn1 = (ImageButton) findViewById(R.id.btn1);
        btn2 = (ImageButton) findViewById(R.id.btn2);
        btn3 =  (ImageButton) findViewById(R.id.btn3);
        btn4 =  (ImageButton) findViewById(R.id.btn4);

        btn_developer = (Button) findViewById(R.id.btn_developer);
        lv_app = (LinearLayout) findViewById(R.id.lv_app);

        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_row1_title = (TextView) findViewById(R.id.tv_row1_title);
        tv_row1_title1 = (TextView) findViewById(R.id.tv_row1_title1);
        tv_row4_slot = (TextView) findViewById(R.id.tv_row4_slot);
        tv_row4_value = (TextView) findViewById(R.id.tv_row4_value);
        tv_intro = (TextView) findViewById(R.id.tv_intro);
        tv_remark = (TextView) findViewById(R.id.tv_remark);

        seekBar4 = (SeekBar) findViewById(R.id.seekBar4);
        // getInt falls back to 174 when the key has never been written.
        custom_threshold_total = settings.getInt("custom_threshold_total", 174);
        // setMax has to come before setProgress: a SeekBar's default maximum is 100, so a saved
        // 174 would be clamped to 100 otherwise.
        seekBar4.setMax(325);
        seekBar4.setProgress(custom_threshold_total);
        // The empty-string concatenation makes this setText(CharSequence); passing the bare int
        // would select the overload that treats it as a string resource id.
        tv_row4_value.setText("" + custom_threshold_total);

        btn_signin = (Button) findViewById(R.id.btn_signin);
        btn_signout = (Button) findViewById(R.id.btn_signout);
        // Both account buttons start disabled and removed from layout.
        btn_signin.setEnabled(false);
        btn_signout.setEnabled(false);
        btn_signin.setVisibility(View.GONE);
        btn_signout.setVisibility(View.GONE);
        btn_developer.setText("Dev");
        // mAuth must be set here because onStart, which runs after onCreate, calls
        // mAuth.getCurrentUser().
        mAuth = FirebaseAuth.getInstance();

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(web_client_id+"")
                .requestEmail()
                .build();
        // Build a GoogleSignInClient with the options specified by gso.
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        // Opens the Google account chooser; the picked account comes back through onActivityResult
        // under RESULT_CODE_SIGNIN.
        btn_signin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent signInIntent = googleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, RESULT_CODE_SIGNIN);
            }
        });

        // Signout button
        btn_signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the Google client is signed out here; the FirebaseAuth session in mAuth is
                // left as it is.
                googleSignInClient.signOut();
                btn_signout.setVisibility(View.INVISIBLE);
                btn_signin.setVisibility(View.VISIBLE);

                Utilities.custom_toast(Settings2.this, "you are logged out", "", "long", "vertical");
            }
        });

        // Clears lv_app and, when a network is available, starts RemoteDataTask to fill it.
        load_app_details();

        seekBar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Runs for every progress step, from touch or from code, and only updates the field
            // and label; saving waits for onStopTrackingTouch.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                custom_threshold_total = seekBar.getProgress();
                tv_row4_value.setText(custom_threshold_total+"");
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            // Saving once on release avoids one preference write for every step of a drag.
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Save the setting now
                SharedPreferences.Editor editor = settings.edit();
                // commit() writes synchronously on the UI thread and returns a success flag that
                // is not checked here.
                editor.putInt("custom_threshold_total", custom_threshold_total);
                // Commit the edits!
                editor.commit();

            }
        });

        // Hidden debug entry: every tap raises opendoor_count, and the dialog appears from the
        // 11th tap on, with a new dialog built on each later tap too.
        btn_developer.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Open the system message for developers to take a look
                opendoor_count++;
                if (opendoor_count>10) {
                    // system_text holds every line added by append_tv_remark since this activity
                    // instance was created.
                    show_system_message(system_text+"");

                }
            }
        });

        // Activity Buttons
        btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // FLAG_ACTIVITY_NO_ANIMATION and overridePendingTransition(0, 0) together suppress
                // both the enter and exit animations, and finish() drops this screen so Back does
                // not return to it; System.gc() is only a hint to the runtime.
                int flag = Intent.FLAG_ACTIVITY_NO_ANIMATION;
                Intent intent = new Intent(Settings2.this, CurrentResult.class);
                intent.addFlags(flag);
                startActivityForResult(intent, 0);
                overridePendingTransition(0, 0);
                finish();
                System.gc();
            }
        });

        // Same switch pattern as btn1, opening Statistics.
        btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int flag = Intent.FLAG_ACTIVITY_NO_ANIMATION;
                Intent intent = new Intent(Settings2.this, Statistics.class);
                intent.addFlags(flag);
                startActivityForResult(intent, 0);
                overridePendingTransition(0, 0);
                finish();
                System.gc();
            }
        });

        // Same switch pattern as btn1, opening Check_Result.
        btn3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int flag = Intent.FLAG_ACTIVITY_NO_ANIMATION;
                Intent intent = new Intent(Settings2.this, Check_Result.class);
                intent.addFlags(flag);
                startActivityForResult(intent, 0);
                overridePendingTransition(0, 0);
                finish();
                System.gc();
            }
        });

        // Same switch pattern as btn1, opening LuckyNumber.
        btn4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int flag = Intent.FLAG_ACTIVITY_NO_ANIMATION;
                Intent intent = new Intent(Settings2.this, LuckyNumber.class);
                intent.addFlags(flag);
                startActivityForResult(intent, 0);
                overridePendingTransition(0, 0);
                finish();
                System.gc();
            }
        });

        tv_shop = (TextView) findViewById(R.id.tv_shop);
        tv_unlock50 = (TextView) findViewById(R.id.tv_unlock50);
        tv_ad = (TextView) findViewById(R.id.tv_ad);
        tv_package = (TextView) findViewById(R.id.tv_package);

        // The layout ids differ from the field names: 10C is btn_unlock50, 15C is btn_ad and 20C
        // is btn_package.
        buy_10C_Button = (Button) findViewById(R.id.btn_unlock50);
        buy_15C_Button = (Button) findViewById(R.id.btn_ad);
        buy_20C_Button = (Button) findViewById(R.id.btn_package);

        frame2 = (LinearLayout) findViewById(R.id.frame2);
        frame3 = (LinearLayout) findViewById(R.id.frame3);
        frame4 = (LinearLayout) findViewById(R.id.frame4);

        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);

        /*
         * Step 1: Initialization.
         */
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        /*
         * Step 2.1: Connect the SDK to Play Billing.
         * Step 2.2: When the connection is successful, query existing purchases.
         */
        billingClient.startConnection(new BillingClientStateListener() {
            // Runs once the connection to Play Billing is set up; a non-OK response does nothing,
            // so the buttons keep the state update_button_formatting gave them.
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    // queryPurchases is synchronous and returns the in-app purchases Play already
                    // knows for this user.
                    List<Purchase> alreadyPurchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
                    if (alreadyPurchases != null && alreadyPurchases.size()>0) {
                        // handlePurchases only acts on purchases whose SKUs contain
                        // button_pressed, which is still "" unless a buy button was pressed before
                        // setup finished.
                        handlePurchases(alreadyPurchases);
                    }
                    else {
                        // The (false, false) call reaches save_purchase_result's last branch,
                        // which only appends a log line and leaves IabDB unchanged.
                        save_purchase_result(false, false);
                    }
                }
            }
            // Nothing reconnects here; button_press rebuilds and reconnects the client when
            // isReady() is false.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        // This runs right away, before the billing callback, so the buttons first reflect the
        // IabDB rows stored earlier; both rows must already exist or get(0) throws.
        update_button_formatting();

        // Each buy button passes its own product id into the shared purchase path.
        buy_10C_Button.setOnClickListener(view -> button_press(ITEM_SKU_10C));
        buy_15C_Button.setOnClickListener(view -> button_press(ITEM_SKU_15C));
        buy_20C_Button.setOnClickListener(view -> button_press(ITEM_SKU_20C));
    }

    /**
     * button_pressed is set before any async work because the billing callbacks, including the
     * acknowledge listener, read it later to decide which entitlement to save.
     */
    private void button_press(String pur_item) {
        button_pressed = pur_item;

        // With a live connection, the product query starts at once.
        if (billingClient.isReady()) {
            initiatePurchase(pur_item);
        } else {
            // Otherwise the field is replaced with a new client and connected. On success,
            // existing purchases are handed to handlePurchases, and a new purchase is started only
            // when Play reports none.
            billingClient = BillingClient.newBuilder(Settings2.this).enablePendingPurchases().setListener(this).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        List<Purchase> alreadyPurchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
                        if(alreadyPurchases!=null && alreadyPurchases.size()>0){
                            handlePurchases(alreadyPurchases);
                        }
                        else {
                            initiatePurchase(pur_item);
                        }
                    } else {
                        // Connection failure is reported with Play's debug message and no purchase
                        // starts.
                        Toast.makeText(getApplicationContext(), "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    /**
     * All three product ids are queried every time, whichever button was pressed; product_name
     * only decides which returned detail goes to the billing flow.
     */
    private void initiatePurchase(String product_name) {
        List<String> skuList = new ArrayList<> ();
        skuList.add(ITEM_SKU_10C);
        skuList.add(ITEM_SKU_15C);
        skuList.add(ITEM_SKU_20C);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                            if (skuDetailsList!=null && skuDetailsList.size()>0){
                                append_tv_remark("IAP #03 - launchBillingFlow, skuDetailsList.size()="+skuDetailsList.size());
                                // Each SkuDetails is logged through its toString so the developer
                                // dialog shows what Play returned.
                                for (int a=0; a<skuDetailsList.size();a++){
                                    append_tv_remark(String.valueOf(skuDetailsList.get(a))+"");
                                }

                                // The detail is chosen by position in the returned list: index 0
                                // for 10C, 1 for 15C and 2 for 20C. A list shorter than the needed
                                // index throws IndexOutOfBoundsException, and an id other than the
                                // three leaves flowParams null.
                                BillingFlowParams flowParams = null;
                                if(product_name.equals(ITEM_SKU_10C)) {
                                    flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
                                    append_tv_remark("IAP03 flowing 10c");
                                }
                                if(product_name.equals(ITEM_SKU_15C)){
                                    flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(1)).build();
                                    append_tv_remark("IAP03 flowing 15c");
                                }
                                if(product_name.equals(ITEM_SKU_20C)){
                                    flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(2)).build();
                                    append_tv_remark("IAP03 flowing 20c");
                                }

                                // Opens Play's purchase sheet; the outcome is delivered to
                                // onPurchasesUpdated.
                                billingClient.launchBillingFlow(Settings2.this,flowParams);
                            }
                            else{
                                // The product ids must exist as managed products in the Google Play Console
                                Toast.makeText(getApplicationContext(), "Purchase Item not Found", Toast.LENGTH_SHORT).show();
                                // An OK response with an empty list means Play knows none of the
                                // requested ids.
                                append_tv_remark("IAP #03 - Purchase Item not Found");
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), " Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                            append_tv_remark("IAP #03 - Error "+ billingResult.getDebugMessage());
                        }

                    }
                });
    }

    /**
     * Receives the result of every launchBillingFlow. OK with a list goes to handlePurchases,
     * ALREADY_OWNED reloads the owned list and handles that, a cancel only informs the user, and
     * any other code is reported as an error.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK && purchases != null) {
            // Purchases are handled first and logged afterwards, so the "New purchase" line
            // follows any lines handlePurchases itself appends.
            handlePurchases(purchases);
            append_tv_remark("IAP #04 - New purchase, purchase size="+purchases.size());
            for (int x=0; x<purchases.size();x++){
                append_tv_remark(String.valueOf(purchases.get(x))+"\n");
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // When Play says the item is already owned, the locally known purchases are fetched
            // again so the entitlement can be restored from them.
            List<Purchase> alreadyPurchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
            append_tv_remark("IAP04 - Already purchase, size="+alreadyPurchases.size()+", list as follows:\n");
            for (int y=0;y<alreadyPurchases.size();y++){
                append_tv_remark(alreadyPurchases.get(y)+"\n");
            }
            if(alreadyPurchases!=null){
                handlePurchases(alreadyPurchases);
                append_tv_remark("IAP04 - handlePurchases(alreadyPurchases)");
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A cancelled purchase changes no stored state.
            Toast.makeText(getApplicationContext(), "Purchase cancelled", Toast.LENGTH_SHORT).show();
            append_tv_remark("IAP04 - purchase cancelled");
        } else {
            // Handle any other error messages
            Toast.makeText(getApplicationContext(), "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
            append_tv_remark("IAP04 - other error "+ billingResult.getDebugMessage());
        }

    }

    /**
     * Only purchases whose SKUs include button_pressed are looked at. A PURCHASED one is
     * signature-checked, then acknowledged if needed with the entitlement saved in the acknowledge
     * callback, or saved directly if it was already acknowledged. PENDING only shows a toast, and
     * UNSPECIFIED_STATE only logs.
     */
    void handlePurchases(List<Purchase>  purchases) {
        append_tv_remark("IAP05 - handlePurchases, purchases size="+purchases.size());

        for(Purchase purchase:purchases) {
            if (purchase.getSkus().contains(button_pressed) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){

                append_tv_remark("button_pressed="+button_pressed+", purchase.getSkus()="+purchase.getSkus());

                if(!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    // Invalid purchase
                    // show error to user
                    Toast.makeText(getApplicationContext(), "Error IAP#05: Invalid Purchase", Toast.LENGTH_SHORT).show();
                    append_tv_remark("IAP#05-Invalid Purchase");
                    // The return ends the whole loop, so purchases after an invalid one in the
                    // list are not examined.
                    return;
                }
                // else purchase is valid
                //if item is purchased and not acknowledged
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    // The entitlement is saved inside this callback, once Play answers, and
                    // recreate() then rebuilds the activity so onCreate reads IabDB again.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            // Grant entitlement to the user and restart activity
                            append_tv_remark("IAP#05-Purchase acknowledged");
                            // The mapping to save_purchase_result is 10C to (true, false), setting
                            // "purchased_fcn"; 15C to (false, true), setting "purchased_no_ad";
                            // and 20C to (true, true), setting both.
                            if (button_pressed.equals(ITEM_SKU_10C)) {
                                save_purchase_result(true, false);

                                Toast.makeText (getApplicationContext()," ITEM_SKU_10C Item Purchased", Toast.LENGTH_SHORT).show();
                                append_tv_remark("IAP#05-ITEM_SKU_10C Item Purchased");
                                recreate();
                            }
                            else if (button_pressed.equals(ITEM_SKU_15C)) {
                                save_purchase_result(false, true);

                                Toast.makeText (getApplicationContext()," ITEM_SKU_15C Item Purchased", Toast.LENGTH_SHORT).show();
                                append_tv_remark("IAP#05-ITEM_SKU_15C Item Purchased");
                                recreate();
                            }
                            else if (button_pressed.equals(ITEM_SKU_20C)) {
                                save_purchase_result(true, true);

                                Toast.makeText (getApplicationContext(),"ITEM_SKU_20C Item Purchased", Toast.LENGTH_SHORT).show();
                                append_tv_remark("IAP#05-ITEM_SKU_20C Item Purchased");
                                recreate();
                            }
                            else {
                                Toast.makeText (getApplicationContext(),"IAP#05 handlePurchases error", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    //item already purchased and acknowledged
                    //Restore purchase from purchase result
                    Toast.makeText(getApplicationContext(), "IAP#05 item is purchased and acknowledged. Purchase restored.", Toast.LENGTH_SHORT).show();
                    append_tv_remark("IAP#05 - item is purchased and acknowledged. Purchase restored.");
                    // No recreate() on this path; save_purchase_result calls
                    // update_button_formatting itself, which refreshes the buttons in place.
                    if (button_pressed.equals(ITEM_SKU_10C)) {
                        save_purchase_result(true, false);
                    }
                    else if (button_pressed.equals(ITEM_SKU_15C)) {
                        save_purchase_result(false, true);
                    }
                    else if (button_pressed.equals(ITEM_SKU_20C)) {
                        save_purchase_result(true, true);
                    }
                }
            }
            else if (purchase.getSkus().contains(button_pressed) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                // The pressed product's purchase is still pending
                Toast.makeText(getApplicationContext(), "Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT).show();
            }
            else if (purchase.getSkus().contains(button_pressed) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                // The pressed product's purchase state is unknown
                save_purchase_result(false, false);    // Reset
                // The (false, false) call above falls into save_purchase_result's final branch,
                // which only adds a log line and leaves IabDB unchanged.
                append_tv_remark("IAP#05: Purchase Status : Purchase Status Unknown, not purchased");
                Toast.makeText(getApplicationContext(), "Purchase Status Unknown", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Delegates to Security.verifyPurchase with base64EncodedPublicKey; any exception it raises
     * counts as an invalid signature, so handlePurchases rejects that purchase the same way.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            // To verify purchase with public key to make sure purchase is valid.
            return Security.verifyPurchase(base64EncodedPublicKey+"", signedData, signature);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * aaa stands for the "purchased_fcn" row and bbb for the "purchased_no_ad" row; each true flag
     * sets its row's status to "true", and no branch ever writes "false". Each branch needs its
     * row or rows to exist, since get(0) on an empty result throws.
     */
    public void save_purchase_result(boolean aaa, boolean bbb) {
        if (aaa && !bbb) {
            // If you purchase 10C
            List<IabDB> dr = IabDB.findWithQuery(IabDB.class, "Select * from IabDB where purchase_item = ?", "purchased_fcn");
            dr.get(0).setPuchase_status("true");
            dr.get(0).save();

            append_tv_remark("IAP07-save result: success10");
            update_button_formatting();
        }
        else if (!aaa && bbb) {
            // If you purchase 15C
            List<IabDB> dr = IabDB.findWithQuery(IabDB.class, "Select * from IabDB where purchase_item = ?", "purchased_no_ad");
            dr.get(0).setPuchase_status("true");
            dr.get(0).save();

            append_tv_remark("IAP07-save result: success15");
            update_button_formatting();
        }
        else if (aaa && bbb) {
            // If you purchase 20C
            List<IabDB> dr = IabDB.findWithQuery(IabDB.class, "Select * from IabDB where purchase_item = ?", "purchased_fcn");
            dr.get(0).setPuchase_status("true");
            dr.get(0).save();
            List<IabDB> dr1 = IabDB.findWithQuery(IabDB.class, "Select * from IabDB where purchase_item = ?", "purchased_no_ad");
            dr1.get(0).setPuchase_status("true");
            dr1.get(0).save();

            append_tv_remark("IAP07-save result: success20");
            update_button_formatting();
        }
        else {
            // If you purchase fail
            append_tv_remark("IAP07-save result: fail");
        }
    }

    /**
     * All three buttons are re-enabled first, so their state is recomputed from IabDB alone rather
     * than built on an earlier call's result.
     */
    public void update_button_formatting() {
        buy_10C_Button.setEnabled(true);
        buy_15C_Button.setEnabled(true);
        buy_20C_Button.setEnabled(true);

        List<IabDB> aa = IabDB.findWithQuery(IabDB.class, "Select * from IabDB where purchase_item = ?", "purchased_fcn");
        List<IabDB> bb = IabDB.findWithQuery(IabDB.class, "Select * from IabDB where purchase_item = ?", "purchased_no_ad");
        String aaa_status = aa.get(0).get_purhcase_status();
        String bbb_status = bb.get(0).get_purhcase_status();
        append_tv_remark("IAP08-aaa_status="+aaa_status+", bbb_status="+bbb_status);
        // Statuses are stored as strings, and only the exact text "true" counts as owned.
        if (aaa_status.equals("true")) {
            buy_10C_Button.setText(getResources().getString(R.string.already_purchased)+"");
            buy_10C_Button.setBackgroundResource(R.drawable.btn_transparent2_selector);
            buy_10C_Button.setEnabled(false);
        }
        if (bbb_status.equals("true")) {
            buy_15C_Button.setText(getResources().getString(R.string.already_purchased)+"");
            buy_15C_Button.setBackgroundResource(R.drawable.btn_transparent2_selector);
            buy_15C_Button.setEnabled(false);
        }
        // The 20C button is disabled only when both rows read "true"; owning 10C alone, for
        // example, leaves 15C and 20C enabled.
        if (aaa_status.equals("true") && bbb_status.equals("true")) {
            buy_10C_Button.setText(getResources().getString(R.string.already_purchased)+"");
            buy_10C_Button.setBackgroundResource(R.drawable.btn_transparent2_selector);
            buy_10C_Button.setEnabled(false);

            buy_15C_Button.setText(getResources().getString(R.string.already_purchased)+"");
            buy_15C_Button.setBackgroundResource(R.drawable.btn_transparent2_selector);
            buy_15C_Button.setEnabled(false);

            buy_20C_Button.setText(getResources().getString(R.string.already_purchased)+"");
            buy_20C_Button.setBackgroundResource(R.drawable.btn_transparent2_selector);
            buy_20C_Button.setEnabled(false);
        }
    }

    /**
     * Only the sign-in request code is handled; the tab activities use code 0 and finish this
     * activity, so no other code is acted on here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Google Signin
        if (requestCode == RESULT_CODE_SIGNIN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * The sign-in button is hidden before the outcome is known, so it stays invisible on both
     * success and failure.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            btn_signin.setVisibility(View.INVISIBLE);
            // getResult throws ApiException when the sign-in task failed, which sends control to
            // the catch block.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            Utilities.system_toast(Settings2.this, "Signed In successfully", "");
            // The Google account's id token is exchanged for a Firebase sign-in.
            FirebaseGoogleAuth(account);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            e.printStackTrace();

            // The status code says why sign-in failed; it goes to Logcat and to the developer
            // dialog text.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            append_tv_remark("signInResult:failed code xx=" + e.getStatusCode());
            Utilities.system_toast(Settings2.this, "SignIn Failed!!!", "");
        }
    }

    /**
     * getIdToken() returns a token only because the options built in onCreate call requestIdToken
     * with web_client_id. Passing this activity to addOnCompleteListener ties the listener to the
     * activity, so it is removed when the activity stops.
     */
    private void FirebaseGoogleAuth(GoogleSignInAccount acct) {
        AuthCredential authCredential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(authCredential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {

                if (task.isSuccessful()) {
                    Utilities.system_toast(Settings2.this, "successful", "");
                    FirebaseUser user = mAuth.getCurrentUser();
                    UpdateUI(user);

                } else {
                    Utilities.system_toast(Settings2.this, "Failed!", "");
                    UpdateUI(null);
                }
            }
        });
    }

    /**
     * Builds googleName and googleEmail from the last Google account signed in on this device;
     * with no such account both fields keep their earlier values, and no view is changed.
     */
    private void UpdateUI(FirebaseUser fUser){
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getApplicationContext());
        if (account != null){
            String personName = account.getDisplayName();
            String personGivenName = account.getGivenName();
            String personEmail = account.getEmail();
            String personId = account.getId();

            // The parts are joined with no separator: display name X and given name Y give "XGiven
            // name=Y".
            googleName = personName+"Given name="+personGivenName;
            googleEmail = "personEmail="+personEmail+"personId="+personId;

        }
    }

    @Override
    public void onResume() {
        // Runs on every return to the screen, so sizes follow the current display metrics and the
        // storage permission is checked each time.
        super.onResume();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Constants.SCREEN_W = metrics.widthPixels;
        Constants.SCREEN_H = metrics.heightPixels;

        settings = this.getSharedPreferences("MyApp", MODE_PRIVATE);

        verifyStoragePermissions(this);

        Utilities.initParse(this);

        // Integer division runs left to right: with SCREEN_W 1080, 1080/5 = 216, times 4 is 864,
        // and 864/5 = 172, so each tab button is 172 px wide and 216 px tall.
        int btn_width = (Constants.SCREEN_W / 5) * 4/ 5;
        int btn_height = Constants.SCREEN_W / 5;
        Utilities.setViewSize(this, R.id.btn1, btn_width, btn_height);
        Utilities.setViewSize(this, R.id.btn2, btn_width, btn_height);
        Utilities.setViewSize(this, R.id.btn3, btn_width, btn_height);
        Utilities.setViewSize(this, R.id.btn4, btn_width, btn_height);
        // btn6 has no field in this class, but it is sized the same way as the four tab buttons.
        Utilities.setViewSize(this, R.id.btn6, btn_width, btn_height);

        // Text sizes are in raw pixels as fractions of the screen width: at 1080 px, /15 gives 72,
        // /18 gives 60, /25 gives 43 and /30 gives 36.
        tv_version.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.SCREEN_W / 15);
        tv_intro.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.SCREEN_W / 15);
        tv_shop.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.SCREEN_W / 15);
        tv_row1_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.SCREEN_W / 18);
        tv_row1_title1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.SCREEN_W / 25);
        tv_row4_slot.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.SCREEN_W / 25);
        tv_row4_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.SCREEN_W / 25);
        tv_unlock50.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.SCREEN_W / 18);
        tv_ad.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.SCREEN_W / 18);
        tv_package.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.SCREEN_W / 18);
        buy_10C_Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.SCREEN_W / 18);
        buy_15C_Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.SCREEN_W / 18);
        buy_20C_Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.SCREEN_W / 18);
        tv_remark.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.SCREEN_W / 30);
    }

    // Show the system message to those who understand
    public void show_system_message(String content) {
        // A new full-screen translucent dialog is made on each call; dimAmount 0.6 together with
        // FLAG_DIM_BEHIND darkens the screen behind it.
        dialog_system_message = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog_system_message.getWindow().getAttributes().dimAmount = 0.6f;
        dialog_system_message.getWindow().addFlags(LayoutParams.FLAG_DIM_BEHIND);
        dialog_system_message.setContentView(R.layout.dialog_text);
        dialog_system_message.setCancelable(true);

        // Metrics are read again so the sizes below match the current orientation; at 1080 px the
        // frame becomes 1026 px wide.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Constants.SCREEN_W = metrics.widthPixels;
        Constants.SCREEN_H = metrics.heightPixels;

        // Set frame to 95% screen widith
        dialog_system_message.findViewById(R.id.frame).getLayoutParams().width = Constants.SCREEN_W * 95 / 100;

        // Layout params
        ImageButton button_cancel = (ImageButton) dialog_system_message.findViewById(R.id.button_cancel2);
        TextView tv_content = (TextView) dialog_system_message.findViewById(R.id.tv_content);

        // Set layout size automatically
        button_cancel.getLayoutParams().height = Constants.SCREEN_W / 12;
        // The close button is a square of SCREEN_W/12, which is 90 px at a width of 1080.
        button_cancel.getLayoutParams().width = Constants.SCREEN_W / 12;

        // Set the content values
        tv_content.setText(content+"");
        // SCREEN_W/80 makes small text so long logs fit: 13 px at 1080 wide, since 13.5 is
        // truncated.
        tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.SCREEN_W / 80);

        button_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog_system_message.dismiss();
            }
        });
        // setCancelable(true) above also lets Back or an outside tap close the dialog, besides the
        // close button.
        dialog_system_message.show();
    }

    // Storage Permissions
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together under request code 1 whenever the write
     * permission is missing.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Checks if the app has permission to write to device storage
     *
     * If the app does not has permission then the user will be prompted to grant permissions
     *
     */
    public static void verifyStoragePermissions(Activity activity) {

        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Only WRITE_EXTERNAL_STORAGE is checked, but both permissions in PERMISSIONS_STORAGE are
        // requested when it is not granted.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * Starts as "System text" and grows with each append_tv_remark call; a new activity instance,
     * for example after recreate(), begins again from the initial text.
     */
    String system_text = "System text";
    /**
     * Passed to requestIdToken in onCreate; the Google and Firebase id token exchange depends on
     * it naming the server client.
     */
    private static String web_client_id = "YOUR_WEB_CLIENT_ID";
    private final String TAG = "inappbilling_marksix";
    /**
     * Empty until a buy button is pressed; handlePurchases compares each purchase's SKUs against
     * this value.
     */
    String button_pressed = "";

    // Append a line to the system message text
    public void append_tv_remark(String something) {
        // Each call adds the text plus a newline, but the initial "System text" has none, so the
        // first line joins it: "System text" plus "IAP08-x" gives "System textIAP08-x\n".
        system_text = system_text + something+"\n";

    }

    // Loading APP images
    public void load_app_details(){
        // removeAllViews keeps repeated calls from stacking duplicate rows; without a network the
        // list simply stays empty and no dialog is shown.
        lv_app = (LinearLayout) findViewById(R.id.lv_app);
        lv_app.removeAllViews();
        lv_app.invalidate();

        if (Utilities.isNetworkAvailable(this)) {
            new RemoteDataTask().execute();
        }
    }

    // RemoteDataTask AsyncTask
    private class RemoteDataTask extends AsyncTask<Void, Void, Void> {
        /**
         * Runs on the UI thread; the non-cancelable progress dialog blocks the screen until
         * onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressdialog
            mProgressDialog = new ProgressDialog(Settings2.this);
            mProgressDialog.setTitle(""+getResources().getString(R.string.pls_wait));
            mProgressDialog.setMessage("");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(false);
            // Show progressdialog
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Create an array
            applist = new ArrayList<AppIntro>();
            try {

                // Locate the class table named "App_intro" in Parse
                ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
                        "App_intro");
                // Rows are sorted by app_id and limited to those whose publish field is "yes".
                query.orderByAscending("app_id");
                query.whereEqualTo("publish", "yes");
                // find() blocks until the server answers, which is acceptable here because
                // doInBackground runs off the UI thread.
                ob = query.find();
                for (ParseObject appIntro : ob) {
                    AppIntro map = new AppIntro();
                    map.setName((String) appIntro.get("app_name"));
                    map.setDescription((String) appIntro.get("app_description"));
                    map.setLink((String) appIntro.get("app_link"));
                    // app_image must hold a ParseFile; only its URL is stored, and the adapter
                    // uses it to load the image.
                    ParseFile image = (ParseFile) appIntro.get("app_image");
                    map.setImageUrl(image.getUrl());
                    applist.add(map);
                }
            } catch (ParseException e) {
                // On a ParseException, applist keeps any rows added so far, and onPostExecute
                // still shows them and closes the progress dialog.
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground, so views can be touched here.
         */
        @Override
        protected void onPostExecute(Void result) {

            // Pass the results into AppIntroListAdapter
            adapter = new AppIntroListAdapter(Settings2.this, applist);

            lv_app.removeAllViews();
            // lv_app is a LinearLayout, not a ListView, so the adapter is used only to build one
            // view per row, with no recycling.
            for (int x=0; x<adapter.getCount(); x++) {
                View view = adapter.getView(x, null, null);
                // LayoutParams here is the imported WindowManager.LayoutParams, whose MATCH_PARENT
                // and WRAP_CONTENT are inherited from ViewGroup.LayoutParams, so each row spans
                // the full width.
                lv_app.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            lv_app.invalidate();

            // Close the progressdialog
            mProgressDialog.dismiss();
        }
    }

    // Count back presses before quitting
    private int count_quit = 0;
    @Override
    public void onBackPressed() {
        // count_quit is pre-incremented, so the first press passes 1; it is never reset while this
        // instance lives.
        Utilities.quit_program(this, ++count_quit);
    }

    // Google Login Status
    @Override
    protected void onStart() {
        super.onStart();
        // Runs after onCreate and on every return from the background, refreshing googleName and
        // googleEmail from the last Google account.
        FirebaseUser user = mAuth.getCurrentUser();

        UpdateUI(user);
    }

    // Console Debug control value
    int opendoor_count = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Play Billing connection; the null check covers the field not being set.
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    // Table for purchase record
    public void retrieve_record(boolean do_popup, String in_email) {
        // Looks up at most one Purchase_db row for in_email and copies its two booleans into the
        // IabDB rows. No row, or a failed query, resets both rows to "false", and the buttons are
        // refreshed on every path.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Purchase_db");
        query.whereEqualTo("email", in_email+"");
        query.setLimit(1);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> object, ParseException e) {
                if (e == null) {
                    // The query was successful.
                    if (object.size() == 0) {
                        // If no record created before
                        List<IabDB> dr = IabDB.findWithQuery(IabDB.class, "Select * from IabDB where purchase_item = ?", "purchased_fcn");
                        dr.get(0).setPuchase_status("false");
                        dr.get(0).save();

                        List<IabDB> dr1 = IabDB.findWithQuery(IabDB.class, "Select * from IabDB where purchase_item = ?", "purchased_no_ad");
                        dr1.get(0).setPuchase_status("false");
                        dr1.get(0).save();
                    } else {
                        // If record already created before
                        boolean aa = (boolean) object.get(0).get("Purchased_fcn");
                        boolean bb = (boolean) object.get(0).get("Purchased_ad");
                        // Update the results
                        List<IabDB> dr = IabDB.findWithQuery(IabDB.class, "Select * from IabDB where purchase_item = ?", "purchased_fcn");
                        dr.get(0).setPuchase_status("" + (aa ? "true" : "false"));
                        dr.get(0).save();
                        List<IabDB> dr1 = IabDB.findWithQuery(IabDB.class, "Select * from IabDB where purchase_item = ?", "purchased_no_ad");
                        dr1.get(0).setPuchase_status("" + (bb ? "true" : "false"));
                        dr1.get(0).save();
                    }
                    // Runs after both rows are written, so the buttons show the server's values.
                    update_button_formatting();
                }
                else {
                    // Problem retrieving purchase record, set to false
                    List<IabDB> dr = IabDB.findWithQuery(IabDB.class, "Select * from IabDB where purchase_item = ?", "purchased_fcn");
                    dr.get(0).setPuchase_status("false");
                    dr.get(0).save();
                    List<IabDB> dr1 = IabDB.findWithQuery(IabDB.class, "Select * from IabDB where purchase_item = ?", "purchased_no_ad");
                    dr1.get(0).setPuchase_status("false");
                    dr1.get(0).save();

                    update_button_formatting();
                }
            }
        });
    }

    // Update record to Purchase_db
    public void upload_to_parse(String in_email, boolean purchased_fcn, boolean purchased_ad) {
        // In table "Purchase_db", if the email is not found, create one record.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Purchase_db");
        // With no row for the email, a new one is created holding both flags as given. An existing
        // row only has flags switched to true and never back: (false, true) on a row with
        // Purchased_fcn true keeps it true and sets Purchased_ad true.
        query.whereEqualTo("email", in_email + "");
        query.setLimit(1);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> object, ParseException e) {
                if (e == null) {
                    // The query was successful.
                    ParseObject bc = new ParseObject("Purchase_db");
                    if (object.size() == 0) {
                        bc.put("email", in_email);
                        bc.put("Purchased_fcn", purchased_fcn);
                        bc.put("Purchased_ad", purchased_ad);
                        bc.saveInBackground();
                    }
                    else {
                        if (purchased_fcn)
                            object.get(0).put("Purchased_fcn", purchased_fcn);
                        if (purchased_ad)
                            object.get(0).put("Purchased_ad", purchased_ad);
                        object.get(0).saveInBackground();
                    }

                } else {
                    // A failed lookup is only reported as a toast with the exception text, and
                    // nothing is written.
                    Utilities.system_toast(Settings2.this, "Upload Purchase Record Error", "" + e);
                }
            }
        });
    }

}

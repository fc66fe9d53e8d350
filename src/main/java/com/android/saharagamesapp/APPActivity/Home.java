/*
 * Shows the home screen of a game app after sign-in, with a side drawer, a banner slider and a
 * list of games. onCreate binds the views, attaches click listeners, reads the session from the
 * "TimeBzarSharePrfs" preferences, and then starts two network calls. apigetsliderimages fills the
 * banner list and apigetdashboarddata fills the game list. The dashboard reply also sets wallet,
 * status and link values in fields, some of them public static so other screens can read them.
 * betting_status from that reply decides which money-related drawer entries are shown. An
 * account_block_status of "0" clears the session and sends the user back to login.
 */
package com.android.saharagamesapp.APPActivity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.saharagamesapp.Adapter.HomeMainAdapter;
import com.android.saharagamesapp.Adapter.MainSlideAdptr;
import com.android.saharagamesapp.Model.HomeModel;
import com.android.saharagamesapp.R;
import com.android.saharagamesapp.Utility.APPApi;
import com.android.saharagamesapp.Utility.ApiClient;
import com.android.saharagamesapp.Utility.App;
import com.android.saharagamesapp.Utility.AppConstent;
import com.android.saharagamesapp.Utility.PicassoImageLoadingService;
import com.android.saharagamesapp.Utility.Utility;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ss.com.bannerslider.Slider;

/**
 * Drawer entries live in the navigation view's header rather than its menu, so each is found on
 * navHeader and wired with its own listener. onNavigationItemSelected only closes the drawer.
 */
public class Home extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    NavigationView navView;
    View navHeader;
    DrawerLayout drawerLayout;
    ImageView imgnotificat;
    TextView tvplay, tvnotices, tvrates, tvshare, tvmyprofile, tvbidhistory;
    LinearLayout lvcontactus;
    SwipeRefreshLayout swipeToRefresh;
    LinearLayout lvbtn, lvstarline;
    Slider slider;
    TextView tvwithdraw,tvtextbank,tvtextwallet;
    RelativeLayout rlwallet,rlline,rlline1;
    ImageView menuhome;
    APPApi appApi;
    ProgressDialog pDialog;
    SharedPreferences prefs;
    String userid, user_name, mobile, mobile_no;
    String messagebtn, app_date;
    /**
     * Static values are written by each successful dashboard reply and keep the last reply's value
     * across instances of this screen. Until the first reply, the ones set here stay "" and the
     * others stay null.
     */
    public static String link = "";
    String user_current_version,
            user_minimum_version,
            roulette_show_status,
            pop_status;
            String link_btn_text, action_type,
            action_btn_text, whatappnumber;
    String currentVersion;
    TextView tvtitl, tvwallet;
    ArrayList<String> imagelist;
    ImageView whatsapp_button, imgNotices, imgRates, imgHistory, imgPlay, imgglobal;
    LinearLayout lvphonepe;
    String player_id;
    String account_block_status;
    /**
     * Starts as "" and is replaced by the dashboard reply. It is also copied to preferences under
     * "withdraw_status".
     */
    String withdraw_status = "";
    LinearLayout lvwalletsattement, adlaypoint, lvequiery;
    LinearLayout lvwinning, lvwithdrawfunds;
    LinearLayout lvaddmoney, lvtransferpoints, lvwallet, lvbankdetails, lvprofile, lvpaytm, lvgooglepay;
    public static String app_link = "";
    public static String share_msg = "";
    LinearLayout withdraw;
    RecyclerView rvfundhistory;
    TextView tvlogout, tvchangepssword, tvratespp;
    /**
     * Set by the first back press and cleared 3 seconds later by a delayed task in onBackPressed.
     */
    boolean exit = false;
    HomeMainAdapter homeAdapter;
    ArrayList<HomeModel> homeModel = new ArrayList<>();
    public static String betting_status = "";
    public static String wallet_amt;
    public static String transfer_point_status;
    /**
     * Replaced by the stored "countdown" preference on each successful dashboard reply.
     */
    String countdown = "0";
    Context context;
    TextView phnumber, whatsnumber;
    LinearLayout callphone, whatsapp, gali_desawar;

    /**
     * Order matters: the views are bound first, then the listeners are attached, then preferences
     * and the API client are loaded. The two requests go out last, because their callbacks write
     * into views and fields prepared above.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        navView = findViewById(R.id.nav_view);
        navHeader = navView.getHeaderView(0);
        lvphonepe = navHeader.findViewById(R.id.lvphonepe);
        lvaddmoney = navHeader.findViewById(R.id.lvaddmoney);
        lvwithdrawfunds = navHeader.findViewById(R.id.lvwithdrawfunds);
        lvwalletsattement = navHeader.findViewById(R.id.lvwalletsattement);
        lvtransferpoints = navHeader.findViewById(R.id.lvtransferpoints);
        lvwinning = navHeader.findViewById(R.id.lvwinning);
        tvtextbank = navHeader.findViewById(R.id.tvtextbank);
        tvtextwallet = navHeader.findViewById(R.id.tvtextwallet);
        rlline = navHeader.findViewById(R.id.rlline);
        rlline1 = navHeader.findViewById(R.id.rlline1);
        drawerLayout = findViewById(R.id.drawer_layout);
        tvtitl = findViewById(R.id.tvtitl);
        tvwallet = findViewById(R.id.tvwallet);
        whatsapp_button = findViewById(R.id.whatsapp_button);
        gali_desawar = findViewById(R.id.gali_deshawar);
        menuhome = findViewById(R.id.menuhome);
        imgnotificat = findViewById(R.id.imgnotificat);
        tvchangepssword = navHeader.findViewById(R.id.tvchangepssword);
        tvplay = navHeader.findViewById(R.id.tvplay);
        tvnotices = navHeader.findViewById(R.id.tvnotices);
        tvrates = navHeader.findViewById(R.id.tvrates);
        tvratespp = navHeader.findViewById(R.id.tvratespp);
        tvshare = navHeader.findViewById(R.id.tvshare);
        tvmyprofile = navHeader.findViewById(R.id.tvprofile);
        tvbidhistory = navHeader.findViewById(R.id.tvHistory);
        lvcontactus = navHeader.findViewById(R.id.lvcontactus);
        swipeToRefresh = findViewById(R.id.swptorfrsh);
        tvwithdraw = findViewById(R.id.tvwithdraw);
        rlwallet = findViewById(R.id.rlwallet);
        lvbtn = findViewById(R.id.lvbtn);
        lvstarline = findViewById(R.id.lvstarline);
        adlaypoint = findViewById(R.id.adlaypoint);
        withdraw = findViewById(R.id.withdraw);
        tvlogout = navHeader.findViewById(R.id.tvlogout);
        lvequiery = navHeader.findViewById(R.id.lvequiery);
        imgNotices = navHeader.findViewById(R.id.imgNotices);
        imgRates = navHeader.findViewById(R.id.imgRates);
        imgHistory = navHeader.findViewById(R.id.imgHistory);
        imgPlay = navHeader.findViewById(R.id.imgPlay);
        lvprofile = navHeader.findViewById(R.id.lvprofile);
        lvwallet = navHeader.findViewById(R.id.lvwallet);
        lvbankdetails = navHeader.findViewById(R.id.lvbankdetails);
        lvpaytm = navHeader.findViewById(R.id.lvpaytm);
        lvgooglepay = navHeader.findViewById(R.id.lvgooglepay);
        rvfundhistory = findViewById(R.id.rvfundhistory);
        callphone = findViewById(R.id.callphone);
        whatsapp = findViewById(R.id.whatsapp);
        phnumber = findViewById(R.id.phnumber);
        whatsnumber = findViewById(R.id.whatsnumber);

        // Subscribes to the "RESULT" push topic and, on Android 13 and later, asks for the
        // notification permission if it is missing.
        subscribeToTopic();
        checkNotificationPermission();
        // Opens a fixed web address in an external viewer; this does not place a phone call.
        // FLAG_ACTIVITY_NEW_TASK starts the target in its own task.
        callphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://dpbosss.com/";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });

        gali_desawar.setOnClickListener(v->{
                    startActivity(new Intent(this,GaliDisswarGameActivity.class));
        });

        // The contact row and the floating button share one handler, so both open a chat with the
        // stored number.
        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                whatappcall();


            }
        });

        whatsapp_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                whatappcall();


            }
        });


        // Toggles the drawer: a tap closes it when open and opens it when closed.
        menuhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isOpen()) {
                    drawerLayout.close();
                } else {
                    drawerLayout.open();
                }
            }

        });


        imgnotificat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Home.this, Notice.class);
                startActivity(i);


            }

        });
        lvaddmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Home.this, AddPointActivity.class);
                startActivity(i);
            }
        });
        lvwithdrawfunds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Home.this, Withdrawpoint.class);
                startActivity(i);
            }
        });


        // Before the first dashboard reply, transfer_point_status is null and "1".equals(null) is
        // false, so the snackbar shows. Only the exact string "1" opens the transfer screen.
        lvtransferpoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ("1".equals(transfer_point_status)) {
                    Intent i = new Intent(Home.this, TransferPoints.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                } else {

                    Snackbar snackbar = Snackbar.make(drawerLayout, "Transfer is not enabled in your account", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();

                }


            }
        });

    lvstarline.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // betting_status starts as "", so before the first dashboard response the starline
            // screen opens.
            if (betting_status.equals("0")) {
                Snackbar snackbar = Snackbar.make(drawerLayout, "Coming Soon", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
            } else {
                Intent i = new Intent(Home.this, StarlineGame.class);
                startActivity(i);


            }
        }
    });

        // The add-points row on the main screen, the wallet block and the drawer's add-money entry
        // all open the same add-points screen.
        adlaypoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Home.this, AddPointActivity.class);
                startActivity(i);


            }
        });

        lvwalletsattement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Home.this, DepositHistory.class);
                startActivity(i);
            }
        });
        rlwallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent i = new Intent(Home.this, AddPointActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);


            }
        });


        // Both history screens get the extra "screen" = "1", which those screens read to pick
        // their mode.
        lvwinning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent i = new Intent(Home.this, Winhistorystar.class);
                i.putExtra("screen", "1");
                startActivity(i);


            }
        });
        lvwallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent i = new Intent(Home.this, BithistoryStar.class);
                i.putExtra("screen", "1");
                startActivity(i);


            }
        });

        lvbankdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent i = new Intent(Home.this, PBankDetail.class);
                startActivity(i);


            }
        });
        // One payment screen serves three drawer entries, told apart by the extra "upi_type": "1",
        // "2" or "3".
        lvpaytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Home.this, UpiPayment.class);
                i.putExtra("upi_type", "1");
                startActivity(i);


            }
        });
        lvgooglepay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Home.this, UpiPayment.class);
                i.putExtra("upi_type", "2");
                startActivity(i);


            }
        });
        lvphonepe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Home.this, UpiPayment.class);
                i.putExtra("upi_type", "3");
                startActivity(i);


            }
        });

        // Logout asks for confirmation first. Only the positive button clears the session.
        tvlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Home.this);
                builder.setMessage(R.string.logoutdailog);
                builder.setCancelable(true);
                builder.setPositiveButton(
                        R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {


                                // Only userid, player_id, profile_pic and pinenter are removed;
                                // other keys such as user_name, mobile and countdown stay stored.
                                // finish() removes this screen, so Back from login does not return
                                // here.
                                SharedPreferences.Editor editor = getSharedPreferences("TimeBzarSharePrfs", Context.MODE_PRIVATE).edit();
                                editor.remove("userid");
                                editor.remove("player_id");
                                editor.remove("profile_pic");
                                editor.remove("pinenter");
                                editor.apply();

                                Intent loginintent = new Intent(Home.this, LoginActivity.class);

                                startActivity(loginintent);
                                finish();


                            }
                        });

                builder.setNegativeButton(
                        R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
                // getButton returns the button only after show(), so the negative button's text
                // colour is set after the dialog is shown. The colour is a semi-transparent black.
                Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                nbutton.setTextColor(Color.parseColor("#88000000"));
            }
        });

        lvprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent i = new Intent(Home.this, Profile.class);
                startActivity(i);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);

            }
        });

        tvshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Shares share_msg as plain text through the system chooser. Before the first
                // dashboard reply, share_msg is "".
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, share_msg);
                share.setType("text/plain");
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(share);

            }
        });

        // Opens app_link, the address from the last dashboard reply, with ACTION_VIEW.
        tvratespp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(app_link));
                startActivity(intent);


            }
        });

        lvcontactus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Home.this, ContactusActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);

            }
        });

        tvrates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Home.this, Gamerates.class);
                i.putExtra("screen", "1");
                startActivity(i);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);


            }
        });

        imgNotices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Home.this, Notice.class);
                startActivity(i);


            }
        });

        tvchangepssword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Home.this, ChangePossword.class);
                startActivity(i);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);


            }
        });
        lvequiery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Home.this, Enquiry.class);
                startActivity(i);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);


            }
        });

        tvplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Home.this, Howtoplay.class);
                startActivity(i);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);


            }
        });

        tvnotices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Home.this, Notice.class);
                startActivity(i);


            }
        });

        withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Home.this, Withdrawpoint.class);
                startActivity(i);



            }
        });

        // The progress dialog is created here and hidden at once. It is shown again only after the
        // dashboard request is queued.
        pDialog = Utility.progressDialog(this);
        pDialog.dismiss();
        prefs = getSharedPreferences("TimeBzarSharePrfs", Context.MODE_PRIVATE);
        // userid may be null if nothing is stored. It is sent as-is in every dashboard request
        // body.
        userid = prefs.getString("userid", null);
        user_name = prefs.getString("user_name", null);
        mobile = prefs.getString("mobile", null);
        whatappnumber = prefs.getString("whatappnumber", null);
        // Shows the number saved by an earlier dashboard reply before the new reply arrives. The
        // reply overwrites both the text and the stored value.
        whatsnumber.setText(whatappnumber);

        appApi = ApiClient.getClient();
        rvfundhistory.setHasFixedSize(true);
        // setHasFixedSize tells the list that item changes will not change its own size. Its
        // adapter is attached later, in the dashboard callback.
        rvfundhistory.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        /*auto scroll banner**/
        Slider.init(new PicassoImageLoadingService(context));
        slider = findViewById(R.id.banner_slider);

        // currentVersion holds the installed version name. If the package lookup fails it stays
        // null.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Removes the stored "pinenter" flag each time this screen is created, the same key that
        // logout and the blocked-account path also remove.
        SharedPreferences.Editor editor = getSharedPreferences("TimeBzarSharePrfs", Context.MODE_PRIVATE).edit();
        editor.remove("pinenter");
        editor.apply();


        // setBackground exists only from API 16 (Jelly Bean), so older versions use the earlier
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            drawerLayout.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.white));

        } else {
            drawerLayout.setBackground(ContextCompat.getDrawable(this, R.color.white));
        }

        imagelist = new ArrayList<>();
        player_id = prefs.getString("player_id", null);

        // When no player id is stored, a fixed placeholder is saved so that later requests and
        // launches send a non-null value.
        if (prefs.getString("player_id", null) == null) {
            player_id = "playerid123123";

            SharedPreferences.Editor editor1 = getSharedPreferences("TimeBzarSharePrfs", Context.MODE_PRIVATE).edit();
            editor1.putString("player_id", player_id);
            editor1.apply();

        }


        // A pull-to-refresh rebuilds the same request body and reloads the dashboard. The spinner
        // acts as the progress indicator, so the dialog is dismissed right away and the callback
        // stops the spinner.
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeToRefresh.setRefreshing(true);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("app_key", AppConstent.app_key);
                jsonObject.addProperty("user_id", userid);
                jsonObject.addProperty("player_id", player_id);
                apigetdashboarddata(jsonObject);
                pDialog.dismiss();

            }
        });


        // The banner request and the dashboard request run independently, and their replies may
        // arrive in either order.
        apigetsliderimages(Home.this);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_key", AppConstent.app_key);
        jsonObject.addProperty("user_id", userid);
        jsonObject.addProperty("player_id", player_id);
        apigetdashboarddata(jsonObject);
        // Retrofit's enqueue returns at once and delivers its callback later on the main thread,
        // so showing the dialog after queuing still happens before the callback dismisses it.
        pDialog.show();


        navView.setNavigationItemSelectedListener(this);


    }

    /**
     * Registered as a field initializer, so the launcher exists before the activity starts, as
     * registerForActivityResult requires. A denial opens the settings dialog; a grant needs no
     * further action.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (!isGranted) {
                    afterDeniedPermission();
                }
            });

    /**
     * Request code 101 matches the one used by callPhoneNumber. If the first result is a grant,
     * the call is tried again; a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhoneNumber();

            }
        }
    }


    /**
     * Refreshes the wallet text from the static wallet_amt each time the screen returns, so it
     * shows the value stored by the last dashboard reply.
     */
    @Override
    public void onResume() {
        tvwallet.setText(wallet_amt);
        super.onResume();
    }

    /**
     * Opens a chat link for whatappnumber, but only if the package "com.whatsapp" is installed.
     * getPackageInfo throws NameNotFoundException when it is missing, which shows the toast
     * instead.
     */
    public void whatappcall() {
        // The number gets the country prefix "91". For example, a stored "12345" becomes
        // phone=9112345. A null number becomes the text "null".
        String url = "https://api.whatsapp.com/send?phone=" + "91" + whatappnumber;
        try {
            PackageManager pm = getPackageManager();
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }




    /**
     * Dials whatappnumber directly with ACTION_CALL. Without CALL_PHONE permission, it requests it
     * with code 101 and returns; onRequestPermissionsResult calls back in after a grant.
     */
    public void callPhoneNumber() {
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 101);

                return;
            }

            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + whatappnumber));
            startActivity(callIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the new language through the shared locale manager, then restarts this screen with its
     * own intent so the layouts load in that locale.
     */
    private void setNewLocale(String language) {
        App.localeManager.setNewLocale(this, language);
        finish();
        startActivity(getIntent());
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }


    /**
     * Runs only after slider images have been collected. It binds the adapter over imagelist and
     * starts on the first slide.
     */
    private void setupViews() {

        Slider.init(new PicassoImageLoadingService(this));
        slider = findViewById(R.id.banner_slider);
        slider.setAdapter(new MainSlideAdptr(this, imagelist));

        // Slides advance every 3000 ms, and with looping off the slider does not wrap from the
        // last slide to the first.
        slider.setInterval(3000);
        slider.setSelectedSlide(0);
        slider.setLoopSlides(false);


    }

    /**
     * Loads banner images and rebuilds the slider when the reply has status "true" and at least
     * one entry. On HTTP or network failure it shows a red snackbar and hides the progress dialog.
     */
    private void apigetsliderimages(Context context) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_key", AppConstent.app_key);

        // imagelist is cleared before the request, so a reply with no images leaves it empty and
        // the slider is not rebuilt.
        imagelist.clear();

        appApi.apigetsliderimages(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {


                    try {

                        // The Gson body is turned back into text and parsed with org.json. Any
                        // missing key throws JSONException, which is caught below.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        String status = jsonObject.getString("status");
                        // The array is read before the status check, so a reply without
                        // "sliderdata" throws and skips the rest even when status is not "true".
                        JSONArray contentArray = jsonObject.getJSONArray("sliderdata");
                        if (status.equals("true") && contentArray.length() != 0) {

                            for (int i = 0; i < contentArray.length(); i++) {
                                JSONObject row = contentArray.getJSONObject(i);
                                imagelist.add(row.getString("slider_image"));



                            }
                            setupViews();

                        }

                    } catch (JSONException e) {
                        // A parse error leaves imagelist holding whatever rows were added before
                        // the error. The progress dialog is not dismissed here.
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    // A status of 500 shows the internal-server message. Every other non-success
                    // code shows the not-found message.
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(drawerLayout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();

                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(drawerLayout, R.string.error404, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(drawerLayout, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();

            }
        });
    }


    /**
     * Fetches dashboard data using the body given by the caller. On success it updates the shared
     * fields, the visible drawer entries, the stored preferences and the game list. The spinner
     * and dialog are hidden on every path that reaches a response or a failure.
     */
    private void apigetdashboarddata(JsonObject jsonObject) {


        homeModel.clear();
        if (homeAdapter != null) homeAdapter.notifyDataSetChanged(); // the shown adapter holds this list
        // This changes only the field. The body passed in was built before this call, so its
        // player_id is unchanged.
        if (prefs.getString("player_id", null) == null) {
            player_id = "";
        }


        appApi.apigetdashboarddata(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {

                        // Each getString below throws JSONException if the key is missing. Fields
                        // assigned before the missing key keep their new values, and the catch
                        // block stops the spinner and dialog.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));

                        String status = jsonObject.getString("status");

                        if (status.equals("true")) {


                            roulette_show_status = jsonObject.getString("roulette_show_status");
                            account_block_status = jsonObject.getString("account_block_status");
                            user_current_version = jsonObject.getString("user_current_version");
                            user_minimum_version = jsonObject.getString("user_minimum_version");
                            pop_status = jsonObject.getString("pop_status");
                            messagebtn = jsonObject.getString("message");
                            link = jsonObject.getString("link");
                            app_date = jsonObject.getString("app_date");
                            wallet_amt = jsonObject.getString("wallet_amt");
                            transfer_point_status = jsonObject.getString("transfer_point_status");

                            mobile_no = jsonObject.getString("mobile_no");
                            betting_status = jsonObject.getString("betting_status");
                            link_btn_text = jsonObject.getString("link_btn_text");
                            action_type = jsonObject.getString("action_type");
                            action_btn_text = jsonObject.getString("action_btn_text");
                            withdraw_status = jsonObject.getString("withdraw_status");
                            // The chat and call number comes from the same "mobile_no" key as
                            // mobile_no.
                            whatappnumber = jsonObject.getString("mobile_no");
                            share_msg = jsonObject.getString("share_msg");
                            app_link = jsonObject.getString("app_link");
                            // A stored "countdown" of "0" is changed to "1"; any other stored
                            // value is left alone.
                            countdown = prefs.getString("countdown", null);


                            whatsnumber.setText(whatappnumber);
                            if (countdown.equals("0")) {

                                SharedPreferences.Editor editor1 = prefs.edit();
                                editor1.putString("countdown", "1");
                                editor1.apply();
                            }

                            tvwallet.setText(wallet_amt);

                            swipeToRefresh.setRefreshing(false);

                            // betting_status "0" hides the wallet, payment, transfer, history and
                            // starline entries. Any other value shows them. rlline and rlline1 are
                            // hidden in both branches. tvrates, imgRates, tvplay and imgPlay are
                            // only ever made visible here, never hidden.
                            if (betting_status.equals("0")) {
                                lvtransferpoints.setVisibility(View.GONE);
                                lvwinning.setVisibility(View.GONE);
                                lvwallet.setVisibility(View.GONE);
                                tvtextbank.setVisibility(View.GONE);
                                tvtextwallet.setVisibility(View.GONE);
                                lvstarline.setVisibility(View.GONE);
                                adlaypoint.setVisibility(View.GONE);
                                rlwallet.setVisibility(View.GONE);
                                lvbankdetails.setVisibility(View.GONE);
                                lvpaytm.setVisibility(View.GONE);
                                lvgooglepay.setVisibility(View.GONE);
                                lvphonepe.setVisibility(View.GONE);
                                lvaddmoney.setVisibility(View.GONE);
                                lvwalletsattement.setVisibility(View.GONE);
                                lvwithdrawfunds.setVisibility(View.GONE);
                                rlline.setVisibility(View.GONE);
                                rlline1.setVisibility(View.GONE);

                            } else {
                                lvwallet.setVisibility(View.VISIBLE);
                                tvtextbank.setVisibility(View.VISIBLE);
                                tvtextwallet.setVisibility(View.VISIBLE);
                                lvstarline.setVisibility(View.VISIBLE);
                                adlaypoint.setVisibility(View.VISIBLE);
                                rlwallet.setVisibility(View.VISIBLE);
                                tvrates.setVisibility(View.VISIBLE);
                                imgRates.setVisibility(View.VISIBLE);
                                tvplay.setVisibility(View.VISIBLE);
                                lvbankdetails.setVisibility(View.VISIBLE);
                                lvpaytm.setVisibility(View.VISIBLE);
                                lvgooglepay.setVisibility(View.VISIBLE);
                                lvphonepe.setVisibility(View.VISIBLE);
                                lvaddmoney.setVisibility(View.VISIBLE);
                                lvwalletsattement.setVisibility(View.VISIBLE);
                                lvwithdrawfunds.setVisibility(View.VISIBLE);
                                lvwinning.setVisibility(View.VISIBLE);
                                imgPlay.setVisibility(View.VISIBLE);
                                rlline.setVisibility(View.GONE);
                                rlline1.setVisibility(View.GONE);
                                lvtransferpoints.setVisibility(View.VISIBLE);

                            }


                            // Saves withdraw_status and the chat number so later launches can show
                            // them before a reply arrives.
                            SharedPreferences.Editor editor1 = prefs.edit();

                            editor1.putString("withdraw_status", withdraw_status);
                            editor1.putString("whatappnumber", whatappnumber);

                            editor1.apply();


                            // One HomeModel is built per "result" row, in reply order. A row
                            // missing any of the ten keys throws and ends the loop, leaving the
                            // earlier rows in homeModel.
                            JSONArray contentArray = jsonObject.getJSONArray("result");
                            for (int i = 0; i < contentArray.length(); i++) {
                                JSONObject row = contentArray.getJSONObject(i);

                                homeModel.add(new HomeModel(row.getString("game_id"),
                                        row.getString("game_name"),
                                        row.getString("game_name_hindi"),
                                        row.getString("open_time"),
                                        row.getString("close_time"), row.getString("msg"),
                                        row.getString("msg_status"), row.getString("open_result"), row.getString("close_result"),
                                        row.getString("web_chart_url")));

                            }
                            // A new adapter is built on every successful reply. It receives the
                            // current betting_status and the shared progress dialog.
                            homeAdapter = new HomeMainAdapter(Home.this, homeModel, betting_status,pDialog);
                            rvfundhistory.setAdapter(homeAdapter);



                            // account_block_status "0" removes userid, profile_pic and pinenter
                            // but keeps player_id, unlike logout, and then replaces this screen
                            // with login.
                            if (account_block_status.equals("0")) {


                                SharedPreferences.Editor editor = prefs.edit();
                                editor.remove("userid");


                                editor.remove("profile_pic");
                                editor.remove("pinenter");
                                editor.apply();


                                Intent i = new Intent(Home.this, LoginActivity.class);
                                startActivity(i);
                                finish();
                            }


                            // Reached only after parsing succeeds. A reply whose status is not
                            // "true" dismisses the dialog in the else branch without stopping the
                            // swipe spinner.
                            pDialog.dismiss();




                        } else {
                            pDialog.dismiss();
                        }

                    } catch (JSONException e) {
                        // Stops the refresh spinner and dialog so a bad reply does not leave the
                        // screen loading.
                        swipeToRefresh.setRefreshing(false);
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    // Every non-success HTTP reply stops the spinner. Code 500 and other codes
                    // differ only in the snackbar text.
                    swipeToRefresh.setRefreshing(false);
                    if (response.code() == 500) {

                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(drawerLayout, R.string.internalserver, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();


                    } else {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(drawerLayout, R.string.error404, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                }
            }

            // Runs on network or conversion failure. It stops both indicators and shows the
            // server-error snackbar.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                swipeToRefresh.setRefreshing(false);
                Snackbar snackbar = Snackbar.make(drawerLayout, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });

    }

    /**
     * Returning false means the tapped menu item is not shown as selected. The drawer closes
     * either way.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        drawerLayout.closeDrawer(Gravity.START);
        return false;

    }


    /**
     * A second Back press within 3 seconds of the first closes this activity and every activity
     * below it in the task. A single press only shows a toast.
     */
    @Override
    public void onBackPressed() {
        if (exit) {
            finishAffinity();
        } else {
            Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
            exit = true;
            // Clears the flag 3000 ms later on the main thread. After that, the next press counts
            // as a first press again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exit = false;
                }
            }, 3 * 1000);

        }
    }

    /**
     * Asks for the current push token. On success it is handed to saveToken; on failure a short
     * toast is shown.
     */
    private void generateToken() {
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {

            @Override
            public void onSuccess(String token) {
                saveToken(token);
            }
        })
                .addOnFailureListener(new OnFailureListener() {

                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(Home.this, "Token failed", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Every call adds a new document with a generated id to "usersToken", so repeated calls store
     * repeated documents. A null token stores nothing.
     */
    private void saveToken(String token) {
        if (token != null) {
            FirebaseFirestore firestore = FirebaseFirestore.getInstance();
            Map<String, Object> data = new HashMap<>();
            data.put("token", token);
            firestore.collection("usersToken").add(data);
        }
    }

    /**
     * Subscribes this install to the "RESULT" topic so messages sent to that topic reach it.
     */
    private void subscribeToTopic() {
        FirebaseMessaging.getInstance().subscribeToTopic("RESULT");
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from Android 13 (Tiramisu), so earlier
     * versions skip the request.
     */
    private void checkNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    /**
     * Shown after the notification permission is refused. "Settings" opens this app's system
     * details page, where the permission can be turned on by hand, and "Not now" just closes the
     * dialog.
     */
    private void afterDeniedPermission() {
        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.notification_Permission)
                .setMessage(R.string.denied_Permission_notification)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent();
                        // The "package" URI built from getPackageName() points the settings screen
                        // at this app rather than the general app list.
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Not now", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }


}

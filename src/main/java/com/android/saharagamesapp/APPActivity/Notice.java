/*
 * Shows the list of notices fetched from the server and offers a floating button that opens a
 * WhatsApp chat with a number the server supplies. onCreate wires the views, reads the saved user
 * id and starts one request. The response fills noticeModel, attaches a NoticeAdapter to the list
 * and stores mobile_no, which the button's handler needs before it will do anything. The progress
 * dialog is shown when the request starts and is dismissed on every response or failure path.
 */
package com.android.saharagamesapp.APPActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.saharagamesapp.Adapter.NoticeAdapter;
import com.android.saharagamesapp.Model.NoticeModel;
import com.android.saharagamesapp.R;
import com.android.saharagamesapp.Utility.APPApi;
import com.android.saharagamesapp.Utility.ApiClient;
import com.android.saharagamesapp.Utility.AppConstent;
import com.android.saharagamesapp.Utility.Utility;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Notice extends BaseActivity {

    SharedPreferences prefs;
    String userid;
    ImageView imgback;
    ProgressDialog pDialog;
    APPApi appApi;
    /**
     * Notice rows in response order; the request callback appends to it and hands it to the
     * adapter once parsing finishes.
     */
    ArrayList<NoticeModel>noticeModel = new ArrayList<>();
    RecyclerView rvfundhistory;
    RelativeLayout timebzarbacklayot;
    /**
     * Number taken from a "true" response; it stays null until then, so whatappcall is not reached
     * before the notices arrive.
     */
    String mobile_no;
    FloatingActionButton fabwhatapp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        imgback = findViewById(R.id.imgback);
        fabwhatapp = findViewById(R.id.fabwhatapp);
        timebzarbacklayot = findViewById(R.id.timebzarbacklayot);
        rvfundhistory = findViewById(R.id.rvfundhistory);
        rvfundhistory.setHasFixedSize(true);
        rvfundhistory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The dialog is built here and dismissed straight away, so it exists but stays hidden
        // until apigetnotice shows it.
        pDialog = Utility.progressDialog(this);
        pDialog.dismiss();
        appApi = ApiClient.getClient();
        prefs = getSharedPreferences("TimeBzarSharePrfs", Context.MODE_PRIVATE);
        // "userid" is the key OtpActivity writes after a successful registration; null if nothing
        // was saved.
        userid = prefs.getString("userid", null);

        apigetnotice();

        fabwhatapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is only known once the notices have loaded
                if (mobile_no != null) {
                    whatappcall();
                }
            }
        });


        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
    /**
     * getPackageInfo serves only as a presence check. It throws NameNotFoundException when the
     * com.whatsapp package is absent, which skips startActivity and shows the toast, so the intent
     * is fired only when the app is installed. The number is appended to the link as received,
     * with no formatting.
     */
    public void whatappcall() {

        PackageManager packageManager = getPackageManager();
        Intent i = new Intent(Intent.ACTION_VIEW);
        String url = "https://api.whatsapp.com/send?phone=" + mobile_no;
        try {
            packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {

            Toast.makeText(this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Posts the app key and handles four outcomes. A "true" status fills the list, and any other
     * status shows the server's msg. A non-2xx code shows a fixed string resource, and a transport
     * failure shows serverError.
     */
    private void apigetnotice() {
        pDialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_key", AppConstent.app_key);
        appApi.apigetnotice(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.isSuccessful()){
                    try {
                        // Converts the Gson tree to text and back to get an org.json object. Any
                        // missing key in the later getString calls throws JSONException into the
                        // catch, and then setAdapter is never reached, so no rows are shown.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        if (jsonObject.getString("status").equals("true")){
                            pDialog.dismiss();
                            JSONArray jsonArray = jsonObject.getJSONArray("notices");
                            // Read before the loop, so the button works even if a later notice
                            // entry fails to parse.
                            mobile_no = jsonObject.getString("mobile_no");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject js = jsonArray.getJSONObject(i);
                                noticeModel.add(new NoticeModel(js.getString("notice_title"),js.getString("notice_msg"),js.getString("notice_date"),js.getString("insert_date")));
                            }
                            // A fresh adapter is attached once, after every row is added, rather
                            // than updating it row by row.
                            NoticeAdapter noticeAdapter = new NoticeAdapter(Notice.this, noticeModel);
                            rvfundhistory.setAdapter(noticeAdapter);

                        }else {
                            pDialog.dismiss();
                            Snackbar snackbar = Snackbar.make(timebzarbacklayot,jsonObject.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }

                    } catch (JSONException je) {
                        pDialog.dismiss();
                        je.printStackTrace();
                    }
                }else if (response.code() == 500){
                    // Reached only for non-2xx codes: 500 gets the internal-server message and
                    // every other code falls through to error404.
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(timebzarbacklayot,R.string.internalserver, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(timebzarbacklayot,R.string.error404, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                Snackbar snackbar = Snackbar.make(timebzarbacklayot,R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }
}

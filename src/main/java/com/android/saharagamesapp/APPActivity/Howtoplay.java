/*
 * Shows how-to-play content from the server as HTML in a WebView, and a video address in a text
 * view that opens when tapped. onCreate wires the views and starts apihowtoplay. That call's
 * callback fills howtoplaycontent and video_link, which the link listener reads later, so a tap
 * only works once the reply has arrived. Each callback path dismisses the progress dialog, and
 * errors appear as red Snackbars on timebzarbacklayot.
 */
package com.android.saharagamesapp.APPActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.saharagamesapp.R;
import com.android.saharagamesapp.Utility.APPApi;
import com.android.saharagamesapp.Utility.ApiClient;
import com.android.saharagamesapp.Utility.AppConstent;
import com.android.saharagamesapp.Utility.Utility;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Howtoplay extends BaseActivity {

    APPApi appApi;
    WebView tvjobcontent1;
    TextView tvlink;
    ImageView imgback;
    ProgressDialog pDialog;
    SharedPreferences prefs;
    /**
     * Both strings start empty rather than null, so the tap handler's isEmpty check holds before
     * the reply arrives.
     */
    String userid, howtoplaycontent="", video_link="";
    RelativeLayout timebzarbacklayot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_howtoplay);
        tvjobcontent1 = findViewById(R.id.tvjobcontent1);
        tvlink = findViewById(R.id.tvlink);
        timebzarbacklayot = findViewById(R.id.timebzarbacklayot);
        // The helper's dialog is put in the closed state until apihowtoplay shows it for the
        // request.
        pDialog = Utility.progressDialog(Howtoplay.this);
        pDialog.dismiss();
        appApi = ApiClient.getClient();
        prefs = getSharedPreferences("TimeBzarSharePrfs", MODE_PRIVATE);
        userid = prefs.getString("userid",null);
        imgback = findViewById(R.id.imgback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvlink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty until the reply has come; nothing opens an empty address.
                if (video_link.isEmpty()) return;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video_link)));
            }
        });
        apihowtoplay();
    }
    private void apihowtoplay() {
        pDialog.show();
        JsonObject object = new JsonObject();
        object.addProperty("app_key", AppConstent.app_key);
        // The request body carries only the app key.
        appApi.apihowtoplay(object).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only a 2xx reply is parsed. A 500 gets the internal-server message and every
                // other code gets the error404 one.
                if (response.isSuccessful()) {
                    try {
                        JSONObject json = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        if (json.getString("status").equals("true")) {
                            pDialog.dismiss();
                            JSONArray jsonArray=json.getJSONArray("content");
                            // Each row overwrites both fields and reloads the WebView, so with
                            // several rows the last one is what stays shown and what the link
                            // opens. An empty array leaves the page blank and the link inert.
                            for (int n = 0; n < jsonArray.length(); n++) {
                                JSONObject row = jsonArray.getJSONObject(n);
                                howtoplaycontent = row.getString("how_to_play_content");
                                video_link = row.getString("video_link");
                                // With a null base URL, the HTML string is loaded directly as
                                // text/html in UTF-8.
                                tvjobcontent1.loadDataWithBaseURL(null, howtoplaycontent, "text/html", "utf-8", null);
                                tvlink.setText(video_link);
                            }
                        } else {
                            pDialog.dismiss();
                            Snackbar snackbar = Snackbar.make(timebzarbacklayot, json.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                        Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.error404, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                }else if(response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.internalserver, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.error404, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Runs on network or conversion failure. The dialog is closed only after the
                // Snackbar is shown.
                Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

}

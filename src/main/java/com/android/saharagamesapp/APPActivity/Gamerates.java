/*
 * Shows payout rates fetched from two server calls, each filling its own group of text views.
 * onCreate binds the views and then branches on the screen extra: "1" shows rl2, rl6 and rl7 and
 * calls both apigamerates and apistarlinegamerates, while any other value hides those rows and
 * calls only apistarlinegamerates. Each call reads the game_rates array and writes val_1 - val_2
 * pairs; a status other than "true" shows the server's msg instead. Both share one ProgressDialog
 * that only apigamerates shows.
 */
package com.android.saharagamesapp.APPActivity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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

public class Gamerates extends BaseActivity {
    ProgressDialog pDialog;
    APPApi appApi;
    SharedPreferences prefs;
    String userid;
    TextView tvsinglevalue,tvjodivalue,tvsinglepana;
    TextView tvdoublevalue,tvtriplepana,tvhalfsangam,tvfullsangam,tvdpmotor,
    tvspmotor;
    ImageView imgback;
    /**
     * The first layout anchors every Snackbar in this class; rl2, rl6 and rl7 are shown or hidden
     * by the screen extra.
     */
    RelativeLayout timebzarbacklayot,rl6,rl7,rl2;
    TextView tvstardig1,tvstardig2,tvstardig3,tvstardig4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamerates);
        imgback = findViewById(R.id.imgback);
        tvdoublevalue = findViewById(R.id.tvdoublevalue);
        tvfullsangam = findViewById(R.id.tvfullsangam);
        tvspmotor = findViewById(R.id.tvspmotor);
        tvjodivalue = findViewById(R.id.tvjodivalue);
        tvtriplepana = findViewById(R.id.tvtriplepana);
        tvhalfsangam = findViewById(R.id.tvhalfsangam);
        tvsinglepana = findViewById(R.id.tvsinglepana);
        tvstardig1 = findViewById(R.id.tvstardig1);
        tvstardig2 = findViewById(R.id.tvstardig2);
        tvstardig3 = findViewById(R.id.tvstardig3);
        tvstardig4 = findViewById(R.id.tvstardig4);
        rl7 = findViewById(R.id.rl7);
        rl2 = findViewById(R.id.rl2);
        tvdpmotor = findViewById(R.id.tvdpmotor);
        timebzarbacklayot = findViewById(R.id.timebzarbacklayot);
        tvsinglevalue = findViewById(R.id.tvsinglevalue);
        rl6 = findViewById(R.id.rl6);
        pDialog = Utility.progressDialog(this);
        // Dismissed at once so it starts hidden; only apigamerates calls show().
        pDialog.dismiss();
        appApi = ApiClient.getClient();
        prefs = getSharedPreferences("TimeBzarSharePrfs", MODE_PRIVATE);
        userid = prefs.getString("userid",null);

        // The caller must supply this extra: getStringExtra returns null when it is absent, and
        // equals is called on the result.
        String screen = getIntent().getStringExtra("screen");

        // Both requests are enqueued back to back and may complete in either order; each callback
        // writes its own set of views, so neither depends on the other finishing first.
        if (screen.equals("1")){
            rl2.setVisibility(View.VISIBLE);
            rl6.setVisibility(View.VISIBLE);
            rl7.setVisibility(View.VISIBLE);
            apigamerates();
            apistarlinegamerates();
        }
        else {
            // For any value other than "1" the three rows are hidden and apigamerates is skipped,
            // so only the four tvstardig lines are filled from the server.
            rl7.setVisibility(View.GONE);
            rl6.setVisibility(View.GONE);
            rl2.setVisibility(View.GONE);
            apistarlinegamerates();
        }

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Fetches the main rates with only app_key in the body and writes seven text views from each
     * game_rates row. The dialog is shown first and dismissed on every path: right after parsing
     * the body, in the catch, on error codes and on failure.
     */
    private void apigamerates() {
        pDialog.show();
        JsonObject object = new JsonObject();
        object.addProperty("app_key", AppConstent.app_key);
        appApi.apigamerates(object).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject json = new JSONObject(new Gson().toJson(response.body()));

                        pDialog.dismiss();
                        // status must be the string "true"; any other value leaves the text views
                        // unchanged and shows the server's msg.
                            if (json.getString("status").equals("true")) {
                                JSONArray jsonArray = json.getJSONArray("game_rates");

                                // Every row writes the same seven views, so with several rows the
                                // last one decides what is shown, and an empty array leaves the
                                // layout text.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject row = jsonArray.getJSONObject(i);


                                    // Each view gets val_1, " - ", val_2; for example
                                    // single_digit_val_1 of 10 and single_digit_val_2 of 95 show
                                    // "10 - 95". A missing key throws, leaving this and the later
                                    // views of that row unchanged.
                                    tvsinglevalue.setText(row.getString("single_digit_val_1")+" - "+row.getString("single_digit_val_2"));
                                    tvjodivalue.setText(row.getString("jodi_digit_val_1")+" - "+row.getString("jodi_digit_val_2"));
                                    tvsinglepana.setText(row.getString("single_pana_val_1")+" - "+row.getString("single_pana_val_2"));
                                    tvdoublevalue.setText(row.getString("double_pana_val_1")+" - "+row.getString("double_pana_val_2"));
                                    tvtriplepana.setText(row.getString("tripple_pana_val_1")+" - "+row.getString("tripple_pana_val_2"));
                                    tvhalfsangam.setText(row.getString("half_sangam_val_1")+" - "+row.getString("half_sangam_val_2"));
                                    tvfullsangam.setText(row.getString("full_sangam_val_1")+" - "+row.getString("full_sangam_val_2"));

                                }



                            }
                            else {
                                Snackbar snackbar = Snackbar
                                        .make(timebzarbacklayot, json.getString("msg") , Snackbar.LENGTH_LONG);
                                View snackBarView = snackbar.getView();
                                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                                snackbar.show();
                            }

                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }

                }
                else if (response.code() == 500) {
                    // Reached for HTTP 500 only; every other non-2xx code falls to the next branch
                    // and the error404 message.
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(timebzarbacklayot, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
                else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(timebzarbacklayot, R.string.error404, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            // No HTTP response arrived, such as on a network error; the message is shown and then
            // the dialog closed.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                Snackbar snackbar = Snackbar
                        .make(timebzarbacklayot, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

    /**
     * Fetches the four-line rate list shown in tvstardig1 to tvstardig4, with the same request
     * body and status rule as apigamerates. It never calls show(); its success path leaves the
     * dialog alone, while its error and failure paths dismiss it, which also hides the dialog from
     * apigamerates if that call is still waiting. When it runs alone the dialog is never shown, so
     * those dismiss calls have nothing to hide.
     */
    private void apistarlinegamerates() {


        JsonObject object = new JsonObject();
        object.addProperty("app_key", AppConstent.app_key);
        appApi.apistarlinegamerates(object).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // Converting the Gson body to org.json text lets getString coerce numbers,
                        // and a missing key or a body that is not an object lands in the catch.
                        JSONObject json = new JSONObject(new Gson().toJson(response.body()));


                            if (json.getString("status").equals("true")) {
                                JSONArray jsonArray = json.getJSONArray("game_rates");

                                // As in apigamerates, each row overwrites the same four views, so
                                // the last row wins.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject row = jsonArray.getJSONObject(i);


                                    // Each line is a fixed label, padded with spaces, followed by
                                    // val_1 - val_2, for example "* Single Digit :-      10 - 95".
                                    tvstardig1.setText("* Single Digit :-      "+row.getString("single_digit_val_1")+" - "+row.getString("single_digit_val_2"));
                                    tvstardig2.setText("* Single Panna :-   "+row.getString("single_pana_val_1")+" - "+row.getString("single_pana_val_2"));
                                    tvstardig3.setText("* Double Panna :- "+row.getString("double_pana_val_1")+" - "+row.getString("double_pana_val_2"));
                                    tvstardig4.setText("* Triple Panna :-     "+row.getString("tripple_pana_val_1")+" - "+row.getString("tripple_pana_val_2"));


                                }

                            }
                            else {
                                Snackbar snackbar = Snackbar
                                        .make(timebzarbacklayot, json.getString("msg") , Snackbar.LENGTH_LONG);
                                View snackBarView = snackbar.getView();
                                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                                snackbar.show();
                            }

                    } catch (JSONException e) {
                        // A parse failure here is only logged: no message is shown and the dialog
                        // is not touched.
                        e.printStackTrace();
                    }

                }
                else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(timebzarbacklayot, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
                else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(timebzarbacklayot, R.string.error404, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                Snackbar snackbar = Snackbar
                        .make(timebzarbacklayot, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

}

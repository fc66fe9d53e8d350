/*
 * Loads the notification feed from the server into a vertical list and toggles an empty-state
 * image depending on the reply's status. onCreate wires the views, sets up the swipe-refresh
 * spinner and calls apigetnotification once. That method clears the list, shows the progress
 * dialog and fills the list from the callback. The callback is the only place that dismisses the
 * dialog or changes the empty-state image's visibility.
 */
package com.android.saharagamesapp.APPActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.saharagamesapp.Adapter.NoticationAdapter;
import com.android.saharagamesapp.Model.NotificationModel;
import com.android.saharagamesapp.R;
import com.android.saharagamesapp.Utility.APPApi;
import com.android.saharagamesapp.Utility.ApiClient;
import com.android.saharagamesapp.Utility.AppConstent;
import com.android.saharagamesapp.Utility.Utility;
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

public class Notification extends BaseActivity {

    ImageView imgback;
    /**
     * Rows shown by the adapter; cleared at the start of every apigetnotification call, so
     * repeated calls do not stack duplicates.
     */
    ArrayList<NotificationModel>notificationModels = new ArrayList<>();
    ProgressDialog pDialog;
    APPApi appApi;
    String userid,back = "";
    RecyclerView rvfundhistory;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RelativeLayout timebzarbacklayot;
    /**
     * Empty-state image: hidden when notices load and shown when the status is anything other than
     * "true".
     */
    ImageView tvdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        imgback = findViewById(R.id.imgback);
        // Optional extra; null when the launching intent did not set it.
        back = getIntent().getStringExtra("back");
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        appApi = ApiClient.getClient();
        tvdata = findViewById(R.id.tvdata);
        timebzarbacklayot = findViewById(R.id.timebzarbacklayot);
        rvfundhistory = findViewById(R.id.rvfundhistory);
        rvfundhistory.setHasFixedSize(true);
        rvfundhistory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        SharedPreferences prefs = getSharedPreferences("TimeBzarSharePrfs", Context.MODE_PRIVATE);
        userid = prefs.getString("user_id", null);
        // Built and dismissed at once so the dialog exists but stays hidden until
        // apigetnotification shows it.
        pDialog = Utility.progressDialog(this);
        pDialog.dismiss();

        // Sets the spinner colour and makes sure the spinner starts hidden.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.setRefreshing(false);

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        apigetnotification();

    }

    /**
     * Public and self-resetting, so it can be called again to reload. It clears the list first,
     * then rebuilds it and sets a new adapter when the response arrives. Every response branch and
     * onFailure dismisses the dialog shown here.
     */
    public void apigetnotification() {
        notificationModels.clear();
        pDialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_key", AppConstent.app_key);
        appApi.apigetnotification(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    try {
                        // A null body is serialised by Gson as the text "null", which JSONObject
                        // rejects with a JSONException, so the catch handles it.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        // Dismissed as soon as the body parses and before the status check, so
                        // both status branches leave it closed.
                        pDialog.dismiss();
                        if (jsonObject.getString("status").equals("true")){
                            tvdata.setVisibility(View.GONE);
                            JSONArray jsonArray = jsonObject.getJSONArray("notices");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject js = jsonArray.getJSONObject(i);
                                // Each entry must carry both msg and insert_date. A missing key
                                // throws into the catch, keeping the rows parsed so far but
                                // skipping setAdapter.
                                notificationModels.add(new NotificationModel(js.getString("msg"),js.getString("insert_date")));
                            }
                            NoticationAdapter noticationAdapter = new NoticationAdapter(Notification.this, notificationModels);
                            rvfundhistory.setAdapter(noticationAdapter);

                        }else {
                            // A status other than "true" is treated as empty: the image is shown
                            // and the server's msg appears in a snackbar.
                            tvdata.setVisibility(View.VISIBLE);
                            Snackbar snackbar = Snackbar.make(timebzarbacklayot,jsonObject.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }

                    } catch (JSONException je) {
                        pDialog.dismiss();
                        je.printStackTrace();
                    }
                }else if (response.code() == 500){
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

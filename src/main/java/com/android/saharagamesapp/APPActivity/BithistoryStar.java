// Bid history of main markets (screen "1") or starline (screen "2"); the other history screens extend it
package com.android.saharagamesapp.APPActivity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.saharagamesapp.Adapter.WinningHistoryAdapter;
import com.android.saharagamesapp.Model.WinningHistoryModel;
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

/**
 * Subclasses change three hooks: history picks the endpoint, arrayKey names the response array and
 * also decides the title, and row turns one array entry into a WinningHistoryModel. onCreate reads
 * the intent and preferences first, then apigethistory calls these hooks with a body of app_key
 * and user_id.
 */
public class BithistoryStar extends BaseActivity {
    APPApi appApi;
    ProgressDialog pDialog;
    SharedPreferences prefs;
    String userid, screen;
    LinearLayout layout;
    ImageView imgback, imgnodata;
    TextView tvtitle;
    RecyclerView rvhistory;
    /**
     * Rows are only appended, in the response callback, and never cleared; apigethistory runs once
     * for each onCreate.
     */
    ArrayList<WinningHistoryModel> historyModel = new ArrayList<>();

    protected Call<JsonObject> history(JsonObject body) {
        // Screen "1" selects the main-market endpoint, and every other non-null value selects
        // starline.
        return screen.equals("1") ? appApi.apibidhistorydata(body) : appApi.apistarlinebidhistorydata(body);
    }

    /**
     * onCreate compares this with bid_data to pick the title: only bid_data gives "Bid History",
     * and any other key gives "Win History".
     */
    protected String arrayKey() {
        return "bid_data";
    }

    protected WinningHistoryModel row(JSONObject js) throws JSONException {
        // An empty session adds nothing, so a row reads "game - type - digits" when the session is
        // empty and "game - type - session - digits" otherwise. Any missing key throws a
        // JSONException, which the response callback catches.
        String session = js.getString("session").isEmpty() ? "" : " - " + js.getString("session");
        return new WinningHistoryModel(js.getString("game_name") + " - " + js.getString("game_type") + session + " - " + js.getString("digits"),
                js.getString("bid_id"), js.getString("points"), js.getString("bid_date"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        layout = findViewById(R.id.layout);
        imgback = findViewById(R.id.imgback);
        imgnodata = findViewById(R.id.imgnodata);
        tvtitle = findViewById(R.id.tvtitle);
        rvhistory = findViewById(R.id.rvhistory);
        rvhistory.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        pDialog = Utility.progressDialog(this);
        // Dismissed at once; apigethistory shows it only while its request runs.
        pDialog.dismiss();
        appApi = ApiClient.getClient();
        prefs = getSharedPreferences("TimeBzarSharePrfs", MODE_PRIVATE);
        // Without a stored userid this is null, and addProperty then sends user_id as a JSON null.
        userid = prefs.getString("userid", null);
        // Must be set before apigethistory runs, because history reads it to choose the endpoint.
        screen = getIntent().getStringExtra("screen");
        tvtitle.setText(arrayKey().equals("bid_data") ? "Bid History" : "Win History");
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Runs last, after every view, the client and screen are ready for the callback and the
        // hooks.
        apigethistory();
    }

    void snack(String msg) {
        Snackbar snackbar = Snackbar.make(layout, msg, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
        snackbar.show();
    }

    private void apigethistory() {
        pDialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_key", AppConstent.app_key);
        jsonObject.addProperty("user_id", userid);
        history(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                pDialog.dismiss();
                if (response.isSuccessful()) {
                    try {
                        // The Gson tree is written back to text and parsed again with org.json so
                        // that getString and getJSONArray can be used on it.
                        JSONObject jobj = new JSONObject(new Gson().toJson(response.body()));
                        if (jobj.getString("status").equals("true")) {
                            JSONArray jsonArray = jobj.getJSONArray(arrayKey());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // A JSONException in one entry ends the loop; the rows added so
                                // far stay in the list, but the adapter is never set.
                                historyModel.add(row(jsonArray.getJSONObject(i)));
                            }
                            // The adapter is attached once, after every row is parsed. An empty
                            // array gives an empty list, and imgnodata stays hidden, because only
                            // a status other than "true" shows it.
                            rvhistory.setAdapter(new WinningHistoryAdapter(BithistoryStar.this, historyModel));
                        } else {
                            imgnodata.setVisibility(View.VISIBLE);
                            snack(jobj.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    snack(getString(R.string.internalserver));
                } else {
                    snack(getString(R.string.error404));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures land here instead of onResponse, so the dialog
                // must be dismissed here as well.
                snack(getString(R.string.serverError));
                pDialog.dismiss();
            }
        });
    }
}

/*
 * Lists starline games for the signed-in user and lets them open a game, view bid or win history,
 * or a chart page. onCreate reads the user's identity from the "TimeBzarSharePrfs" preferences,
 * wires the buttons and calls apistarlinegame. That call fills homeModel from the server's result
 * array, stores the chart URL and attaches HomeStarAdapter. A row tap travels through
 * RecyclerTouchListener to apicheckgamesactiveinactive, which asks the server for that game's
 * status and opens DashboardStarline only when the status is "1". One shared ProgressDialog is
 * shown at the start of each request and dismissed on each response path.
 */
package com.android.saharagamesapp.APPActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.saharagamesapp.Adapter.HomeStarAdapter;
import com.android.saharagamesapp.Model.HomeModel;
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

public class StarlineGame extends AppCompatActivity {
    RelativeLayout tvbid, tvchart, tvwin, layout;
    APPApi appApi;
    ProgressDialog pDialog;
    String userid, whatappnumber, user_name, mobile;
    RecyclerView rvfundhistory;
    SharedPreferences prefs;
    /**
     * Rows appended by apistarlinegame and looked up by tapped position. The adapter is built from
     * this same list, so adapter positions index it directly.
     */
    ArrayList<HomeModel> homeModel = new ArrayList<>();
    ImageView imgback;
    /**
     * Stays empty until the list response arrives, so a chart tap before then passes "" as the id
     * extra.
     */
    String web_chart_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starline_game);

        prefs = getSharedPreferences("TimeBzarSharePrfs", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        user_name = prefs.getString("user_name", null);
        mobile = prefs.getString("mobile", null);
        whatappnumber = prefs.getString("whatappnumber", null);

        // The dialog is dismissed right away, so nothing shows until a request calls show().
        pDialog = Utility.progressDialog(this);
        pDialog.dismiss();

        appApi = ApiClient.getClient();
        layout = findViewById(R.id.layout);


        tvbid = findViewById(R.id.tvbid);
        tvchart = findViewById(R.id.tvchart);
        tvwin = findViewById(R.id.tvwin);
        imgback = findViewById(R.id.imgback);

        rvfundhistory = findViewById(R.id.rvfundhistory);
        rvfundhistory.setHasFixedSize(true);
        rvfundhistory.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Row clicks come from this touch listener rather than from the adapter; the position is
        // the child's adapter position under the touch point.
        rvfundhistory.addOnItemTouchListener(new StarlineGame.RecyclerTouchListener(this, rvfundhistory, new StarlineGame.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                HomeModel home = homeModel.get(position);
                // The tapped game's id and name go to the status check. Navigation happens only
                // after the server confirms the game is active.
                apicheckgamesactiveinactive(home.getGame_id(), home.getGame_name());
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        tvbid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(StarlineGame.this, BithistoryStar.class);
                // Both history screens receive the same "screen" value of "2".
                i.putExtra("screen", "2");
                startActivity(i);

            }

        });
        tvchart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chart URL travels under the key "id".
                Intent intent = new Intent(StarlineGame.this, WebViewActivity.class);
                intent.putExtra("id", web_chart_url);
                startActivity(intent);
            }
        });
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tvwin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(StarlineGame.this, Winhistorystar.class);
                i.putExtra("screen", "2");
                startActivity(i);
            }
        });
        // The list request is sent once, from onCreate, with the app key and the stored user id.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_key", AppConstent.app_key);
        jsonObject.addProperty("user_id", userid);
        apistarlinegame(jsonObject);
    }

    /**
     * Each successful call appends to homeModel without clearing it first, which holds because
     * onCreate is the only caller. Every row supplies nine strings from the JSON plus "" as the
     * tenth constructor argument. A missing key throws JSONException, which leads to the error404
     * Snackbar. Rows parsed before the failure stay in homeModel, but no adapter is set.
     */
    private void apistarlinegame(final JsonObject jsonObject) {
        pDialog.show();
        appApi.apistarlinegame(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject json = new JSONObject(new Gson().toJson(response.body()));
                        // The chart URL is read before the rows, so if web_starline_chart_url is
                        // absent, no rows are added at all.
                        web_chart_url = json.getString("web_starline_chart_url");
                        JSONArray jsonArray = json.getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject row = jsonArray.getJSONObject(i);
                            homeModel.add(new HomeModel(row.getString("game_id"),
                                    row.getString("game_name"),
                                    row.getString("game_name_hindi"),
                                    row.getString("open_time"), row.getString("close_time"),
                                    row.getString("msg"),
                                    row.getString("msg_status"),
                                    row.getString("open_result"),
                                    row.getString("close_result"), ""));
                        }

                        // A new adapter is attached only after the whole array has parsed, and it
                        // receives homeModel itself, not a copy.
                        HomeStarAdapter homeStarAdapter = new HomeStarAdapter(StarlineGame.this, homeModel, "");
                        rvfundhistory.setAdapter(homeStarAdapter);
                        pDialog.dismiss();
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                        Snackbar snackbar = Snackbar.make(layout, R.string.error404, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(layout, R.string.internalserver, Snackbar.LENGTH_LONG);

                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();

                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(layout, R.string.error404, Snackbar.LENGTH_LONG);

                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport failures show the serverError string; the dialog is dismissed after
                // the Snackbar is shown.
                Snackbar snackbar = Snackbar.make(layout, R.string.serverError, Snackbar.LENGTH_LONG);

                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

    // Turns taps and long presses on list rows into ClickListener calls with the row position
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        /**
         * Decides whether a touch sequence completed a single tap.
         */
        private GestureDetector gestureDetector;
        private StarlineGame.ClickListener clicklistener;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final StarlineGame.ClickListener clicklistener) {

            this.clicklistener = clicklistener;
            // onSingleTapUp returns true only on the up event that ends a tap. That makes
            // gestureDetector.onTouchEvent return true for that one event, so
            // onInterceptTouchEvent fires onClick once per tap, and scrolls do not count as
            // clicks. Long presses are reported directly from the detector's onLongPress callback.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {

                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clicklistener != null) {
                        clicklistener.onLongClick(child, recycleView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        /**
         * Every event is fed to the detector, but the method always returns false. The
         * RecyclerView therefore keeps handling scrolling itself; this listener only observes.
         */
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)) {
                clicklistener.onClick(child, rv.getChildAdapterPosition(child));
            }

            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /**
     * Callback that RecyclerTouchListener reports taps and long presses to, passing the row view
     * and its adapter position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Posts the app key and game id, then opens DashboardStarline with the title and id only when
     * game_status equals the string "1". Any other status shows the server's msg. HTTP 500, other
     * error codes and transport failures show the same fixed strings as the list request does.
     */
    private void apicheckgamesactiveinactive(String gameid, final String title) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_key", AppConstent.app_key);
        jsonObject.addProperty("game_id", gameid);
        pDialog.show();
        appApi.apicheckstarlinegamestatus(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject json = new JSONObject(new Gson().toJson(response.body()));
                        // Dismissed before the status branch, so both the open and the refuse
                        // outcomes clear the dialog.
                        pDialog.dismiss();
                        if (json.getString("game_status").equals("1")) {
                            Intent i = new Intent(StarlineGame.this, DashboardStarline.class);
                            i.putExtra("title", title);
                            i.putExtra("id", gameid);
                            startActivity(i);
                            // Fade animations replace the default transition into the game
                            // dashboard.
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        } else {
                            Snackbar snackbar = Snackbar.make(layout, json.getString("msg"), Snackbar.LENGTH_LONG);
                            View snackbarView = snackbar.getView();
                            snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));

                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                        Snackbar snackbar = Snackbar.make(layout, R.string.error404, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(layout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();

                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(layout, R.string.error404, Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }

            }

            // A transport failure leaves the user on the list with the serverError Snackbar, and
            // the dialog is closed.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(layout, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }
}

/*
 * Shows a list of games loaded from the server and, when a row is tapped, asks the server whether
 * that game is open before starting its dashboard. onCreate reads stored user values, wires the
 * list and three header buttons, then posts app_key and user_id to the list call, whose callback
 * fills homeModel, stores the chart link in web_chart_url and sets a new adapter. Row taps reach
 * apicheckgamesactiveinactive through RecyclerTouchListener, which indexes homeModel by adapter
 * position, so there are rows to tap only after the list has loaded. Both calls share one
 * ProgressDialog, shown before each request and dismissed on every response path.
 */
package com.android.saharagamesapp.APPActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.saharagamesapp.Adapter.GaliDisswarAdapter;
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

public class GaliDisswarGameActivity extends AppCompatActivity {
    ImageView imgback;
    /**
     * Filled by the list callback in response order; row taps read it by adapter position, which
     * matches because the adapter is built over this same list.
     */
    ArrayList<HomeModel> homeModel = new ArrayList<>();
    RelativeLayout layout, tvbid, tvchart, tvwin;
    APPApi appApi;
    ProgressDialog pDialog;
    RecyclerView rvfundhistory;
    SharedPreferences prefs;
    String userid, user_name, mobile,whatappnumber;
    /**
     * Starts empty and is replaced by web_gali_disswar_chart_url from the list response; a chart
     * tap before that response passes the empty value on.
     */
    String web_chart_url="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_galidisswar_game);

        // Each value is null when its key was never stored; in this class only userid is used, as
        // user_id in the list request.
        prefs = getSharedPreferences("TimeBzarSharePrfs", MODE_PRIVATE);
        userid = prefs.getString("userid",null);
        user_name = prefs.getString("user_name",null);
        mobile = prefs.getString("mobile",null);
        whatappnumber = prefs.getString("whatappnumber", null);

        // Dismissed right away so the dialog starts hidden; each API method calls show() itself
        // before enqueuing its request.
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
        rvfundhistory.setLayoutManager(new LinearLayoutManager(GaliDisswarGameActivity.this, LinearLayoutManager.VERTICAL, false));
        // Row taps are detected at the RecyclerView level and come back here with the tapped
        // child's adapter position; the long-press callback below does nothing.
        rvfundhistory.addOnItemTouchListener(new RecyclerTouchListener(GaliDisswarGameActivity.this,
                rvfundhistory, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                HomeModel home = homeModel.get(position);
                apicheckgamesactiveinactive(home.getGame_id(),home.getGame_name());
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        tvbid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GaliDisswarGameActivity.this,BithistoryGaliDisswar.class);
                intent.putExtra("screen","2");
                startActivity(intent);
            }
        });

        tvchart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GaliDisswarGameActivity.this, WebViewActivity.class);
                // The chart page address travels under the key id, holding whatever web_chart_url
                // contains at the moment of the tap.
                intent.putExtra("id",web_chart_url);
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
            public void onClick(View view) {
                Intent intent = new Intent(GaliDisswarGameActivity.this,WinHistoryGaliDisswar.class);
                intent.putExtra("screen","2");
                startActivity(intent);
            }
        });

        //ApiCalls for Game list
        JsonObject object = new JsonObject();
        // The list is requested once per onCreate; the body carries app_key and the stored user
        // id, which may be null.
        object.addProperty("app_key", AppConstent.app_key);
        object.addProperty("user_id",userid);
        apigalidisswargame(object);

    }

    //interface implemented inorder to perform onclick function
    public interface ClickListener {
        void onClick(View view, int position);
        void onLongClick(View view, int position);
    }

    /**
     * Observes touches on a RecyclerView and turns them into ClickListener calls: a tap over a row
     * becomes onClick, a long press becomes onLongClick, each with the row view and its adapter
     * position.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private final GestureDetector gestureDetector;
        private final ClickListener clicklistener;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final ClickListener clicklistener) {

            this.clicklistener = clicklistener;
            // Returning true here makes gestureDetector.onTouchEvent return true for the up event
            // that ends a tap, which is the signal onInterceptTouchEvent uses to call onClick.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The long press is reported by the detector after a delay rather than from a
                    // specific intercept call, so the row is looked up again at the press point.
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clicklistener != null) {
                        clicklistener.onLongClick(child, recycleView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // The detector only sees events that land on a row while a listener exists, because
            // the && chain stops before gestureDetector.onTouchEvent when either earlier check
            // fails.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)) {
                clicklistener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Always false, so the RecyclerView keeps handling scrolling and touches normally;
            // this listener only watches.
            return false;
        }
    }

    /**
     * Sends the list request; on a 2xx response it rewrites the Gson body as org.json text, reads
     * the chart URL and the result array, appends one HomeModel per row and sets a fresh adapter.
     * HTTP 500 shows the internal server message, other error codes show the error404 message, and
     * a transport failure shows the server error message.
     */
    private void apigalidisswargame(JsonObject object) {
        pDialog.show();
        appApi.apigalidisswargame(object).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {

                    try {
                        // Gson serialises the body and org.json reparses it, so getString coerces
                        // numbers to text and any missing key throws JSONException into the catch.
                        JSONObject json = new JSONObject(new Gson().toJson(response.body()));

                        // Read before the array, so a response without this key throws before any
                        // row is added and the catch shows the error404 message.
                        web_chart_url = json.getString("web_gali_disswar_chart_url");
                        JSONArray jsonArray = json.getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject row = jsonArray.getJSONObject(i);
                            Log.d("MyTag", "onResponse: "+row.getString("game_name"));
                            HomeModel home = new HomeModel(row.getString("game_id"),
                                    row.getString("game_name"),
                                    row.getString("game_name_hindi"),
                                    row.getString("open_time"),
                                    row.getString("close_time"),
                                    row.getString("msg"),
                                    row.getString("msg_status"),
                                    row.getString("open_result"),
                                    row.getString("close_result"),
                                    "");
                            // Rows added before a JSONException stay in homeModel, but the adapter
                            // is only set after the whole loop succeeds.
                            homeModel.add(home);

                        }

                        // A new adapter over the full list replaces any earlier one each time this
                        // response is handled.
                        GaliDisswarAdapter adapter = new GaliDisswarAdapter(GaliDisswarGameActivity.this,homeModel,"");
                        rvfundhistory.setAdapter(adapter);

                        pDialog.dismiss();
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                        Snackbar snackbar = Snackbar
                                .make(layout, R.string.error404, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }

                }
                else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(layout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
                else {

                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(layout, R.string.error404, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }

            }

            // Runs when no HTTP response arrived, such as on a network error; the message is shown
            // first and the dialog closed after.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                Snackbar snackbar = Snackbar
                        .make(layout, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });

    }

    /**
     * Checks one game's status before opening it: posts app_key and game_id, and only a
     * game_status of "1" starts DashboardGaliDisswar with the game name as title and its id as id.
     * Any other status, for example "0" with some msg text, just shows that text and stays here.
     * Error codes and transport failures show the same messages as the list call.
     */
    private void apicheckgamesactiveinactive(String gameid, String game_name) {
        JsonObject object = new JsonObject();
        object.addProperty("app_key", AppConstent.app_key);
        object.addProperty("game_id",gameid);
        pDialog.show();
        appApi.apicheckgalidisswargamestatus(object).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {

                    try {
                        JSONObject json = new JSONObject(new Gson().toJson(response.body()));

                        // Dismissed before the status is read, so the dialog closes whether the
                        // game opens, a message shows, or a key is missing.
                        pDialog.dismiss();
                        // getString coerces a numeric 1 to "1", so both the number and the string
                        // open the game.
                        if (json.getString("game_status").equals("1")){
                            Intent intent = new Intent(GaliDisswarGameActivity.this,DashboardGaliDisswar.class);
                            intent.putExtra("title", game_name);
                            intent.putExtra("id",gameid);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fadein,R.anim.fadeout);
                        }
                        else {
                            Snackbar snackbar = Snackbar
                                    .make(layout, json.getString("msg") , Snackbar.LENGTH_LONG);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }

                    } catch (JSONException e) {
                        // A parse failure only closes the dialog and logs; unlike the list call,
                        // no message is shown.
                        pDialog.dismiss();
                        e.printStackTrace();
                    }

                }
                else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(layout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
                else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(layout, R.string.error404, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar
                        .make(layout, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });

    }
}

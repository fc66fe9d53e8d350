/*
 * Shows the starline game list and its payout rates, and opens a game's screen after the server
 * confirms the game is active. onCreateView reads the stored user data, binds views, wires a
 * row-tap listener and an overflow menu, then starts two requests at once: the game list, which
 * fills homeModel, and the rates, which fill four TextViews. A row tap maps the adapter position
 * to homeModel, asks the server for that game's status, and opens DashboardStarline with the
 * game's title and id when the status is "1". The three requests share one progress dialog and
 * report errors as red Snackbars on layout. RecyclerTouchListener turns raw touches into
 * ClickListener calls through a GestureDetector.
 */
package com.android.saharagamesapp.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.saharagamesapp.APPActivity.BithistoryStar;
import com.android.saharagamesapp.APPActivity.DashboardStarline;
import com.android.saharagamesapp.APPActivity.Gamerates;
import com.android.saharagamesapp.APPActivity.Winhistorystar;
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

public class TimeBzarAppFragment extends Fragment {


    TextView tvwin,tvsinglepaana,tvdoublepaana,tvtriplepaana,tvsingledigit,tvbid;
    RelativeLayout layout;
    ImageView imgmore;
    Context context;
    RecyclerView rvfundhistory;
    SharedPreferences prefs;
    String userid,user_name,mobile,whatappnumber;
    /**
     * Row positions in rvfundhistory match indexes here, because the adapter is built from this
     * list; the tap handler reads a game by that position.
     */
    ArrayList<HomeModel> homeModel = new ArrayList<>();

    APPApi appApi;
    ProgressDialog pDialog;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_blank3, container, false);

        context = getActivity();
        // Created and dismissed right away; apistarlinegame and apicheckgamesactiveinactive call
        // show() on this same dialog later.
        pDialog = Utility.progressDialog(context);
        pDialog.dismiss();

        prefs = context.getSharedPreferences("TimeBzarSharePrfs", Context.MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        user_name = prefs.getString("user_name", null);
        mobile = prefs.getString("mobile", null);
        whatappnumber = prefs.getString("whatappnumber", null);

        appApi = ApiClient.getClient();

        tvwin = v.findViewById(R.id.tvwin);
        imgmore = v.findViewById(R.id.imgmore);
        tvsinglepaana = v.findViewById(R.id.tvsinglepaana);
        tvdoublepaana = v.findViewById(R.id.tvdoublepaana);
        tvtriplepaana = v.findViewById(R.id.tvtriplepaana);
        rvfundhistory = v.findViewById(R.id.rvfundhistory);
        tvsingledigit = v.findViewById(R.id.tvsingledigit);
        layout = v.findViewById(R.id.layout);
        tvbid = v.findViewById(R.id.tvbid);
        rvfundhistory.setHasFixedSize(true);
        rvfundhistory.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        // A tap gives the adapter position of the row under the finger, which is used as an index
        // into homeModel to find the game to check.
        rvfundhistory.addOnItemTouchListener(new RecyclerTouchListener(context, rvfundhistory, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                HomeModel home = homeModel.get(position);
                apicheckgamesactiveinactive(home.getGame_id(),home.getGame_name());

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        imgmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(getActivity(), imgmore);
                popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The hindi item opens Gamerates, english opens BithistoryStar and
                        // idwinhistory opens Winhistorystar; each sends the extra screen with the
                        // value "2".
                        if (item.getItemId() == R.id.hindi) {
                            Intent i = new Intent(getActivity(), Gamerates.class
                            );
                            i.putExtra("screen","2");
                            startActivity(i);
                        }
                        else if (item.getItemId() == R.id.english){
                            Intent i = new Intent(context, BithistoryStar.class);
                            i.putExtra("screen","2");
                            startActivity(i);
                        }
                        else if (item.getItemId() == R.id.idwinhistory){
                            Intent i = new Intent(context, Winhistorystar.class);
                            i.putExtra("screen","2");
                            startActivity(i);
                        }
                        // Every item is reported as handled, including any menu item that matches
                        // none of the three ids.
                        return true;
                    }
                });
                //displaying the popup
                popupMenu.show();
            }
        });
        // Only the game list request carries user_id; the rates request builds its own body with
        // app_key alone.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_key", AppConstent.app_key);
        jsonObject.addProperty("user_id", userid);
        apistarlinegame(jsonObject);
        // Both requests run at the same time and their responses can arrive in either order, since
        // each fills different views.
        apistarlinegamerates();

        return v;
    }


    private void apistarlinegamerates() {
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_key", AppConstent.app_key);

        appApi.apistarlinegamerates(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The callback can arrive after the fragment is detached; returning keeps it from
                // using views and resources of a screen that is gone.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    try {
                        JSONObject json = new JSONObject(new Gson().toJson(response.body()));
                            // Any status other than the string "true" takes the else branch and
                            // shows the server's msg text.
                            if (json.getString("status").equals("true")) {

                                JSONArray jsonArray = json.getJSONArray("game_rates");
                                // Every row writes the same four TextViews, so with two rows the
                                // second row's values are the ones left on screen; an empty array
                                // leaves the texts as the layout set them.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject row = jsonArray.getJSONObject(i);

                                    // Each line shows the _val_1 and _val_2 values joined by " -
                                    // ", so values 10 and 100 show as "10 - 100".
                                    tvdoublepaana.setText("* Double Panna :- "+row.getString("double_pana_val_1")+" - "+row.getString("double_pana_val_2"));
                                    tvtriplepaana.setText("* Triple Panna :-     "+row.getString("tripple_pana_val_1")+" - "+row.getString("tripple_pana_val_2"));
                                    tvsingledigit.setText("* Single Digit :-      "+row.getString("single_digit_val_1")+" - "+row.getString("single_digit_val_2"));
                                    tvsinglepaana.setText("* Single Panna :-   "+row.getString("single_pana_val_1")+" - "+row.getString("single_pana_val_2"));
                                }

                            } else {
                                // If msg is missing, JSONException is thrown here and the catch
                                // below only logs it, so no Snackbar is shown.
                                final Snackbar snackbarMessage = Snackbar.make(layout, json.getString("msg"), Snackbar.LENGTH_LONG);
                                View view = snackbarMessage.getView();
                                int color = context.getResources().getColor(R.color.red_dark);
                                view.setBackgroundColor(color);
                                snackbarMessage.show();
                            }
                    } catch (JSONException e) {
                        // A parse error is only logged; no Snackbar appears and the rates keep
                        // their earlier text.
                        e.printStackTrace();
                    }


                } else if (response.code() == 500) {
                    // The dialog is shared with apistarlinegame, so this dismiss can also
                    // close the dialog that request showed.
                    pDialog.dismiss();
                    final Snackbar snackbarMessage = Snackbar.make(layout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View view = snackbarMessage.getView();
                    int color = context.getResources().getColor(R.color.red_dark);
                    view.setBackgroundColor(color);
                    snackbarMessage.show();

                } else {
                    // Any non-success code other than 500 shows the error404 string.
                    pDialog.dismiss();
                    final Snackbar snackbarMessage = Snackbar.make(layout, R.string.error404, Snackbar.LENGTH_LONG);
                    View view = snackbarMessage.getView();
                    int color = context.getResources().getColor(R.color.red_dark);
                    view.setBackgroundColor(color);
                    snackbarMessage.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Same detach guard as in onResponse.
                if (!isAdded()) return;
                final Snackbar snackbarMessage = Snackbar.make(layout, R.string.serverError, Snackbar.LENGTH_LONG);
                View view = snackbarMessage.getView();
                int color = context.getResources().getColor(R.color.red_dark);
                view.setBackgroundColor(color);
                snackbarMessage.show();
                pDialog.dismiss();
            }
        });
    }

    /**
     * Shows the progress dialog and fills the game list. homeModel is cleared before the rows are
     * added, so a view made again does not show them twice.
     */
    private void apistarlinegame(JsonObject jsonObject) {
        // Shown before the request is queued; each path below except the detach guard dismisses
        // it.
        pDialog.show();

        appApi.apistarlinegame(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isAdded()) return;
                // No status field is checked here; the response is read as a game list whenever
                // HTTP succeeds.
                if (response.isSuccessful()) {


                    try {
                        JSONObject json = new JSONObject(new Gson().toJson(response.body()));
                        // A missing "result" key throws JSONException before homeModel is cleared,
                        // so the earlier rows stay.
                        JSONArray jsonArray = json.getJSONArray("result");
                        homeModel.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject row = jsonArray.getJSONObject(i);
                            // Nine keys are read from each row and are all required; the tenth
                            // value is always passed as an empty string.
                            homeModel.add(new HomeModel(
                                    row.getString("game_id"),
                                    row.getString("game_name"),
                                    row.getString("game_name_hindi"),
                                    row.getString("open_time"),
                                    row.getString("close_time"),
                                    row.getString("msg"),
                                    row.getString("msg_status"),
                                    row.getString("open_result"),
                                    row.getString("close_result"),
                                    ""
                            ));
                        }

                        // A new adapter is attached on every successful load and wraps the same
                        // homeModel list that the tap handler reads.
                        HomeStarAdapter homeStarAdapter = new HomeStarAdapter(context, homeModel, "");
                        rvfundhistory.setAdapter(homeStarAdapter);
                        // Dismissed only after the adapter is set, so the dialog covers the list
                        // until it is filled.
                        pDialog.dismiss();
                    } catch (JSONException e) {
                        // Parse errors close the dialog but show no message.
                        pDialog.dismiss();
                        e.printStackTrace();
                    }


                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    final Snackbar snackbarMessage = Snackbar.make(layout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View view = snackbarMessage.getView();
                    int color = context.getResources().getColor(R.color.red_dark);
                    view.setBackgroundColor(color);
                    snackbarMessage.show();

                } else {
                    pDialog.dismiss();
                    final Snackbar snackbarMessage = Snackbar.make(layout, R.string.error404, Snackbar.LENGTH_LONG);
                    View view = snackbarMessage.getView();
                    int color = context.getResources().getColor(R.color.red_dark);
                    view.setBackgroundColor(color);
                    snackbarMessage.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!isAdded()) return;
                final Snackbar snackbarMessage = Snackbar.make(layout, R.string.serverError, Snackbar.LENGTH_LONG);
                View view = snackbarMessage.getView();
                int color = context.getResources().getColor(R.color.red_dark);
                view.setBackgroundColor(color);
                snackbarMessage.show();
                pDialog.dismiss();
            }
        });
    }





    /**
     * Asks the server whether one game is open before its screen is started; gameid is sent in the
     * body and gameid and title are passed on to DashboardStarline only when game_status is "1".
     */
    private void apicheckgamesactiveinactive(final String gameid, final String title) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_key", AppConstent.app_key);
        jsonObject.addProperty("game_id", gameid);
        pDialog.show();

        appApi.apicheckstarlinegamestatus(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    try {
                        JSONObject json = new JSONObject(new Gson().toJson(response.body()));
                        // Dismissed before game_status is read, so both the open and the closed
                        // branch end with the dialog gone; a missing game_status throws and the
                        // catch dismisses it again.
                        pDialog.dismiss();
                        // game_status is compared as the string "1"; any other value shows the
                        // server's msg instead of opening the game.
                        if (json.getString("game_status").equals("1")) {
                            Intent intent = new Intent(context, DashboardStarline.class);
                            intent.putExtra("title",title);
                            intent.putExtra("id",gameid);
                            startActivity(intent);
                            // Replaces the default activity animation with a fade for this one
                            // start.
                            getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        } else {
                            final Snackbar snackbarMessage = Snackbar.make(layout, json.getString("msg"), Snackbar.LENGTH_LONG);
                            View view = snackbarMessage.getView();
                            int color = context.getResources().getColor(R.color.red_dark);
                            view.setBackgroundColor(color);
                            snackbarMessage.show();

                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }

                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    final Snackbar snackbarMessage = Snackbar.make(layout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View view = snackbarMessage.getView();
                    int color = context.getResources().getColor(R.color.red_dark);
                    view.setBackgroundColor(color);
                    snackbarMessage.show();

                } else {
                    pDialog.dismiss();
                    final Snackbar snackbarMessage = Snackbar.make(layout, R.string.error404, Snackbar.LENGTH_LONG);
                    View view = snackbarMessage.getView();
                    int color = context.getResources().getColor(R.color.red_dark);
                    view.setBackgroundColor(color);
                    snackbarMessage.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!isAdded()) return;
                final Snackbar snackbarMessage = Snackbar.make(layout, R.string.serverError, Snackbar.LENGTH_LONG);
                View view = snackbarMessage.getView();
                int color = context.getResources().getColor(R.color.red_dark);
                view.setBackgroundColor(color);
                snackbarMessage.show();
                pDialog.dismiss();
            }
        });
    }

    /**
     * Callback the touch listener uses to report a tap or long press with the tapped row view and
     * its adapter position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Static nested class, so it holds no reference to the fragment; it keeps only the gesture
     * detector and the listener, and uses the RecyclerView given to its constructor.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private final GestureDetector gestureDetector;
        private final TimeBzarAppFragment.ClickListener clicklistener;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final TimeBzarAppFragment.ClickListener clicklistener) {

            this.clicklistener = clicklistener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                // Returning true for a completed single tap makes gestureDetector.onTouchEvent
                // return true on the finger-up event, which is what triggers onClick in
                // onInterceptTouchEvent.
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                // Fires while the finger is still down, using the row under the press point;
                // nothing is reported when no row is there or no listener was given.
                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clicklistener != null) {
                        clicklistener.onLongClick(child, recycleView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Because of the && order, events over empty space or with no listener are never
            // passed to gestureDetector.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)) {
                clicklistener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false means the RecyclerView never takes over the touch stream, so
            // scrolling and child views still get every event; taps are only observed here.
            return false;
        }

        /**
         * Left empty because onInterceptTouchEvent always returns false, so events are never
         * routed here.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }


    }
}

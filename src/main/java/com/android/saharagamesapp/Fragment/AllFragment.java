/*
 * Fetches the user's full wallet transaction history and lists it in a RecyclerView that supports
 * pull-to-refresh. onCreateView binds the views, reads the user id from the "TimeBzarSharePrfs"
 * preferences and gets the API client. Then it calls apiwallettransactionhistory once, and each
 * swipe calls it again. The request sends app_key and user_id. The callback parses the
 * "transaction_history" array into TransactionModel rows, refills the shared list and attaches a
 * new TransactAdapter. Parse errors, HTTP errors and network failures each end the refresh spinner
 * and show a red Snackbar.
 */
package com.android.saharagamesapp.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.saharagamesapp.Adapter.TransactAdapter;
import com.android.saharagamesapp.Model.TransactionModel;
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

public class AllFragment extends Fragment {
    APPApi appApi;
    /**
     * Kept across reloads and cleared just before each refill. Every adapter built here receives
     * this same list object.
     */
    ArrayList<TransactionModel> transactionModels = new ArrayList<>();
    SharedPreferences prefs;
    String userid;
    RecyclerView rvtransaction;
    RelativeLayout timebzarbacklayot;
    ProgressDialog pDialog;
    ImageView tvdata;
    SwipeRefreshLayout mSwipeRefreshLayout;

    public AllFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_all, container, false);

        tvdata = v.findViewById(R.id.tvdata);
        timebzarbacklayot = v.findViewById(R.id.timebzarbacklayot);
        rvtransaction = v.findViewById(R.id.rvtransaction);
        rvtransaction.setHasFixedSize(true);
        rvtransaction.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mSwipeRefreshLayout = v.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        pDialog = Utility.progressDialog(getActivity());
        pDialog.dismiss();
        prefs = getActivity().getSharedPreferences("TimeBzarSharePrfs", Context.MODE_PRIVATE);
        // This is null if no user id was ever stored. Gson then sends user_id as a JSON null, and
        // the server's reply decides what follows.
        userid = prefs.getString("userid", null);
        appApi = ApiClient.getClient();

        // A swipe starts the same request as the first load. The spinner is stopped in the
        // callback, not here.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.setRefreshing(true);
                apiwallettransactionhistory() ;
                pDialog.dismiss();
            }
        });


        apiwallettransactionhistory();
        return v;
    }



    private void apiwallettransactionhistory() {
        pDialog.dismiss();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_key", AppConstent.app_key);
        jsonObject.addProperty("user_id", userid);
        appApi.apiwallettransactionhistory(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The reply can arrive after the fragment's view is destroyed, for example after
                // the user leaves the tab. Touching views or getActivity() then could crash, so
                // the callback does nothing.
                if (getView() == null) return;
                if (response.isSuccessful()) {
                    try {
                        // The Gson tree is turned back into text and re-parsed with org.json, so
                        // that a missing key or wrong type surfaces as JSONException and lands in
                        // the catch below.
                        JSONObject json = new JSONObject(new Gson().toJson(response.body()));
                        String status = json.getString("status");
                        // The spinner stops before the status check, so both the "true" branch and
                        // the else branch end the refresh.
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Any status other than "true" leaves the rows already shown and the
                        // empty-data image as they were.
                        if (status.equals("true")) {
                            // The empty-data image is hidden whenever the status is "true", even
                            // if the array has no entries. An empty array therefore shows an empty
                            // list with no image.
                            tvdata.setVisibility(View.GONE);
                            JSONArray transaction_history = json.getJSONArray("transaction_history");
                            // Cleared here so that a reload replaces the rows instead of
                            // appending to them, and the shown rows stay until then.
                            transactionModels.clear();
                            for (int i = 0; i < transaction_history.length(); i++) {
                                JSONObject  row = transaction_history.getJSONObject(i);
                                // Each field is read with getString, so one row missing any of the
                                // eight keys throws JSONException. That ends the loop and goes to
                                // the error Snackbar without a new adapter being attached.
                                transactionModels.add(new TransactionModel(row.getString("transaction_id"),
                                        row.getString("amount"), row.getString("transaction_type"),
                                        row.getString("transaction_note"), row.getString("transfer_note"),
                                        row.getString("amount_status"), row.getString("insert_date"), row.getString("tx_request_number")));

                            }
                            // A new adapter is built on every successful load instead of notifying
                            // the old one, so the RecyclerView redraws from the refilled list.
                            TransactAdapter transactAdapter = new TransactAdapter(getActivity(), transactionModels);
                            rvtransaction.setAdapter(transactAdapter);
                        } else {
                            pDialog.dismiss();
                        }

                    } catch (JSONException e) {
                        pDialog.dismiss();
                        mSwipeRefreshLayout.setRefreshing(false);
                        e.printStackTrace();
                        // Malformed or unexpected JSON gets the same internal-server message as an
                        // HTTP 500.
                        Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.internalserver, Snackbar.LENGTH_LONG);
                        View snackbarView = snackbar.getView();
                        snackbarView.setBackgroundColor(getActivity().getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }


                } else
                {
                    int statusCode = response.code();
                    // Only 500 gets the internal-server message. Every other unsuccessful code,
                    // such as 401 or 503, shows the error404 text.
                    if (statusCode == 500) {
                        pDialog.dismiss();
                        mSwipeRefreshLayout.setRefreshing(false);
                        Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.internalserver, Snackbar.LENGTH_LONG);
                        View snackbarView = snackbar.getView();
                        snackbarView.setBackgroundColor(getActivity().getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    } else {
                        pDialog.dismiss();
                        mSwipeRefreshLayout.setRefreshing(false);
                        Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.error404, Snackbar.LENGTH_LONG);
                        View snackbarView = snackbar.getView();
                        snackbarView.setBackgroundColor(getActivity().getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // This path covers no reply at all, such as no connectivity or a timeout. The same
                // guard against a destroyed view applies.
                if (getView() == null) return;
                Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(getActivity().getResources().getColor(R.color.red_dark));
                snackbar.show();
                mSwipeRefreshLayout.setRefreshing(false);
                pDialog.dismiss();
            }
        });
    }
}

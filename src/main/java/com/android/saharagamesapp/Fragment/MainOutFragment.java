/*
 * Loads the signed-in user's outgoing wallet transactions from the server and shows them as a
 * vertical list, with pull-to-refresh running the same load again. onCreateView binds the views,
 * reads the user id from shared preferences and starts the first request. Each response is turned
 * into org.json objects, transactionModels is rebuilt from the "out_history" array, and a new
 * TransactAdapter is attached. A server error, any other failed HTTP code, a parse error or a
 * network failure each stops the refresh spinner and shows a red Snackbar with its own string
 * resource.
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

public class MainOutFragment extends Fragment {

    /**
     * Filled in place by each successful response and handed to each new adapter, so the shown
     * rows and this field are the same list.
     */
    ArrayList<TransactionModel> transactionModels = new ArrayList<>();
    SharedPreferences prefs;
    String userid;
    APPApi appApi;
    ProgressDialog pDialog;

    RecyclerView rvtransaction;
    ImageView tvdata;
    RelativeLayout timebzarbacklayot;

    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_all, container, false);
        timebzarbacklayot = v.findViewById(R.id.timebzarbacklayot);
        tvdata = v.findViewById(R.id.tvdata);

        rvtransaction = v.findViewById(R.id.rvtransaction);
        rvtransaction.setHasFixedSize(true);
        rvtransaction.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        // SwipeRefreshLayout
        mSwipeRefreshLayout = v.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        // The dialog is dismissed as soon as it is made, so no blocking dialog covers the list
        // while it loads; the later dismiss calls in this class only repeat this.
        pDialog = Utility.progressDialog(getActivity());
        pDialog.dismiss();
        prefs = getActivity().getSharedPreferences("TimeBzarSharePrfs", Context.MODE_PRIVATE);
        // Null when no user id has been saved; the request is still sent with that null value.
        userid = prefs.getString("userid", null);
        appApi = ApiClient.getClient();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until one of the callback paths below turns it off.
                mSwipeRefreshLayout.setRefreshing(true);
                apiwallettransactionhistory();
                pDialog.dismiss();
            }
        });

        // Each call queues a separate request, so a refresh made while an earlier load is pending
        // leads to two responses, each of which rebuilds the list.
        apiwallettransactionhistory();

        return v;
    }

    /**
     * The list is cleared when the rows of the response are read, so a refresh replaces the old
     * rows instead of appending to them. Until the response arrives, the old rows stay shown.
     */
    private void apiwallettransactionhistory() {
        pDialog.dismiss();
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_key", AppConstent.app_key);
        jsonObject.addProperty("user_id", userid);
        appApi.apiwallettransactionhistory(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The response can arrive after the view is destroyed; returning here keeps the
                // callback from touching released views or calling getActivity() when no activity
                // is attached.
                if (getView() == null) return;
                if (response.isSuccessful()) {
                    try {
                        // The Gson body is written back to text so org.json can parse it; a null
                        // body becomes the text "null", which JSONObject rejects, sending the flow
                        // to the catch block.
                        JSONObject json = new JSONObject(new Gson().toJson(response.body()));
                        // Turned off before status is read, so both the "true" branch and the
                        // other branch end the spinner.
                        mSwipeRefreshLayout.setRefreshing(false);
                        String status = json.getString("status");
                        // The status field is compared as the string "true". Any other value
                        // leaves the list as it was and does not change tvdata's visibility.
                        if (status.equals("true")) {
                            tvdata.setVisibility(View.GONE);

                            JSONArray out_history = json.getJSONArray("out_history");
                            transactionModels.clear();
                            for (int i = 0; i < out_history.length(); i++) {
                                JSONObject row = out_history.getJSONObject(i);
                                // All eight keys are required; a row missing one throws
                                // JSONException, so the adapter is not replaced and rows added
                                // before that row stay in the cleared list.
                                transactionModels.add(new TransactionModel(row.getString("transaction_id"),
                                        row.getString("amount"),
                                        row.getString("transaction_type"),
                                        row.getString("transaction_note"),
                                        row.getString("transfer_note"),
                                        row.getString("amount_status"),
                                        row.getString("insert_date"),
                                        row.getString("tx_request_number")));
                            }
                            // A new adapter is attached on every successful load. It wraps the
                            // same list instance that the next response will clear.
                            TransactAdapter transactAdapter = new TransactAdapter(getActivity(), transactionModels);
                            rvtransaction.setAdapter(transactAdapter);
                        } else {
                            pDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        pDialog.dismiss();
                        e.printStackTrace();
                        final Snackbar snackbarMessage = Snackbar.make(timebzarbacklayot, R.string.internalserver, Snackbar.LENGTH_LONG);
                        View view = snackbarMessage.getView();
                        int color = getActivity().getResources().getColor(R.color.red_dark);
                        view.setBackgroundColor(color);
                        snackbarMessage.show();
                    }

                } else if (response.code() == 500) {
                    // Only HTTP 500 shows the internalserver message; every other non-success code
                    // falls to the next branch and shows error404.
                    mSwipeRefreshLayout.setRefreshing(false);
                    pDialog.dismiss();
                    final Snackbar snackbarMessage = Snackbar.make(timebzarbacklayot, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View view = snackbarMessage.getView();
                    int color = getActivity().getResources().getColor(R.color.red_dark);
                    view.setBackgroundColor(color);
                    snackbarMessage.show();

                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    pDialog.dismiss();
                    final Snackbar snackbarMessage = Snackbar.make(timebzarbacklayot, R.string.error404, Snackbar.LENGTH_LONG);
                    View view = snackbarMessage.getView();
                    int color = getActivity().getResources().getColor(R.color.red_dark);
                    view.setBackgroundColor(color);
                    snackbarMessage.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Same guard as in onResponse, for failures that arrive after the view is gone.
                if (getView() == null) return;
                mSwipeRefreshLayout.setRefreshing(false);
                final Snackbar snackbarMessage = Snackbar.make(timebzarbacklayot, R.string.serverError, Snackbar.LENGTH_LONG);
                View view = snackbarMessage.getView();
                int color = getActivity().getResources().getColor(R.color.red_dark);
                view.setBackgroundColor(color);
                snackbarMessage.show();
                pDialog.dismiss();
            }
        });
    }
}

/*
 * Lets the user request a withdrawal and lists past withdrawal requests. onCreate sets up the form
 * and then loads the history through apiuserwithdrawtransactionhistory, which fills withdrawModel
 * and attaches a WithdrawTransactionAdapter once every entry is parsed. The submit button makes no
 * backend call. After checking the points and the method, it starts SecurityPin with screen "2",
 * the points and the spinner position as a string. The history is requested only in onCreate.
 */
package com.android.saharagamesapp.APPActivity;

// Withdraw form (points, payment method) that hands over to the PIN screen, with the withdraw history below.

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.saharagamesapp.Adapter.WithdrawTransactionAdapter;
import com.android.saharagamesapp.Model.WithdrawTransactionModel;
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

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Withdrawpoint extends BaseActivity {

    LinearLayout timebzarbacklayot;
    ImageView imgback;
    EditText edtpoint;
    Spinner spmethod;
    Button btnsubmit;
    RecyclerView rvwithdraw;
    ProgressDialog pDialog;
    APPApi appApi;
    String userid;
    /**
     * The history callback only appends to this list and never clears it.
     */
    ArrayList<WithdrawTransactionModel> withdrawModel = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawpoint);
        timebzarbacklayot = findViewById(R.id.timebzarbacklayot);
        imgback = findViewById(R.id.imgback);
        edtpoint = findViewById(R.id.edtpoint);
        spmethod = findViewById(R.id.spmethod);
        btnsubmit = findViewById(R.id.btnsubmit);
        rvwithdraw = findViewById(R.id.rvwithdraw);
        rvwithdraw.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The position of a method in this list is its payment_method code; 0 means none chosen.
        spmethod.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                new String[]{"Select Payment Method", "Bank Transfer", "PayTM", "Google Pay", "PhonePe"}));
        appApi = ApiClient.getClient();
        SharedPreferences prefs = getSharedPreferences("TimeBzarSharePrfs", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        pDialog = Utility.progressDialog(this);
        pDialog.dismiss();
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String point = edtpoint.getText().toString().trim();
                // Points only need to be non-empty here; the amount and the balance are not
                // checked.
                if (point.isEmpty()) {
                    snack("Enter Points", R.color.red_dark);
                } else if (spmethod.getSelectedItemPosition() == 0) {
                    snack("Select Payment Method", R.color.red_dark);
                } else {
                    Intent intent = new Intent(Withdrawpoint.this, SecurityPin.class);
                    intent.putExtra("screen", "2");
                    intent.putExtra("point", point);
                    // Choosing "PayTM" sends "2", its position; reordering the list therefore
                    // changes the codes sent.
                    intent.putExtra("paymentmethod", String.valueOf(spmethod.getSelectedItemPosition()));
                    startActivity(intent);
                }
            }
        });
        // Runs last, after the list has its layout manager and the dialog exists.
        apiuserwithdrawtransactionhistory();
    }

    private void snack(CharSequence msg, int color) {
        Snackbar snackbar = Snackbar.make(timebzarbacklayot, msg, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(getResources().getColor(color));
        snackbar.show();
    }

    private void apiuserwithdrawtransactionhistory() {
        pDialog.show();
        JsonObject object = new JsonObject();
        object.addProperty("app_key", AppConstent.app_key);
        object.addProperty("user_id", userid);
        appApi.apiuserwithdrawtransactionhistory(object).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                pDialog.dismiss();
                if (response.isSuccessful()) {
                    try {
                        JSONObject obj = new JSONObject(new Gson().toJson(response.body()));
                        if (obj.getString("status").equals("true")) {
                            // Every entry must carry all eleven keys read below; a missing one
                            // throws, ends the loop and leaves the adapter unset.
                            JSONArray array = obj.getJSONArray("withdrawdata");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject js = array.getJSONObject(i);
                                withdrawModel.add(new WithdrawTransactionModel(js.getString("request_number"),
                                        js.getString("request_amount"), js.getString("request_status"),
                                        js.getString("payment_method"), js.getString("remark"),
                                        js.getString("insert_date"), js.getString("ac_number"),
                                        js.getString("paytm_number"), js.getString("google_pay_number"),
                                        js.getString("phone_pay_number"), js.getString("payment_receipt")));
                            }
                            // Attached once, after the loop; an empty array shows an empty list
                            // with no message.
                            rvwithdraw.setAdapter(new WithdrawTransactionAdapter(Withdrawpoint.this, withdrawModel));
                        } else {
                            // A status other than "true" shows the server's msg in red and leaves
                            // the list without an adapter.
                            snack(obj.getString("msg"), R.color.red_dark);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    // Only HTTP 500 gets its own message; any other failing code shows the
                    // error404 text.
                    snack(getText(R.string.internalserver), R.color.red_dark);
                } else {
                    snack(getText(R.string.error404), R.color.red_dark);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                pDialog.dismiss();
                // Network and conversion failures end here, so the dialog is dismissed here as
                // well.
                snack(getText(R.string.serverError), R.color.red_dark);
            }
        });
    }
}

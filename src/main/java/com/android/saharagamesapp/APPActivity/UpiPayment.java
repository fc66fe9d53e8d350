/*
 * Lets the user save a phone number for one of three UPI wallets, chosen by the "upi_type" intent
 * extra: "1" is PayTM, "2" is Google Pay and any other value is PhonePe. On creation it reads the
 * user id from shared preferences, sets the title, hint text and icon for the type, focuses the
 * number field, and fetches the user's saved payment details so the field is prefilled with the
 * number for that type. The Next button validates the input and posts it through
 * apiadduserupidetails. Both network methods share one progress dialog, which is shown before each
 * request and dismissed in its callbacks, and both report results as snackbars on the root layout.
 */
package com.android.saharagamesapp.APPActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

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

public class UpiPayment extends BaseActivity {

    ImageView img,imgback;
    ProgressDialog pDialog;
    AppCompatButton btnnext;
    EditText edtphone1;
    TextView tvtext, tvtitle;
    /**
     * Payment detail values are overwritten by each row of the fetch response; upi_type comes from
     * the launching intent and decides which of the three numbers is shown and sent.
     */
    String userid = "",google_pay_number = "",phone_pay_number,upi_type = "",bank_detail_id = "", bank_name = "",branch_address = "", ac_holder_name = "",ac_number = "", ifsc_code = "",paytm_number = "";
    APPApi appApi;
    RelativeLayout timebzarbacklayot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upi_payment);

        timebzarbacklayot = findViewById(R.id.timebzarbacklayot);
        edtphone1 = findViewById(R.id.edtphone1);
        btnnext = findViewById(R.id.btnnext);
        tvtext = findViewById(R.id.tvtext);
        tvtitle = findViewById(R.id.tvtitle);
        imgback = findViewById(R.id.imgback);
        img = findViewById(R.id.img);
        appApi = ApiClient.getClient();
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The stored user id is null if nothing was saved under "userid", and it is sent as
        // user_id in both requests.
        SharedPreferences prefs = getSharedPreferences("TimeBzarSharePrfs", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        pDialog = Utility.progressDialog(this);
        // The dialog is dismissed right after creation so it starts hidden; each API method shows
        // it only while its request is in flight.
        pDialog.dismiss();
        upi_type = getIntent().getStringExtra("upi_type");

        // The same three-way test on upi_type is repeated when building the request and when
        // prefilling, so an unknown value is always treated as PhonePe.
        if (upi_type.equals("1")){
            tvtitle.setText("PayTM Upi");
            tvtext.setText("Please enter your PayTM number. This will use when you withdraw amount.");
            img.setImageResource(R.drawable.paytm);
        }else if (upi_type.equals("2")){
            tvtitle.setText("Google Pay Upi");
            tvtext.setText("Please enter your Google Pay number. This will use when you withdraw amount.");
            img.setImageResource(R.drawable.gpay);
        }else {
            tvtitle.setText("PhonePe Upi");
            tvtext.setText("Please enter your PhonePe number. This will use when you withdraw amount.");
            img.setImageResource(R.drawable.phonepe);
        }

        // Focusing the field and asking for the soft keyboard lets the user type at once without
        // tapping the field.
        edtphone1.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtphone1, InputMethodManager.SHOW_IMPLICIT);

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The empty check runs first so it gets its own message; the length check then
                // counts characters as typed, spaces included, while the value sent is trimmed of
                // leading and trailing spaces.
                if (edtphone1.getText().toString().isEmpty()) {
                    Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.errorPhone, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
                else if (edtphone1.getText().length() < 10) {
                    Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.errorPhoneLength, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    apiadduserupidetails(edtphone1.getText().toString().trim());
                }
            }
        });
        // Runs once per creation, so the field is prefilled from the server after the layout and
        // type-specific text are set.
        apigetuserpaymentdetails();
    }

    /**
     * Uses the focused view's window token to close the keyboard, and does nothing when no view
     * has focus.
     */
    private void hideKeyboard() {
        // Check if no view has focus:
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Sends the number under the key for the current type and blanks the other two, so a PayTM
     * save sends paytm_no set and google_pay_no and phon_pay_no empty.
     */
    public void apiadduserupidetails(String number) {
        pDialog.show();
        JsonObject object = new JsonObject();
        if (upi_type.equals("1")){
            object.addProperty("app_key", AppConstent.app_key);
            object.addProperty("user_id", userid);
            object.addProperty("upi_type", upi_type);
            object.addProperty("paytm_no", number);
            object.addProperty("google_pay_no", "");
            object.addProperty("phon_pay_no", "");
        }else if (upi_type.equals("2")){
            object.addProperty("app_key", AppConstent.app_key);
            object.addProperty("user_id", userid);
            object.addProperty("upi_type", upi_type);
            object.addProperty("paytm_no", "");
            object.addProperty("google_pay_no", number);
            object.addProperty("phon_pay_no", "");
        }else {
            object.addProperty("app_key", AppConstent.app_key);
            object.addProperty("user_id", userid);
            object.addProperty("upi_type", upi_type);
            object.addProperty("paytm_no", "");
            object.addProperty("google_pay_no", "");
            object.addProperty("phon_pay_no", number);
        }
        Call<JsonObject> call = appApi.apiadduserupidetails(object);
        // The request runs asynchronously; Retrofit on Android delivers these callbacks on the
        // main thread, so views and snackbars can be touched directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.isSuccessful()) {
                    JSONObject resObj = null;
                    try {
                        // The Gson body is turned back into text and re-parsed with org.json so
                        // fields can be read with getString; a missing "status" or "msg" key
                        // throws into the catch below.
                        resObj = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        // Only the string "true" counts as success, shown in green with the
                        // server's msg; anything else shows the same msg in red.
                        if (resObj.getString("status").equals("true")) {
                            Snackbar snackbar = Snackbar.make(timebzarbacklayot, resObj.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.green));
                            snackbar.show();
                        } else {
                            Snackbar snackbar = Snackbar.make(timebzarbacklayot, resObj.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    // A 500 response gets the internal-server message, and every other
                    // unsuccessful code gets the error404 message.
                    if (response.code() == 500) {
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
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

    /**
     * Fetches the user's stored payment details, and on success writes the number matching
     * upi_type into the input field.
     */
    public void apigetuserpaymentdetails() {
        pDialog.show();
        JsonObject object = new JsonObject();
        object.addProperty("app_key", AppConstent.app_key);
        object.addProperty("user_id", userid);
        Call<JsonObject> call = appApi.apigetuserpaymentdetails(object);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JSONObject resObj = null;
                    try {
                        resObj = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        if (resObj.getString("status").equals("true")) {
                            JSONArray payment_details = resObj.getJSONArray("payment_details");
                            // Each row overwrites the same fields and the field text, so with two
                            // rows the second row's numbers are what remain; an empty array leaves
                            // the field unchanged.
                            for (int i = 0; i < payment_details.length(); i++) {
                                JSONObject row = payment_details.getJSONObject(i);
                                bank_detail_id = row.getString("bank_detail_id");
                                bank_name = row.getString("bank_name");
                                paytm_number = row.getString("paytm_number");
                                google_pay_number = row.getString("google_pay_number");
                                phone_pay_number = row.getString("phone_pay_number");
                                branch_address = row.getString("branch_address");
                                ac_holder_name = row.getString("ac_holder_name");
                                ac_number = row.getString("ac_number");
                                ifsc_code = row.getString("ifsc_code");

                                // Picks paytm_number for "1", google_pay_number for "2", and
                                // phone_pay_number for any other type.
                                if (upi_type.equals("1")){
                                    edtphone1.setText(paytm_number);
                                }else if (upi_type.equals("2")){
                                    edtphone1.setText(google_pay_number);
                                }else {
                                    edtphone1.setText(phone_pay_number);
                                }
                            }
                        } else {
                            // A non-true status is reported with the server's msg but leaves the
                            // field empty for the user to fill.
                            Snackbar snackbar = Snackbar.make(timebzarbacklayot, resObj.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    if (response.code() == 500) {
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
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }
}

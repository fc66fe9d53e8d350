/*
 * Shows and edits the user's bank details. onCreate sets up the screen and, as its last step,
 * requests the saved payment details. send handles both that load and any later save, and its load
 * flag decides whether a successful reply fills the fields or only shows its message. KEYS, NAMES
 * and fields are parallel arrays read with one index, so one position gives the JSON key, the
 * label in the error message and the input box.
 */
package com.android.saharagamesapp.APPActivity;

// Bank details for withdrawals: loaded from the saved payment details, every field required to save.

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

public class PBankDetail extends BaseActivity {

    /**
     * Must keep the same length and order as NAMES and fields, because index i links all three.
     */
    static final String[] KEYS = {"bank_name", "branch_address", "ac_holder_name", "ac_number", "ifsc_code"};
    static final String[] NAMES = {"Bank Name", "Branch Address", "Account Holder Name", "Account Number", "IFSC Code"};
    LinearLayout timebzarbacklayot;
    ImageView imgback;
    EditText[] fields;
    Button btnsubmit;
    ProgressDialog pDialog;
    APPApi appApi;
    String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_detail);
        timebzarbacklayot = findViewById(R.id.timebzarbacklayot);
        imgback = findViewById(R.id.imgback);
        btnsubmit = findViewById(R.id.btnsubmit);
        // In the order of KEYS.
        fields = new EditText[]{findViewById(R.id.edtbankname), findViewById(R.id.edtbranch),
                findViewById(R.id.edtholder), findViewById(R.id.edtacnumber), findViewById(R.id.edtifsc)};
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
                JsonObject object = new JsonObject();
                object.addProperty("app_key", AppConstent.app_key);
                object.addProperty("user_id", userid);
                // Stops at the first empty field in KEYS order. If the bank name and IFSC code are
                // both blank, only "Enter Bank Name" shows, and nothing is sent until all five
                // have text.
                for (int i = 0; i < KEYS.length; i++) {
                    String value = fields[i].getText().toString().trim();
                    if (value.isEmpty()) {
                        snack("Enter " + NAMES[i], R.color.red_dark);
                        return;
                    }
                    // Trimmed values are sent, so leading and trailing spaces are dropped before
                    // saving.
                    object.addProperty(KEYS[i], value);
                }
                // load is false, so a successful save shows the server message in green and leaves
                // the fields as typed.
                send(appApi.apiadduserbankdetails(object), false);
            }
        });
        // The load starts only after the listeners are set; when its reply arrives, it overwrites
        // whatever the fields hold.
        JsonObject object = new JsonObject();
        object.addProperty("app_key", AppConstent.app_key);
        object.addProperty("user_id", userid);
        send(appApi.apigetuserpaymentdetails(object), true);
    }

    private void snack(CharSequence msg, int color) {
        Snackbar snackbar = Snackbar.make(timebzarbacklayot, msg, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(getResources().getColor(color));
        snackbar.show();
    }

    // load: apigetuserpaymentdetails, whose payment_details fill the fields; else the save, whose msg shows.
    private void send(Call<JsonObject> request, final boolean load) {
        pDialog.show();
        request.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                pDialog.dismiss();
                if (response.isSuccessful()) {
                    try {
                        JSONObject obj = new JSONObject(new Gson().toJson(response.body()));
                        // A status other than "true" shows msg in red for both the load and the
                        // save.
                        if (!obj.getString("status").equals("true")) {
                            snack(obj.getString("msg"), R.color.red_dark);
                        } else if (load) {
                            JSONArray array = obj.getJSONArray("payment_details");
                            // Each entry sets all five fields, so when there are several entries
                            // the last one stays on screen; an empty array leaves the fields as
                            // they were.
                            for (int i = 0; i < array.length(); i++) {
                                for (int k = 0; k < KEYS.length; k++) {
                                    // A missing key throws a JSONException, which is caught below;
                                    // the fields filled before it keep their new text.
                                    fields[k].setText(array.getJSONObject(i).getString(KEYS[k]));
                                }
                            }
                        } else {
                            snack(obj.getString("msg"), R.color.green);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    // Only HTTP 500 gets its own message; other failing codes share the error404
                    // text.
                    snack(getText(R.string.internalserver), R.color.red_dark);
                } else {
                    snack(getText(R.string.error404), R.color.red_dark);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network and conversion failures end here, so the dialog is dismissed here as
                // well as in onResponse.
                pDialog.dismiss();
                snack(getText(R.string.serverError), R.color.red_dark);
            }
        });
    }
}

/*
 * Collects a receiver's mobile number, the points and an optional note, checks them locally, then
 * asks the backend whether that receiver can take a transfer. SecurityPin is started with screen
 * "3" and the form values as extras only after that check succeeds; this screen sends no transfer
 * and is not finished, so Back returns to it. Validation errors, backend messages and HTTP
 * failures all appear as red snackbars through snack.
 */
package com.android.saharagamesapp.APPActivity;

// Transfer form: checks the receiver with the backend, then hands over to the PIN screen, which sends the transfer.

import android.app.ProgressDialog;
import android.content.Intent;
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

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransferPoints extends BaseActivity {

    LinearLayout timebzarbacklayot;
    ImageView imgback;
    /**
     * edtnote is never validated; it is passed on trimmed and may be empty.
     */
    EditText edtmobile, edtpoint, edtnote;
    Button btnsubmit;
    ProgressDialog pDialog;
    APPApi appApi;
    String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_points);
        timebzarbacklayot = findViewById(R.id.timebzarbacklayot);
        imgback = findViewById(R.id.imgback);
        edtmobile = findViewById(R.id.edtmobile);
        edtpoint = findViewById(R.id.edtpoint);
        edtnote = findViewById(R.id.edtnote);
        btnsubmit = findViewById(R.id.btnsubmit);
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
                String mobile = edtmobile.getText().toString().trim();
                if (mobile.isEmpty()) {
                    snack(getText(R.string.errorPhone), R.color.red_dark);
                } else if (mobile.length() < 10) {
                    snack(getText(R.string.errorPhoneLength), R.color.red_dark);
                } else if (edtpoint.getText().toString().trim().isEmpty()) {
                    snack("Enter Points", R.color.red_dark);
                } else {
                    apicheckuserfortransferamt(mobile);
                }
            }
        });
    }

    private void snack(CharSequence msg, int color) {
        Snackbar snackbar = Snackbar.make(timebzarbacklayot, msg, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(getResources().getColor(color));
        snackbar.show();
    }

    /**
     * mobile is final so that the callback can put it in the intent. The points and the note are
     * read from their fields only when the reply arrives, so edits made during the request are
     * what SecurityPin receives.
     */
    private void apicheckuserfortransferamt(final String mobile) {
        pDialog.show();
        JsonObject object = new JsonObject();
        object.addProperty("app_key", AppConstent.app_key);
        object.addProperty("user_id", userid);
        // The check sends the sender's user_id and the receiver's number only; the points are not
        // part of it.
        object.addProperty("mobile_no", mobile);
        appApi.apicheckuserfortransferamt(object).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                pDialog.dismiss();
                if (response.isSuccessful()) {
                    try {
                        JSONObject obj = new JSONObject(new Gson().toJson(response.body()));
                        if (obj.getString("status").equals("true")) {
                            Intent intent = new Intent(TransferPoints.this, SecurityPin.class);
                            intent.putExtra("screen", "3");
                            // The receiver's number goes in the paymentmethod extra, the same key
                            // Withdrawpoint fills with its method code; the screen extra is "3"
                            // here and "2" there.
                            intent.putExtra("paymentmethod", mobile);
                            intent.putExtra("point", edtpoint.getText().toString().trim());
                            intent.putExtra("note", edtnote.getText().toString().trim());
                            startActivity(intent);
                        } else {
                            snack(obj.getString("msg"), R.color.red_dark);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    // Only HTTP 500 has its own message; every other unsuccessful code shows the
                    // error404 text.
                    snack(getText(R.string.internalserver), R.color.red_dark);
                } else {
                    snack(getText(R.string.error404), R.color.red_dark);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network and conversion failures land here, so the dialog is dismissed here too.
                pDialog.dismiss();
                snack(getText(R.string.serverError), R.color.red_dark);
            }
        });
    }
}

/*
 * Takes an OTP for the mobile number passed in the "mobile" extra and offers a resend action.
 * Verify only checks that the OTP field is non-empty, then forwards the mobile and the entered
 * code to ChangePasswordActivity and finishes. An empty field instead hides the keyboard,
 * vibrates, reveals the resend link and shows an error. Resend posts the app key and mobile
 * through ApiClient, and a "true" status starts a 20-second countdown that locks the resend link.
 * Each resend creates a fresh progressDialog, and barview shows every message as a snackbar.
 */
package com.android.saharagamesapp.APPActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.saharagamesapp.R;
import com.android.saharagamesapp.Utility.ApiClient;
import com.android.saharagamesapp.Utility.AppConstent;
import com.android.saharagamesapp.Utility.GoogleProgressDialog;
import com.android.saharagamesapp.Utility.NetworkCheck;
import com.goodiebag.pinview.Pinview;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnterOtp extends AppCompatActivity {
    EditText userOtp;
    Button verifyOTP;
    TextView resent_otp , mob_no;
    String otp ,  mobile;
    GoogleProgressDialog progressDialog;
    RelativeLayout relative_layout ;
    Pinview otp_pin;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_screen);

        resent_otp = findViewById(R.id.resent_otp);
         otp_pin = findViewById(R.id.otp);
        userOtp = findViewById(R.id.user_otp);
        mob_no = findViewById(R.id.mob_no);
        verifyOTP = findViewById(R.id.verify_button);
        relative_layout = findViewById(R.id.relative_layout);

        Intent intent = getIntent();
        // getExtras() is null when the launching intent has no extras, which would throw here.
        // Callers must put a "mobile" string.
        mobile = intent.getExtras().getString("mobile");

        // The mobile must have at least 10 characters or substring throws. For "0123456789" this
        // shows the two leading digits of the last ten and the final two: "01-XXX-XXX-89".
        mob_no.setText(mobile.substring(mobile.length() - 10, mobile.length() - 8) + "-XXX-XXX-" + mobile.substring(mobile.length() - 2));

        verifyOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(EnterOtp.this, "Verify cliked", Toast.LENGTH_SHORT).show();
                 // The entered code is not compared with anything here. It is handed to
                 // ChangePasswordActivity as the "otp" extra.
                 otp = userOtp.getText().toString();

                if (!otp.isEmpty())
                {
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hiding the keyboard uses relative_layout's window token. Any view attached
                    // to this window would serve.
                    mgr.hideSoftInputFromWindow(relative_layout.getWindowToken(), 0);

                    // The resend link is hidden on this path because the activity finishes right
                    // after. The empty-field path below makes it visible.
                    resent_otp.setVisibility(View.GONE);

                    Intent otpScreen = new Intent(EnterOtp.this, ChangePasswordActivity.class);
                    otpScreen.putExtra("mobile", mobile);
                    otpScreen.putExtra("otp", otp);
                    startActivity(otpScreen);
                    finish();

                }   else    {
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(relative_layout.getWindowToken(), 0);

                    resent_otp.setVisibility(View.VISIBLE);
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    // VibrationEffect exists from API 26 (O). Older devices use the long-based
                    // vibrate call for the same 500 ms buzz.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(500);
                    }
                    userOtp.setError("OTP Not Matched");
                    barview("OTP Not Matched");
                }

            }
        });

        resent_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The resend request carries only the app key and the mobile taken from the
                // intent.
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("app_key", AppConstent.app_key);
                jsonObject.addProperty("mobile", mobile);
                resendOtp(jsonObject);

            }
        });

    }

    private void resendOtp(JsonObject jsonObject) {
        // The dialog is shown before the network check, so the offline branch and both callbacks
        // each dismiss it.
        setProgressDialog();
        // When NetworkCheck reports no connection, the request is never sent.
        if (NetworkCheck.isConnected(EnterOtp.this)) {

            ApiClient.getClient().resendOtp(jsonObject).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    // The dialog is dismissed before parsing, so it is hidden whatever the parse
                    // outcome.
                    progressDialog.dismiss();
                    try {
                        // For an unsuccessful HTTP response body() is null. Gson then yields
                        // "null", which JSONObject rejects with JSONException, so the catch shows
                        // the error404 text.
                        JSONObject jobj = new JSONObject(new Gson().toJson(response.body()));
                        if (jobj.getString("status").equals("true")) {

                            // The timer counts 20000 ms in 1000 ms ticks, so the link stays
                            // disabled for about 20 seconds and is re-enabled in onFinish.
                            new CountDownTimer(20000, 1000) {

                                public void onTick(long millisUntilFinished) {
                                    resent_otp.setEnabled(false);
                                    // Remaining milliseconds are divided by 1000 and truncated.
                                    // With 13400 ms left the link reads "13 Second to Resend".
                                    resent_otp.setText(+(millisUntilFinished / 1000) + " Second to Resend");
                                }

                                public void onFinish() {

                                    resent_otp.setEnabled(true);
                                    resent_otp.setText("RESEND OTP");

                                }
                            }.start();

                        } else if (jobj.getString("status").equals("false")) {

                            // A "false" status keeps the link available and shows the server's
                            // msg. Any status other than "true" or "false" produces no visible
                            // change.
                            resent_otp.setVisibility(View.VISIBLE);

                            barview(jobj.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        barview(getString(R.string.error404));
                    }
                }


                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    // A transport failure, such as a timeout, shows the throwable's own message
                    // text.
                    barview(t.getMessage());
                }
            });
        } else {
            // No call is made offline, so the dialog shown by setProgressDialog must be dismissed
            // here.
            progressDialog.dismiss();

            barview("Network not connected. Try again...!");

        }
    }

    private void setProgressDialog() {
        // A new dialog is created on each call, and the field then refers to it, so the callbacks
        // dismiss the most recent one.
        progressDialog = new GoogleProgressDialog(this);
        progressDialog.show();
    }

    /**
     * Every message on this screen goes through here, as a long snackbar on a black_dark
     * background anchored to relative_layout.
     */
    public void barview(String m) {
        Snackbar snackbar = Snackbar.make(relative_layout, m, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
        snackbar.show();
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {

    }
}

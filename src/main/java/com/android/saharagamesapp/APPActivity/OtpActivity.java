/*
 * Final step of sign-up. The user types the one-time code sent to their phone, and it is posted
 * with the name, email, mobile, password and security pin passed in by the launching screen. A
 * "true" reply saves the returned account details to shared preferences and opens Home, while
 * other replies appear as snackbars. A resend link asks for a new code and then locks itself for
 * twenty seconds. Both requests go through setProgressDialog and barview, and the back key is
 * ignored on this screen.
 */
package com.android.saharagamesapp.APPActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class OtpActivity extends AppCompatActivity {
    TextView resent_otp, mob_no;
    Pinview otp_pin;
    EditText userOtp;
    GoogleProgressDialog progressDialog;
    Button verifyOtp;
    RelativeLayout relative_layout;
    /**
     * Sign-up fields are copied from the intent extras in onCreate; otp is re-read from the input
     * box on each verify tap.
     */
    String email, name, mobile, password, pin, otp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_screen);
        resent_otp = findViewById(R.id.resent_otp);
        otp_pin = findViewById(R.id.otp);
        mob_no = findViewById(R.id.mob_no);
        userOtp = findViewById(R.id.user_otp);
        verifyOtp = findViewById(R.id.verify_button);
        relative_layout = findViewById(R.id.relative_layout);
        Intent intent = getIntent();
        // getExtras() must be non-null and carry all five keys; mobile in particular is used just
        // below.
        name = intent.getExtras().getString("name");
        email = intent.getExtras().getString("email");
        mobile = intent.getExtras().getString("mobile");
        password = intent.getExtras().getString("pass");
        pin = intent.getExtras().getString("pin");
        // Masks the number, keeping two digits from the start of its last ten and its final two.
        // For example, "+911234567890" (length 13) gives substring(3,5) = "12" and substring(11) =
        // "90", producing "12-XXX-XXX-90". A mobile shorter than ten characters makes the start
        // index negative and throws StringIndexOutOfBoundsException.
        mob_no.setText(mobile.substring(mobile.length() - 10, mobile.length() - 8) + "-XXX-XXX-" + mobile.substring(mobile.length() - 2));

        verifyOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otp = userOtp.getText().toString();
                // Only emptiness is checked on the device; an empty box is reported as a mismatch
                // with a 500 ms vibration and reveals the resend link, while real matching is left
                // to the server.
                if (otp.isEmpty()){
                    InputMethodManager inputManager =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(relative_layout.getWindowToken(), 0);
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    // VibrationEffect exists only from API 26; older devices use the millisecond
                    // overload.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(500);
                    }
                    userOtp.setError("OTP Not Matched");
                    barview("OTP Not Matched");
                    resent_otp.setVisibility(View.VISIBLE);
                }else {
                    InputMethodManager inputManager =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(relative_layout.getWindowToken(), 0);
                    // The resend link is hidden while a verify request is in flight; it reappears
                    // only after an empty submit or a "false" resend reply.
                    resent_otp.setVisibility(View.GONE);
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("app_key",AppConstent.app_key);
                    jsonObject.addProperty("name",name);
                    jsonObject.addProperty("email",email);
                    jsonObject.addProperty("mobile",mobile);
                    jsonObject.addProperty("password",password);
                    jsonObject.addProperty("security_pin",pin);
                    jsonObject.addProperty("otp",otp);
                    registration(jsonObject);
                }
            }
        });
        resent_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("app_key",AppConstent.app_key);
                jsonObject.addProperty("mobile",mobile);
                resendOtp(jsonObject);
            }
        });
    }
    /**
     * Connectivity is checked first, so an offline tap shows a message instead of sending a
     * request; either way the dialog opened by setProgressDialog is dismissed.
     */
    private void resendOtp(JsonObject jsonObject) {
        setProgressDialog();
        if (NetworkCheck.isConnected(this)) {
            ApiClient.getClient().resendOtp(jsonObject).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.dismiss();
                    try {
                        // A non-2xx response has a null body, which Gson turns into the text
                        // "null". JSONObject rejects that, so the catch shows the error404 string.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        if (jsonObject.getString("status").equals("true")){
                            // Locks the link for 20 s with 1 s ticks. Integer division truncates,
                            // so 19,400 ms left reads "19 Second to Resend", and onFinish
                            // re-enables the link and restores its label.
                            new CountDownTimer(20000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    resent_otp.setEnabled(false);
                                    String sec = String.valueOf(millisUntilFinished / 1000);
                                    resent_otp.setText(sec + " Second to Resend");
                                }
                                @Override
                                public void onFinish() {
                                    resent_otp.setEnabled(true);
                                    resent_otp.setText("RESEND OTP");
                                }
                            }.start();
                        }else if (jsonObject.getString("status").equals("false")){
                            // Reached only for a "false" status; any other status value leaves the
                            // screen unchanged apart from the closed dialog.
                            resent_otp.setVisibility(View.VISIBLE);
                            barview(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        barview(getString(R.string.error404));
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    barview(t.getMessage());
                }
            });
        }else {
            progressDialog.dismiss();
            barview("Network not connected. Try again...!");
        }
    }

    /**
     * Left empty so the back key never closes this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Posts the full sign-up payload plus the otp to the API's signIn call. On a "true" status it
     * saves the returned account fields and opens Home; otherwise the server's msg is shown.
     */
    private void registration(JsonObject jsonObject) {
        setProgressDialog();
        if (NetworkCheck.isConnected(this)) {
            ApiClient.getClient().signIn(jsonObject).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        if (jsonObject.getString("status").equals("true")){
                            Intent i = new Intent(OtpActivity.this, Home.class);
                            // These keys are what other screens read, for example Notice reads
                            // "userid". notification_status always starts as "0" here.
                            SharedPreferences.Editor editor = getSharedPreferences("TimeBzarSharePrfs",MODE_PRIVATE).edit();
                            editor.putString("mobile",jsonObject.getString("mobile"));
                            editor.putString("email",jsonObject.getString("email"));
                            editor.putString("userid",jsonObject.getString("user_id"));
                            editor.putString("user_name",jsonObject.getString("user_name"));
                            editor.putString("security_pin",jsonObject.getString("security_pin"));
                            editor.putString("notification_status","0");
                            // apply() writes to disk in the background, but the new values are
                            // already visible in memory to the next activity.
                            editor.apply();
                            // finish() is not called, so this screen stays on the back stack below
                            // Home.
                            startActivity(i);
                        }else {
                            barview(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        barview(getString(R.string.error404));
                    }
                }
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    barview(t.getMessage());
                }
            });
        }else {
            progressDialog.dismiss();
            barview("Network not connected. Try again...!");
        }
    }


    /**
     * Creates a new dialog on each call and keeps only the latest in the field, which is the one
     * the callbacks dismiss.
     */
    private void setProgressDialog() {
        progressDialog = new GoogleProgressDialog(this);
        progressDialog.show();
    }

    /**
     * Shared by both requests and the empty-OTP check; the snackbar is anchored to the root layout
     * with a dark background.
     */
    public void barview(String msg) {
        Snackbar snackbar = Snackbar.make(relative_layout, msg, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
        snackbar.show();
    }

}

/*
 * Collects a mobile number, checks it on the device, and posts it with the app key to the OTP
 * request endpoint. On a "true" status it passes the number to EnterOtp and closes itself. The
 * request button's listener validates the input and builds the JSON body, and getOtp shows a
 * progress dialog, tests connectivity and runs the call. The shared mobile field links the click
 * to the async callback, and snakbarview reports every message on the root layout.
 */
package com.android.saharagamesapp.APPActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.saharagamesapp.R;
import com.android.saharagamesapp.Utility.ApiClient;
import com.android.saharagamesapp.Utility.AppConstent;
import com.android.saharagamesapp.Utility.GoogleProgressDialog;
import com.android.saharagamesapp.Utility.NetworkCheck;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetOtpActivity extends AppCompatActivity {
    EditText usermobile;
    Button textView_reg,get_otp,textView_login;
    GoogleProgressDialog progressDialog;
    RelativeLayout relative_layout;
    /**
     * Starts as the "mobile" extra of the launching intent and may be null. Each click on the
     * request button replaces it with the typed text, and the success callback forwards this field
     * rather than re-reading the input.
     */
    String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_otp_screen);
        usermobile = findViewById(R.id.usermobile);
        textView_reg = findViewById(R.id.textView_reg);
        relative_layout = findViewById(R.id.relative_layout);
        get_otp = findViewById(R.id.btn_requestpassword);
        textView_login = findViewById(R.id.textView_login);
        mobile = getIntent().getStringExtra("mobile");
        // Both link buttons finish this screen after starting the next one, so going back from
        // LoginActivity or SignInActivity does not return here.
        textView_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GetOtpActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        textView_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GetOtpActivity.this, SignInActivity.class);
                startActivity(intent);
                finish();
            }
        });
        get_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length is only checked as at least ten characters. "98765" gets "Not Valid",
                // while any entry of ten or more characters goes to the server unchanged.
                mobile = usermobile.getText().toString();
                if (mobile.isEmpty()){
                    snakbarview("Enter Mobile no");
                }else if (mobile.length()<10){
                    snakbarview("Not Valid");
                }else {
                    usermobile.setError(null);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(relative_layout.getWindowToken(), 0);
                    JsonObject object = new JsonObject();
                    object.addProperty("app_key", AppConstent.app_key);
                    object.addProperty("mobile", mobile);
                    getOtp(object);
                }
            }
        });
    }

    private void getOtp(JsonObject object) {
        // The dialog is shown before the connectivity test, so every branch, the offline one
        // included, must dismiss it. Each call puts a new dialog object in the field.
        setProgressDialog();
        if (NetworkCheck.isConnected(this)){
            ApiClient.getClient().getOtp(object).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.dismiss();
                    try {
                        // Gson writes a null body, as on a non-2xx reply, as the text null, which
                        // JSONObject rejects. Such replies therefore land in the catch and show
                        // the error404 string. A missing status or msg key ends there too.
                        JSONObject json = new JSONObject(new Gson().toJson(response.body()));
                        if (json.getString("status").equals("true")){
                            Intent intent = new Intent(GetOtpActivity.this,EnterOtp.class);
                            intent.putExtra("mobile", mobile);
                            startActivity(intent);
                            finish();
                        }else if (json.getString("status").equals("false")){
                            snakbarview(json.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        snakbarview(getString(R.string.error404));
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    snakbarview(t.getMessage());
                }
            });
        }

        else {
            progressDialog.dismiss();
            snakbarview("Network not connected. Try again...!");
        }
    }

    private void setProgressDialog() {
        progressDialog = new GoogleProgressDialog(this);
        progressDialog.show();
    }

    /**
     * Shows a long Snackbar with a dark background on relative_layout. All validation, server and
     * network messages of this screen go through here.
     */
    public void snakbarview(String message) {
        Snackbar snackbar = Snackbar.make(relative_layout, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
        snackbar.show();
    }
}

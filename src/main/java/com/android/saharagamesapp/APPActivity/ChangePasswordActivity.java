/*
 * Resets a password using the mobile number and the OTP passed in the intent, reusing the
 * ChangePossword layout with the old-password field hidden. onCreate calls super.onCreate first,
 * then puts its own listener on change_password, which checks only that the new and confirmed
 * passwords are filled in and equal. forgotPassword sends app_key, mobile, password and otp
 * through the inherited appApi. When status is "true", it toasts the server message, opens
 * LoginActivity and finishes.
 */
package com.android.saharagamesapp.APPActivity;

// Forgotten-password reset after the OTP: ChangePossword's screen and checks without the old password.

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.saharagamesapp.R;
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

public class ChangePasswordActivity extends ChangePossword {

    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent shows the extra "mobile" in the disabled field mobile_no.
        super.onCreate(savedInstanceState);
        // Hidden rather than removed, so the parent's field stays valid; its text is never read
        // here.
        password_old.setVisibility(View.GONE);
        pDialog = Utility.progressDialog(this);
        pDialog.dismiss();
        // Must come after super.onCreate, which sets up these views; setting this listener
        // replaces any listener the parent attached.
        change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newpass = password_new.getText().toString();
                String confirmpass = con_password_new.getText().toString();
                if (newpass.isEmpty()) {
                    red("Enter Password");
                } else if (confirmpass.isEmpty()) {
                    red("Enter Confirm Password");
                } else if (!confirmpass.equals(newpass)) {
                    red("Confirm Password not matched");
                } else {
                    forgotPassword(newpass);
                }
            }
        });
    }

    private void red(CharSequence msg) {
        Snackbar snackbar = Snackbar.make(relative_layout, msg, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
        snackbar.show();
    }

    private void forgotPassword(String password) {
        pDialog.show();
        JsonObject object = new JsonObject();
        object.addProperty("app_key", AppConstent.app_key);
        object.addProperty("mobile", mobile);
        object.addProperty("password", password);
        // otp is read from the intent when the request is built; a missing extra is sent as JSON
        // null.
        object.addProperty("otp", getIntent().getStringExtra("otp"));
        appApi.changePassword(object).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                pDialog.dismiss();
                if (response.isSuccessful()) {
                    try {
                        JSONObject obj = new JSONObject(new Gson().toJson(response.body()));
                        if (obj.getString("status").equals("true")) {
                            Toast.makeText(ChangePasswordActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(ChangePasswordActivity.this, LoginActivity.class));
                            // finish takes this form off the back stack, so Back from the login
                            // screen does not return to it.
                            finish();
                        } else {
                            red(obj.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    // getText keeps any styling from the string resource, which red accepts
                    // because it takes a CharSequence.
                    red(getText(R.string.internalserver));
                } else {
                    red(getText(R.string.error404));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                pDialog.dismiss();
                red(getText(R.string.serverError));
            }
        });
    }
}

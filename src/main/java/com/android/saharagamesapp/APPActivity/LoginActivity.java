/*
 * Login screen that validates mobile and password, posts them with the app key, and on a "true"
 * status stores the returned profile fields in shared preferences before opening Home. In
 * parallel, onCreate fetches contact details once, so the WhatsApp row can open a chat through
 * whatappcall with the number returned. Links lead to GetOtpActivity for a forgotten password and
 * to SignInActivity, and both stay on top of this screen in the back stack. Login messages use
 * snakbarview's dark Snackbar, while contact-detail errors use red ones.
 */
package com.android.saharagamesapp.APPActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.saharagamesapp.R;
import com.android.saharagamesapp.Utility.APPApi;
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

public class LoginActivity extends AppCompatActivity  {
    EditText mobile_no,userpassword;
    Button login,textView_reg;
    TextView forgot_password, textwhatsnbr;
    GoogleProgressDialog progressDialog;
    LinearLayout relative_layout;
    APPApi appApi;
    RelativeLayout whatsapprt;
    /**
     * Null until apigetcontactdetails succeeds; only that callback sets it.
     */
    String whatsapp_no;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_screen);
        login = findViewById(R.id.btn_login);
        forgot_password = findViewById(R.id.textView_forgot);
        relative_layout = findViewById(R.id.relative_layout);
        textView_reg = findViewById(R.id.textView_reg);
        mobile_no = findViewById(R.id.userephone);
        userpassword = findViewById(R.id.userpassword);
        whatsapprt = findViewById(R.id.whatsapprt);
        textwhatsnbr = findViewById(R.id.textwhatsnbr);
        appApi = ApiClient.getClient();
        // Started before the listeners are set. The reply may arrive at any later time, and only
        // then fills whatsapp_no and the number text.
        apigetcontactdetails();
        whatsapprt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is only known once the contact details have loaded
                if (whatsapp_no != null && !whatsapp_no.equals("")) {
                    whatappcall(whatsapp_no);
                }
            }
        });
        forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike GetOtpActivity's own links, these do not finish the login screen.
                Intent intent = new Intent(LoginActivity.this, GetOtpActivity.class);
                startActivity(intent);
            }
        });
        textView_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, SignInActivity.class);
                startActivity(intent);
            }
        });
        // Puts focus on the mobile field and requests the keyboard implicitly when the screen
        // opens.
        mobile_no.requestFocus();
        InputMethodManager imgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imgr.showSoftInput(mobile_no, InputMethodManager.SHOW_IMPLICIT);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                String mobile = mobile_no.getText().toString();
                String password = userpassword.getText().toString();
                // Checks run in this order, giving one message per click: empty mobile, fewer than
                // ten characters, then empty password. The password has no length rule.
                if (mobile.isEmpty()){
                    snakbarview("Enter your mobile numbe");
                }else if (mobile.length()<10){
                    snakbarview("Enter your vaild Mobile Number");
                }else if (password.isEmpty()){
                    snakbarview("Enter your password");
                }else{
                    JsonObject object = new JsonObject();
                    object.addProperty("app_key",AppConstent.app_key);
                    object.addProperty("password",password);
                    object.addProperty("mobile",mobile);
                    callLoginApi(object);
                }

            }
        });
    }

    /**
     * Left empty, so the system back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    public void snakbarview(String message) {
        Snackbar snackbar = Snackbar.make(relative_layout, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
        snackbar.show();
    }

    /**
     * Builds a new progress dialog, then checks connectivity. The offline branch and both
     * callbacks dismiss it.
     */
    private void callLoginApi(JsonObject object) {
        setProgressDialog();
        if (NetworkCheck.isConnected(this)){
            ApiClient.getClient().login(object).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.dismiss();
                    try {
                        // A non-2xx reply has a null body, which Gson writes as null and
                        // JSONObject rejects. Such replies fall to the catch and show error404.
                        JSONObject json = new JSONObject(new Gson().toJson(response.body()));
                        if (json.getString("status").equals("true")){

                            Intent intent = new Intent(LoginActivity.this,Home.class);
                            // Each key read below must be present. A missing one throws
                            // JSONException after some values are put but before apply, so nothing
                            // is saved.
                            SharedPreferences.Editor editor = LoginActivity.this.getSharedPreferences("TimeBzarSharePrfs", MODE_PRIVATE).edit();
                            editor.putString("whatappnumber",json.getString("mobile_no"));
                            editor.putString("mobile",json.getString("mobile"));
                            editor.putString("user_name",json.getString("user_name"));
                            editor.putString("email",json.getString("email"));
                            editor.putString("userid",json.getString("user_id"));
                            // mobileno keeps the typed text, trimmed. The server's mobile and
                            // mobile_no values go separately to mobile and whatappnumber.
                            editor.putString("mobileno",mobile_no.getText().toString().trim());
                            editor.putString("notification_status",json.getString("notification_status"));
                            editor.putString("security_pin",json.getString("security_pin"));
                            editor.apply();
                            // Home is started without finishing this screen.
                            startActivity(intent);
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
                    // Transport failures get a fixed message, not the Throwable's text as on the
                    // OTP screen.
                    progressDialog.dismiss();
                    snakbarview("Something went wrong...!");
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
     * Fetches the contact details with the fixed user id "0". Success sets whatsapp_no and shows
     * it, and a non-true status shows the server's msg. A 500 and other codes show their string
     * resources, all in red.
     */
    public void apigetcontactdetails() {

        JsonObject object = new JsonObject();
        object.addProperty("app_key", AppConstent.app_key);
        object.addProperty("user_id", "0");
        appApi.apigetcontactdetails(object).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        if (jsonObject.getString("status").equals("true")) {
                            whatsapp_no =jsonObject.getString("whatsapp_no");
                            textwhatsnbr.setText(whatsapp_no);
                        } else {
                            Snackbar snackbar = Snackbar.make(relative_layout, jsonObject.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    Snackbar snackbar = Snackbar.make(relative_layout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    Snackbar snackbar = Snackbar.make(relative_layout, R.string.error404, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(relative_layout, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
            }
        });
    }
    /**
     * Builds an api.whatsapp.com send link by putting 91 before the given number, so 9876543210
     * gives phone=919876543210. It opens the link only when the package lookup finds WhatsApp.
     */
    public  void whatappcall(String mobilenumber) {
        boolean installed = true;
        String url = "https://api.whatsapp.com/send?phone=91"+mobilenumber;
        try {
            getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            // When the package is absent, a short toast is shown and no intent is started.
            installed = false;
            Toast.makeText(this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        if(installed){

            // ACTION_VIEW on the https link lets the system choose which app handles it.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }
}

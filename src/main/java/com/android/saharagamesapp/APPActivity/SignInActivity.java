/*
 * Collects registration details (name, email, mobile, password and a four-character M-Pin) and
 * checks them locally. It then asks the server whether the mobile number can be used, and on
 * success moves to OtpActivity with every field as an extra. On creation it also fetches contact
 * details from the server, so that tapping the WhatsApp row can open a chat with the returned
 * number. When the launching intent carries a non-empty "mobile" extra, the form is prefilled from
 * the other extras. Both network calls go through the Retrofit client and report outcomes in a
 * Snackbar on relative_layout.
 */
package com.android.saharagamesapp.APPActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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

public class  SignInActivity extends AppCompatActivity {
    EditText name, email, mobile_no, password, pin;
    RelativeLayout relative_layout, whatsapprt;
    Button next;
    /**
     * These strings hold the values last read from the form. mobileCheck's callback forwards these
     * values, not the live EditText contents. whatsapp_no stays null until apigetcontactdetails
     * succeeds.
     */
    String sname, semail, mobile, spin, pass, whatsapp_no;
    /**
     * Created fresh by setProgressDialog on each mobileCheck call and dismissed on every outcome
     * path of that call, including the offline path.
     */
    GoogleProgressDialog progressDialog;
    APPApi appApi;
    TextView textwhatsnbr;
    Button sign_in;

   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in_screen);

        name = findViewById(R.id.name);
        email = findViewById(R.id.email);
        mobile_no = findViewById(R.id.phone);
        pin = findViewById(R.id.confirm_password);
        next = findViewById(R.id.btn_register);
        relative_layout = findViewById(R.id.relative_layout);
        whatsapprt = findViewById(R.id.whatsapprt);
        password = findViewById(R.id.password);
        textwhatsnbr = findViewById(R.id.textwhatsnbr);
        sign_in = findViewById(R.id.textView_login);


        // appApi serves the contact-details request, while mobileCheck fetches its own client from
        // ApiClient.getClient().
        appApi = ApiClient.getClient();

        // Started before any listener is attached. The reply arrives asynchronously, so the
        // WhatsApp row can be tapped while whatsapp_no is still null.
        apigetcontactdetails();

        whatsapprt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is only known once the contact details have loaded
                if (whatsapp_no != null && !whatsapp_no.equals(""))
                    whatappcall(whatsapp_no);
            }
        });
        sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        mobile = getIntent().getStringExtra("mobile");

        // A non-empty mobile extra is taken as the sign that the name, email, password and pin
        // extras were passed too. Without it the form starts empty.
        if (mobile != null && !mobile.equals("")) {
            sname = getIntent().getStringExtra("name");
            semail = getIntent().getStringExtra("email");
            pass = getIntent().getStringExtra("password");
            spin = getIntent().getStringExtra("pin");
            name.setText(sname);
            email.setText(semail);
            pin.setText(spin);
            password.setText(pass);
            mobile_no.setText(mobile);
        }
        // Focus plus a SHOW_IMPLICIT request asks for the soft keyboard on the name field as soon
        // as the screen opens.
        name.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(name, InputMethodManager.SHOW_IMPLICIT);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hideKeyboard();
                // All fields are copied into the shared strings before validation, so the
                // mobileCheck callback can later forward them as extras.
                sname = name.getText().toString();
                semail = email.getText().toString();
                spin = pin.getText().toString();
                mobile = mobile_no.getText().toString();
                pass = password.getText().toString();


                // Checks run in this order and only the first failing one is reported. Email is
                // never checked and may be empty. Mobile needs at least 10 characters: "12345"
                // gets "Not Valid", while an 11-character entry passes. The pin must be exactly 4
                // characters, so "123" and "12345" both fail.
                if (sname.isEmpty()) {
                    barview("Enter Name");
                } else if (mobile.isEmpty()) {
                    barview("Enter Mobile no");
                } else if (mobile.length() < 10) {
                    barview("Not Valid");
                } else if (pass.isEmpty()) {
                    barview("Enter Password");
                } else if (spin.isEmpty()){
                    barview("Enter M-Pin");
                } else if (spin.length()!=4) {
                    barview("M-Pin must be 4 digits long");
                } else {
                    name.setError(null);
                    email.setError(null);
                    mobile_no.setError(null);
                    password.setError(null);
                    pin.setError(null);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(relative_layout.getWindowToken(), 0);
                    // Only the app key and mobile number go to the server; the remaining fields
                    // travel later as intent extras.
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("app_key", AppConstent.app_key);
                    jsonObject.addProperty("mobile", mobile);
                    mobileCheck(jsonObject);
                }
            }
        });
    }

    /**
     * Hides the soft keyboard using the window token of whichever view currently has focus.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Long Snackbar with a black_dark background, used for validation and mobileCheck messages.
     * The contact-details errors build their own Snackbars in red_dark instead.
     */
    public void barview(String msg) {
        Snackbar snackbar = Snackbar.make(relative_layout, msg, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
        snackbar.show();
    }

    private void mobileCheck(JsonObject jsonObject) {
        // The dialog is shown before the connectivity check, so the offline branch must dismiss it
        // too.
        setProgressDialog();
        if (NetworkCheck.isConnected(SignInActivity.this)) {
            ApiClient.getClient().checkMobile(jsonObject).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    progressDialog.dismiss();
                    try {
                        // The Gson body is re-serialised and parsed with org.json. status is
                        // compared as the strings "true" and "false"; any other value leaves the
                        // screen unchanged with no message.
                        JSONObject obj = new JSONObject(new Gson().toJson(response.body()));
                        if (obj.getString("status").equals("true")) {
                            // finish() after startActivity removes this screen from the back
                            // stack, so backing out of the OTP screen does not return here.
                            Intent i = new Intent(SignInActivity.this, OtpActivity.class);
                            i.putExtra("name", sname);
                            i.putExtra("email", semail);
                            i.putExtra("mobile", mobile);
                            i.putExtra("pass", pass);
                            i.putExtra("pin", spin);
                            startActivity(i);
                            finish();
                        } else if (obj.getString("status").equals("false")) {
                            barview(obj.getString("msg"));
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        barview(getString(R.string.error404));
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    // Shows the Throwable's own message, not a fixed string resource.
                    barview(t.getMessage());
                }
            });

        } else {
            progressDialog.dismiss();
            barview("Network not connected. Try again...!");
        }
    }

    private void setProgressDialog() {
        progressDialog = new GoogleProgressDialog(this);
        progressDialog.show();
    }

    /**
     * Sends the app key with a fixed user_id of "0". If status is "true", it stores whatsapp_no
     * and shows it in textwhatsnbr; otherwise it shows the server's msg. An HTTP 500 shows the
     * internalserver string, any other non-success code shows error404, and a transport failure
     * shows serverError. JSON parse errors are only printed, so the user sees nothing in that
     * case.
     */
    public void apigetcontactdetails() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_key", AppConstent.app_key);
        jsonObject.addProperty("user_id", "0");
        appApi.apigetcontactdetails(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject json = new JSONObject(new Gson().toJson(response.body()));
                        if (json.getString("status").equals("true")) {
                            whatsapp_no = json.getString("whatsapp_no");
                            textwhatsnbr.setText(whatsapp_no);

                        } else {
                            Snackbar snackbar = Snackbar.make(relative_layout, json.getString("msg"), Snackbar.LENGTH_LONG);
                            View snackbarView = snackbar.getView();
                            snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    Snackbar snackbar = Snackbar.make(relative_layout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();

                } else {
                    Snackbar snackbar = Snackbar.make(relative_layout, R.string.error404, Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                Snackbar snackbar = Snackbar.make(relative_layout, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();

            }
        });
    }

    public void whatappcall(String whatappnumber) {
        // The number is appended after a fixed "91" prefix, so a stored "9876543210" yields a
        // phone parameter of "919876543210".
        String url = "https://api.whatsapp.com/send?phone=91" + whatappnumber;
        try {
            PackageManager pm = getPackageManager();
            // getPackageInfo throws NameNotFoundException when the com.whatsapp package is absent,
            // which sends control to the toast. The ACTION_VIEW intent itself names no package, so
            // the system picks the handler for the URL.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}

/*
 * Shows the signed-in user's profile and lets them edit the name and email. onCreate wires the
 * views, reads the user id from the TimeBzarSharePrfs preferences and calls apigetprofile.
 * apigetprofile posts app_key and user_id, then fills the three fields plus the header name and
 * wallet text from the reply. Tapping edit unlocks name and email and reveals the submit button.
 * Submit runs the validation chain in its click listener, and only when every check passes does
 * apiprofileupdate post the trimmed name and email. Both requests share pDialog, showing it before
 * the call and dismissing it on each reply or failure path.
 */
package com.android.saharagamesapp.APPActivity;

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

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Profile extends BaseActivity {
    TextView edit;
    EditText edtname, edtemail, edtphone1;
    ImageView imgback;
    RelativeLayout timebzarbacklayot;
    AppCompatButton btnnext;
    ProgressDialog pDialog;
    APPApi appApi;
    /**
     * Profile values copied from the reply to the get-profile request; emailv holds the trimmed
     * email read at submit time for the regex check.
     */
    String user_name, email, mobile, wallet_balance, userid, emailv;
    TextView tvname, tvwallet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        edtname = findViewById(R.id.edtname);
        tvwallet = findViewById(R.id.tvwallet);
        tvname = findViewById(R.id.tvname);
        btnnext = findViewById(R.id.btnnext);
        imgback = findViewById(R.id.imgback);
        edtphone1 = findViewById(R.id.edtphone1);
        edtemail = findViewById(R.id.edtemail);
        timebzarbacklayot = findViewById(R.id.timebzarbacklayot);
        edit = findViewById(R.id.edit);
        // Fields start read-only and only the edit listener unlocks name and email, so until then
        // they just display the server's values.
        edtname.setEnabled(false);
        edtemail.setEnabled(false);
        edtphone1.setEnabled(false);
        // The dialog is dismissed right after creation so it stays hidden until a request calls
        // show.
        pDialog = Utility.progressDialog(this);
        pDialog.dismiss();
        // userid is null if the key was never stored, and is then sent as it is in both requests.
        SharedPreferences prefs = getSharedPreferences("TimeBzarSharePrfs", Context.MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        appApi = ApiClient.getClient();
        edtname.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtname, InputMethodManager.SHOW_IMPLICIT);

        // Checks run in a fixed order and stop at the first failure, each showing a red Snackbar.
        // For example, the name "Al" passes the empty check but fails the length check (2 < 3).
        // The empty and length checks read the raw text, while the regex check reads the trimmed
        // emailv.
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                emailv = edtemail.getText().toString().trim();
                if (edtname.getText().toString().isEmpty()) {
                    Snackbar snackbar = Snackbar.make(timebzarbacklayot, "Please enter your name", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else if (edtname.length() < 3) {
                    Snackbar snackbar = Snackbar.make(timebzarbacklayot, "Name must be of atleast 3 characters length", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else if (edtemail.getText().toString().isEmpty()) {
                    Snackbar snackbar = Snackbar.make(timebzarbacklayot, "Please enter your email", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else if (!isValidEmail(emailv)) {
                    Snackbar snackbar = Snackbar.make(timebzarbacklayot, "Please enter a valid email address", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else if (edtphone1.getText().toString().isEmpty()) {
                    Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.errorPhone, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else if (edtphone1.getText().length() < 10) {
                    Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.errorPhoneLength, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    apiprofileupdate();
                }
            }
        });
        // The phone stays disabled on this path, and apiprofileupdate does not send it, so only
        // name and email can change.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnnext.setVisibility(View.VISIBLE);
                edtname.setEnabled(true);
                edtemail.setEnabled(true);
                edtphone1.setEnabled(false);
            }
        });
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        apigetprofile();

    }

    Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
            "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}"
    );

    public boolean isValidEmail(String email) {
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Null until a field is tapped: they open disabled, so edtname's requestFocus takes no hold.
        View focus = getCurrentFocus();
        if (focus != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * Posts app_key and user_id, then re-serialises the Gson body into an org.json object to read
     * fields, treating the status string "true" as success. A missing key throws JSONException,
     * which is caught with only the dialog dismissed, so the user sees no message in that case.
     */
    private void apigetprofile() {
        pDialog.show();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", AppConstent.app_key);
        internalObject.addProperty("user_id", userid);
        appApi.apigetprofile(internalObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject obj = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        if (obj.getString("status").equals("true")) {
                            pDialog.dismiss();
                            JSONArray profile = obj.getJSONArray("profile");
                            // Each entry overwrites the fields and views, so with several entries
                            // the last one is shown, and an empty array leaves them as they were.
                            for (int i = 0; i < profile.length(); i++) {
                                JSONObject jsonObject = profile.getJSONObject(i);
                                email = jsonObject.getString("email");
                                mobile = jsonObject.getString("mobile");
                                user_name = jsonObject.getString("user_name");
                                wallet_balance = jsonObject.getString("wallet_balance");

                                edtname.setText(user_name);
                                edtemail.setText(email);
                                edtphone1.setText(mobile);

                                tvname.setText(user_name);
                                tvwallet.setText(wallet_balance);
                            }
                        } else {
                            pDialog.dismiss();
                            // On a false status the server's msg text is shown as given.
                            Snackbar snackbar = Snackbar.make(timebzarbacklayot, obj.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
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

            // Runs when no HTTP reply arrives, such as on a network error, so only the generic
            // server-error message can be shown.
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
     * Sends only the trimmed name and email, with the same app_key and user_id as the fetch. On
     * success it stores the new name under user_name in the same preferences file, shows the
     * server msg on green and returns the screen to read-only with the button hidden. A false
     * status leaves the fields editable so the user can retry.
     */
    private void apiprofileupdate() {
        pDialog.show();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", AppConstent.app_key);
        internalObject.addProperty("user_id", userid);
        internalObject.addProperty("user_name", edtname.getText().toString().trim());
        internalObject.addProperty("email", edtemail.getText().toString().trim());
        appApi.apiprofileupdate(internalObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject obj = new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        if (obj.getString("status").equals("true")) {
                            pDialog.dismiss();
                            // Only the name is saved locally; the email change lives on the server
                            // alone.
                            SharedPreferences prefs = getSharedPreferences("TimeBzarSharePrfs", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("user_name", edtname.getText().toString().trim());
                            editor.apply();
                            Snackbar snackbar = Snackbar.make(timebzarbacklayot, obj.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.green));
                            snackbar.show();
                            btnnext.setVisibility(View.GONE);
                            edtname.setEnabled(false);
                            edtemail.setEnabled(false);
                            edtphone1.setEnabled(false);
                        } else {
                            pDialog.dismiss();
                            Snackbar snackbar = Snackbar.make(timebzarbacklayot, obj.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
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

/*
 * Lets a signed-in user change their password. The screen shows the mobile number passed in the
 * launching intent as read-only and checks the three password fields locally. It then posts the
 * old and new password, with the stored user id, to the change-password endpoint. The click
 * handler builds the request and hands it to changePassword, which opens a progress dialog, checks
 * connectivity and dismisses the dialog on every outcome before reporting through snakbarview. All
 * feedback is a Snackbar anchored on relative_layout, and the screen stays open after a successful
 * change.
 */
package com.android.saharagamesapp.APPActivity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePossword extends AppCompatActivity {
    ImageView imgback;
    RelativeLayout change_password,relative_layout;
    ShowHidePasswordEditText password_old;
    ShowHidePasswordEditText password_new;
    ShowHidePasswordEditText con_password_new;
    EditText mobile_no;
    String mobile;
    APPApi appApi;
    GoogleProgressDialog progressDialog;
    String userid;
    SharedPreferences prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        imgback = findViewById(R.id.imgback);
        change_password=findViewById(R.id.change_password);
        password_new=findViewById(R.id.password_new);
        mobile_no=findViewById(R.id.mobile_no);
        password_old=findViewById(R.id.password_old);
        relative_layout=findViewById(R.id.relative_layout);
        con_password_new=findViewById(R.id.con_password_new);
        appApi = ApiClient.getClient();
        prefs = getSharedPreferences("TimeBzarSharePrfs", MODE_PRIVATE);
        // Read from the "TimeBzarSharePrfs" preferences; it is null if no user id was ever stored,
        // and whatever it holds is sent as user_id.
        userid = prefs.getString("userid", null);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The mobile extra is only displayed; it is not part of the request body.
        mobile=getIntent().getStringExtra("mobile");
        mobile_no.setText(mobile);
        mobile_no.setEnabled(false);
        change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String oldpass=password_old.getText().toString();
                String newpass=password_new.getText().toString();
                String confirmpass=con_password_new.getText().toString();
                // The checks run in order and the first failing one shows its message and stops,
                // so no request is made. For example, an empty old password with a filled new one
                // reports only "Enter Old password". Confirm must equal new exactly
                // (case-sensitive); old and new are not compared with each other.
                if(oldpass.isEmpty()){
                    snakbarview("Enter Old password");
                }else if(newpass.isEmpty()){
                    snakbarview("Enter Password");
                }else if(confirmpass.isEmpty()){
                    snakbarview("Enter Confirm Password");
                } else if(!confirmpass.equals(newpass)){
                    snakbarview("Confirm Password not matched");
                }else{
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Closes the soft keyboard before the request starts.
                    inputManager.hideSoftInputFromWindow(relative_layout.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    JsonObject object=new JsonObject();
                    object.addProperty("app_key", AppConstent.app_key);
                    object.addProperty("user_id",userid);
                    object.addProperty("old_pass",oldpass);
                    object.addProperty("new_pass",newpass);
                    changePassword(object);
                }
            }
        });

    }

    /**
     * Must be called on the main thread, since it creates the dialog and may show a Snackbar
     * directly in the offline branch.
     */
    private void changePassword(JsonObject object) {
        // The dialog is shown before the connectivity check, so the offline branch has to dismiss
        // it as well.
        setProgressDialog();
        if (NetworkCheck.isConnected(this))
        {
            appApi.apichangepassword(object).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Retrofit on Android delivers callbacks on the main thread, so the dialog and
                    // Snackbar can be touched here.
                    progressDialog.dismiss();
                    try {
                        // A non-2xx response has a null body. Gson turns that into "null", which
                        // JSONObject rejects, so the catch runs and shows the error message.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        // Both "true" and "false" show the server's msg text. Any other status
                        // shows nothing.
                        if (jsonObject.getString("status").equals("true")) {
                            snakbarview(jsonObject.getString("msg"));
                        } else if (jsonObject.getString("status").equals("false")) {
                            snakbarview(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        snakbarview(getString(R.string.error404));
                    }
                }
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    snakbarview(getString(R.string.serverError));
                }
            });
        } else {
            progressDialog.dismiss();
            snakbarview("Network not connected. Try again...!");
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void setProgressDialog() {
        // A new dialog is created on each call, and the field is replaced by it; the callbacks
        // dismiss whichever one the field holds at that moment.
        progressDialog = new GoogleProgressDialog(this);
        progressDialog.show();
    }




    /**
     * Shared by the validation messages and the network callbacks, and shown with a long duration
     * on a dark background.
     */
    public void snakbarview(String str){
        final Snackbar snackbar = Snackbar.make(relative_layout, str, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
        snackbar.show();
    }

}

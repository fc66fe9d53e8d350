/*
 * Sends a user's enquiry message to the server and reports the outcome in a coloured snackbar.
 * onCreate reads the user id, name, mobile and email from the "TimeBzarSharePrfs" preferences,
 * shows name, mobile and email in disabled fields, and wires the submit and back controls.
 * Submitting only proceeds when the enquiry field is non-empty. apisubmitcontactus then posts the
 * stored profile values plus the trimmed message through the APPApi client, and its callback hides
 * the shared progress dialog on every path.
 */
package com.android.saharagamesapp.APPActivity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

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

public class Enquiry extends BaseActivity {
    APPApi appApi;
    AppCompatButton btnnext;
    SharedPreferences prefs;
    EditText edtmobile,edtname,edtemail,edtenquiry;
    LinearLayout timebzarbacklayot;
    ImageView imgback;
    String mobile,email,userid,username;
    ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry);
        timebzarbacklayot=findViewById(R.id.timebzarbacklayot);
        edtmobile=findViewById(R.id.edtmobile);
        edtemail=findViewById(R.id.edtemail);
        imgback=findViewById(R.id.imgback);
        edtname=findViewById(R.id.edtname);
        edtenquiry=findViewById(R.id.edtenquiry);
        btnnext=findViewById(R.id.btnnext);
        // One dialog is built here and reused for every submission. It is dismissed at once so it
        // stays hidden until apisubmitcontactus shows it.
        pDialog= Utility.progressDialog(Enquiry.this);
        pDialog.dismiss();
        appApi= ApiClient.getClient();
        prefs=getSharedPreferences("TimeBzarSharePrfs",MODE_PRIVATE);

        // getString returns null for a missing key. These fields, not the edit texts, are what the
        // request sends, so the displayed fields only mirror the saved profile.
        userid=prefs.getString("userid",null);
        username=prefs.getString("user_name",null);

        mobile=prefs.getString("mobile",null);
        email=prefs.getString("email",null);
        edtname.setText(username);
        edtmobile.setText(mobile);
        edtemail.setText(email);

        // Disabling the fields keeps the user from editing values that are never read back from
        // the views.
        edtname.setEnabled(false);
        edtmobile.setEnabled(false);
        edtemail.setEnabled(false);

btnnext.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        // The check uses the raw text. An empty field gets a red snackbar and no request is made.
        if (edtenquiry.getText().toString().isEmpty()){
            Snackbar snackbar = Snackbar.make(timebzarbacklayot, "Please enter your enquiry message", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
            snackbar.show();
        }else {
            apisubmitcontactus();

        }

    }
});
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
    /**
     * Builds the JSON body from the app key, the saved profile fields and the trimmed enquiry
     * text. It then queues the call asynchronously, so the callbacks below run later on the main
     * thread.
     */
    private void apisubmitcontactus(){
        pDialog.show();
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("app_key", AppConstent.app_key);
        jsonObject.addProperty("user_id",userid);
        jsonObject.addProperty("user_name", username);
        jsonObject.addProperty("mobile",mobile);
        jsonObject.addProperty("email",email);
        jsonObject.addProperty("enquiry",edtenquiry.getText().toString().trim());

        appApi.apisubmitcontactus(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    try {
                        // The Gson body is re-serialised and parsed with org.json so that fields
                        // can be read with getString. A missing "status" or "msg" key throws
                        // JSONException, which is handled below.
                        JSONObject jobj=new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        // Status is compared as the string "true". Any other value, including
                        // "false", takes the red branch and shows the server's msg.
                        if (jobj.getString("status").equals("true")) {
                            pDialog.dismiss();
                            Snackbar snackbar = Snackbar.make(timebzarbacklayot, jobj.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.green));
                            snackbar.show();
                            // The message is cleared only on success, so a rejected enquiry stays
                            // in the field for another try.
                            edtenquiry.getText().clear();
                        } else {
                            pDialog.dismiss();
                            Snackbar snackbar = Snackbar.make(timebzarbacklayot, jobj.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }

                    }catch (JSONException e)
                    {  pDialog.dismiss();
                        // On a parse failure the dialog is hidden but no snackbar is shown.
                        e.printStackTrace();
                    }

                }else if (response.code() == 500) {
                    // HTTP 500 gets the internal-server text. Every other unsuccessful code, for
                    // example 401 or 404, falls to the next branch and shows the error404 text.
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.internalserver, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();

                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.error404, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();

                }            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
              // onFailure fires when no HTTP response arrived at all, such as a lost connection or
              // a timeout.
              Snackbar snackbar=Snackbar.make(timebzarbacklayot,R.string.serverError,Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();

            }
        });
    }
}

// Bid dashboard of a main market; DashboardStarline and DashboardGaliDisswar extend it
package com.android.saharagamesapp.APPActivity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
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

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subclasses adjust three hooks: gameTypes fills the spinner, hasSession decides whether the
 * open/close choice is shown and sent, and submitBid picks the endpoint. onCreate and apisubmitbid
 * both call hasSession, so an override must give the same answer each time.
 */
public class Dashboard extends BaseActivity {
    APPApi appApi;
    ProgressDialog pDialog;
    SharedPreferences prefs;
    /**
     * gameid comes from the intent extra "id" and is sent unchanged with every bid.
     */
    String userid, gameid;
    LinearLayout layout;
    ImageView imgback;
    TextView tvtitle;
    Spinner spgametype;
    RadioGroup rgsession;
    EditText edtdigits, edtpoints;
    AppCompatButton btnsubmit;

    protected String[] gameTypes() {
        // These labels are also the game_type values: apisubmitbid lowercases them and turns
        // spaces into underscores, so renaming an entry changes what the request sends.
        return new String[]{"Single Digit", "Jodi Digit", "Single Pana", "Double Pana", "Triple Pana", "Half Sangam", "Full Sangam"};
    }

    protected boolean hasSession() {
        return true;
    }

    protected Call<JsonObject> submitBid(JsonObject body) {
        return appApi.apisubmitbid(body);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        layout = findViewById(R.id.layout);
        imgback = findViewById(R.id.imgback);
        tvtitle = findViewById(R.id.tvtitle);
        spgametype = findViewById(R.id.spgametype);
        rgsession = findViewById(R.id.rgsession);
        edtdigits = findViewById(R.id.edtdigits);
        edtpoints = findViewById(R.id.edtpoints);
        btnsubmit = findViewById(R.id.btnsubmit);
        pDialog = Utility.progressDialog(this);
        pDialog.dismiss();
        appApi = ApiClient.getClient();
        prefs = getSharedPreferences("TimeBzarSharePrfs", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        gameid = getIntent().getStringExtra("id");
        tvtitle.setText(getIntent().getStringExtra("title"));
        spgametype.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, gameTypes()));
        // GONE also frees the group's space; when hasSession is false, apisubmitbid leaves the
        // session key out as well.
        rgsession.setVisibility(hasSession() ? View.VISIBLE : View.GONE);

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Digits and points are only checked for being blank after trimming; their length
                // and range are left to the backend.
                if (edtdigits.getText().toString().trim().isEmpty()) {
                    snack("Please enter digits", R.color.red_dark);
                } else if (edtpoints.getText().toString().trim().isEmpty()) {
                    snack("Please enter points", R.color.red_dark);
                } else {
                    apisubmitbid();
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
     * color is a color resource id, resolved here; callers pass red_dark for errors and green for
     * a successful bid.
     */
    void snack(String msg, int color) {
        Snackbar snackbar = Snackbar.make(layout, msg, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(getResources().getColor(color));
        snackbar.show();
    }

    private void apisubmitbid() {
        pDialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_key", AppConstent.app_key);
        jsonObject.addProperty("user_id", userid);
        jsonObject.addProperty("game_id", gameid);
        // "Half Sangam" -> "half_sangam"
        jsonObject.addProperty("game_type", spgametype.getSelectedItem().toString().toLowerCase().replace(' ', '_'));
        if (hasSession()) {
            // Any checked id other than rbclose is sent as "open", including -1 when nothing is
            // checked.
            jsonObject.addProperty("session", rgsession.getCheckedRadioButtonId() == R.id.rbclose ? "close" : "open");
        }
        // The trimmed text is sent as a string, not converted to a number.
        jsonObject.addProperty("digits", edtdigits.getText().toString().trim());
        jsonObject.addProperty("points", edtpoints.getText().toString().trim());
        submitBid(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                pDialog.dismiss();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jobj = new JSONObject(new Gson().toJson(response.body()));
                        if (jobj.getString("status").equals("true")) {
                            snack(jobj.getString("msg"), R.color.green);
                            // The inputs are cleared only on success, so a rejected bid can be
                            // corrected and sent again; the game type and session keep their
                            // selection.
                            edtdigits.getText().clear();
                            edtpoints.getText().clear();
                        } else {
                            snack(jobj.getString("msg"), R.color.red_dark);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    // Only HTTP 500 has its own message; any other failing code shows the error404
                    // text.
                    snack(getString(R.string.internalserver), R.color.red_dark);
                } else {
                    snack(getString(R.string.error404), R.color.red_dark);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Covers network and conversion failures, which never reach onResponse.
                snack(getString(R.string.serverError), R.color.red_dark);
                pDialog.dismiss();
            }
        });
    }
}

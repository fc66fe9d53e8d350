/*
 * Collects a numeric PIN on a custom keypad, checks it against the PIN stored in
 * TimeBzarSharePrfs, then carries out the action chosen by the screen extra. onCreate reads the
 * stored pin, user id and support number from preferences, and the paymentmethod, point, screen
 * and note extras from the launching intent. Digit, delete and clear buttons feed PFCodeView,
 * whose completion callback mCodeListener does the comparison. On a match the pinenter flag is
 * removed and either Home opens or one of two requests is posted, each building its body in the
 * shared internalObject field. A row and a number label open a WhatsApp chat with the stored
 * number.
 */
package com.android.saharagamesapp.APPActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.saharagamesapp.R;
import com.android.saharagamesapp.Utility.APPApi;
import com.android.saharagamesapp.Utility.ApiClient;
import com.android.saharagamesapp.Utility.AppConstent;
import com.android.saharagamesapp.Utility.Utility;
import com.android.saharagamesapp.views.PFCodeView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SecurityPin extends BaseActivity {

    private PFCodeView mCodeView;
    private View mDeleteButton;
    TextView button_left;
    /**
     * Request body shared by both API methods. addProperty replaces an existing key, so a second
     * submit overwrites values instead of adding duplicates.
     */
    JsonObject internalObject = new JsonObject();
    RelativeLayout timebzarbacklayot, rl1;
    ProgressDialog pDialog;
    String userid, security_pin;
    SharedPreferences prefs;
    private final boolean mIsCreateMode = true;
    APPApi appApi;
    /**
     * Extras from the launching intent. The transfer request sends paymentmethod as mobile_no,
     * while the withdrawal request sends it as payment_method.
     */
    String paymentmethod, point, whatappnumber, screen, note;
    TextView tvnumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_pin);
        timebzarbacklayot = findViewById(R.id.timebzarbacklayot);
        tvnumber = findViewById(R.id.tvnumber);
        rl1 = findViewById(R.id.rl1);
        prefs = getSharedPreferences("TimeBzarSharePrfs", Context.MODE_PRIVATE);
        // Null when no PIN is saved; onCodeCompleted then never matches, because equals with a
        // null argument returns false.
        security_pin = prefs.getString("security_pin", null);
        userid = prefs.getString("userid", null);
        whatappnumber = prefs.getString("whatappnumber", null);
        tvnumber.setText(whatappnumber);
        paymentmethod = getIntent().getStringExtra("paymentmethod");
        point = getIntent().getStringExtra("point");
        screen = getIntent().getStringExtra("screen");
        note = getIntent().getStringExtra("note");
        // The screen extra must be present, since equals is called on it directly. For screen "1"
        // the pinenter flag is set to "1" here and removed only after a correct PIN, so it stays
        // set if the user leaves first.
        if (screen.equals("1")) {
            SharedPreferences prfs = getSharedPreferences("TimeBzarSharePrfs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prfs.edit();
            editor.putString("pinenter", "1");
            editor.apply();
        }
        mCodeView = findViewById(R.id.code_view);
        initKeyViews();
        mDeleteButton = findViewById(R.id.button_delete);
        button_left = findViewById(R.id.button_left);
        mDeleteButton.setOnClickListener(mOnDeleteButtonClickListener);
        mDeleteButton.setOnLongClickListener(mOnDeleteButtonOnLongClickListener);
        mCodeView.setListener(mCodeListener);
        button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanCode();
            }
        });
        appApi = ApiClient.getClient();
        pDialog = Utility.progressDialog(this);
        pDialog.dismiss();
        rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                whatappcall();
            }
        });
        tvnumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                whatappcall();
            }
        });
    }

    /**
     * Shared by every digit key: the key's own label is taken as the digit, and any view that
     * isn't a TextView or whose text isn't exactly one character is ignored. The length returned
     * by PFCodeView.input drives configureRightButton, so delete and clear appear after the first
     * digit.
     */
    private final View.OnClickListener mOnKeyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!(v instanceof TextView)) {
                return;
            }

            final TextView tv = (TextView) v;
            final String input = tv.getText().toString();

            if (input.length() != 1) {
                return;
            }

            int len = mCodeView.input(input);
            configureRightButton(len);
        }
    };

    /**
     * Wires all ten digit buttons, 0 to 9, to the one listener.
     */
    private void initKeyViews() {
        findViewById(R.id.button_5).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_6).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_7).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_0).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_1).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_2).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_3).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_4).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_8).setOnClickListener(mOnKeyClickListener);
        findViewById(R.id.button_9).setOnClickListener(mOnKeyClickListener);

    }

    /**
     * Removes the last digit; PFCodeView.delete returns the remaining length, and reaching 0 hides
     * the side buttons.
     */
    private final View.OnClickListener mOnDeleteButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int len = mCodeView.delete();
            configureRightButton(len);
        }
    };

    /**
     * Long-press clears the whole code and passes 0 so both side buttons hide. Returning true
     * consumes the event, so the short-click delete does not also run.
     */
    private final View.OnLongClickListener mOnDeleteButtonOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            mCodeView.clearCode();
            configureRightButton(0);
            return true;
        }
    };

    /**
     * Delete and clear are shown together only while at least one digit is entered; a len of 0
     * hides both.
     */
    private void configureRightButton(int len) {
        if (len > 0) {
            mDeleteButton.setVisibility(View.VISIBLE);
            button_left.setVisibility(View.VISIBLE);
        } else {
            mDeleteButton.setVisibility(View.GONE);
            button_left.setVisibility(View.GONE);
        }
    }

    /**
     * Used by button_left and by the wrong-PIN path to empty PFCodeView.
     */
    private void cleanCode() {
        mCodeView.clearCode();
    }

    /**
     * onCodeCompleted runs once PFCodeView holds a full code. A mismatch clears the code, vibrates
     * for 500 ms and plays the shake animation so the user can try again at once;
     * onCodeNotCompleted does nothing.
     */
    private final PFCodeView.OnPFCodeListener mCodeListener = new PFCodeView.OnPFCodeListener() {
        @Override
        public void onCodeCompleted(String code) {
            if (code.equals(security_pin)) {
                SharedPreferences prfs = getSharedPreferences("TimeBzarSharePrfs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prfs.edit();
                editor.remove("pinenter");
                editor.apply();
                // screen "1" opens Home, "2" sends a withdrawal request, anything else a wallet transfer
                if (screen.equals("1")) {
                    Intent intent = new Intent(SecurityPin.this, Home.class);
                    startActivity(intent);
                } else if (screen.equals("2")) {
                    apiuserwithdrawfundrequest();
                } else {
                    apiusertransferwalletbalance();
                }
            } else {
                cleanCode();
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // VibrationEffect exists only from API 26 (O); older devices use the millisecond
                // overload with the same 500 ms.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(500);
                }
                Animation shake = AnimationUtils.loadAnimation(SecurityPin.this, R.anim.shake);
                mCodeView.startAnimation(shake);
            }
        }

        @Override
        public void onCodeNotCompleted(String code) {

        }
    };

    /**
     * Sends the stored security_pin, not the typed code; the two are equal here because this runs
     * only after a match. Success shows the server msg as a Toast, starts Withdrawpoint and
     * finishes this screen. A false status or a JSON error shows a Snackbar and leaves the screen
     * open for another try.
     */
    private void apiuserwithdrawfundrequest() {
        internalObject.addProperty("user_id", userid);
        internalObject.addProperty("payment_method", paymentmethod);
        internalObject.addProperty("app_key", AppConstent.app_key);
        internalObject.addProperty("request_amount", point);
        internalObject.addProperty("security_pin", security_pin);
        appApi.apiuserwithdrawfundrequest(internalObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject obj = new JSONObject(new Gson().toJson(response.body()));
                        if (obj.getString("status").equals("true")) {
                            Toast.makeText(SecurityPin.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(SecurityPin.this, Withdrawpoint.class);
                            startActivity(intent);
                            finish();
                            onBackPressed();
                        } else {
                            Snackbar.make(timebzarbacklayot, obj.getString("msg"), Snackbar.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Snackbar.make(timebzarbacklayot, R.string.error404, Snackbar.LENGTH_SHORT).show();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar.make(timebzarbacklayot, "Internal server error", Snackbar.LENGTH_SHORT).show();
                } else {
                    pDialog.dismiss();
                    Snackbar.make(timebzarbacklayot, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Snackbar.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar.make(timebzarbacklayot, R.string.serverError, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a WhatsApp click-to-chat link from the stored number and checks that the com.whatsapp
     * package is installed before opening it with ACTION_VIEW. If it is not installed,
     * getPackageInfo throws NameNotFoundException and a Toast is shown instead.
     */
    public void whatappcall() {
        String url = "https://api.whatsapp.com/send?phone=" + whatappnumber;
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse(url));
            startActivity(sendIntent);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Posts a wallet transfer: the paymentmethod extra goes out as mobile_no and point as amount,
     * along with the note and the stored PIN. Reply handling matches the withdrawal request,
     * except that success opens TransferPoints.
     */
    private void apiusertransferwalletbalance() {
        internalObject.addProperty("mobile_no", paymentmethod);
        internalObject.addProperty("user_id", userid);
        internalObject.addProperty("amount", point);
        internalObject.addProperty("app_key", AppConstent.app_key);
        internalObject.addProperty("transfer_note", note);
        internalObject.addProperty("security_pin", security_pin);
        appApi.apiusertransferwalletbalance(internalObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject obj = new JSONObject(new Gson().toJson(response.body()));
                        if (obj.getString("status").equals("true")) {
                            Toast.makeText(SecurityPin.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(SecurityPin.this, TransferPoints.class);
                            startActivity(intent);
                            finish();
                            onBackPressed();
                        } else {
                            Snackbar.make(timebzarbacklayot, obj.getString("msg"), Snackbar.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Snackbar.make(timebzarbacklayot, R.string.error404, Snackbar.LENGTH_SHORT).show();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar.make(timebzarbacklayot, "Internal server error", Snackbar.LENGTH_SHORT).show();
                } else {
                    pDialog.dismiss();
                    Snackbar.make(timebzarbacklayot, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Snackbar.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar.make(timebzarbacklayot, R.string.serverError, Snackbar.LENGTH_SHORT).show();
            }
        });
    }
}

/*
 * Shows the app's contact screen. On creation it wires tap handlers for the two phone rows, the
 * two email rows, a WhatsApp row and five social icons, then fetches the contact details from the
 * server with the stored user id. A reply with status "true" fills the number, address and link
 * fields that the handlers read at tap time, and writes the numbers and addresses into the text
 * views; other replies show a red Snackbar. Phone rows place a direct call and the WhatsApp row
 * opens a send link when that app is installed. Email rows open a mail chooser and then close this
 * screen, and the icons open their URLs.
 */
package com.android.saharagamesapp.APPActivity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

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

public class ContactusActivity extends BaseActivity {

    APPApi appApi;
    LinearLayout timebzarbacklayot,rlmobile1,rlemail1;
    RelativeLayout rlemail2,rlmobile2;
    ProgressDialog pDialog;
    /**
     * Of the values read from preferences, only userid is used, as the request's user_id. The
     * contact fields start null and are set only by a "true" contact response.
     */
    String userid,username,mobile,email,mobile_1,
            whatsapp_no,email_1,email_2,facebook,
            mobile_2,google_plus,instagram,twitter,youtube,address;
    TextView tvmobile,tvmobile2,tvemail,tvemail2,tvsocil,tvwhatappnuber;
    ImageView imgyoutube,imginstagram,imgfacebook,imgtwitter,imggoogleplus,imgback;
    LinearLayout rlwhatapp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);
        timebzarbacklayot=findViewById(R.id.timebzarbacklayot);
        tvmobile=findViewById(R.id.tvmobile);
        tvmobile2=findViewById(R.id.tvmobile2);
        rlmobile1=findViewById(R.id.rlmobile1);
        // rlmobile2 and rlemail2 are bound to the ids rlmobile and rlemail, not to ids ending in
        // 2.
        rlmobile2=findViewById(R.id.rlmobile);
        rlemail1=findViewById(R.id.rlemail1);
        rlemail2=findViewById(R.id.rlemail);
        imgyoutube=findViewById(R.id.imgyoutube);
        imginstagram=findViewById(R.id.imginstagram);
        imgfacebook=findViewById(R.id.imgfacebook);
        imgtwitter=findViewById(R.id.imgtwitter);
        imggoogleplus=findViewById(R.id.imggoogleplus);
        appApi= ApiClient.getClient();
        imgback=findViewById(R.id.imgback);
        tvwhatappnuber=findViewById(R.id.tvwhatappnuber);
        tvemail=findViewById(R.id.tvemail);
        tvemail2=findViewById(R.id.tvemail2);
        rlwhatapp=findViewById(R.id.rlwhatapp);
        tvsocil=findViewById(R.id.tvsocil);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The dialog is created here but hidden at once; apigetcontactdetails shows it again for
        // the request.
        pDialog= Utility.progressDialog(ContactusActivity.this);
        pDialog.dismiss();
        SharedPreferences sharedPreferences = getSharedPreferences("TimeBzarSharePrfs", MODE_PRIVATE);
        userid=sharedPreferences.getString("userid",null);
        username=sharedPreferences.getString("user_name",null);
        mobile=sharedPreferences.getString("mobile",null);
        email=sharedPreferences.getString("email",null);

        // The link and contact fields stay null until a successful contact response fills them in;
        // until then a tap on a social icon does nothing.
        imgyoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (youtube == null) return;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(youtube));
                startActivity(i);
            }
        });

        imgtwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (twitter == null) return;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(twitter));
                startActivity(i);
            }
        });

        imginstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (instagram == null) return;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(instagram));
                startActivity(i);

            }
        });

        imgfacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (facebook == null) return;
                // Opens the Facebook page through Chrome
                Uri weburi = Uri.parse("googlechrome://navigate?url=" + facebook);
                Intent intent = new Intent(Intent.ACTION_VIEW, weburi);
                startActivity(intent);

            }
        });

        imggoogleplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (google_plus == null) return;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(google_plus));
                startActivity(i);
            }
        });

        // The handler reads mobile_1 when tapped, so it picks up the value set later by the
        // contact response.
        rlmobile1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callsend(mobile_1);
            }
        });
        rlmobile2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callsend(mobile_2);
            }
        });

        rlwhatapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                whatappcall(whatsapp_no);
            }
        });

        rlemail1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailsend(email_1);
            }
        });
        rlemail2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailsend(email_2);

            }
        });
        apigetcontactdetails();

    }

    /**
     * Sends to the single given address with one empty CC entry, the app name as subject and fixed
     * body text.
     */
    public void emailsend(String email){
        String[] TO = {email};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getText(R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Email message goes here");

        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            // Once the chooser starts, this activity finishes, so returning from the mail app
            // skips this screen. If no activity can handle the chooser, the toast is shown and the
            // screen stays open.
            finish();

        } catch (ActivityNotFoundException ex) {
            Toast.makeText(ContactusActivity.this,
                    "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

        public void whatappcall(String phoneNumberWithCountryCode){
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent, and that
                // exception is what selects the "not installed" toast.
                this.getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                // The number is appended unchanged, so it must already be in the form the link
                // expects.
                String url = "https://api.whatsapp.com/send?phone=" + phoneNumberWithCountryCode;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } catch (PackageManager.NameNotFoundException e) {
                Toast.makeText(ContactusActivity.this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
    }
    public void callsend(String mob){
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:"+mob));
        // Starts the dialer as a new task.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without the CALL_PHONE permission the method returns without calling or asking for the
        // permission, so the tap has no visible effect.
        if (ActivityCompat.checkSelfPermission(ContactusActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }else {
            startActivity(callIntent);
        }
    }

    public void apigetcontactdetails(){
        // Every branch of both callbacks dismisses this dialog, including the parse-failure path.
        pDialog.show();
        JsonObject object=new JsonObject();
        object.addProperty("app_key", AppConstent.app_key);
        object.addProperty("user_id",userid);
        appApi.apigetcontactdetails(object).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.isSuccessful()){
                    try {
                        // Each getString below throws JSONException when its key is missing, which
                        // ends the sequence there. For example, if "facebook" is absent,
                        // whatsapp_no and both emails are already set, but the numbers and later
                        // links stay null. The text views are also left unchanged, and the catch
                        // shows no message.
                        JSONObject json=new JSONObject(new Gson().toJson(response.body()));
                        pDialog.dismiss();
                        if(json.getString("status").equals("true")){
                            pDialog.dismiss();
                             whatsapp_no=json.getString("whatsapp_no");
                             email_1=json.getString("email_1");
                             email_2=json.getString("email_2");
                             facebook=json.getString("facebook");
                            mobile_1=json.getString("mobile_1");
                            mobile_2=json.getString("mobile_2");
                            google_plus=json.getString("google_plus");
                            instagram=json.getString("instagram");
                            twitter=json.getString("twitter");
                            youtube=json.getString("youtube");

                            tvmobile.setText(mobile_1);
                            tvmobile2.setText(mobile_2);
                            tvwhatappnuber.setText(whatsapp_no);
                            tvemail.setText(email_1);
                            tvemail2.setText(email_2);
                        }else{
                            pDialog.dismiss();
                            // A status other than "true" shows the server's msg. If msg is
                            // missing, the catch runs instead and nothing is shown.
                            Snackbar snackbar = Snackbar.make(timebzarbacklayot,json.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                }else if(response.code()==500){
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.internalserver , Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }  else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.error404 , Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            // Reached when no HTTP response arrives, for example on a connection failure, or when
            // the body cannot be converted.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.serverError , Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });

    }
}

/*
 * Runs the screen where a user adds points: it loads deposit limits and the latest fund request
 * from the app's API, admin bank and UPI details from another endpoint, and a QR image, message
 * and Razorpay key from a Firestore document. The Next button checks the typed amount against
 * min_amt..max_amt and a chosen payment option, then pay() hands the amount to a UPI app through
 * EasyUpiPayment. That library's callbacks report a successful payment to the backend through
 * apiaddmoneyviaupi. For a pending request, the user can view the bank details and upload a
 * payment screenshot picked with ImagePicker; the upload's progress is shown through the
 * ProgressRequestBody callbacks. State passes between these paths through fields: paymentoption is
 * set by radio buttons, the limits and request id by network callbacks, and file and count by the
 * picker. So each action depends on those callbacks having run first.
 */
package com.android.saharagamesapp.APPActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.android.saharagamesapp.R;
import com.android.saharagamesapp.Utility.APPApi;
import com.android.saharagamesapp.Utility.ApiClient;
import com.android.saharagamesapp.Utility.AppConstent;
import com.android.saharagamesapp.Utility.ProgressRequestBody;
import com.android.saharagamesapp.Utility.Utility;
import com.android.saharagamesapp.cls.AdminData;
import com.bumptech.glide.Glide;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.shreyaspatil.easyupipayment.EasyUpiPayment;
import com.shreyaspatil.easyupipayment.listener.PaymentStatusListener;
import com.shreyaspatil.easyupipayment.model.PaymentApp;
import com.shreyaspatil.easyupipayment.model.TransactionDetails;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the listener for three sources: upload progress from ProgressRequestBody, UPI results
 * from EasyUpiPayment and Razorpay Checkout results. Each of these callbacks ends in the toast or
 * transaction helpers further down.
 */
public class AddPointActivity extends AppCompatActivity implements ProgressRequestBody.UploadCallbacks, PaymentStatusListener, PaymentResultListener {
    TextView barcodeMsg;
    /**
     * Separate from pDialog. It is a horizontal progress bar shown only while the payment slip
     * body is being written, driven by uploadStart, onProgressUpdate and onFinish.
     */
    ProgressDialog uploadDialog;
    EditText edtpoint;
    LinearLayout timebzarbacklayot;
    SharedPreferences prefs;
    AppCompatButton btnnext, btnupload;
    /**
     * userid, mobile and email come from shared preferences and are null if never stored. The bank
     * fields are filled by apiadminbankdetails and stay null until that call succeeds.
     * upi_payment_id becomes the payee VPA in pay(); the other three are shown in the bank-details
     * dialog.
     */
    String userid, mobile, email, ac_holder_name, account_number, ifsc_code, upi_payment_id, insert_date;
    APPApi appApi;
    ProgressDialog pDialog;
    Button whatsappButton;
    /**
     * Holds the server's code for the last request: "0" is shown as Pending, "1" as Rejected, and
     * any other value as Approved.
     */
    String request_status = "";
    TextView tvrequestnumber, tvrequestamount, tvrequestday, tvrequeststatus, tvtitleamount, tvrequestview;
    RelativeLayout rldetails, rl;
    ImageView imgquestion1, imgback, barcodeImage;
    String str = "";
    /**
     * Stays 0 until the image picker returns a picture, then becomes 1; the slip submit button
     * refuses to upload while it is still 0.
     */
    int count = 0;

    /**
     * Set from the last request entry returned by apilastfundrequestdetail. fund_request_id is
     * sent as a form field with the slip upload, so it must be loaded before an upload.
     */
    String fund_request_id, request_amount, request_number;
    /**
     * The picked screenshot, set in onActivityResult and read by apifundpaymentslipupload as the
     * multipart file.
     */
    File file;
    RadioButton rbgoogle, rbphonepe, amazonPay, paytm;
    /**
     * Kept as a field so the submit lambda inside the upload dialog can dismiss the dialog that
     * contains it.
     */
    Dialog listDialog;

    /**
     * Request code compared in onActivityResult's UPI branch.
     */
    final int UPI_PAYMENT = 0;
    /**
     * Routes onActivityResult: tapping the slip image sets 2, which sends the result to the picker
     * branch.
     */
    int methodchoose = 0;
    /**
     * Lowercased txnRef value parsed out of a UPI response string by upiPaymentDataOperation.
     */
    String txnref = "";
    FirebaseFirestore firebaseFirestore;

    private EasyUpiPayment easyUpiPayment;
    /**
     * Built in pay() for UPI payments; onPaymentSuccess overwrites it with the Razorpay payment id
     * before the success path reads it.
     */
    String transactionId;
    /**
     * Both limits are 0 until apilastfundrequestdetail parses them. With both at 0, the Next
     * button's range check rejects any amount above 0.
     */
    int min_amt, max_amt;
    /**
     * Empty until loadAdminData copies the key from Firestore; startPayment passes it to Checkout.
     */
    String razorpayKey = "";

    /**
     * Payment choice code: "0" means none was picked, "1" Google Pay, "2" PhonePe, "3" Paytm, "5"
     * Amazon Pay, "8" the Razorpay button. pay() and the success path branch on these strings.
     */
    String paymentoption = "0";
    RadioGroup radioGroup;
    RadioButton razorpay;


    /**
     * Binds the views, reads the user from preferences, wires every listener, then starts three
     * independent loads. Nothing waits for those loads, so a tap made before they return sees the
     * default field values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addpoint);

        edtpoint = findViewById(R.id.edtpoint);
        timebzarbacklayot = findViewById(R.id.timebzarbacklayot);
        btnnext = findViewById(R.id.btnnext);

        tvrequestnumber = findViewById(R.id.tvrequestnumber);
        tvrequestamount = findViewById(R.id.tvrequestamount);
        tvrequestday = findViewById(R.id.tvrequestday);
        paytm = findViewById(R.id.paytm);
        amazonPay = findViewById(R.id.amazonPay);

        rldetails = findViewById(R.id.rldetails);
        tvrequeststatus = findViewById(R.id.tvrequeststatus);
        tvtitleamount = findViewById(R.id.tvtitleamount);
        whatsappButton = findViewById(R.id.contact_whatsapp);



        rl = findViewById(R.id.rl);
        imgback = findViewById(R.id.imgback);
        btnupload = findViewById(R.id.btnupload);
        tvrequestview = findViewById(R.id.tvrequestview);

        rbphonepe = findViewById(R.id.rbphonepe);
        rbgoogle = findViewById(R.id.rbgoogle);
        barcodeImage = findViewById(R.id.barcode_image);
        uploadDialog = new ProgressDialog(AddPointActivity.this);
        uploadDialog.setCanceledOnTouchOutside(false);

        barcodeMsg = findViewById(R.id.barcode_msg);

        radioGroup = findViewById(R.id.radioGroup);

        pDialog = Utility.progressDialog(AddPointActivity.this);
        // Dismissed here so the dialog stays hidden until one of the network methods calls show()
        // on it.
        pDialog.dismiss();

        appApi = ApiClient.getClient();

        // The same preference file is read again in whatappcall; keys that are missing yield null.
        prefs = getSharedPreferences("TimeBzarSharePrfs", Context.MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        mobile = prefs.getString("mobile", null);
        email = prefs.getString("mail", null);

        edtpoint.requestFocus();

        razorpay = findViewById(R.id.razorpay);

        firebaseFirestore = FirebaseFirestore.getInstance();

        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the soft keyboard to open for the amount field, which just took focus.
        mgr.showSoftInput(edtpoint, InputMethodManager.SHOW_IMPLICIT);

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideKeyboard();


                // An empty field is rejected before parsing, so parseInt never sees an empty
                // string.
                if (edtpoint.getText().toString().isEmpty()) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(timebzarbacklayot, "Please enter your point", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
                    snackbar.show();
                } else {

                    int amt;
                    try {
                        amt = Integer.parseInt(edtpoint.getText().toString());
                    } catch (NumberFormatException e) {
                        amt = Integer.MAX_VALUE; // more digits than an int holds: past any maximum
                    }
                    // Range check inclusive at both ends. With min 100 and max 10000, "50" shows
                    // the limits snackbar, while "500" moves on to the payment-option check.
                    if (amt < min_amt || amt > max_amt) {
                        Snackbar snackbar = Snackbar.make(timebzarbacklayot, "minimum point " +  min_amt + " and Maximum point " + max_amt, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
                        snackbar.show();
                    } else {
                        // paymentoption is still "0" if no payment radio button was tapped, since
                        // only those listeners change it.
                        if (paymentoption.equals("0")) {
                            Snackbar snackbar = Snackbar.make(timebzarbacklayot, "Please choose payment method", Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        } else {
                            // Reached only with a non-empty, in-range amount and a chosen option.
                            pay();
                        }
                    }
                }
            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whatappcall();
            }
        });

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        radioGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tvrequestview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A local dialog that shadows the listDialog field, so the slip dialog held in
                // that field is left untouched.
                final Dialog listDialog = new Dialog(AddPointActivity.this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.dialogbackdtails, null, false);
                listDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                view.setBackground(getResources().getDrawable(R.drawable.roundalert));

                listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                listDialog.setContentView(view);
                TextView tv = listDialog.findViewById(R.id.tv);
                TextView tvifsc = listDialog.findViewById(R.id.tvifscode);
                TextView tvaccountnumber = listDialog.findViewById(R.id.tvaccountnumber);
                TextView tvacholdername = listDialog.findViewById(R.id.tvacholdername);
                SpannableStringBuilder text = new SpannableStringBuilder("Your deposit request is pending and you need to deposit money in the given bank account. Do not forget to enter Request Number as Payment Reference while processing the deposit.\n" +
                        "After depositing money, upload a screenshot of transaction.");
                // Offsets 89 to 177 cover exactly the sentence from "Do not forget" to "deposit.":
                // the first sentence plus its space is 89 characters and the bold sentence is 88.
                // Editing the text above shifts what gets bolded.
                text.setSpan(new StyleSpan(Typeface.BOLD), 89, 177, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(text);
                // Shows null values if apiadminbankdetails has not yet succeeded.
                tvacholdername.setText(ac_holder_name);
                tvaccountnumber.setText(account_number);
                tvifsc.setText(ifsc_code);
                listDialog.show();
            }
        });


        btnupload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the field each time the button is tapped, so the submit lambda always
                // dismisses the newest dialog.
                listDialog = new Dialog(AddPointActivity.this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.submitrecipt, null, false);
                listDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                view.setBackground(getResources().getDrawable(R.drawable.roundalert));
                listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                listDialog.setContentView(view);
                AppCompatButton btnsubmit = listDialog.findViewById(R.id.btnsubmit);
                // Stored in a field so onActivityResult can put the picked bitmap into this
                // dialog's preview.
                imgquestion1 = listDialog.findViewById(R.id.imgquestion);

                imgquestion1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets the route before launching the picker, so the result takes the
                        // image branch of onActivityResult.
                        methodchoose = 2;
                        // Opens the picker with cropping, a compression limit of 1024 and a result
                        // capped at 1080 by 1080 pixels; the result comes back through
                        // onActivityResult.
                        ImagePicker.Companion.with(AddPointActivity.this)
                                .crop()
                                .compress(1024)
                                .maxResultSize(1080, 1080)
                                .start();
                    }
                });


                btnsubmit.setOnClickListener(v1 -> {
                    // count is set to 1 only by a successful pick, so this guards the upload
                    // against a null file.
                    if (count == 0) {
                        Snackbar snackbar = Snackbar.make(timebzarbacklayot, "Please select image", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
                        snackbar.show();
                    } else {
                        // The upload runs asynchronously; the dialog closes right away and the
                        // outcome appears later as a snackbar.
                        apifundpaymentslipupload();
                        listDialog.dismiss();
                    }
                });
                listDialog.show();
            }
        });

        rbgoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each payment radio button only records its code; pay() reads the code later.
                paymentoption = "1";
            }
        });
        amazonPay.setOnClickListener(v -> {
            paymentoption = "5";
        });
        rbphonepe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentoption = "2";
            }
        });
        paytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentoption = "3";
            }
        });

        razorpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentoption = "8";
                // Unchecks only the Google Pay and PhonePe buttons; paytm and amazonPay keep their
                // checked state.
                rbgoogle.setChecked(false);
                rbphonepe.setChecked(false);
            }
        });

        // All three calls run in parallel. The first two share pDialog, so whichever answers first
        // hides it for both.
        apiadminbankdetails();
        apilastfundrequestdetail();
        loadAdminData();


    }

    /**
     * Builds a UPI payment for the selected app and launches it. The result arrives through
     * onTransactionCompleted or onTransactionCancelled.
     */
    private void pay() {
        // The multiplication runs before concatenation. For millisecond 5 the result is "TID" +
        // 1080000 + an 11-digit random number, e.g. TID1080000 followed by those 11 digits. The
        // same id is used as both transaction id and reference id.
        transactionId = "TID" + Calendar.getInstance().get(Calendar.MILLISECOND) * 60 * 60 * 60 + generateID();
        // Stays null for any code other than 1, 2, 3 or 5.
        PaymentApp app = null;
        if (paymentoption.equals("1")) {
            app = PaymentApp.GOOGLE_PAY;
        } else if (paymentoption.equals("2")) {
            app = PaymentApp.PHONE_PE;
        } else if (paymentoption.equals("3")) {
            app = PaymentApp.PAYTM;
        } else if (paymentoption.equals("5")) {
            app = PaymentApp.AMAZON_PAY;
        }

        EasyUpiPayment.Builder builder = new EasyUpiPayment.Builder(this)
                .with(app)
                .setPayeeVpa(upi_payment_id)
                .setPayeeName("Example Merchant")
                .setTransactionId(transactionId)
                .setTransactionRefId(transactionId)
                .setDescription("Example Merchant")
                .setAmount(edtpoint.getText().toString() + ".00");
        try {
            Uri uri = new Uri.Builder().build();
            Intent upiIntent = new Intent(Intent.ACTION_VIEW);
            upiIntent.setData(uri);
            Intent chooser = Intent.createChooser(upiIntent, "Pay with");
            // check if intent resolves
            if (null != chooser.resolveActivity(getPackageManager())) {
                easyUpiPayment = builder.build();
                // The listener must be set before startPayment so that the result callbacks reach
                // this activity.
                easyUpiPayment.setPaymentStatusListener(this);
                easyUpiPayment.startPayment();
            } else {
                Toast.makeText(AddPointActivity.this, "No UPI app found, please install one to continue", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Toast.makeText(AddPointActivity.this, "" + exception.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens Razorpay Checkout with the key loaded from Firestore. The result returns through
     * onPaymentSuccess or onPaymentError.
     */
    public void startPayment(String amount) {
        /**
         * Instantiate Checkout
         */
        Checkout checkout = new Checkout();

        /**
         * Set the key and logo here
         */
        checkout.setKeyID(razorpayKey);
        checkout.setImage(R.drawable.logo);

        /**
         * Pass your payment options to the Razorpay Checkout as a JSONObject
         */
        try {
            JSONObject options = new JSONObject();

            options.put("name", getResources().getString(R.string.app_name));
            options.put("description", getResources().getString(R.string.app_name));
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.jpg");
            options.put("theme.color", "#020C25");
            options.put("currency", "INR");
            // The amount string goes into the options exactly as the caller gives it; no
            // conversion is made here.
            options.put("amount", amount);
            // Lets Checkout retry a failed attempt, up to 4 times.
            JSONObject retryObj = new JSONObject();
            retryObj.put("enabled", true);
            retryObj.put("max_count", 4);
            options.put("retry", retryObj);

            checkout.open(this, options);

        } catch (Exception e) {
            Log.e("TAG", "Error in starting Razorpay Checkout", e);
        }
    }


    /**
     * Maps the UPI library's status to one of three handlers. Any other status falls through
     * without a message.
     */
    @Override
    public void onTransactionCompleted(TransactionDetails transactionDetails) {
        switch (transactionDetails.getTransactionStatus()) {
            case SUCCESS:
                onTransactionSuccess();
                break;
            case FAILURE:
                onTransactionFailed();
                break;
            case SUBMITTED:
                onTransactionSubmitted();
                break;
        }
    }

    @Override
    public void onTransactionCancelled() {
        toast("Cancelled by user");
    }

    /**
     * Reports a completed payment to the backend with a text remark built from the entered amount,
     * the app name and transactionId. Options 2, 3 and 5 also show the verification dialog. A code
     * that matches no branch only shows the toast.
     */
    private void onTransactionSuccess() {
        if (paymentoption.equals("1")) {
            String point = edtpoint.getText().toString().trim();
            // For 250 the remark is "Rs.250 via Gpay, " followed by the transaction id; it is sent
            // as both txn_id and txn_ref.
            apiaddmoneyviaupi("Rs." + point + " via Gpay, " + transactionId, point);
        } else if (paymentoption.equals("2")) {
            apiaddmoneyviaupi("Rs." + edtpoint.getText().toString().trim() + " via Phone pe, " + transactionId, "0");
            showPaymentDialog();

        } else if (paymentoption.equals("3")) {
            apiaddmoneyviaupi("Rs." + edtpoint.getText().toString().trim() + " via Paytm, " + transactionId, "0");
            showPaymentDialog();
        } else if (paymentoption.equals("5")) {
            apiaddmoneyviaupi("Rs." + edtpoint.getText().toString().trim() + " via Amazon pe, " + transactionId, "0");
            showPaymentDialog();
        }
        // Shown for every success, including when no branch above matched.
        toast("Success");
    }

    private void onTransactionSubmitted() {
        toast("Pending | Submitted");
    }

    private void onTransactionFailed() {
        toast("Failed");
    }

    /**
     * Reads document adminData in collection admin. The three UI values and the Razorpay key are
     * set only when the document exists and maps to AdminData. A failed read only shows a toast.
     */
    private void loadAdminData() {
        firebaseFirestore.collection("admin").document("adminData")
                .get()
                .addOnSuccessListener(documentSnapshot -> {
                    if (documentSnapshot != null && documentSnapshot.exists()) {
                        AdminData data = documentSnapshot.toObject(AdminData.class);
                        if (data != null) {
                            // Warms up Checkout once admin data is available, before any use of
                            // the key read below.
                            Checkout.preload(getApplicationContext());
                            Glide.with(this)
                                    .load(data.getBarcodeImage())
                                    .into(barcodeImage);

                            barcodeMsg.setText(data.getBarcodeMsg());

                            // Replaces the empty default, so startPayment only has a key after
                            // this success callback.
                            razorpayKey = data.getRazorpayKey();
                        }
                    }
                }).addOnFailureListener(e -> toast("something went wrong"));
    }

    /**
     * Returns a random 11-digit number for the transaction id.
     */
    public long generateID() {
        char[] chars = new char[11];

        Random r = new Random();

        // The first digit is 1 to 9, so the number never has a leading zero and always has 11
        // digits: between 10000000000 and 99999999999.
        chars[0] = (char) (r.nextInt(9) + '1');

        for (int i = 1; i < 11; i++) {
            chars[i] = (char) (r.nextInt(10) + '0');
        }

        String finalString = new String(chars);
        // Eleven digits fit easily in a long, so the parse cannot overflow.
        return Long.parseLong(finalString);
    }


    private void toast(String text) {

        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();

    }

    /**
     * Closes the keyboard using the window token of whichever view currently has focus.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }


    // Handles the UPI result when methodchoose is 1, otherwise the image picker result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (methodchoose == 1) {
            switch (requestCode) {
                case UPI_PAYMENT:
                    // Result code 11 is handled like RESULT_OK here.
                    if ((RESULT_OK == resultCode) || (resultCode == 11)) {
                        if (data != null) {
                            String trxt = data.getStringExtra("response");
                            ArrayList<String> dataList = new ArrayList<>();
                            dataList.add(trxt);
                            upiPaymentDataOperation(dataList);
                        } else {
                            Toast.makeText(this, "bye", Toast.LENGTH_SHORT).show();
                            ArrayList<String> dataList = new ArrayList<>();
                            dataList.add("nothing");
                            upiPaymentDataOperation(dataList);
                        }
                    } else {
                        Toast.makeText(this, "hi", Toast.LENGTH_SHORT).show();
                        ArrayList<String> dataList = new ArrayList<>();
                        dataList.add("nothing");
                        upiPaymentDataOperation(dataList);
                    }
                    break;
            }
        } else {
            // Picker branch: RESULT_OK stores the file, shows a preview and sets count so submit
            // becomes allowed.
            if (resultCode == RESULT_OK) {
                final Uri resultUri = data.getData();
                // The field keeps the picker's file for upload; the local variable below only
                // decodes the preview bitmap.
                file = ImagePicker.Companion.getFile(data);
                String filePath = ImagePicker.Companion.getFilePath(data);
                File file = new File(filePath);
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                imgquestion1.setImageBitmap(bitmap);
                // Unlocks the submit button in the slip dialog.
                count = 1;
            } else if (resultCode == ImagePicker.RESULT_ERROR) {
                Toast.makeText(this, ImagePicker.Companion.getError(data), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Parses a UPI response of the form key=value&key=value and shows one toast for success,
     * cancellation or failure. Nothing is parsed without a network connection.
     */
    private void upiPaymentDataOperation(ArrayList<String> data) {
        if (isConnectionAvailable(this)) {
            String str = data.get(0);
            String paymentCancel = "";
            // A null response becomes "discard"; it has no "=", so it ends up on the cancelled
            // path.
            if (str == null) str = "discard";
            String status = "";
            String approvalRefNo = "";
            // "txnId=a1&responseCode=00&Status=SUCCESS&txnRef=R9" splits into four pairs. Status
            // gives "success" and txnRef gives "r9".
            String response[] = str.split("&");
            // This exact response string is reported as a cancellation without parsing its pairs.
            if (str.equals("txnId=&responseCode=ZD&Status=FAILURE&txnRef=")) {
                Toast.makeText(this, "Payment cancelled by user.", Toast.LENGTH_SHORT).show();
            } else {
                for (int i = 0; i < response.length; i++) {
                    // Splits each pair at "="; for "a=b=c" only "b" is taken as the value.
                    String equalStr[] = response[i].split("=");
                    String jk[] = response[0].split("=");
                    if (equalStr.length >= 2) {
                        String.valueOf(jk[1]);
                        // Keys are compared without case, so "status" and "STATUS" both match. The
                        // value is lowercased before the "success" check below.
                        if (equalStr[0].toLowerCase().equals("Status".toLowerCase())) {
                            status = equalStr[1].toLowerCase();
                        }
                        if (equalStr[0].toLowerCase().equals("txnRef".toLowerCase())) {
                            txnref = equalStr[1].toLowerCase();
                        } else if (equalStr[0].toLowerCase().equals("ApprovalRefNo".toLowerCase()) || equalStr[0].toLowerCase().equals("txnRef".toLowerCase())) {
                            approvalRefNo = equalStr[1];
                        }
                    } else {
                        // Any chunk without "=" marks the payment as cancelled, as with "nothing"
                        // and "discard".
                        paymentCancel = "Payment cancelled by user.";
                    }
                }
            }
            // Success is checked first, so a success status wins even if another chunk also set
            // the cancel flag.
            if (status.equals("success")) {
                Toast.makeText(this, "Transaction successful.", Toast.LENGTH_SHORT).show();
            } else if ("Payment cancelled by user.".equals(paymentCancel)) {
                Toast.makeText(this, "Payment cancelled by user.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Transaction failed.Please try again", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Internet connection is not available. Please check and try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only when the active network reports connected, connecting-or-connected and
     * available all at once. A null manager or null network info gives false.
     */
    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected() && netInfo.isConnectedOrConnecting() && netInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts the payment record to the backend. All outcomes dismiss pDialog; only HTTP errors and
     * transport failures show a snackbar.
     */
    private void apiaddmoneyviaupi(String remark, String amount) {
        pDialog.dismiss();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_key", AppConstent.app_key);
        jsonObject.addProperty("user_id", userid);
        jsonObject.addProperty("amount", amount);
        // The same remark text goes into both txn_id and txn_ref.
        jsonObject.addProperty("txn_id", remark);
        jsonObject.addProperty("txn_ref", remark);

        appApi.apiaddmoneyviaupi(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // Converts the Gson body to a JSON string and parses it again, so org.json
                        // getters can be used; a missing "status" key is caught as JSONException.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        String status = jsonObject.getString("status");
                        // Both status values only dismiss the dialog, so a success here shows no
                        // message.
                        if (status.equals("true")) {
                            pDialog.dismiss();

                        } else {
                            pDialog.dismiss();

                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    // HTTP 500 shows the internal-server text; any other unsuccessful code shows
                    // the error404 text.
                    if (response.code() == 500) {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.internalserver, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
                        snackbar.show();
                    } else {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.error404, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

    /**
     * Fetches the admin bank and UPI details that pay() and the bank-details dialog read.
     */
    private void apiadminbankdetails() {
        pDialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_key", AppConstent.app_key);
        appApi.apiadminbankdetails(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        String status = jsonObject.getString("status");
                        if (status.equals("true")) {
                            pDialog.dismiss();
                            // Each entry overwrites the four fields, so the last entry wins; an
                            // empty array leaves them unchanged.
                            JSONArray jsonArray = jsonObject.getJSONArray("bank_details");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject c = jsonArray.getJSONObject(i);
                                ac_holder_name = c.getString("ac_holder_name");
                                account_number = c.getString("account_number");
                                ifsc_code = c.getString("ifsc_code");
                                upi_payment_id = c.getString("upi_payment_id");
                            }
                        } else {
                            pDialog.dismiss();
                            // With a false status the server's "msg" is shown; a missing "msg" key
                            // is caught as JSONException.
                            Snackbar snackbar = Snackbar.make(timebzarbacklayot, jsonObject.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    if (response.code() == 500) {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.internalserver, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
                        snackbar.show();
                    } else {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.error404, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

    /**
     * Loads the deposit limits and the user's last fund request. It runs at start and again after
     * a new request is added.
     */
    private void apilastfundrequestdetail() {
        pDialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_key", AppConstent.app_key);
        jsonObject.addProperty("user_id", userid);

        appApi.apilastfundrequestdetail(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {

                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        String status = jsonObject.getString("status");

                        // The limits are parsed before the status check, so they are set even when
                        // status is not "true".
                        min_amt = Integer.parseInt(jsonObject.getString("min_amt"));
                        max_amt = Integer.parseInt(jsonObject.getString("max_amt"));
                        String text = "Minimum amount \u20b9" + min_amt + " and Maximum amount \u20b9" + max_amt;
                        tvtitleamount.setText(text);

                        if (status.equals("true")) {
                            pDialog.dismiss();
                            JSONArray jsonArray = jsonObject.getJSONArray("last_req_detail");
                            // The details panel and upload button appear only when status is
                            // "true"; the amount form appears only for a pending request.
                            rldetails.setVisibility(View.VISIBLE);
                            btnupload.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject c = jsonArray.getJSONObject(i);
                                fund_request_id = c.getString("fund_request_id");
                                request_amount = c.getString("request_amount");
                                request_number = c.getString("request_number");
                                request_status = c.getString("request_status");
                                insert_date = c.getString("insert_date");

                                // Inside the loop each entry overwrites the shown values, so the
                                // last entry in last_req_detail is the one displayed.
                                tvrequestnumber.setText(request_number);
                                tvrequestamount.setText(request_amount + " Points");
                                tvrequestday.setText(insert_date);

                                // Only "0" (pending) makes the amount row, limits text and Next
                                // button visible.
                                if (request_status.equals("0")) {
                                    tvrequeststatus.setText("Pending");
                                    rl.setVisibility(View.VISIBLE);
                                    tvtitleamount.setVisibility(View.VISIBLE);
                                    btnnext.setVisibility(View.VISIBLE);
                                } else if (request_status.equals("1")) {
                                    tvrequeststatus.setText("Rejected");
                                } else {
                                    tvrequeststatus.setText("Approved");
                                }

                            }
                        } else {
                            pDialog.dismiss();
                            Snackbar snackbar = Snackbar.make(timebzarbacklayot, jsonObject.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    if (response.code() == 500) {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.internalserver, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
                        snackbar.show();
                    } else {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.error404, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

    /**
     * Opens the fixed link in whichever app handles a VIEW intent, started as a new task.
     */
    private void openUrl() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://payments.example/l/placeholder"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Creates a fund request for the given amount. On success it reloads the last request details
     * and clears the amount field.
     */
    private void apifundrequestadd(String amount) {
        pDialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_key", AppConstent.app_key);
        jsonObject.addProperty("user_id", userid);
        jsonObject.addProperty("request_amount", amount);
        appApi.apifundrequestadd(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {

                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        String status = jsonObject.getString("status");
                        if (status.equals("true")) {
                            pDialog.dismiss();
                            apilastfundrequestdetail();
                            edtpoint.getText().clear();
                        } else {
                            pDialog.dismiss();
                            Snackbar snackbar = Snackbar.make(timebzarbacklayot, jsonObject.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    if (response.code() == 500) {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.internalserver, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
                        snackbar.show();
                    } else {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.error404, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }


    /**
     * Opens a WhatsApp chat with the number saved under "whatappnumber"; nothing happens if that
     * key is missing.
     */
    public void whatappcall() {
        SharedPreferences prefs = getSharedPreferences("TimeBzarSharePrfs", Context.MODE_PRIVATE);
        String whatappnumber;
        whatappnumber = prefs.getString("whatappnumber", null);
        if (whatappnumber != null) {
            // A stored "1234567890" becomes phone=911234567890 in the link.
            String url = "https://api.whatsapp.com/send?phone=91" + whatappnumber;
            try {
                PackageManager pm = getPackageManager();
                // getPackageInfo throws NameNotFoundException when WhatsApp is missing, which
                // skips startActivity and shows the toast.
                pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } catch (PackageManager.NameNotFoundException e) {
                Toast.makeText(getApplicationContext(), "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads the picked screenshot as multipart along with app_key and fund_request_id as text
     * parts. It needs file from the picker and fund_request_id from the last request details.
     */
    public void apifundpaymentslipupload() {
        pDialog.show();
        // Wrapping the file reports write progress to this activity's upload callbacks, which
        // drive uploadDialog.
        ProgressRequestBody fileBody = new ProgressRequestBody(file, this);
        // The server receives the file under the form field "payment_slip" with its original file
        // name.
        MultipartBody.Part photo = MultipartBody.Part.createFormData("payment_slip", file.getName(), fileBody);
        RequestBody app_key = RequestBody.create(MediaType.parse("text/plain"), AppConstent.app_key);
        RequestBody fund_request_id1 = RequestBody.create(MediaType.parse("text/plain"), fund_request_id);

        appApi.apifundpaymentslipupload(photo, app_key, fund_request_id1).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {

                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        String status = jsonObject.getString("status");
                        // Either status shows the server's "msg", so the text alone tells success
                        // from rejection.
                        if (status.equals("true")) {
                            pDialog.dismiss();
                            Snackbar snackbar = Snackbar.make(timebzarbacklayot, jsonObject.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
                            snackbar.show();
                        } else {
                            pDialog.dismiss();
                            Snackbar snackbar = Snackbar.make(timebzarbacklayot, jsonObject.getString("msg"), Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    if (response.code() == 500) {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.internalserver, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
                        snackbar.show();
                    } else {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.error404, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                pDialog.dismiss();
                Snackbar snackbar = Snackbar.make(timebzarbacklayot, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_dark));
                snackbar.show();
            }
        });
    }

    /**
     * Shows a fixed message whose only button closes the dialog; it is used after PhonePe, Paytm
     * and Amazon Pay successes.
     */
    private void showPaymentDialog() {
        new AlertDialog.Builder(this)
                .setMessage("Your payment will be added within 30 second. We are verifying your payment request." + "\n\n" + "\u0906\u092a\u0915\u093e \u092d\u0941\u0917\u0924\u093e\u0928 30 \u0938\u0947\u0915\u0902\u0921 \u0915\u0947 \u092d\u0940\u0924\u0930 \u091c\u094b\u0921\u093c \u0926\u093f\u092f\u093e \u091c\u093e\u090f\u0917\u093e\u0964 \u0939\u092e \u0906\u092a\u0915\u0947 \u092d\u0941\u0917\u0924\u093e\u0928 \u0905\u0928\u0941\u0930\u094b\u0927 \u0915\u093e \u0938\u0924\u094d\u092f\u093e\u092a\u0928 \u0915\u0930 \u0930\u0939\u0947 \u0939\u0948\u0902\u0964")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    public void onProgressUpdate(int percentage) {
        uploadDialog.setProgress(percentage);
    }

    @Override
    public void onError() {

    }

    @Override
    public void onFinish() {
        uploadDialog.setProgress(100);
        uploadDialog.dismiss();

    }

    @Override
    public void uploadStart() {
        uploadDialog.setMessage("Uploading....");
        uploadDialog.setProgress(0);
        uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        uploadDialog.show();
        Toast.makeText(this, "Upload started", Toast.LENGTH_SHORT).show();
    }

    //    razorpay
    @Override
    public void onPaymentSuccess(String razorpayPaymentId) {
        Log.d("TAG", "onPaymentSuccess: " + razorpayPaymentId);
        this.transactionId = razorpayPaymentId;

        onTransactionSuccess();

    }

    @Override
    public void onPaymentError(int code, String description) {
        Log.e("Payment Failed", "onPaymentError: Erros is : " + description);
        onTransactionFailed();
    }

    /**
     * Checks by package name whether an app is installed; a missing app shows a toast that uses
     * appName and returns false.
     */
    public boolean isAppInstalled(String packageName, String appName) {
        PackageManager packageManager = getPackageManager();

        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "" + appName + " is not installed on your device", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Maps paymentoption to its UPI app's package name; "0", "8" and any unknown code return false
     * without a toast.
     */
    private boolean checkAppInstalledOrNot() {

        if (paymentoption.equals("1")) {
            return isAppInstalled(PaymentApp.GOOGLE_PAY.getPackageName(), "Gpay");
        } else if (paymentoption.equals("2")) {
            return isAppInstalled(PaymentApp.PHONE_PE.getPackageName(), "Phone pe");
        } else if (paymentoption.equals("3")) {
            return isAppInstalled(PaymentApp.PAYTM.getPackageName(), "Paytm");
        } else if (paymentoption.equals("5")) {
            return isAppInstalled(PaymentApp.AMAZON_PAY.getPackageName(), "Amazon");
        }
        return false;
    }
}

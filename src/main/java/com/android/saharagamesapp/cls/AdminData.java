package com.android.saharagamesapp.cls;

/**
 * The "admin"/"adminData" document that AddPointActivity reads: the payment barcode and the
 * Razorpay key.
 */
public class AdminData {
    private String barcodeImage, barcodeMsg, razorpayKey;

    public AdminData() {
    }

    public String getBarcodeImage() {
        return barcodeImage;
    }

    public String getBarcodeMsg() {
        return barcodeMsg;
    }

    public String getRazorpayKey() {
        return razorpayKey;
    }
}

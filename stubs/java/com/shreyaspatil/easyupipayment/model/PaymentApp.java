// A stand-in for the EasyUpiPayment library's payment app choice, written from its callers.
package com.shreyaspatil.easyupipayment.model;

public enum PaymentApp {
    GOOGLE_PAY("com.google.android.apps.nbu.paisa.user"),
    PHONE_PE("com.phonepe.app"),
    PAYTM("net.one97.paytm"),
    AMAZON_PAY("in.amazon.mShop.android.shopping");

    private final String packageName;

    PaymentApp(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}

// A stand-in for the EasyUpiPayment library, written from its callers: billing, so every payment ends unpaid.
package com.shreyaspatil.easyupipayment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.shreyaspatil.easyupipayment.listener.PaymentStatusListener;
import com.shreyaspatil.easyupipayment.model.PaymentApp;
import com.shreyaspatil.easyupipayment.model.TransactionDetails;
import com.shreyaspatil.easyupipayment.model.TransactionStatus;

public class EasyUpiPayment {
    private PaymentStatusListener listener;

    private EasyUpiPayment() {
    }

    public void setPaymentStatusListener(PaymentStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the library, which opens a UPI app and reports that app's result, this stub opens
     * nothing and always posts a FAILURE completion on the main thread; the Builder setters ignore
     * their values.
     */
    public void startPayment() {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onTransactionCompleted(new TransactionDetails(TransactionStatus.FAILURE)));
    }

    public static class Builder {
        public Builder(Activity activity) {
        }

        public Builder with(PaymentApp app) {
            return this;
        }

        public Builder setPayeeVpa(String vpa) {
            return this;
        }

        public Builder setPayeeName(String name) {
            return this;
        }

        public Builder setTransactionId(String id) {
            return this;
        }

        public Builder setTransactionRefId(String refId) {
            return this;
        }

        public Builder setDescription(String description) {
            return this;
        }

        public Builder setAmount(String amount) {
            return this;
        }

        public EasyUpiPayment build() {
            return new EasyUpiPayment();
        }
    }
}

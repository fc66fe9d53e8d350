// A stand-in for the EasyUpiPayment library's transaction status, written from its callers.
package com.shreyaspatil.easyupipayment.model;

public enum TransactionStatus {
    SUCCESS, FAILURE, SUBMITTED
}

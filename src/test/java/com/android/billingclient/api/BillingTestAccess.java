package com.android.billingclient.api;

/**
 * Lets a test make the Play Billing stand-in's purchase flow pay, which nothing outside the tests can do.
 */
public final class BillingTestAccess {
    private BillingTestAccess() {
    }

    public static void setPaid(boolean paid) {
        BillingClient.paidByTest = paid;
    }
}

// Stand-in for Google Play Billing (billing is not rebuilt here).
package com.android.billingclient.api;

public class BillingResult {
    private int responseCode;
    /**
     * Always empty here; Play Billing results can carry a debug message.
     */
    private final String debugMessage = "";

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingResult billingResult = new BillingResult();

        public Builder setResponseCode(int responseCode) {
            billingResult.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            return billingResult;
        }
    }
}

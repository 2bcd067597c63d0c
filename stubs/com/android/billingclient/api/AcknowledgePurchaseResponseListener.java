/*
 * Stand-in for the Play billing client library: the Play billing service it binds to cannot run
 * here. Called members only.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}

/*
 * Stand-in for the Play billing client library: the Play billing service it binds to cannot run
 * here. Called members only.
 */
package com.android.billingclient.api;

public class BillingFlowParams {
    final String sku;

    private BillingFlowParams(String sku) {
        this.sku = sku;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String sku;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.sku = skuDetails.sku;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(sku);
        }
    }
}

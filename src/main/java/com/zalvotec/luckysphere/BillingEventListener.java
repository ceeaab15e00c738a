/*
 * Receives the three Play Billing callbacks (purchase updates, product details responses and
 * purchase query responses) and hands each one, with its arguments unchanged, to a static method
 * on BillingClientWrapper together with the wrapper it was built with. A single instance can be
 * registered for all three listener roles, so the handling itself stays in the wrapper and this
 * class only adapts the interfaces.
 */
package com.zalvotec.luckysphere;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public final class BillingEventListener implements PurchasesUpdatedListener,
                                            ProductDetailsResponseListener,
                                            PurchasesResponseListener {
    
    /**
     * Passed as the first argument to every forwarded call and never replaced after construction.
     */
    public final BillingClientWrapper wrapper;
    
    public BillingEventListener(BillingClientWrapper wrapper) {
        this.wrapper = wrapper;
    }
    
    @Override
    public final void onProductDetailsResponse(@NonNull BillingResult billingResult, 
                                       @NonNull List<ProductDetails> productDetailsList) {
        BillingClientWrapper.onProductDetailsResponse(wrapper, billingResult, productDetailsList);
    }
    
    @Override
    public final void onPurchasesUpdated(@NonNull BillingResult billingResult, 
                                 @NonNull List<Purchase> purchases) {
        BillingClientWrapper.onPurchasesUpdated(wrapper, billingResult, purchases);
    }
    
    @Override
    public final void onQueryPurchasesResponse(@NonNull BillingResult billingResult,
                                       @NonNull List<Purchase> purchases) {
        // The query response goes to onPurchasesQueried, a different handler from the one used for
        // purchase updates above.
        BillingClientWrapper.onPurchasesQueried(wrapper, billingResult, purchases);
    }
}

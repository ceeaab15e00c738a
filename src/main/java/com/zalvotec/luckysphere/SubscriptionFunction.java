/*
 * Binds a SubscriptionViewModel into a Function1 so billing callbacks can reach its static
 * handlers. The selector picks the handler, and the stored model is always passed as the first
 * argument.
 */
package com.zalvotec.luckysphere;

import com.android.billingclient.api.Purchase;

import java.util.List;

public final class SubscriptionFunction implements kotlin.jvm.functions.Function1 {
    public final int selector;
    public final SubscriptionViewModel model;

    public SubscriptionFunction(SubscriptionViewModel subscriptionViewModel, int selector) {
        this.selector = selector;
        this.model = subscriptionViewModel;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        SubscriptionViewModel subscriptionViewModel = this.model;
        // Selectors 0 and 1 expect a List. Every other value casts the argument to a single
        // Purchase.
        switch (this.selector) {
            case 0:
                return SubscriptionViewModel.findPremiumProduct(subscriptionViewModel, (List) obj);
            case 1:
                return SubscriptionViewModel.handlePurchaseList(subscriptionViewModel, (List) obj);
            default:
                return SubscriptionViewModel.handleGrantedPurchase(subscriptionViewModel, (Purchase) obj);
        }
    }
}

/*
 * Wraps Play Billing for one subscription product. initializeBillingClient builds the client and
 * connects; once setup succeeds it fetches the product details and the current purchases. Results
 * come back through the shared BillingEventListener into the static companion handlers. Those
 * handlers post to the LiveData fields and acknowledge any purchase that is completed but not yet
 * acknowledged. initializeBillingClient must run before queryPurchases or launchPurchaseFlow,
 * because both use the lateinit client.
 */
package com.zalvotec.luckysphere

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

/**
 * Talks to Google Play Billing for the "premium_monthly" subscription. Results reach the view
 * model through the three LiveData fields; the client's callbacks come in through one
 * BillingEventListener.
 */
class BillingClientWrapper(private val context: Context) {

    private val TAG = "BillingClientWrapper"
    /**
     * Built with this wrapper and registered both as the purchases listener and as the callback
     * for the two async queries.
     */
    private val billingEventListener = BillingEventListener(this)
    /**
     * Touching it before initializeBillingClient throws UninitializedPropertyAccessException, and
     * that includes the isReady check in queryPurchases.
     */
    private lateinit var billingClient: BillingClient

    private val _productDetailsLiveData = MutableLiveData<List<ProductDetails>>()
    val productDetailsLiveData: LiveData<List<ProductDetails>> = _productDetailsLiveData

    private val _purchaseUpdateLiveData = MutableLiveData<List<Purchase>>()
    val purchaseUpdateLiveData: LiveData<List<Purchase>> = _purchaseUpdateLiveData

    private val _acknowledgedPurchaseLiveData = MutableLiveData<Purchase>()
    val acknowledgedPurchaseLiveData: LiveData<Purchase> = _acknowledgedPurchaseLiveData

    fun initializeBillingClient() {
        // Play Billing rejects the build unless pending purchases are enabled.
        billingClient = BillingClient.newBuilder(context)
            .setListener(billingEventListener)
            .enablePendingPurchases()
            .build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Both queries run only after a successful connection, since the client cannot
                // serve them earlier.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    queryProductDetails()
                    queryPurchases()
                } else {
                    Log.w(TAG, "Billing setup failed: ${billingResult.debugMessage}")
                }
            }

            // Only logged: the client is not reconnected here, and while it is not ready
            // queryPurchases returns without querying.
            override fun onBillingServiceDisconnected() {
                Log.w(TAG, "Billing service disconnected")
            }
        })
    }

    private fun queryProductDetails() {
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId("premium_monthly")
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
        val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
        // The response goes to billingEventListener, not to this method.
        billingClient.queryProductDetailsAsync(params, billingEventListener)
    }

    // Before the connection is ready there is nothing to ask; setup queries once it is.
    fun queryPurchases() {
        if (!billingClient.isReady) return
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        billingClient.queryPurchasesAsync(params, billingEventListener)
    }

    fun launchPurchaseFlow(activity: Activity, productDetails: ProductDetails) {
        // A subscription is bought through one of its offers
        val offerToken = productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken ?: return
        val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)
            .setOfferToken(offerToken)
            .build()
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productDetailsParams))
            .build()
        // The response code only shows whether the flow started; the purchase itself arrives later
        // through onPurchasesUpdated.
        val billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)
        Log.i(TAG, "Purchase flow launched: ${billingResult.responseCode}")
    }

    private fun handlePurchases(purchases: List<Purchase>) {
        // The full list is posted, pending purchases included. postValue works from any thread,
        // but if several posts happen before the main thread runs, only the last one is delivered.
        _purchaseUpdateLiveData.postValue(purchases)
        // Pending and already acknowledged purchases are skipped; a later queryPurchases will pick
        // up a pending one once it reaches PURCHASED.
        purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED && !it.isAcknowledged }
            .forEach { acknowledgePurchase(it) }
    }

    private fun acknowledgePurchase(purchase: Purchase) {
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        billingClient.acknowledgePurchase(params) { billingResult ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // The posted object is the Purchase passed in, not one read back after
                // acknowledgment.
                _acknowledgedPurchaseLiveData.postValue(purchase)
            } else {
                Log.w(TAG, "Acknowledge failed: ${billingResult.debugMessage}")
            }
        }
    }

    companion object {
        @JvmStatic
        fun onProductDetailsResponse(wrapper: BillingClientWrapper, billingResult: BillingResult, productDetailsList: List<ProductDetails>) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                wrapper._productDetailsLiveData.postValue(productDetailsList)
            } else {
                Log.w(wrapper.TAG, "Product details query failed: ${billingResult.debugMessage}")
            }
        }

        @JvmStatic
        fun onPurchasesUpdated(wrapper: BillingClientWrapper, billingResult: BillingResult, purchases: List<Purchase>) {
            // A successful purchase update takes the same path as a query, so purchases made in
            // the flow are also acknowledged.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                wrapper.handlePurchases(purchases)
            } else {
                // USER_CANCELED and errors leave the premium status as it is
                Log.i(wrapper.TAG, "Purchase not completed: ${billingResult.responseCode}")
            }
        }

        @JvmStatic
        fun onPurchasesQueried(wrapper: BillingClientWrapper, billingResult: BillingResult, purchases: List<Purchase>) {
            // Queried purchases go through handlePurchases, so one bought on another device or
            // left unacknowledged earlier gets acknowledged here.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                wrapper.handlePurchases(purchases)
            } else {
                Log.w(wrapper.TAG, "Purchase query failed: ${billingResult.debugMessage}")
            }
        }
    }
}

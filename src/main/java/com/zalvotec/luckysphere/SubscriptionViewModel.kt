/*
 * Tracks whether the user holds the premium_monthly subscription and exposes product details,
 * premium state and status messages as LiveData for the UI. At construction it starts the billing
 * wrapper and registers forever-observers, built around this instance, on the wrapper's
 * product-details, purchase-update and acknowledged-purchase streams. The companion's handle
 * functions take a view model and a list or purchase, and route it to the product-details post,
 * processPurchases or grantPremiumAccess. A granted purchase is written to Room for the profile
 * exposed by a privately created UserProfileViewModel, so that profile LiveData must be observed
 * before a grant arrives.
 */
package com.zalvotec.luckysphere

import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.launch

class SubscriptionViewModel(application: Application) : AndroidViewModel(application) {

    private val TAG = "SubscriptionViewModel"
    private val billingClientWrapper = BillingClientWrapper(application.applicationContext)

    // LiveData for the monthly premium product details
    private val _productDetails = MutableLiveData<ProductDetails?>()
    val productDetails: LiveData<ProductDetails?> = _productDetails

    // LiveData to represent the current premium status of the user
    private val _isPremium = MutableLiveData<Boolean>()
    val isPremium: LiveData<Boolean> = _isPremium

    // LiveData for status messages (e.g., "Premium subscription activated!")
    private val _billingMessage = MutableLiveData<String?>()
    val billingMessage: LiveData<String?> = _billingMessage

    /**
     * AndroidViewModelFactory.create builds a new instance rather than fetching one from a
     * ViewModelStore, so this profile view model belongs to this class alone and is not the one
     * any screen holds.
     */
    private val userProfileViewModel: UserProfileViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        .create(UserProfileViewModel::class.java)

    private val userDao: UserDao = AppDatabase.getDatabase(application).userDao()

    // Keeps the Room profile observed, so grantPremiumAccess finds its current value
    private val profileObserver = Observer<User?> { }

    /**
     * The billing client is initialized before any observer is attached, and observeForever ties
     * the observers to no lifecycle, so they stay active until onCleared runs.
     */
    init {
        // Initialize the BillingClient via the wrapper
        billingClientWrapper.initializeBillingClient()

        // Observe product details from the wrapper
        billingClientWrapper.productDetailsLiveData.observeForever(ObserverRouter(19, SubscriptionFunction(this, 0)))

        // Observe purchase updates from the wrapper
        billingClientWrapper.purchaseUpdateLiveData.observeForever(ObserverRouter(20, SubscriptionFunction(this, 1)))

        // Observe acknowledged purchases from the wrapper
        billingClientWrapper.acknowledgedPurchaseLiveData.observeForever(ObserverRouter(21, SubscriptionFunction(this, 2)))

        userProfileViewModel.latestUserProfile.observeForever(profileObserver)
    }

    /**
     * Nothing is returned here; isPremium changes only when processPurchases or grantPremiumAccess
     * posts to it.
     */
    fun checkSubscriptionStatus() {
        billingClientWrapper.queryPurchases()
    }

    /**
     * Premium is true if any purchase lists premium_monthly and is in PURCHASED state; for example
     * one pending premium_monthly purchase plus one purchased other product posts false, and a
     * null or empty list also posts false.
     */
    private fun processPurchases(purchases: List<Purchase>?) {
        var currentIsPremium = false
        purchases?.forEach { purchase ->
            if (purchase.products.contains("premium_monthly") && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                currentIsPremium = true
            }
        }
        _isPremium.postValue(currentIsPremium)
    }

    /**
     * Initiates the purchase flow for the premium subscription.
     * It requires an Activity context, which is why it's called from a UI component.
     *
     * @param activity The activity from which the purchase flow is launched.
     * @param productDetails The ProductDetails object for the premium subscription.
     */
    fun launchBillingFlow(activity: Activity, productDetails: ProductDetails) {
        billingClientWrapper.launchPurchaseFlow(activity, productDetails)
    }

    private fun grantPremiumAccess(purchase: Purchase) {
        // Premium is posted before the database write, so the UI shows premium even if the write
        // below fails or finds no profile.
        _isPremium.postValue(true)

        viewModelScope.launch {
            try {
                // If Room has not yet delivered the first profile, value is still null and the
                // else branch reports that no profile was found.
                val currentUser = userProfileViewModel.latestUserProfile.value
                if (currentUser != null) {
                    // The expiry is written as null, so a grant through this path stores no expiry
                    // date.
                    userDao.updateSubscriptionStatus(currentUser.id, true, null)
                    _billingMessage.postValue("Premium subscription activated!")
                    Log.i(TAG, "User ${currentUser.id} premium status updated in DB.")
                } else {
                    _billingMessage.postValue("Error: No user profile found to activate premium.")
                }
            } catch (e : Exception) {
                _billingMessage.postValue("Error activating premium. Please contact support.")
            }
        }
    }

    /**
     * profileObserver is removed by the same instance that was registered in init.
     */
    override fun onCleared() {
        super.onCleared()
        // Clean up observers
        userProfileViewModel.latestUserProfile.removeObserver(profileObserver)
        billingClientWrapper.productDetailsLiveData.removeObserver(ObserverRouter(16, StaticFunctionAdapter(3)))
        billingClientWrapper.purchaseUpdateLiveData.removeObserver(ObserverRouter(18, StaticFunctionAdapter(4)))
        billingClientWrapper.acknowledgedPurchaseLiveData.removeObserver(ObserverRouter(17, StaticFunctionAdapter(5)))
    }

    companion object {
        @JvmStatic
        fun onProductDetailsChanged(callback: (Any?) -> Any?, value: Any?) {
            callback.invoke(value)
        }

        @JvmStatic
        fun onPurchaseUpdated(callback: (Any?) -> Any?, value: Any?) {
            callback.invoke(value)
        }

        @JvmStatic
        fun onAcknowledgedPurchase(callback: (Any?) -> Any?, value: Any?) {
            callback.invoke(value)
        }

        @JvmStatic
        fun onProductDetailsObserverRemoved(callback: (Any?) -> Any?, value: Any?) {
            callback.invoke(value)
        }

        @JvmStatic
        fun onAcknowledgedObserverRemoved(callback: (Any?) -> Any?, value: Any?) {
            callback.invoke(value)
        }

        @JvmStatic
        fun onPurchaseObserverRemoved(callback: (Any?) -> Any?, value: Any?) {
            callback.invoke(value)
        }

        @JvmStatic
        fun findPremiumProduct(viewModel: SubscriptionViewModel, productDetailsList: List<ProductDetails>?): Any {
            // A null list throws from the !!, so callers must pass a list; when no premium_monthly
            // entry matches, find yields null and that null is posted, so observers see no
            // product.
            val foundProductDetails = productDetailsList!!.find { it.productId == "premium_monthly" }
            viewModel._productDetails.postValue(foundProductDetails)
            return Unit
        }

        @JvmStatic
        fun handlePurchaseList(viewModel: SubscriptionViewModel, purchases: List<Purchase>?): Any {
            viewModel.processPurchases(purchases)
            return Unit
        }

        @JvmStatic
        fun handleGrantedPurchase(viewModel: SubscriptionViewModel, purchase: Purchase?): Any {
            // A null purchase throws from the !! before any premium state is posted.
            viewModel.grantPremiumAccess(purchase!!)
            return Unit
        }

        @JvmStatic
        fun ignoreProductDetailsList(productDetailsList: List<ProductDetails>?): Any {
            return Unit
        }

        @JvmStatic
        fun ignorePurchaseList(purchases: List<Purchase>?): Any {
            return Unit
        }

        @JvmStatic
        fun ignorePurchase(purchase: Purchase?): Any {
            return Unit
        }
    }
}

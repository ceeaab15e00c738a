/*
 * Manages the single user profile stored in Room and reports results through message and status
 * LiveData. latestUserProfile comes straight from the DAO, and userSubscriptionStatus re-queries
 * subscription data whenever that profile changes. Save, delete and subscription updates run as
 * coroutines in viewModelScope and post their outcome rather than returning it, so callers must
 * observe saveProfileMessage or accountDeletionStatus. Deletion also clears the profile keys in
 * the UserProfile SharedPreferences file.
 */
package com.zalvotec.luckysphere

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import java.util.Date

class UserProfileViewModel(application: Application) : AndroidViewModel(application) {

    private val _saveProfileMessage = MutableLiveData<String?>()
    val saveProfileMessage: LiveData<String?> = _saveProfileMessage

    private val _accountDeletionStatus = MutableLiveData<Boolean>()
    val accountDeletionStatus: LiveData<Boolean> = _accountDeletionStatus

    // DAO instance for database operations
    private val userDao: UserDao = AppDatabase.getDatabase(application).userDao()

    // Expose the latest user profile from Room
    val latestUserProfile: LiveData<User?> = userDao.getLatestUser()

    // Combined logic to get subscription status and expiry date
    val userSubscriptionStatus: LiveData<User?> = Transformations.switchMap(latestUserProfile) { user ->
        user?.let {
            // switchMap drops the previous source each time the profile changes; with no profile
            // it emits a LiveData already holding null, so observers see null instead of stale
            // data.
            userDao.getUserSubscriptionStatus(it.id)
        } ?: MutableLiveData<User?>().apply { value = null }
    }

    /**
     * Rows are deleted first, then three keys are removed; apply writes the preferences
     * asynchronously, so deletion status is posted before the file write is guaranteed.
     */
    fun deleteAccount() {
        viewModelScope.launch {
            userDao.deleteAllUsers()
            // Also clear SharedPreferences data
            val sharedPrefs = getApplication<Application>().getSharedPreferences("UserProfile", Context.MODE_PRIVATE)
            with(sharedPrefs.edit()) {
                remove("name")
                remove("birthDate")
                remove("dataConsentGiven")
                apply()
            }
            _accountDeletionStatus.postValue(true)
        }
    }

    /**
     * Validation runs before the coroutine starts, which is why birthDate!! below cannot throw.
     */
    fun saveUserProfile(name: String, birthDate: Date?, isPremium: Boolean = false, subscriptionExpiryDate: Long? = null) {
        if (!validateProfileData(name, birthDate)) {
            _saveProfileMessage.postValue("Invalid profile data. Name and birth date are required.")
            return
        }
        viewModelScope.launch {
            // Reuse the existing profile's id and subscription data if one exists
            val existingUser = latestUserProfile.value
            // When a profile exists its stored premium flag and expiry win over the arguments; for
            // example an existing isPremium of false stays false even if true is passed, and the
            // passed expiry is used only when the stored one is null.
            val newUser = User(
                id = existingUser?.id ?: 0, // Keep same ID for update, or 0 for insert
                name = name,
                birthDate = birthDate!!,
                isPremium = existingUser?.isPremium ?: isPremium,
                subscriptionExpiryDate = existingUser?.subscriptionExpiryDate ?: subscriptionExpiryDate
            )
            userDao.insertUser(newUser)
            _saveProfileMessage.postValue("Profile saved successfully.")
        }
    }

    /**
     * Fire-and-forget: there is no result or message, so callers learn of the change only through
     * the observed profile LiveData.
     */
    fun updateUserSubscriptionStatus(userId: Int, isPremium: Boolean, expiryDate: Long?) {
        viewModelScope.launch {
            userDao.updateSubscriptionStatus(userId, isPremium, expiryDate)
        }
    }

    fun validateProfileData(name: String, birthDate: Date?): Boolean {
        // isBlank also rejects names made only of whitespace.
        if (name.isBlank()) return false
        if (birthDate == null) return false
        return true
    }
}

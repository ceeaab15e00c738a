/*
 * Declares access to stored users: suspending writes that take a Continuation and return Object,
 * and LiveData reads that emit again when the stored user changes.
 */
package com.zalvotec.luckysphere;

import androidx.lifecycle.LiveData;

import kotlin.coroutines.Continuation;

// User DAO interface
public interface UserDao {

    Object insertUser(User user, Continuation<? super Long> continuation);

    LiveData<User> getLatestUser();

    LiveData<User> getUserSubscriptionStatus(int userId);

    Object updateSubscriptionStatus(int userId, boolean isPremium, Long expiryDate, Continuation<? super Integer> continuation);

    Object deleteAllUsers(Continuation<? super Integer> continuation);
}

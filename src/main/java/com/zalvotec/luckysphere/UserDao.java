package com.zalvotec.luckysphere;

import androidx.lifecycle.LiveData;

// User DAO interface
public interface UserDao {

    Object insertUser(User user, w4.c_2 continuation);

    LiveData<User> getLatestUser();

    /**
     * Returns the whole User row for userId, or null when no row has that id.
     */
    LiveData<User> getUserSubscriptionStatus(int userId);

    Object updateSubscriptionStatus(int userId, boolean isPremium, Long expiryDate, w4.c_2 continuation);

    Object deleteAllUsers(w4.c_2 continuation);
}

package com.zalvotec.luckysphere;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

/**
 * The app's Room database over the user_profiles and lottery_tickets tables. One instance is
 * shared by the whole process.
 */
@Database(entities = {User.class, LotteryTicket.class}, version = 1, exportSchema = false)
@TypeConverters(DateConverter.class)
public abstract class AppDatabase extends RoomDatabase {

    private static volatile AppDatabase INSTANCE;

    public abstract UserDao userDao();

    public abstract LotteryTicketDao lotteryTicketDao();

    public static AppDatabase getDatabase(Context context) {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "lucky_sphere_database").build();
                }
            }
        }
        return INSTANCE;
    }

    // Tests only: each Robolectric test has its own application and data directory.
    static void closeInstance() {
        synchronized (AppDatabase.class) {
            if (INSTANCE != null) {
                INSTANCE.close();
                INSTANCE = null;
            }
        }
    }
}

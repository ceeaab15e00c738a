/*
 * Implements UserDao over a Room database for the user_profiles table. Writes run through
 * CoroutinesRoom.execute inside an explicit transaction and resume the caller's Continuation with
 * a row id or a row count; reads return LiveData from the invalidation tracker, which reruns the
 * query whenever user_profiles changes and maps the first row to a User, or emits null. The insert
 * adapter and the two shared statements are built once in the constructor and reused by every
 * call, and one DateConverter turns birth dates into Long timestamps and back.
 */
package com.zalvotec.luckysphere;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class UserDao_Impl implements UserDao {
   private final RoomDatabase __db;
   private final EntityInsertionAdapter<User> __insertionAdapterOfUser;
   private final DateConverter __dateConverter = new DateConverter();
   /**
    * A shared statement compiles its SQL once and hands the same compiled statement out again;
    * each acquire must be paired with release, or the next caller gets a freshly compiled one.
    */
   private final SharedSQLiteStatement __preparedStmtOfUpdateSubscriptionStatus;
   private final SharedSQLiteStatement __preparedStmtOfDeleteAllUsers;

   public UserDao_Impl(@NonNull RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
         // Binds parameters 1 to 5 in the order of the INSERT column list; changing either the
         // list or this order puts values in the wrong columns.
         protected void bind(SupportSQLiteStatement statement, User entity) {
            statement.bindLong(1, (long)entity.getId());
            if (entity.getName() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.getName());
            }

            // A null birth date converts to null and is stored as SQL NULL; both read queries then
            // throw on that row.
            Long _tmp = __dateConverter.dateToTimestamp(entity.getBirthDate());
            if (_tmp == null) {
               statement.bindNull(3);
            } else {
               statement.bindLong(3, _tmp);
            }

            // SQLite has no boolean type, so premium is stored as 1 or 0 and any nonzero value
            // reads back as true.
            statement.bindLong(4, entity.isPremium() ? 1L : 0L);
            if (entity.getSubscriptionExpiryDate() == null) {
               statement.bindNull(5);
            } else {
               statement.bindLong(5, entity.getSubscriptionExpiryDate());
            }

         }

         @NonNull
         protected String createQuery() {
            // nullif turns an id of 0 into NULL, so a user built with id 0 gets a
            // database-assigned key when id is the integer primary key, while a nonzero id that
            // already exists replaces that row.
            return "INSERT OR REPLACE INTO `user_profiles` (`id`,`name`,`birthDate`,`isPremium`,`subscriptionExpiryDate`) VALUES (nullif(?, 0),?,?,?,?)";
         }
      };
      this.__preparedStmtOfUpdateSubscriptionStatus = new SharedSQLiteStatement(__db) {
         @NonNull
         public String createQuery() {
            // Parameter 1 is isPremium, 2 the expiry date and 3 the user id, matching the bind
            // calls in updateSubscriptionStatus.
            return "UPDATE user_profiles SET isPremium = ?, subscriptionExpiryDate = ? WHERE id = ?";
         }
      };
      this.__preparedStmtOfDeleteAllUsers = new SharedSQLiteStatement(__db) {
         @NonNull
         public String createQuery() {
            return "DELETE FROM user_profiles";
         }
      };
   }

   @NonNull
   public static List<Class<?>> getRequiredConverters() {
      // DateConverter is created directly in this class, so no converter has to be supplied from
      // outside.
      return Collections.emptyList();
   }

   public Object insertUser(final User user, final Continuation<? super Long> $completion) {
      // The true argument picks Room's transaction executor to run the callable; the transaction
      // itself is opened inside call.
      return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
               @NonNull
               public Long call() throws Exception {
                  __db.beginTransaction();

                  Long returnValue;
                  try {
                     long _result = __insertionAdapterOfUser.insertAndReturnId(user);
                     // Marking success before endTransaction commits the insert; if
                     // insertAndReturnId throws, this line is skipped, endTransaction in finally
                     // rolls back, and the exception reaches the caller.
                     __db.setTransactionSuccessful();
                     returnValue = _result;
                  } finally {
                     __db.endTransaction();
                  }

                  return returnValue;
               }
            }, $completion);
   }

   public LiveData<User> getLatestUser() {
      // Sorting by id descending with LIMIT 1 picks the highest id; with ids 3 and 7 stored, user
      // 7 is emitted.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user_profiles ORDER BY id DESC LIMIT 1", 0);
      // The table list tells the invalidation tracker which writes make this LiveData rerun the
      // callable; the query runs on a background executor while the LiveData is observed.
      return this.__db.getInvalidationTracker().createLiveData(new String[]{"user_profiles"}, new Callable<User>() {
         @Nullable
         public User call() throws Exception {
            // The false argument leaves the cursor uncopied, which is why it is closed in the
            // finally below.
            Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
               // Columns are looked up by name, so the mapping does not depend on the column order
               // of SELECT *; a missing column throws IllegalArgumentException.
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
               int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
               int _cursorIndexOfIsPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "isPremium");
               int _cursorIndexOfSubscriptionExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionExpiryDate");
               final User _result;
               // An empty table leaves moveToFirst false, and the LiveData emits null.
               if (_cursor.moveToFirst()) {
                  final int _tmpId = _cursor.getInt(_cursorIndexOfId);
                  final String _tmpName;
                  if (_cursor.isNull(_cursorIndexOfName)) {
                     _tmpName = null;
                  } else {
                     _tmpName = _cursor.getString(_cursorIndexOfName);
                  }

                  final Long _tmp;
                  if (_cursor.isNull(_cursorIndexOfBirthDate)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getLong(_cursorIndexOfBirthDate);
                  }

                  final Date _tmpBirthDate = __dateConverter.fromTimestamp(_tmp);
                  // A NULL birthDate in the stored row makes this read throw rather than emit a
                  // User.
                  if (_tmpBirthDate == null) {
                     throw new IllegalStateException("Expected non-null java.util.Date, but it was null.");
                  }

                  final boolean _tmpIsPremium;
                  _tmpIsPremium = _cursor.getInt(_cursorIndexOfIsPremium) != 0;
                  final Long _tmpSubscriptionExpiryDate;
                  if (_cursor.isNull(_cursorIndexOfSubscriptionExpiryDate)) {
                     _tmpSubscriptionExpiryDate = null;
                  } else {
                     _tmpSubscriptionExpiryDate = _cursor.getLong(_cursorIndexOfSubscriptionExpiryDate);
                  }

                  _result = new User(_tmpId, _tmpName, _tmpBirthDate, _tmpIsPremium, _tmpSubscriptionExpiryDate);
               } else {
                  _result = null;
               }

               return _result;
            } finally {
               _cursor.close();
            }
         }

         // The pooled query is returned only when this callable is garbage-collected, because the
         // LiveData may rerun it at any time until then.
         protected void finalize() {
            _statement.release();
         }
      });
   }

   public LiveData<User> getUserSubscriptionStatus(final int userId) {
      // Binding the id once at creation fixes which user this LiveData follows; a different id
      // needs a new call.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user_profiles WHERE id = ?", 1);
      _statement.bindLong(1, (long)userId);
      return this.__db.getInvalidationTracker().createLiveData(new String[]{"user_profiles"}, new Callable<User>() {
         @Nullable
         public User call() throws Exception {
            Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
               int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
               int _cursorIndexOfIsPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "isPremium");
               int _cursorIndexOfSubscriptionExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionExpiryDate");
               final User _result;
               // No row with that id gives a null emission, which also happens after the row is
               // deleted; the mapping below matches getLatestUser, including the throw on a NULL
               // birthDate.
               if (_cursor.moveToFirst()) {
                  final int _tmpId = _cursor.getInt(_cursorIndexOfId);
                  final String _tmpName;
                  if (_cursor.isNull(_cursorIndexOfName)) {
                     _tmpName = null;
                  } else {
                     _tmpName = _cursor.getString(_cursorIndexOfName);
                  }

                  final Long _tmp;
                  if (_cursor.isNull(_cursorIndexOfBirthDate)) {
                     _tmp = null;
                  } else {
                     _tmp = _cursor.getLong(_cursorIndexOfBirthDate);
                  }

                  final Date _tmpBirthDate = __dateConverter.fromTimestamp(_tmp);
                  if (_tmpBirthDate == null) {
                     throw new IllegalStateException("Expected non-null java.util.Date, but it was null.");
                  }

                  final boolean _tmpIsPremium;
                  _tmpIsPremium = _cursor.getInt(_cursorIndexOfIsPremium) != 0;
                  final Long _tmpSubscriptionExpiryDate;
                  if (_cursor.isNull(_cursorIndexOfSubscriptionExpiryDate)) {
                     _tmpSubscriptionExpiryDate = null;
                  } else {
                     _tmpSubscriptionExpiryDate = _cursor.getLong(_cursorIndexOfSubscriptionExpiryDate);
                  }

                  _result = new User(_tmpId, _tmpName, _tmpBirthDate, _tmpIsPremium, _tmpSubscriptionExpiryDate);
               } else {
                  _result = null;
               }

               return _result;
            } finally {
               _cursor.close();
            }
         }

         protected void finalize() {
            _statement.release();
         }
      });
   }

   public Object updateSubscriptionStatus(final int userId, final boolean isPremium, final Long expiryDate,
      final Continuation<? super Integer> $completion) {
      return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
               @NonNull
               public Integer call() throws Exception {
                  SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSubscriptionStatus.acquire();
                  long _tmp = isPremium ? 1L : 0L;
                  _stmt.bindLong(1, _tmp);
                  // A null expiry date clears the stored expiry by writing NULL.
                  if (expiryDate == null) {
                     _stmt.bindNull(2);
                  } else {
                     _stmt.bindLong(2, expiryDate);
                  }

                  _stmt.bindLong(3, (long)userId);
                  __db.beginTransaction();

                  Integer returnValue;
                  try {
                     // The result is the number of rows changed, 0 when no row has that id, and it
                     // becomes the coroutine's return value.
                     Integer _result = _stmt.executeUpdateDelete();
                     __db.setTransactionSuccessful();
                     returnValue = _result;
                  } finally {
                     __db.endTransaction();
                     // Released in finally so the shared statement goes back even when the update
                     // throws.
                     __preparedStmtOfUpdateSubscriptionStatus.release(_stmt);
                  }

                  return returnValue;
               }
            }, $completion);
   }

   public Object deleteAllUsers(final Continuation<? super Integer> $completion) {
      return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
               @NonNull
               public Integer call() throws Exception {
                  SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllUsers.acquire();
                  __db.beginTransaction();

                  Integer returnValue;
                  try {
                     // The count of deleted rows is the result, 0 for an empty table.
                     Integer _result = _stmt.executeUpdateDelete();
                     __db.setTransactionSuccessful();
                     returnValue = _result;
                  } finally {
                     __db.endTransaction();
                     // Same release rule as in updateSubscriptionStatus.
                     __preparedStmtOfDeleteAllUsers.release(_stmt);
                  }

                  return returnValue;
               }
            }, $completion);
   }
}

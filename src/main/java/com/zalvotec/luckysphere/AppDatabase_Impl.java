/*
 * Implements the Room database declared by AppDatabase. It supplies the open helper that creates,
 * drops and checks the user_profiles and lottery_tickets tables, an invalidation tracker over
 * both, a clearAllTables that empties them, and one lazily built DAO of each kind. Room calls
 * createOpenHelper and createInvalidationTracker while the database is being built. On first open
 * RoomOpenHelper runs createAllTables; on later opens it compares the stored identity hash and
 * runs onValidateSchema. The CREATE statements and the expected TableInfo in onValidateSchema
 * describe the same schema, so one cannot change without the other.
 */
package com.zalvotec.luckysphere;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Hand-written in the shape room-compiler 2.6.1 generates (no annotation processor runs). */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    // Written into room_master_table when the tables are created and passed to RoomOpenHelper,
    // which compares it with the stored value on each open to detect a schema that does not belong
    // to this version.
    private static final String IDENTITY_HASH = "7e821bc60224e9d5b857463c6a43c8f3";

    // Volatile so that the unlocked null check in userDao sees a fully built DAO published by
    // another thread.
    private volatile UserDao _userDao;

    private volatile LotteryTicketDao _lotteryTicketDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // The delegate's version 1 is compared with the version stored in the file; a difference
        // sends the open through migration or a destructive drop and recreate.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Every column here must match, in name, type and NOT NULL, the TableInfo.Column
                // built in onValidateSchema, or opening fails; subscriptionExpiryDate is the only
                // nullable column in either table.
                db.execSQL("CREATE TABLE IF NOT EXISTS `user_profiles` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `birthDate` INTEGER NOT NULL, `isPremium` INTEGER NOT NULL, `subscriptionExpiryDate` INTEGER)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `lottery_tickets` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `gameType` TEXT NOT NULL, `numbers` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps a single row, so creating the tables again
                // overwrites the hash instead of adding a second row.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `user_profiles`");
                db.execSQL("DROP TABLE IF EXISTS `lottery_tickets`");
                // The field is read into a local and null-checked because no callbacks may have
                // been registered on the builder.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                // Assigned before the tracker and the callbacks run, so anything they do through
                // this database uses the connection that is just opening.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                // Column arguments are name, SQL type, not-null, primary-key position (1 only for
                // id, 0 otherwise) and default value; TableInfo.read loads the real schema from
                // the file and equals compares the two.
                final HashMap<String, TableInfo.Column> _columnsUserProfiles = new HashMap<String, TableInfo.Column>(5);
                _columnsUserProfiles.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserProfiles.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserProfiles.put("birthDate", new TableInfo.Column("birthDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserProfiles.put("isPremium", new TableInfo.Column("isPremium", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserProfiles.put("subscriptionExpiryDate", new TableInfo.Column("subscriptionExpiryDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUserProfiles = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUserProfiles = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUserProfiles = new TableInfo("user_profiles", _columnsUserProfiles, _foreignKeysUserProfiles, _indicesUserProfiles);
                final TableInfo _existingUserProfiles = TableInfo.read(db, "user_profiles");
                if (!_infoUserProfiles.equals(_existingUserProfiles)) {
                    // A false result makes the open fail with this Expected/Found text, so a table
                    // that drifted from the entity is reported instead of being used.
                    return new RoomOpenHelper.ValidationResult(false, "user_profiles(com.zalvotec.luckysphere.User).\n"
                            + " Expected:\n" + _infoUserProfiles + "\n"
                            + " Found:\n" + _existingUserProfiles);
                }
                final HashMap<String, TableInfo.Column> _columnsLotteryTickets = new HashMap<String, TableInfo.Column>(4);
                _columnsLotteryTickets.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLotteryTickets.put("gameType", new TableInfo.Column("gameType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLotteryTickets.put("numbers", new TableInfo.Column("numbers", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLotteryTickets.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLotteryTickets = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLotteryTickets = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLotteryTickets = new TableInfo("lottery_tickets", _columnsLotteryTickets, _foreignKeysLotteryTickets, _indicesLotteryTickets);
                final TableInfo _existingLotteryTickets = TableInfo.read(db, "lottery_tickets");
                if (!_infoLotteryTickets.equals(_existingLotteryTickets)) {
                    return new RoomOpenHelper.ValidationResult(false, "lottery_tickets(com.zalvotec.luckysphere.LotteryTicket).\n"
                            + " Expected:\n" + _infoLotteryTickets + "\n"
                            + " Found:\n" + _existingLotteryTickets);
                }
                // Reached only when both tables match their expected shape.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, "f9753340704b61f9cb1ce803bb06846c");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        // The factory comes from the database configuration, and the helper opens the file under
        // config.name with the callback above.
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Writes to either named table notify their observers; the empty maps mean there are no
        // shadow tables and no views.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_profiles", "lottery_tickets");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both DELETEs share one transaction, so either both tables are emptied or neither is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `user_profiles`");
            _db.execSQL("DELETE FROM `lottery_tickets`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after endTransaction: the checkpoint copies the WAL into the main file, and
            // VACUUM is skipped if an outer transaction is still open, because SQLite refuses
            // VACUUM inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Tells Room which type converters each DAO expects, so it can check them against those
        // registered on the database.
        _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(LotteryTicketDao.class, LotteryTicketDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty, as are the auto-migrations below: with a single version there is nothing to
        // migrate.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        return _autoMigrations;
    }

    @Override
    public UserDao userDao() {
        // Double-checked locking. The fast path reads the volatile field without locking, and the
        // check inside synchronized (this) ensures one UserDao_Impl per database instance even
        // when threads race.
        if (_userDao != null) {
            return _userDao;
        } else {
            synchronized (this) {
                if (_userDao == null) {
                    _userDao = new UserDao_Impl(this);
                }
                return _userDao;
            }
        }
    }

    @Override
    public LotteryTicketDao lotteryTicketDao() {
        // Same scheme as userDao, sharing the same lock.
        if (_lotteryTicketDao != null) {
            return _lotteryTicketDao;
        } else {
            synchronized (this) {
                if (_lotteryTicketDao == null) {
                    _lotteryTicketDao = new LotteryTicketDao_Impl(this);
                }
                return _lotteryTicketDao;
            }
        }
    }
}

/*
 * Backs the app's Room database with one `alarms` table plus Room's `room_master_table`. Room
 * calls `createOpenHelper`, whose delegate creates the schema on first open and checks it after
 * migrations. On each open the delegate stores the handle, starts invalidation tracking and runs
 * registered callbacks. `createInvalidationTracker` watches only `alarms`. `clearAllTables` wipes
 * rows and then compacts the file. `alarmDao` hands out one shared DAO, built on first use.
 */
package com.dravator.wakeuplight.database;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Null until the first `alarmDao` call. `volatile` lets the unlocked read there see an
     * instance fully built by another thread.
     */
    private volatile AlarmDao _alarmDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 14. When the stored version differs, RoomOpenHelper runs migrations and
        // then `validateMigration`.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(14) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Column names, types and NOT NULL flags must match the map in
                // `validateMigration`, or any migrated database fails that check.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `alarms` (`alarm_time` TEXT NOT NULL, `screen_light_color` INTEGER NOT NULL, `pre_alarm_sounds` TEXT NOT NULL, `alarm_sounds` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `enabled` INTEGER NOT NULL, `description` TEXT, `week_days` TEXT NOT NULL, `screen_light_enabled` INTEGER NOT NULL, `screen_light_start_interval` INTEGER NOT NULL, `screen_light_image` TEXT, `pre_alarm_sound_enabled` INTEGER NOT NULL, `pre_alarm_sound_start_interval` INTEGER NOT NULL, `pre_alarm_sound_index` INTEGER NOT NULL, `pre_alarm_sound_max_volume` REAL NOT NULL, `alarm_sound_enabled` INTEGER NOT NULL, `alarm_sound_index` INTEGER NOT NULL, `alarm_sound_volume` REAL NOT NULL, `vibration_enabled` INTEGER NOT NULL, `flash_light_enabled` INTEGER NOT NULL, `flash_light_start_interval` INTEGER NOT NULL, `snooze_launch_time` TEXT NOT NULL, `snooze_count` INTEGER NOT NULL, `skip_pre_alarm_after_snooze` INTEGER NOT NULL, `skip_until_time` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row id 42 holds the schema identity hash, and INSERT OR REPLACE keeps that row
                // single. The value must equal the first hash passed to RoomOpenHelper below,
                // which compares the stored value on open.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '98fe3d4cf060e12971da1b2366eee89b')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only `alarms`; `room_master_table` is left in place.
                _db.execSQL("DROP TABLE IF EXISTS `alarms`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // `mCallbacks` is null when no callbacks were registered, so the loop is skipped.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stored before tracker setup and user callbacks, so both run against an
                // already-open database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Called before migration steps run.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Capacity 25 matches the 25 columns built below.
                final HashMap<String, TableInfo.Column> _columnsAlarms = new HashMap<String, TableInfo.Column>(25);
                _columnsAlarms.put("alarm_time", new TableInfo.Column("alarm_time", "TEXT", true, 0));
                _columnsAlarms.put("screen_light_color", new TableInfo.Column("screen_light_color", "INTEGER", true, 0));
                _columnsAlarms.put("pre_alarm_sounds", new TableInfo.Column("pre_alarm_sounds", "TEXT", true, 0));
                _columnsAlarms.put("alarm_sounds", new TableInfo.Column("alarm_sounds", "TEXT", true, 0));
                // Position 1 marks the primary key; 0 means a column is not part of the key.
                _columnsAlarms.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsAlarms.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0));
                // `description` and `screen_light_image` are the only columns expected to be
                // nullable.
                _columnsAlarms.put("description", new TableInfo.Column("description", "TEXT", false, 0));
                _columnsAlarms.put("week_days", new TableInfo.Column("week_days", "TEXT", true, 0));
                _columnsAlarms.put("screen_light_enabled", new TableInfo.Column("screen_light_enabled", "INTEGER", true, 0));
                _columnsAlarms.put("screen_light_start_interval", new TableInfo.Column("screen_light_start_interval", "INTEGER", true, 0));
                _columnsAlarms.put("screen_light_image", new TableInfo.Column("screen_light_image", "TEXT", false, 0));
                _columnsAlarms.put("pre_alarm_sound_enabled", new TableInfo.Column("pre_alarm_sound_enabled", "INTEGER", true, 0));
                _columnsAlarms.put("pre_alarm_sound_start_interval", new TableInfo.Column("pre_alarm_sound_start_interval", "INTEGER", true, 0));
                _columnsAlarms.put("pre_alarm_sound_index", new TableInfo.Column("pre_alarm_sound_index", "INTEGER", true, 0));
                _columnsAlarms.put("pre_alarm_sound_max_volume", new TableInfo.Column("pre_alarm_sound_max_volume", "REAL", true, 0));
                _columnsAlarms.put("alarm_sound_enabled", new TableInfo.Column("alarm_sound_enabled", "INTEGER", true, 0));
                _columnsAlarms.put("alarm_sound_index", new TableInfo.Column("alarm_sound_index", "INTEGER", true, 0));
                _columnsAlarms.put("alarm_sound_volume", new TableInfo.Column("alarm_sound_volume", "REAL", true, 0));
                _columnsAlarms.put("vibration_enabled", new TableInfo.Column("vibration_enabled", "INTEGER", true, 0));
                _columnsAlarms.put("flash_light_enabled", new TableInfo.Column("flash_light_enabled", "INTEGER", true, 0));
                _columnsAlarms.put("flash_light_start_interval", new TableInfo.Column("flash_light_start_interval", "INTEGER", true, 0));
                _columnsAlarms.put("snooze_launch_time", new TableInfo.Column("snooze_launch_time", "TEXT", true, 0));
                _columnsAlarms.put("snooze_count", new TableInfo.Column("snooze_count", "INTEGER", true, 0));
                _columnsAlarms.put("skip_pre_alarm_after_snooze", new TableInfo.Column("skip_pre_alarm_after_snooze", "INTEGER", true, 0));
                _columnsAlarms.put("skip_until_time", new TableInfo.Column("skip_until_time", "TEXT", true, 0));
                // Both sets are empty, so the existing table must have no foreign keys or indices
                // for `equals` to pass.
                final HashSet<TableInfo.ForeignKey> _foreignKeysAlarms = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAlarms = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAlarms = new TableInfo("alarms", _columnsAlarms, _foreignKeysAlarms, _indicesAlarms);
                final TableInfo _existingAlarms = TableInfo.read(_db, "alarms");
                // Any difference in a column's name, type, nullability or key position fails here.
                // Opening then stops with an exception that prints both schemas.
                if (!_infoAlarms.equals(_existingAlarms)) {
                    throw new IllegalStateException("Migration didn't properly handle alarms(com.dravator.wakeuplight.database.Alarm).\n"
                            + " Expected:\n" + _infoAlarms + "\n"
                            + " Found:\n" + _existingAlarms);
                }
            }
        }, "98fe3d4cf060e12971da1b2366eee89b", "02a9d8f4cb25e868c60f1bc5759372f7");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory in `configuration` decides the helper implementation; this method adds only
        // the name and the callback.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views exist, so `alarms` is the single tracked table.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "alarms");
    }

    @Override
    public void clearAllTables() {
        // Rejects calls on the main thread, since the delete and VACUUM block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in a transaction, so it commits only after
            // `setTransactionSuccessful`.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `alarms`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs even if the delete threw. A FULL checkpoint writes WAL pages back to the main
            // file before VACUUM rebuilds it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public AlarmDao alarmDao() {
        // The fast path takes no lock once the DAO exists.
        if (_alarmDao != null) {
            return _alarmDao;
        } else {
            synchronized (this) {
                // Rechecked under the lock so two threads racing past the first check create only
                // one `AlarmDao_Impl`.
                if (_alarmDao == null) {
                    _alarmDao = new AlarmDao_Impl(this);
                }
                return _alarmDao;
            }
        }
    }
}

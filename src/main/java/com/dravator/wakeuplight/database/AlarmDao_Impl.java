/*
 * Stores, removes, changes and loads Alarm rows in the alarms table of a Room database, turning
 * each Alarm field into a column value and back again. The constructor builds three statement
 * adapters once. insertAlarm, deleteAlarm and updateAlarm wrap those adapters in RxJava
 * Completables whose work runs only when subscribed, and each write runs inside its own
 * transaction. The three readers share one row-to-Alarm mapping: allAlarmsSync queries at once on
 * the calling thread, while allAlarms and getAlarm return Singles that rerun their query on every
 * subscription. A single DatabaseConverters instance turns times, track lists and week-day sets
 * into strings on the way in and parses them on the way out.
 */
package com.dravator.wakeuplight.database;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.dravator.wakeuplight.objects.AudioTrack;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDateTime;

/**
 * The adapter fields below are declared as raw types, so calls such as insert(alarm) on them are
 * unchecked; this annotation silences those warnings for the whole class.
 */
@SuppressWarnings("unchecked")
public final class AlarmDao_Impl implements AlarmDao {
  /**
   * One converter instance serves every bind and every read below, so any state it held would be
   * shared by all queries and threads using this DAO. Each value written by a from... method is
   * read back by the matching to... method, and rows only round-trip if each pair stays inverse.
   */
  private final DatabaseConverters __databaseConverters = new DatabaseConverters();

  /**
   * Database that every statement, query and transaction in this class runs against; set by the
   * constructor and never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insertAlarm call; it binds all 25 columns of
   * an Alarm.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAlarm;

  /**
   * Reused by every deleteAlarm call; it binds only the id, so the other fields of the passed
   * Alarm play no part in a delete.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAlarm;

  /**
   * Reused by every updateAlarm call; it binds every column, then the id a second time for the
   * WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAlarm;

  /**
   * Builds the three write adapters against the given database; no SQL runs here. Each adapter's
   * createQuery text and its bind positions must agree one for one, and the column names must
   * match the alarms table, or writes fail or land in the wrong column.
   */
  public AlarmDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlarm = new EntityInsertionAdapter<Alarm>(__db) {
      @Override
      public String createQuery() {
        // The ? placeholders are numbered left to right, so bind must use position n for the n-th
        // column named here. Position 5 is wrapped in nullif(?, 0): an Alarm whose id is 0 writes
        // NULL into id instead of 0, which for an integer primary key lets SQLite choose a fresh
        // rowid; any other id is written as given. OR ABORT makes a constraint failure, such as a
        // duplicate key, throw and undo this statement.
        return "INSERT OR ABORT INTO `alarms`(`alarm_time`,`screen_light_color`,`pre_alarm_sounds`,`alarm_sounds`,`id`,`enabled`,`description`,`week_days`,`screen_light_enabled`,`screen_light_start_interval`,`screen_light_image`,`pre_alarm_sound_enabled`,`pre_alarm_sound_start_interval`,`pre_alarm_sound_index`,`pre_alarm_sound_max_volume`,`alarm_sound_enabled`,`alarm_sound_index`,`alarm_sound_volume`,`vibration_enabled`,`flash_light_enabled`,`flash_light_start_interval`,`snooze_launch_time`,`snooze_count`,`skip_pre_alarm_after_snooze`,`skip_until_time`) VALUES (?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Alarm value) {
        final String _tmp;
        // A null from the converter takes the bindNull branch, because Android's bindString
        // rejects a null argument with an exception.
        _tmp = __databaseConverters.fromLocalTime(value.getAlarmTime());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        stmt.bindLong(2, value.getScreenLightColor());
        final String _tmp_1;
        // Each track list is stored as a single string made by fromListTracks; both sound lists
        // use the same converter and are parsed back with toListOfTracks.
        _tmp_1 = __databaseConverters.fromListTracks(value.getPreAlarmSounds());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __databaseConverters.fromListTracks(value.getAlarmSounds());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        // The raw id goes to position 5, where the SQL's nullif maps 0 to NULL; for example, id 0
        // stores NULL and id 7 stores 7.
        stmt.bindLong(5, value.getId());
        final int _tmp_3;
        _tmp_3 = value.isEnabled() ? 1 : 0;
        stmt.bindLong(6, _tmp_3);
        if (value.getDescription() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDescription());
        }
        final String _tmp_4;
        // The week-day set becomes one string through fromSetOfWeekDays and comes back as a Set
        // through toSetOfWeekDays.
        _tmp_4 = __databaseConverters.fromSetOfWeekDays(value.getWeekDays());
        if (_tmp_4 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_4);
        }
        final int _tmp_5;
        _tmp_5 = value.isScreenLightEnabled() ? 1 : 0;
        stmt.bindLong(9, _tmp_5);
        // Interval values are bound as longs here but read back with getInt, so only values within
        // int range return unchanged after a round trip.
        stmt.bindLong(10, value.getScreenLightStartIntervalMs());
        if (value.getScreenLightImage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getScreenLightImage());
        }
        final int _tmp_6;
        _tmp_6 = value.isPreAlarmSoundEnabled() ? 1 : 0;
        stmt.bindLong(12, _tmp_6);
        stmt.bindLong(13, value.getPreAlarmSoundStartIntervalMs());
        stmt.bindLong(14, value.getPreAlarmSoundIndex());
        // Volumes are floats widened to double for binding and narrowed back by getFloat on read,
        // so a stored float returns exactly as written.
        stmt.bindDouble(15, value.getPreAlarmSoundMaxVolume());
        final int _tmp_7;
        _tmp_7 = value.isAlarmSoundEnabled() ? 1 : 0;
        stmt.bindLong(16, _tmp_7);
        stmt.bindLong(17, value.getAlarmSoundIndex());
        stmt.bindDouble(18, value.getAlarmSoundVolume());
        final int _tmp_8;
        _tmp_8 = value.isVibrationEnabled() ? 1 : 0;
        stmt.bindLong(19, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isFlashLightEnabled() ? 1 : 0;
        stmt.bindLong(20, _tmp_9);
        stmt.bindLong(21, value.getFlashLightStartIntervalMs());
        final String _tmp_10;
        // When the converter returns null for a snooze or skip time, NULL is stored at position 22
        // or 25, and the readers later pass a null string to toLocalDateTime for it.
        _tmp_10 = __databaseConverters.fromLocalDateTime(value.getSnoozeLaunchTime());
        if (_tmp_10 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_10);
        }
        stmt.bindLong(23, value.getSnoozeCount());
        final int _tmp_11;
        _tmp_11 = value.isSkipPreAlarmAfterSnooze() ? 1 : 0;
        stmt.bindLong(24, _tmp_11);
        final String _tmp_12;
        _tmp_12 = __databaseConverters.fromLocalDateTime(value.getSkipUntilTime());
        if (_tmp_12 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp_12);
        }
      }
    };
    // Deletes by id alone. A row count of zero, meaning no row had that id, is not treated as an
    // error by deleteAlarm.
    this.__deletionAdapterOfAlarm = new EntityDeletionOrUpdateAdapter<Alarm>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `alarms` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Alarm value) {
        // Because only the id is bound, an Alarm object with outdated field values still deletes
        // the right row as long as its id is current.
        stmt.bindLong(1, value.getId());
      }
    };
    // Rewrites every column of the row whose id matches. An update therefore replaces all stored
    // fields with the passed Alarm's values, not only the ones that changed.
    this.__updateAdapterOfAlarm = new EntityDeletionOrUpdateAdapter<Alarm>(__db) {
      @Override
      public String createQuery() {
        // There are 26 placeholders. Positions 1 to 25 follow the same column order as the insert,
        // and position 26 is the id in the WHERE clause. Both id = ? at 5 and WHERE id = ? at 26
        // receive the same getId value, so an update never moves a row to another id. There is no
        // nullif here, so id 0 matches only a row whose id is 0.
        return "UPDATE OR ABORT `alarms` SET `alarm_time` = ?,`screen_light_color` = ?,`pre_alarm_sounds` = ?,`alarm_sounds` = ?,`id` = ?,`enabled` = ?,`description` = ?,`week_days` = ?,`screen_light_enabled` = ?,`screen_light_start_interval` = ?,`screen_light_image` = ?,`pre_alarm_sound_enabled` = ?,`pre_alarm_sound_start_interval` = ?,`pre_alarm_sound_index` = ?,`pre_alarm_sound_max_volume` = ?,`alarm_sound_enabled` = ?,`alarm_sound_index` = ?,`alarm_sound_volume` = ?,`vibration_enabled` = ?,`flash_light_enabled` = ?,`flash_light_start_interval` = ?,`snooze_launch_time` = ?,`snooze_count` = ?,`skip_pre_alarm_after_snooze` = ?,`skip_until_time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Alarm value) {
        final String _tmp;
        _tmp = __databaseConverters.fromLocalTime(value.getAlarmTime());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        stmt.bindLong(2, value.getScreenLightColor());
        final String _tmp_1;
        _tmp_1 = __databaseConverters.fromListTracks(value.getPreAlarmSounds());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __databaseConverters.fromListTracks(value.getAlarmSounds());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        stmt.bindLong(5, value.getId());
        final int _tmp_3;
        _tmp_3 = value.isEnabled() ? 1 : 0;
        stmt.bindLong(6, _tmp_3);
        if (value.getDescription() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDescription());
        }
        final String _tmp_4;
        _tmp_4 = __databaseConverters.fromSetOfWeekDays(value.getWeekDays());
        if (_tmp_4 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_4);
        }
        final int _tmp_5;
        _tmp_5 = value.isScreenLightEnabled() ? 1 : 0;
        stmt.bindLong(9, _tmp_5);
        stmt.bindLong(10, value.getScreenLightStartIntervalMs());
        if (value.getScreenLightImage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getScreenLightImage());
        }
        final int _tmp_6;
        _tmp_6 = value.isPreAlarmSoundEnabled() ? 1 : 0;
        stmt.bindLong(12, _tmp_6);
        stmt.bindLong(13, value.getPreAlarmSoundStartIntervalMs());
        stmt.bindLong(14, value.getPreAlarmSoundIndex());
        stmt.bindDouble(15, value.getPreAlarmSoundMaxVolume());
        final int _tmp_7;
        _tmp_7 = value.isAlarmSoundEnabled() ? 1 : 0;
        stmt.bindLong(16, _tmp_7);
        stmt.bindLong(17, value.getAlarmSoundIndex());
        stmt.bindDouble(18, value.getAlarmSoundVolume());
        final int _tmp_8;
        _tmp_8 = value.isVibrationEnabled() ? 1 : 0;
        stmt.bindLong(19, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isFlashLightEnabled() ? 1 : 0;
        stmt.bindLong(20, _tmp_9);
        stmt.bindLong(21, value.getFlashLightStartIntervalMs());
        final String _tmp_10;
        _tmp_10 = __databaseConverters.fromLocalDateTime(value.getSnoozeLaunchTime());
        if (_tmp_10 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_10);
        }
        stmt.bindLong(23, value.getSnoozeCount());
        final int _tmp_11;
        _tmp_11 = value.isSkipPreAlarmAfterSnooze() ? 1 : 0;
        stmt.bindLong(24, _tmp_11);
        final String _tmp_12;
        _tmp_12 = __databaseConverters.fromLocalDateTime(value.getSkipUntilTime());
        if (_tmp_12 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp_12);
        }
        // Binds the WHERE id. If no row has this id, the statement changes nothing and raises no
        // error.
        stmt.bindLong(26, value.getId());
      }
    };
  }

  /**
   * Returns a Completable that inserts nothing until it is subscribed. Each subscription inserts
   * the alarm again: with id 0, two subscriptions write two rows, while with a fixed id the second
   * one aborts on the key clash. Exceptions, including a constraint abort, reach the subscriber
   * through onError.
   */
  @Override
  public Completable insertAlarm(final Alarm alarm) {
    // The insert is wrapped in a Callable handed to Completable.fromCallable rather than run in this method.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The transaction opens before the insert, and success is marked only after the insert. An
        // exception from insert skips the mark, so endTransaction in the finally block rolls the
        // insert back.
        __db.beginTransaction();
        try {
          // This insert variant reports no row id and the Completable carries no value, so a
          // caller cannot learn from this method the id SQLite picked for an id of 0.
          __insertionAdapterOfAlarm.insert(alarm);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          // Runs on every path so the transaction is closed. Without it, a failed insert would
          // leave the connection inside an open transaction.
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * When subscribed, deletes the row whose id equals alarm.getId(). The Completable completes
   * normally even if no row matched.
   */
  @Override
  public Completable deleteAlarm(final Alarm alarm) {
    // The delete is wrapped in a Callable handed to Completable.fromCallable, and it runs in its own transaction like
    // the insert.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of deleted rows, which is discarded here, so a missing alarm
          // looks the same to the caller as a deleted one.
          __deletionAdapterOfAlarm.handle(alarm);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * When subscribed, writes all fields of the alarm over the stored row with the same id. An alarm
   * whose id is not in the table completes without changing anything.
   */
  @Override
  public Completable updateAlarm(final Alarm alarm) {
    // The update is wrapped in a Callable handed to Completable.fromCallable, inside a transaction that rolls back if
    // the update throws.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // A constraint failure here throws before setTransactionSuccessful, so the finally block
          // rolls the update back and the Completable emits the error.
          __updateAdapterOfAlarm.handle(alarm);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Reads every row at once on the calling thread and returns the list directly; an empty table
   * gives an empty list. Unlike allAlarms there is no ORDER BY, so the list follows whatever order
   * SQLite returns the rows in.
   */
  @Override
  public List<Alarm> allAlarmsSync() {
    final String _sql = "SELECT * FROM alarms";
    // Zero is the number of ? arguments. acquire can hand back a pooled statement object, which is
    // why the finally block below releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room's check that the current thread is not inside a suspending transaction; it throws
    // before any query runs if that check fails.
    __db.assertNotSuspendingTransaction();
    // The finally block below must close this cursor on every path, including when a column lookup
    // or a converter throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Columns are looked up by name once, before the loop, so the mapping does not depend on the
      // table's column order. A missing column throws before any row is read.
      final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
      final int _cursorIndexOfScreenLightColor = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_light_color");
      final int _cursorIndexOfPreAlarmSounds = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_alarm_sounds");
      final int _cursorIndexOfAlarmSounds = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_sounds");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfWeekDays = CursorUtil.getColumnIndexOrThrow(_cursor, "week_days");
      final int _cursorIndexOfScreenLightEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_light_enabled");
      final int _cursorIndexOfScreenLightStartInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_light_start_interval");
      final int _cursorIndexOfScreenLightImage = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_light_image");
      final int _cursorIndexOfPreAlarmSoundEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_alarm_sound_enabled");
      final int _cursorIndexOfPreAlarmSoundStartInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_alarm_sound_start_interval");
      final int _cursorIndexOfPreAlarmSoundIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_alarm_sound_index");
      final int _cursorIndexOfPreAlarmSoundMaxVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_alarm_sound_max_volume");
      final int _cursorIndexOfAlarmSoundEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_sound_enabled");
      final int _cursorIndexOfAlarmSoundIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_sound_index");
      final int _cursorIndexOfAlarmSoundVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_sound_volume");
      final int _cursorIndexOfVibrationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "vibration_enabled");
      final int _cursorIndexOfFlashLightEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "flash_light_enabled");
      final int _cursorIndexOfFlashLightStartInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "flash_light_start_interval");
      final int _cursorIndexOfSnoozeLaunchTime = CursorUtil.getColumnIndexOrThrow(_cursor, "snooze_launch_time");
      final int _cursorIndexOfSnoozeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "snooze_count");
      final int _cursorIndexOfSkipPreAlarmAfterSnooze = CursorUtil.getColumnIndexOrThrow(_cursor, "skip_pre_alarm_after_snooze");
      final int _cursorIndexOfSkipUntilTime = CursorUtil.getColumnIndexOrThrow(_cursor, "skip_until_time");
      // The list is presized to the cursor's row count so that adding rows never grows it.
      final List<Alarm> _result = new ArrayList<Alarm>(_cursor.getCount());
      // Each pass builds one Alarm from the current row. An empty table skips the loop and the
      // method returns an empty list.
      while(_cursor.moveToNext()) {
        final Alarm _item;
        final org.threeten.bp.LocalTime _tmp;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAlarmTime);
        // A NULL alarm_time reaches toLocalTime as a null string, and what comes back then is up
        // to the converter.
        _tmp = __databaseConverters.toLocalTime(_tmp_1);
        final int _tmpScreenLightColor;
        _tmpScreenLightColor = _cursor.getInt(_cursorIndexOfScreenLightColor);
        final List<AudioTrack> _tmpPreAlarmSounds;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfPreAlarmSounds);
        _tmpPreAlarmSounds = __databaseConverters.toListOfTracks(_tmp_2);
        final List<AudioTrack> _tmpAlarmSounds;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfAlarmSounds);
        _tmpAlarmSounds = __databaseConverters.toListOfTracks(_tmp_3);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final boolean _tmpEnabled;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEnabled);
        // Any nonzero stored value reads as true and only 0 reads as false, which matches the 1 or
        // 0 written by the adapters.
        _tmpEnabled = _tmp_4 != 0;
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final Set<DayOfWeek> _tmpWeekDays;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfWeekDays);
        _tmpWeekDays = __databaseConverters.toSetOfWeekDays(_tmp_5);
        final boolean _tmpScreenLightEnabled;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfScreenLightEnabled);
        _tmpScreenLightEnabled = _tmp_6 != 0;
        final int _tmpScreenLightStartInterval;
        _tmpScreenLightStartInterval = _cursor.getInt(_cursorIndexOfScreenLightStartInterval);
        final String _tmpScreenLightImage;
        _tmpScreenLightImage = _cursor.getString(_cursorIndexOfScreenLightImage);
        final boolean _tmpPreAlarmSoundEnabled;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfPreAlarmSoundEnabled);
        _tmpPreAlarmSoundEnabled = _tmp_7 != 0;
        final int _tmpPreAlarmSoundStartInterval;
        _tmpPreAlarmSoundStartInterval = _cursor.getInt(_cursorIndexOfPreAlarmSoundStartInterval);
        final int _tmpPreAlarmSoundIndex;
        _tmpPreAlarmSoundIndex = _cursor.getInt(_cursorIndexOfPreAlarmSoundIndex);
        final float _tmpPreAlarmSoundMaxVolume;
        _tmpPreAlarmSoundMaxVolume = _cursor.getFloat(_cursorIndexOfPreAlarmSoundMaxVolume);
        final boolean _tmpAlarmSoundEnabled;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfAlarmSoundEnabled);
        _tmpAlarmSoundEnabled = _tmp_8 != 0;
        final int _tmpAlarmSoundIndex;
        _tmpAlarmSoundIndex = _cursor.getInt(_cursorIndexOfAlarmSoundIndex);
        final float _tmpAlarmSoundVolume;
        _tmpAlarmSoundVolume = _cursor.getFloat(_cursorIndexOfAlarmSoundVolume);
        final boolean _tmpVibrationEnabled;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfVibrationEnabled);
        _tmpVibrationEnabled = _tmp_9 != 0;
        final boolean _tmpFlashLightEnabled;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfFlashLightEnabled);
        _tmpFlashLightEnabled = _tmp_10 != 0;
        final int _tmpFlashLightStartInterval;
        _tmpFlashLightStartInterval = _cursor.getInt(_cursorIndexOfFlashLightStartInterval);
        final LocalDateTime _tmpSnoozeLaunchTime;
        final String _tmp_11;
        _tmp_11 = _cursor.getString(_cursorIndexOfSnoozeLaunchTime);
        // getString returns null for a NULL column, so toLocalDateTime receives null for snooze
        // times that were stored as NULL.
        _tmpSnoozeLaunchTime = __databaseConverters.toLocalDateTime(_tmp_11);
        final int _tmpSnoozeCount;
        _tmpSnoozeCount = _cursor.getInt(_cursorIndexOfSnoozeCount);
        final boolean _tmpSkipPreAlarmAfterSnooze;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfSkipPreAlarmAfterSnooze);
        _tmpSkipPreAlarmAfterSnooze = _tmp_12 != 0;
        final LocalDateTime _tmpSkipUntilTime;
        final String _tmp_13;
        _tmp_13 = _cursor.getString(_cursorIndexOfSkipUntilTime);
        _tmpSkipUntilTime = __databaseConverters.toLocalDateTime(_tmp_13);
        // Arguments follow the Alarm constructor's order, not the column order: id comes first,
        // then enabled, description and alarm time. Screen light color, read second above, is the
        // eighth argument. Swapping two arguments of the same type here would still compile but
        // would mix up fields.
        _item = new Alarm(_tmpId,_tmpEnabled,_tmpDescription,_tmp,_tmpWeekDays,_tmpScreenLightEnabled,_tmpScreenLightStartInterval,_tmpScreenLightColor,_tmpScreenLightImage,_tmpPreAlarmSoundEnabled,_tmpPreAlarmSoundStartInterval,_tmpPreAlarmSounds,_tmpPreAlarmSoundIndex,_tmpPreAlarmSoundMaxVolume,_tmpAlarmSoundEnabled,_tmpAlarmSounds,_tmpAlarmSoundIndex,_tmpAlarmSoundVolume,_tmpVibrationEnabled,_tmpFlashLightEnabled,_tmpFlashLightStartInterval,_tmpSnoozeLaunchTime,_tmpSnoozeCount,_tmpSkipPreAlarmAfterSnooze,_tmpSkipUntilTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even when mapping a row throws; the
      // exception then propagates to the caller.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a Single that runs the query on each subscription, on the subscribing thread unless a
   * scheduler is applied. It emits the full list sorted by alarm_time; an empty table emits an
   * empty list, not an error.
   */
  @Override
  public Single<List<Alarm>> allAlarms() {
    // SQLite does the sorting on the values written by fromLocalTime, so the order follows how
    // that converter formats times rather than a LocalTime comparison.
    final String _sql = "SELECT * FROM alarms ORDER BY alarm_time ASC";
    // The statement is acquired once, when allAlarms is called, not once per subscription, and
    // every run of the callable below shares it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // fromCallable delays the query until subscription and turns any exception thrown inside call,
    // such as a missing column, into an onError signal.
    return Single.fromCallable(new Callable<List<Alarm>>() {
      @Override
      public List<Alarm> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // The same by-name lookup as in allAlarmsSync is repeated on every subscription, because
          // each run opens a fresh cursor.
          final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
          final int _cursorIndexOfScreenLightColor = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_light_color");
          final int _cursorIndexOfPreAlarmSounds = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_alarm_sounds");
          final int _cursorIndexOfAlarmSounds = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_sounds");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfWeekDays = CursorUtil.getColumnIndexOrThrow(_cursor, "week_days");
          final int _cursorIndexOfScreenLightEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_light_enabled");
          final int _cursorIndexOfScreenLightStartInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_light_start_interval");
          final int _cursorIndexOfScreenLightImage = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_light_image");
          final int _cursorIndexOfPreAlarmSoundEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_alarm_sound_enabled");
          final int _cursorIndexOfPreAlarmSoundStartInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_alarm_sound_start_interval");
          final int _cursorIndexOfPreAlarmSoundIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_alarm_sound_index");
          final int _cursorIndexOfPreAlarmSoundMaxVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_alarm_sound_max_volume");
          final int _cursorIndexOfAlarmSoundEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_sound_enabled");
          final int _cursorIndexOfAlarmSoundIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_sound_index");
          final int _cursorIndexOfAlarmSoundVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_sound_volume");
          final int _cursorIndexOfVibrationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "vibration_enabled");
          final int _cursorIndexOfFlashLightEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "flash_light_enabled");
          final int _cursorIndexOfFlashLightStartInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "flash_light_start_interval");
          final int _cursorIndexOfSnoozeLaunchTime = CursorUtil.getColumnIndexOrThrow(_cursor, "snooze_launch_time");
          final int _cursorIndexOfSnoozeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "snooze_count");
          final int _cursorIndexOfSkipPreAlarmAfterSnooze = CursorUtil.getColumnIndexOrThrow(_cursor, "skip_pre_alarm_after_snooze");
          final int _cursorIndexOfSkipUntilTime = CursorUtil.getColumnIndexOrThrow(_cursor, "skip_until_time");
          final List<Alarm> _result = new ArrayList<Alarm>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Alarm _item;
            final org.threeten.bp.LocalTime _tmp;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfAlarmTime);
            _tmp = __databaseConverters.toLocalTime(_tmp_1);
            final int _tmpScreenLightColor;
            _tmpScreenLightColor = _cursor.getInt(_cursorIndexOfScreenLightColor);
            final List<AudioTrack> _tmpPreAlarmSounds;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfPreAlarmSounds);
            _tmpPreAlarmSounds = __databaseConverters.toListOfTracks(_tmp_2);
            final List<AudioTrack> _tmpAlarmSounds;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfAlarmSounds);
            _tmpAlarmSounds = __databaseConverters.toListOfTracks(_tmp_3);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final boolean _tmpEnabled;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfEnabled);
            _tmpEnabled = _tmp_4 != 0;
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final Set<DayOfWeek> _tmpWeekDays;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfWeekDays);
            _tmpWeekDays = __databaseConverters.toSetOfWeekDays(_tmp_5);
            final boolean _tmpScreenLightEnabled;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfScreenLightEnabled);
            _tmpScreenLightEnabled = _tmp_6 != 0;
            final int _tmpScreenLightStartInterval;
            _tmpScreenLightStartInterval = _cursor.getInt(_cursorIndexOfScreenLightStartInterval);
            final String _tmpScreenLightImage;
            _tmpScreenLightImage = _cursor.getString(_cursorIndexOfScreenLightImage);
            final boolean _tmpPreAlarmSoundEnabled;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfPreAlarmSoundEnabled);
            _tmpPreAlarmSoundEnabled = _tmp_7 != 0;
            final int _tmpPreAlarmSoundStartInterval;
            _tmpPreAlarmSoundStartInterval = _cursor.getInt(_cursorIndexOfPreAlarmSoundStartInterval);
            final int _tmpPreAlarmSoundIndex;
            _tmpPreAlarmSoundIndex = _cursor.getInt(_cursorIndexOfPreAlarmSoundIndex);
            final float _tmpPreAlarmSoundMaxVolume;
            _tmpPreAlarmSoundMaxVolume = _cursor.getFloat(_cursorIndexOfPreAlarmSoundMaxVolume);
            final boolean _tmpAlarmSoundEnabled;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfAlarmSoundEnabled);
            _tmpAlarmSoundEnabled = _tmp_8 != 0;
            final int _tmpAlarmSoundIndex;
            _tmpAlarmSoundIndex = _cursor.getInt(_cursorIndexOfAlarmSoundIndex);
            final float _tmpAlarmSoundVolume;
            _tmpAlarmSoundVolume = _cursor.getFloat(_cursorIndexOfAlarmSoundVolume);
            final boolean _tmpVibrationEnabled;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfVibrationEnabled);
            _tmpVibrationEnabled = _tmp_9 != 0;
            final boolean _tmpFlashLightEnabled;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfFlashLightEnabled);
            _tmpFlashLightEnabled = _tmp_10 != 0;
            final int _tmpFlashLightStartInterval;
            _tmpFlashLightStartInterval = _cursor.getInt(_cursorIndexOfFlashLightStartInterval);
            final LocalDateTime _tmpSnoozeLaunchTime;
            final String _tmp_11;
            _tmp_11 = _cursor.getString(_cursorIndexOfSnoozeLaunchTime);
            _tmpSnoozeLaunchTime = __databaseConverters.toLocalDateTime(_tmp_11);
            final int _tmpSnoozeCount;
            _tmpSnoozeCount = _cursor.getInt(_cursorIndexOfSnoozeCount);
            final boolean _tmpSkipPreAlarmAfterSnooze;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfSkipPreAlarmAfterSnooze);
            _tmpSkipPreAlarmAfterSnooze = _tmp_12 != 0;
            final LocalDateTime _tmpSkipUntilTime;
            final String _tmp_13;
            _tmp_13 = _cursor.getString(_cursorIndexOfSkipUntilTime);
            _tmpSkipUntilTime = __databaseConverters.toLocalDateTime(_tmp_13);
            _item = new Alarm(_tmpId,_tmpEnabled,_tmpDescription,_tmp,_tmpWeekDays,_tmpScreenLightEnabled,_tmpScreenLightStartInterval,_tmpScreenLightColor,_tmpScreenLightImage,_tmpPreAlarmSoundEnabled,_tmpPreAlarmSoundStartInterval,_tmpPreAlarmSounds,_tmpPreAlarmSoundIndex,_tmpPreAlarmSoundMaxVolume,_tmpAlarmSoundEnabled,_tmpAlarmSounds,_tmpAlarmSoundIndex,_tmpAlarmSoundVolume,_tmpVibrationEnabled,_tmpFlashLightEnabled,_tmpFlashLightStartInterval,_tmpSnoozeLaunchTime,_tmpSnoozeCount,_tmpSkipPreAlarmAfterSnooze,_tmpSkipUntilTime);
            _result.add(_item);
          }
          // Each subscription builds a new list, so alarms from different runs are separate
          // objects.
          return _result;
        } finally {
          // Only the cursor is closed per run. The statement stays alive so that the Single can be
          // subscribed again.
          _cursor.close();
        }
      }

      // The pooled statement is released only when this callable is garbage-collected. The Single
      // may run the query any number of times, so the statement has to outlive every possible
      // subscription.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns a Single that, on each subscription, loads the alarm with the given id. It emits that
   * alarm, or an EmptyResultSetException error when no row has that id; for example, getAlarm(42)
   * on a table without id 42 fails with a message ending in SELECT * FROM alarms WHERE id=?.
   */
  @Override
  public Single<Alarm> getAlarm(final long id) {
    final String _sql = "SELECT * FROM alarms WHERE id=?";
    // One ? argument is reserved and the id is bound right away, so every later subscription
    // queries that same id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // An exception thrown inside call, including EmptyResultSetException, reaches the subscriber
    // as an error instead of reaching the caller of getAlarm.
    return Single.fromCallable(new Callable<Alarm>() {
      @Override
      public Alarm call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column lookups run before moveToFirst, so a table missing one of these columns fails
          // even when no row matches.
          final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
          final int _cursorIndexOfScreenLightColor = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_light_color");
          final int _cursorIndexOfPreAlarmSounds = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_alarm_sounds");
          final int _cursorIndexOfAlarmSounds = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_sounds");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfWeekDays = CursorUtil.getColumnIndexOrThrow(_cursor, "week_days");
          final int _cursorIndexOfScreenLightEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_light_enabled");
          final int _cursorIndexOfScreenLightStartInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_light_start_interval");
          final int _cursorIndexOfScreenLightImage = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_light_image");
          final int _cursorIndexOfPreAlarmSoundEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_alarm_sound_enabled");
          final int _cursorIndexOfPreAlarmSoundStartInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_alarm_sound_start_interval");
          final int _cursorIndexOfPreAlarmSoundIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_alarm_sound_index");
          final int _cursorIndexOfPreAlarmSoundMaxVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "pre_alarm_sound_max_volume");
          final int _cursorIndexOfAlarmSoundEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_sound_enabled");
          final int _cursorIndexOfAlarmSoundIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_sound_index");
          final int _cursorIndexOfAlarmSoundVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_sound_volume");
          final int _cursorIndexOfVibrationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "vibration_enabled");
          final int _cursorIndexOfFlashLightEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "flash_light_enabled");
          final int _cursorIndexOfFlashLightStartInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "flash_light_start_interval");
          final int _cursorIndexOfSnoozeLaunchTime = CursorUtil.getColumnIndexOrThrow(_cursor, "snooze_launch_time");
          final int _cursorIndexOfSnoozeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "snooze_count");
          final int _cursorIndexOfSkipPreAlarmAfterSnooze = CursorUtil.getColumnIndexOrThrow(_cursor, "skip_pre_alarm_after_snooze");
          final int _cursorIndexOfSkipUntilTime = CursorUtil.getColumnIndexOrThrow(_cursor, "skip_until_time");
          final Alarm _result;
          // Only the first row is mapped. moveToFirst returns false for an empty result, which
          // leads to the null branch.
          if(_cursor.moveToFirst()) {
            final org.threeten.bp.LocalTime _tmp;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfAlarmTime);
            _tmp = __databaseConverters.toLocalTime(_tmp_1);
            final int _tmpScreenLightColor;
            _tmpScreenLightColor = _cursor.getInt(_cursorIndexOfScreenLightColor);
            final List<AudioTrack> _tmpPreAlarmSounds;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfPreAlarmSounds);
            _tmpPreAlarmSounds = __databaseConverters.toListOfTracks(_tmp_2);
            final List<AudioTrack> _tmpAlarmSounds;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfAlarmSounds);
            _tmpAlarmSounds = __databaseConverters.toListOfTracks(_tmp_3);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final boolean _tmpEnabled;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfEnabled);
            _tmpEnabled = _tmp_4 != 0;
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final Set<DayOfWeek> _tmpWeekDays;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfWeekDays);
            _tmpWeekDays = __databaseConverters.toSetOfWeekDays(_tmp_5);
            final boolean _tmpScreenLightEnabled;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfScreenLightEnabled);
            _tmpScreenLightEnabled = _tmp_6 != 0;
            final int _tmpScreenLightStartInterval;
            _tmpScreenLightStartInterval = _cursor.getInt(_cursorIndexOfScreenLightStartInterval);
            final String _tmpScreenLightImage;
            _tmpScreenLightImage = _cursor.getString(_cursorIndexOfScreenLightImage);
            final boolean _tmpPreAlarmSoundEnabled;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfPreAlarmSoundEnabled);
            _tmpPreAlarmSoundEnabled = _tmp_7 != 0;
            final int _tmpPreAlarmSoundStartInterval;
            _tmpPreAlarmSoundStartInterval = _cursor.getInt(_cursorIndexOfPreAlarmSoundStartInterval);
            final int _tmpPreAlarmSoundIndex;
            _tmpPreAlarmSoundIndex = _cursor.getInt(_cursorIndexOfPreAlarmSoundIndex);
            final float _tmpPreAlarmSoundMaxVolume;
            _tmpPreAlarmSoundMaxVolume = _cursor.getFloat(_cursorIndexOfPreAlarmSoundMaxVolume);
            final boolean _tmpAlarmSoundEnabled;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfAlarmSoundEnabled);
            _tmpAlarmSoundEnabled = _tmp_8 != 0;
            final int _tmpAlarmSoundIndex;
            _tmpAlarmSoundIndex = _cursor.getInt(_cursorIndexOfAlarmSoundIndex);
            final float _tmpAlarmSoundVolume;
            _tmpAlarmSoundVolume = _cursor.getFloat(_cursorIndexOfAlarmSoundVolume);
            final boolean _tmpVibrationEnabled;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfVibrationEnabled);
            _tmpVibrationEnabled = _tmp_9 != 0;
            final boolean _tmpFlashLightEnabled;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfFlashLightEnabled);
            _tmpFlashLightEnabled = _tmp_10 != 0;
            final int _tmpFlashLightStartInterval;
            _tmpFlashLightStartInterval = _cursor.getInt(_cursorIndexOfFlashLightStartInterval);
            final LocalDateTime _tmpSnoozeLaunchTime;
            final String _tmp_11;
            _tmp_11 = _cursor.getString(_cursorIndexOfSnoozeLaunchTime);
            _tmpSnoozeLaunchTime = __databaseConverters.toLocalDateTime(_tmp_11);
            final int _tmpSnoozeCount;
            _tmpSnoozeCount = _cursor.getInt(_cursorIndexOfSnoozeCount);
            final boolean _tmpSkipPreAlarmAfterSnooze;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfSkipPreAlarmAfterSnooze);
            _tmpSkipPreAlarmAfterSnooze = _tmp_12 != 0;
            final LocalDateTime _tmpSkipUntilTime;
            final String _tmp_13;
            _tmp_13 = _cursor.getString(_cursorIndexOfSkipUntilTime);
            _tmpSkipUntilTime = __databaseConverters.toLocalDateTime(_tmp_13);
            // Same argument order as the other two readers. All three mappings and both bind
            // methods must change together whenever Alarm gains or loses a field.
            _result = new Alarm(_tmpId,_tmpEnabled,_tmpDescription,_tmp,_tmpWeekDays,_tmpScreenLightEnabled,_tmpScreenLightStartInterval,_tmpScreenLightColor,_tmpScreenLightImage,_tmpPreAlarmSoundEnabled,_tmpPreAlarmSoundStartInterval,_tmpPreAlarmSounds,_tmpPreAlarmSoundIndex,_tmpPreAlarmSoundMaxVolume,_tmpAlarmSoundEnabled,_tmpAlarmSounds,_tmpAlarmSoundIndex,_tmpAlarmSoundVolume,_tmpVibrationEnabled,_tmpFlashLightEnabled,_tmpFlashLightStartInterval,_tmpSnoozeLaunchTime,_tmpSnoozeCount,_tmpSkipPreAlarmAfterSnooze,_tmpSkipUntilTime);
          } else {
            // Null stands for "no row" and is turned into an exception below instead of being
            // returned, since an RxJava 2 Single cannot emit null.
            _result = null;
          }
          if (_result == null) {
            // The message carries the SQL text with its ? placeholder rather than the bound value,
            // so the missing id does not appear in it.
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The cursor is closed on both outcomes, including after the thrown
          // EmptyResultSetException.
          _cursor.close();
        }
      }

      // As in allAlarms, release waits for garbage collection because repeated subscriptions reuse
      // the statement with its bound id.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}

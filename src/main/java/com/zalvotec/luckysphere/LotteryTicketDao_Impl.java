/*
 * Runs the ticket table operations against a RoomDatabase using fixed SQL. Inserts go through one
 * shared insertion adapter inside a write transaction. Each read acquires a RoomSQLiteQuery, runs
 * it on a cursor, maps the columns by name into LotteryTicket objects and closes the cursor.
 * One-shot reads and counts are dispatched through CoroutinesRoom.execute and release their
 * statement when they finish. getAllTickets instead wraps its query in LiveData from the
 * invalidation tracker, so the query reruns whenever lottery_tickets changes.
 */
package com.zalvotec.luckysphere;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class LotteryTicketDao_Impl implements LotteryTicketDao {
  private final RoomDatabase __db;

  /**
   * Reused for every insertTicket call. It builds the statement from createQuery and fills it
   * through bind.
   */
  private final EntityInsertionAdapter<LotteryTicket> __insertionAdapterOfLotteryTicket;

  public LotteryTicketDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLotteryTicket = new EntityInsertionAdapter<LotteryTicket>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores a ticket built with id 0 with a NULL id, which lets the table's key
        // assign one, while a nonzero id is kept as given. OR ABORT makes any constraint conflict,
        // such as a reused id, fail the statement with an exception.
        return "INSERT OR ABORT INTO `lottery_tickets` (`id`,`gameType`,`numbers`,`timestamp`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LotteryTicket entity) {
        // Parameter positions follow the column list: 1 is id, 2 is gameType, 3 is numbers and 4
        // is timestamp.
        statement.bindLong(1, entity.getId());
        // A null string is bound as SQL NULL instead of being passed to bindString.
        if (entity.getGameType() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getGameType());
        }
        if (entity.getNumbers() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getNumbers());
        }
        statement.bindLong(4, entity.getTimestamp());
      }
    };
  }

  @Override
  public Object insertTicket(final LotteryTicket ticket, Continuation<? super Long> $completion) {
    // Passing true requests transaction dispatch, which matches the explicit begin and end calls
    // below.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // insertAndReturnId gives back the SQLite rowid of the new row.
          long _result = __insertionAdapterOfLotteryTicket.insertAndReturnId(ticket);
          // Without this mark, endTransaction rolls the insert back. An exception from the insert
          // skips this line, so the finally still ends the transaction and the row is discarded.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public LiveData<List<LotteryTicket>> getAllTickets() {
    final String _sql = "SELECT * FROM lottery_tickets ORDER BY timestamp DESC";
    // Zero bind arguments are needed because the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table name list tells the invalidation tracker which writes should rerun the query. The
    // callable then runs again after each such change while the LiveData is observed.
    return __db.getInvalidationTracker().createLiveData(new String[]{"lottery_tickets"}, new Callable<List<LotteryTicket>>() {
      @Override
      public List<LotteryTicket> call() throws Exception {
        // The query runs without a cancellation signal, and false means the cursor is not copied
        // first.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the order of the SELECT * columns does not matter. A
          // missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfGameType = CursorUtil.getColumnIndexOrThrow(_cursor, "gameType");
          final int _cursorIndexOfNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "numbers");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          // The list is presized from the row count. An empty table yields an empty list, never
          // null.
          final List<LotteryTicket> _result = new ArrayList<LotteryTicket>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LotteryTicket _item;
            final int _tmpId;
            // id is read as an int and timestamp as a long, which matches the LotteryTicket
            // constructor.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpGameType;
            if (_cursor.isNull(_cursorIndexOfGameType)) {
              _tmpGameType = null;
            } else {
              _tmpGameType = _cursor.getString(_cursorIndexOfGameType);
            }
            final String _tmpNumbers;
            if (_cursor.isNull(_cursorIndexOfNumbers)) {
              _tmpNumbers = null;
            } else {
              _tmpNumbers = _cursor.getString(_cursorIndexOfNumbers);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item = new LotteryTicket(_tmpId,_tmpGameType,_tmpNumbers,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor in finally frees it even when mapping throws.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The same statement is reused on every rerun of this LiveData query, so it goes back to
        // the pool only when the callable itself is finalized.
        _statement.release();
      }
    });
  }

  @Override
  public Object getMegaMillionsTickets(Continuation<? super List<LotteryTicket>> $completion) {
    // The wildcards match MegaMillions anywhere in the type, and SQLite LIKE ignores ASCII case.
    // Both megamillions and megamillions_set2 rows are therefore returned, newest first.
    final String _sql = "SELECT * FROM lottery_tickets WHERE gameType LIKE '%MegaMillions%' ORDER BY timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // A fresh signal lets a cancelled coroutine stop the running query.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // Passing false runs the read outside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LotteryTicket>>() {
      @Override
      public List<LotteryTicket> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfGameType = CursorUtil.getColumnIndexOrThrow(_cursor, "gameType");
          final int _cursorIndexOfNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "numbers");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final List<LotteryTicket> _result = new ArrayList<LotteryTicket>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LotteryTicket _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpGameType;
            if (_cursor.isNull(_cursorIndexOfGameType)) {
              _tmpGameType = null;
            } else {
              _tmpGameType = _cursor.getString(_cursorIndexOfGameType);
            }
            final String _tmpNumbers;
            if (_cursor.isNull(_cursorIndexOfNumbers)) {
              _tmpNumbers = null;
            } else {
              _tmpNumbers = _cursor.getString(_cursorIndexOfNumbers);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item = new LotteryTicket(_tmpId,_tmpGameType,_tmpNumbers,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement is released after its single run, unlike the LiveData query, which keeps
          // it for reruns.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getPowerballTickets(Continuation<? super List<LotteryTicket>> $completion) {
    // Uses the same wildcard matching as the Mega Millions query, so powerball_set2 rows are
    // included as well.
    final String _sql = "SELECT * FROM lottery_tickets WHERE gameType LIKE '%Powerball%' ORDER BY timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LotteryTicket>>() {
      @Override
      public List<LotteryTicket> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfGameType = CursorUtil.getColumnIndexOrThrow(_cursor, "gameType");
          final int _cursorIndexOfNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "numbers");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final List<LotteryTicket> _result = new ArrayList<LotteryTicket>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LotteryTicket _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpGameType;
            if (_cursor.isNull(_cursorIndexOfGameType)) {
              _tmpGameType = null;
            } else {
              _tmpGameType = _cursor.getString(_cursorIndexOfGameType);
            }
            final String _tmpNumbers;
            if (_cursor.isNull(_cursorIndexOfNumbers)) {
              _tmpNumbers = null;
            } else {
              _tmpNumbers = _cursor.getString(_cursorIndexOfNumbers);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item = new LotteryTicket(_tmpId,_tmpGameType,_tmpNumbers,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getMegaMillionsTicketCount(Continuation<? super Integer> $completion) {
    // COUNT(*) yields one row even for an empty table, so the zero fallback below covers only a
    // cursor with no rows.
    final String _sql = "SELECT COUNT(*) FROM lottery_tickets WHERE gameType LIKE '%MegaMillions%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final int _tmp;
            // Column 0 holds the single count value.
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getPowerballTicketCount(Continuation<? super Integer> $completion) {
    // Counts every row whose type contains Powerball, across both sets.
    final String _sql = "SELECT COUNT(*) FROM lottery_tickets WHERE gameType LIKE '%Powerball%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getTotalTicketCount(Continuation<? super Integer> $completion) {
    // Counts every row regardless of game type. The result can therefore exceed the Mega Millions
    // and Powerball counts added together when other types are stored.
    final String _sql = "SELECT COUNT(*) FROM lottery_tickets";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are listed because every column maps to an int, a long or a string.
    return Collections.emptyList();
  }
}

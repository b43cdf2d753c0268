/*
 * Room data access for the explore_web_sync_history table, which pairs a customer UUID with its
 * last successful sync time. Writes go through an insertion adapter inside a transaction wrapped
 * in a Completable. Reads run the same single-row SELECT either once as a coroutine or as a
 * Flowable that repeats on table changes. UUIDs are stored as text and dates as long values,
 * converted by hand both ways.
 */
package app.device4;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;

import app.convert.DateConversions;
import app.convert.UuidConversions;

import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class WebSyncHistoryDaoImpl2 implements ExploreWebSyncHistoryDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<ExploreWebSyncHistoryEntity> __insertionAdapterOfExploreWebSyncHistoryEntity;

    public WebSyncHistoryDaoImpl2(RoomDatabase database) {
        this.__db = database;

        // INSERT OR REPLACE turns a unique-key conflict into replacement of the old row instead of
        // an error.
        this.__insertionAdapterOfExploreWebSyncHistoryEntity = new EntityInsertionAdapter<ExploreWebSyncHistoryEntity>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `explore_web_sync_history` (`customerId`,`lastSuccessfulSyncTime`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ExploreWebSyncHistoryEntity entity) {
                // Slot 1 is customerId, written as text; a null conversion result is bound as SQL
                // NULL.
                String _tmp = UuidConversions.INSTANCE.uuidToString(entity.getCustomerId());
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, _tmp);
                }
                // Slot 2 is lastSuccessfulSyncTime as a long; a null Long is bound as NULL rather
                // than unboxed, which would throw.
                Long _tmp_1 = DateConversions.INSTANCE.dateToLong(entity.getLastSuccessfulSyncTime());
                if (_tmp_1 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, _tmp_1.longValue());
                }
            }
        };
    }

    @Override
    public Completable insert(final ExploreWebSyncHistoryEntity record) {
        // fromCallable defers the write: nothing happens until subscription, and every
        // subscription repeats the insert.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                // If insert throws, setTransactionSuccessful is skipped and endTransaction in
                // finally rolls the write back.
                __db.beginTransaction();
                try {
                    __insertionAdapterOfExploreWebSyncHistoryEntity.insert(record);
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    @Override
    public Object getLastSyncTimes(UUID customerId, Continuation<? super List<? extends Date>> continuation) {
        // LIMIT 1 caps the list at one element; a customer with no row gives an empty list.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT lastSuccessfulSyncTime FROM explore_web_sync_history WHERE customerId = ? LIMIT 1", 1);
        String _tmp = UuidConversions.INSTANCE.uuidToString(customerId);
        // If the conversion yields null, NULL is bound, and because customerId = NULL is never
        // true in SQL the query returns an empty list.
        if (_tmp == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, _tmp);
        }

        // Runs the query as a suspend call outside a transaction; the cancellation signal aborts
        // it if the coroutine is cancelled.
        return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<List<? extends Date>>() {
            @Override
            public List<? extends Date> call() {
                final Cursor _cursor = DBUtil.query(__db, query, false, null);
                final List<Date> _result;
                try {
                    _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        Long _tmp_1;
                        // A NULL time is passed to longToDate as null rather than read through
                        // getLong.
                        if (_cursor.isNull(0)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(0);
                        }
                        _result.add(DateConversions.INSTANCE.longToDate(_tmp_1));
                    }
                } finally {
                    // This query runs only once, so it is released right after its single run and
                    // the pooled RoomSQLiteQuery can be reused.
                    _cursor.close();
                    query.release();
                }
                return _result;
            }
        }, continuation);
    }

    @Override
    public Flowable<List<Date>> observeSyncTimes(UUID customerId) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT lastSuccessfulSyncTime FROM explore_web_sync_history WHERE customerId = ? LIMIT 1", 1);
        String _tmp = UuidConversions.INSTANCE.uuidToString(customerId);
        if (_tmp == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, _tmp);
        }

        // createFlowable reruns the callable whenever explore_web_sync_history is invalidated, so
        // a write to any customer's row also emits a fresh list for this customer.
        return RxRoom.createFlowable(__db, false, new String[]{"explore_web_sync_history"}, new Callable<List<Date>>() {
            @Override
            public List<Date> call() {
                final Cursor _cursor = DBUtil.query(__db, query, false, null);
                final List<Date> _result;
                try {
                    _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        Long _tmp_1;
                        if (_cursor.isNull(0)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(0);
                        }
                        _result.add(DateConversions.INSTANCE.longToDate(_tmp_1));
                    }
                } finally {
                    _cursor.close();
                }
                return _result;
            }

            // The query is reused on every emission, so it is released only when the callable is collected
            @Override
            public void finalize() {
                query.release();
            }
        });
    }

    /**
     * No Room type converters are needed, because conversions are done by hand in bind and in the
     * read loops.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

/*
 * Stores download records (DownloadInfo) in the SQLite table requests and reads them back through
 * Room, giving the RequestDao operations. Writes go through three adapters built in the
 * constructor; each pairs a fixed SQL statement with a bind method that copies the object's fields
 * into numbered parameters. Each public write method runs its adapter call inside its own
 * transaction. Reads follow one pattern: acquire a pooled query, bind the filter, run it, find
 * each column by name, and rebuild one DownloadInfo per row. Both directions use the same
 * Converters instance, so enum, header and extras encodings round-trip, and every read closes its
 * cursor and releases its query in a finally block.
 */
package download.requests;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tonyodev.fetch2.EnqueueAction;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2.database.DownloadInfo;
import com.tonyodev.fetch2core.Extras;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-call state. The adapters and the converter instance are created once here and
 * reused by every method, so each call only binds its own values before running.
 */
public final class RequestDaoImpl implements RequestDao {
    /**
     * The Room database that every statement and query in this class runs against and whose
     * transactions the write methods open and close.
     */
    public final RoomDatabase __db;
    /**
     * Inserts one DownloadInfo as a new row of requests; used only by insert, which also reads
     * back the new row id it reports.
     */
    public final EntityInsertionAdapter<DownloadInfo> __insertionAdapterOfDownloadInfo;
    /**
     * One converter instance for both directions: the adapters use it to turn enums, headers and
     * extras into column values, and the read methods use it to turn those values back. Reading
     * with different mappings than writing would rebuild wrong enum values from the stored
     * numbers.
     */
    public final Converters __converters = new Converters();

    /**
     * Deletes rows by _id alone; used by delete and deleteMultiple.
     */
    public final EntityDeletionOrUpdateAdapter<DownloadInfo> __deletionAdapterOfDownloadInfo;

    /**
     * Rewrites every column of the row whose _id matches the object's id; used by update and
     * updateMultiple.
     */
    public final EntityDeletionOrUpdateAdapter<DownloadInfo> __updateAdapterOfDownloadInfo;

    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Only wires the adapters to the database and to their SQL text; no object values are bound
     * here, since each adapter binds its entity at the moment it runs.
     */
    public RequestDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // The SQL and bind method below must agree: the column list fixes which value lands in
        // which parameter number.
        this.__insertionAdapterOfDownloadInfo = new EntityInsertionAdapter<DownloadInfo>(__db) {
            @Override
            public String createQuery() {
                // Twenty named columns and twenty placeholders. OR ABORT means a constraint
                // violation stops this one statement, undoes its own changes and raises an
                // exception, which then leaves the caller's transaction unmarked so it rolls back.
                return "INSERT OR ABORT INTO `requests` (`_id`,`_namespace`,`_url`,`_file`,`_group`,`_priority`,`_headers`,`_written_bytes`,`_total_bytes`,`_status`,`_error`,`_network_type`,`_created`,`_tag`,`_enqueue_action`,`_identifier`,`_download_on_enqueue`,`_extras`,`_auto_retry_max_attempts`,`_auto_retry_attempts`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
                // The object's id is written as is into _id rather than left for the database to
                // choose.
                stmt.bindLong(1, value.getId());
                // Nullable text fields get an explicit bindNull so the column holds SQL NULL; the
                // same pattern follows for url, file and tag.
                if (value.getNamespace() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getNamespace());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUrl());
                }
                if (value.getFile() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getFile());
                }
                // Group is a plain int widened to a long parameter.
                stmt.bindLong(5, value.getGroup());
                // The Priority enum is stored as the number the converter gives for it, so queries
                // that sort on _priority compare those numbers, not enum names.
                stmt.bindLong(6, getConverters(RequestDaoImpl.this).priorityToValue(value.getPriority()));
                // Headers are flattened to one string by the converter; if it yields null, the
                // column stays NULL and reading back passes that null to stringToHeaders.
                final String _tmp = getConverters(RequestDaoImpl.this).headersToString(value.getHeaders());
                if (_tmp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, _tmp);
                }
                // The in-memory downloaded count goes to the column _written_bytes and the total
                // to _total_bytes; the readers map them back the same way.
                stmt.bindLong(8, value.getDownloaded());
                stmt.bindLong(9, value.getTotal());
                // Status, error and network type are stored as converter numbers; the status
                // number is also what the status queries compare against.
                stmt.bindLong(10, getConverters(RequestDaoImpl.this).statusToValue(value.getStatus()));
                stmt.bindLong(11, getConverters(RequestDaoImpl.this).errorToValue(value.getError()));
                stmt.bindLong(12, getConverters(RequestDaoImpl.this).networkTypeToValue(value.getNetworkType()));
                // The creation value is stored unchanged and is the tie-breaker in the two sorted
                // status queries.
                stmt.bindLong(13, value.getCreated());
                if (value.getTag() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getTag());
                }
                // Enqueue action becomes its converter number like the other enums.
                stmt.bindLong(15, getConverters(RequestDaoImpl.this).enqueueActionToValue(value.getEnqueueAction()));
                stmt.bindLong(16, value.getIdentifier());
                // SQLite has no boolean column type, so true is stored as 1 and false as 0; the
                // readers turn any nonzero value back into true.
                final int _tmp_1 = value.getDownloadOnEnqueue() ? 1 : 0;
                stmt.bindLong(17, _tmp_1);
                // Extras are serialized to one string; a null result is stored as NULL, just like
                // headers.
                final String _tmp_2 = getConverters(RequestDaoImpl.this).extrasToString(value.getExtras());
                if (_tmp_2 == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, _tmp_2);
                }
                // The maximum and current auto-retry counts are stored as plain integers in the
                // last two columns.
                stmt.bindLong(19, value.getAutoRetryMaxAttempts());
                stmt.bindLong(20, value.getAutoRetryAttempts());
            }
        };
        // Only the key is needed to remove a row, so this adapter's bind ignores every other
        // field.
        this.__deletionAdapterOfDownloadInfo = new EntityDeletionOrUpdateAdapter<DownloadInfo>(__db) {
            @Override
            public String createQuery() {
                // Matches on _id alone; if no row has that id the statement removes nothing and
                // raises no error.
                return "DELETE FROM `requests` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
                // Only the id is bound; a passed object whose other fields differ from the stored
                // row still deletes it.
                stmt.bindLong(1, value.getId());
            }
        };
        // Rewrites a stored row from an in-memory object; parameters 1 to 20 mirror the insert
        // binding and parameter 21 selects the row.
        this.__updateAdapterOfDownloadInfo = new EntityDeletionOrUpdateAdapter<DownloadInfo>(__db) {
            @Override
            public String createQuery() {
                // Twenty-one parameters: twenty SET values and the id in the WHERE clause. OR
                // REPLACE means that if the new values clash with another row on a uniqueness
                // constraint, that other row is deleted instead of the update failing. When no row
                // has the id, nothing changes.
                return "UPDATE OR REPLACE `requests` SET `_id` = ?,`_namespace` = ?,`_url` = ?,`_file` = ?,`_group` = ?,`_priority` = ?,`_headers` = ?,`_written_bytes` = ?,`_total_bytes` = ?,`_status` = ?,`_error` = ?,`_network_type` = ?,`_created` = ?,`_tag` = ?,`_enqueue_action` = ?,`_identifier` = ?,`_download_on_enqueue` = ?,`_extras` = ?,`_auto_retry_max_attempts` = ?,`_auto_retry_attempts` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
                // The id is bound both here and again as parameter 21 with the same value, so the
                // row keeps its id; the first twenty binds must stay in step with the insert
                // adapter's.
                stmt.bindLong(1, value.getId());
                if (value.getNamespace() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getNamespace());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUrl());
                }
                if (value.getFile() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getFile());
                }
                stmt.bindLong(5, value.getGroup());
                // Enum and string encodings here must match the insert adapter's; otherwise an
                // updated row would be read back differently from a freshly inserted one.
                stmt.bindLong(6, getConverters(RequestDaoImpl.this).priorityToValue(value.getPriority()));
                final String _tmp = getConverters(RequestDaoImpl.this).headersToString(value.getHeaders());
                if (_tmp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, _tmp);
                }
                stmt.bindLong(8, value.getDownloaded());
                stmt.bindLong(9, value.getTotal());
                stmt.bindLong(10, getConverters(RequestDaoImpl.this).statusToValue(value.getStatus()));
                stmt.bindLong(11, getConverters(RequestDaoImpl.this).errorToValue(value.getError()));
                stmt.bindLong(12, getConverters(RequestDaoImpl.this).networkTypeToValue(value.getNetworkType()));
                stmt.bindLong(13, value.getCreated());
                if (value.getTag() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getTag());
                }
                stmt.bindLong(15, getConverters(RequestDaoImpl.this).enqueueActionToValue(value.getEnqueueAction()));
                stmt.bindLong(16, value.getIdentifier());
                // Same 1 or 0 encoding of the boolean as on insert.
                final int _tmp_1 = value.getDownloadOnEnqueue() ? 1 : 0;
                stmt.bindLong(17, _tmp_1);
                final String _tmp_2 = getConverters(RequestDaoImpl.this).extrasToString(value.getExtras());
                if (_tmp_2 == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, _tmp_2);
                }
                stmt.bindLong(19, value.getAutoRetryMaxAttempts());
                stmt.bindLong(20, value.getAutoRetryAttempts());
                // id for the WHERE clause
                stmt.bindLong(21, value.getId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM requests";
                return _query;
            }
        };
    }

    /**
     * Returns every row whose stored status number equals the converted status, in whatever order
     * SQLite produces since there is no ORDER BY; no match gives an empty list.
     */
    @Override
    public List<DownloadInfo> getRequestsByStatus(Status status) {
        // SELECT * is used, so the readers below find columns by name and do not depend on their
        // order in the table.
        final String _sql = "SELECT * FROM requests WHERE _status = ?";
        // Takes a pooled query object sized for one argument; it goes back to the pool in the
        // finally block and must not be used after that.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The filter value goes through the same statusToValue as the adapters, so it compares
        // equal to the numbers they stored.
        final int _tmp = __converters.statusToValue(status);
        _statement.bindLong(_argIndex, _tmp);
        // Room check that throws if this blocking query is made from a coroutine context inherited
        // from a suspending transaction while this thread holds no transaction.
        __db.assertNotSuspendingTransaction();
        // Runs the query directly on the database; false asks for no copy of the cursor's rows,
        // and null means there is no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each index is looked up by column name once, before the loop; a missing column
            // throws here instead of misreading data inside the loop.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfNamespace = CursorUtil.getColumnIndexOrThrow(_cursor, "_namespace");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "_url");
            final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "_file");
            final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "_group");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "_priority");
            final int _cursorIndexOfHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "_headers");
            final int _cursorIndexOfWrittenBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "_written_bytes");
            final int _cursorIndexOfTotalBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "_total_bytes");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "_status");
            final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "_error");
            final int _cursorIndexOfNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "_network_type");
            final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "_created");
            final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "_tag");
            final int _cursorIndexOfEnqueueAction = CursorUtil.getColumnIndexOrThrow(_cursor, "_enqueue_action");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "_identifier");
            final int _cursorIndexOfDownloadOnEnqueue = CursorUtil.getColumnIndexOrThrow(_cursor, "_download_on_enqueue");
            final int _cursorIndexOfExtras = CursorUtil.getColumnIndexOrThrow(_cursor, "_extras");
            final int _cursorIndexOfAutoRetryMaxAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "_auto_retry_max_attempts");
            final int _cursorIndexOfAutoRetryAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "_auto_retry_attempts");
            // The cursor's row count sets the list's starting capacity so it does not need to grow
            // while filling.
            final List<DownloadInfo> _result = new ArrayList<DownloadInfo>(_cursor.getCount());
            // The cursor starts before the first row, so the first moveToNext lands on it; with
            // zero rows the loop never runs and an empty list is returned, not null.
            while (_cursor.moveToNext()) {
                final DownloadInfo _item;
                _item = new DownloadInfo();
                final int _tmpId;
                // _id is read as an int, matching setId; the insert bound it as a long.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpNamespace;
                _tmpNamespace = _cursor.getString(_cursorIndexOfNamespace);
                _item.setNamespace(_tmpNamespace);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                _item.setUrl(_tmpUrl);
                final String _tmpFile;
                _tmpFile = _cursor.getString(_cursorIndexOfFile);
                _item.setFile(_tmpFile);
                final int _tmpGroup;
                _tmpGroup = _cursor.getInt(_cursorIndexOfGroup);
                _item.setGroup(_tmpGroup);
                final int _tmp_1;
                // The stored priority number is turned back into a Priority by the same converter
                // that produced it.
                _tmp_1 = _cursor.getInt(_cursorIndexOfPriority);
                final Priority _tmp_2;
                _tmp_2 = getConverters(RequestDaoImpl.this).valueToPriority(_tmp_1);
                _item.setPriority(_tmp_2);
                final String _tmp_3;
                // The headers string is read back and parsed by stringToHeaders; a NULL column
                // arrives as a null string.
                _tmp_3 = _cursor.getString(_cursorIndexOfHeaders);
                final Map<String, String> _tmp_4;
                _tmp_4 = getConverters(RequestDaoImpl.this).stringToHeaders(_tmp_3);
                _item.setHeaders(_tmp_4);
                final long _tmpDownloaded;
                // _written_bytes fills the downloaded field and _total_bytes the total, reversing
                // the insert mapping.
                _tmpDownloaded = _cursor.getLong(_cursorIndexOfWrittenBytes);
                _item.setDownloaded(_tmpDownloaded);
                final long _tmpTotal;
                _tmpTotal = _cursor.getLong(_cursorIndexOfTotalBytes);
                _item.setTotal(_tmpTotal);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfStatus);
                final Status _tmp_6;
                _tmp_6 = getConverters(RequestDaoImpl.this).valueToStatus(_tmp_5);
                _item.setStatus(_tmp_6);
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfError);
                final Error _tmp_8;
                _tmp_8 = getConverters(RequestDaoImpl.this).valueToError(_tmp_7);
                _item.setError(_tmp_8);
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfNetworkType);
                final NetworkType _tmp_10;
                _tmp_10 = getConverters(RequestDaoImpl.this).valueToNetworkType(_tmp_9);
                _item.setNetworkType(_tmp_10);
                final long _tmpCreated;
                _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
                _item.setCreated(_tmpCreated);
                final String _tmpTag;
                _tmpTag = _cursor.getString(_cursorIndexOfTag);
                _item.setTag(_tmpTag);
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfEnqueueAction);
                final EnqueueAction _tmp_12;
                _tmp_12 = getConverters(RequestDaoImpl.this).valueToEnqueueAction(_tmp_11);
                _item.setEnqueueAction(_tmp_12);
                final long _tmpIdentifier;
                _tmpIdentifier = _cursor.getLong(_cursorIndexOfIdentifier);
                _item.setIdentifier(_tmpIdentifier);
                final boolean _tmpDownloadOnEnqueue;
                final int _tmp_13;
                _tmp_13 = _cursor.getInt(_cursorIndexOfDownloadOnEnqueue);
                // Any nonzero value reads as true; for example a stored 1 gives true and 0 gives
                // false.
                _tmpDownloadOnEnqueue = _tmp_13 != 0;
                _item.setDownloadOnEnqueue(_tmpDownloadOnEnqueue);
                final String _tmp_14;
                _tmp_14 = _cursor.getString(_cursorIndexOfExtras);
                final Extras _tmp_15;
                // The extras string is parsed back into an Extras object by the converter.
                _tmp_15 = getConverters(RequestDaoImpl.this).stringToExtras(_tmp_14);
                _item.setExtras(_tmp_15);
                final int _tmpAutoRetryMaxAttempts;
                _tmpAutoRetryMaxAttempts = _cursor.getInt(_cursorIndexOfAutoRetryMaxAttempts);
                _item.setAutoRetryMaxAttempts(_tmpAutoRetryMaxAttempts);
                final int _tmpAutoRetryAttempts;
                _tmpAutoRetryAttempts = _cursor.getInt(_cursorIndexOfAutoRetryAttempts);
                _item.setAutoRetryAttempts(_tmpAutoRetryAttempts);
                _result.add(_item);
            }
            // Returned from inside try, so the finally block still closes the cursor and releases
            // the query before the caller gets the list.
            return _result;
        } finally {
            // The cursor is closed before the query is released; running both in finally also
            // frees them when a converter or column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Finds at most one request by its _file value; returns null when no row matches.
     */
    @Override
    public DownloadInfo getRequestByFile(String file) {
        // Matches on exact string equality of _file.
        final String _sql = "SELECT * FROM requests WHERE _file = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null file is bound as NULL, and in SQL _file = NULL is never true, so a null argument
        // yields a null result.
        if (file == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, file);
        }
        __db.assertNotSuspendingTransaction();
        // Same direct, uncopied, uncancellable query as the list readers.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfNamespace = CursorUtil.getColumnIndexOrThrow(_cursor, "_namespace");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "_url");
            final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "_file");
            final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "_group");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "_priority");
            final int _cursorIndexOfHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "_headers");
            final int _cursorIndexOfWrittenBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "_written_bytes");
            final int _cursorIndexOfTotalBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "_total_bytes");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "_status");
            final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "_error");
            final int _cursorIndexOfNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "_network_type");
            final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "_created");
            final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "_tag");
            final int _cursorIndexOfEnqueueAction = CursorUtil.getColumnIndexOrThrow(_cursor, "_enqueue_action");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "_identifier");
            final int _cursorIndexOfDownloadOnEnqueue = CursorUtil.getColumnIndexOrThrow(_cursor, "_download_on_enqueue");
            final int _cursorIndexOfExtras = CursorUtil.getColumnIndexOrThrow(_cursor, "_extras");
            final int _cursorIndexOfAutoRetryMaxAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "_auto_retry_max_attempts");
            final int _cursorIndexOfAutoRetryAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "_auto_retry_attempts");
            final DownloadInfo _result;
            // Only the first row is mapped; if several rows share the file, which one comes first
            // is up to SQLite because the query has no ORDER BY.
            if (_cursor.moveToFirst()) {
                _result = new DownloadInfo();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpNamespace;
                _tmpNamespace = _cursor.getString(_cursorIndexOfNamespace);
                _result.setNamespace(_tmpNamespace);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                _result.setUrl(_tmpUrl);
                final String _tmpFile;
                _tmpFile = _cursor.getString(_cursorIndexOfFile);
                _result.setFile(_tmpFile);
                final int _tmpGroup;
                _tmpGroup = _cursor.getInt(_cursorIndexOfGroup);
                _result.setGroup(_tmpGroup);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPriority);
                final Priority _tmp_1;
                // Enum columns are converted back exactly as in the list readers, so one record
                // reads the same through either path.
                _tmp_1 = getConverters(RequestDaoImpl.this).valueToPriority(_tmp);
                _result.setPriority(_tmp_1);
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfHeaders);
                final Map<String, String> _tmp_3;
                _tmp_3 = getConverters(RequestDaoImpl.this).stringToHeaders(_tmp_2);
                _result.setHeaders(_tmp_3);
                final long _tmpDownloaded;
                _tmpDownloaded = _cursor.getLong(_cursorIndexOfWrittenBytes);
                _result.setDownloaded(_tmpDownloaded);
                final long _tmpTotal;
                _tmpTotal = _cursor.getLong(_cursorIndexOfTotalBytes);
                _result.setTotal(_tmpTotal);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfStatus);
                final Status _tmp_5;
                _tmp_5 = getConverters(RequestDaoImpl.this).valueToStatus(_tmp_4);
                _result.setStatus(_tmp_5);
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfError);
                final Error _tmp_7;
                _tmp_7 = getConverters(RequestDaoImpl.this).valueToError(_tmp_6);
                _result.setError(_tmp_7);
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfNetworkType);
                final NetworkType _tmp_9;
                _tmp_9 = getConverters(RequestDaoImpl.this).valueToNetworkType(_tmp_8);
                _result.setNetworkType(_tmp_9);
                final long _tmpCreated;
                _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
                _result.setCreated(_tmpCreated);
                final String _tmpTag;
                _tmpTag = _cursor.getString(_cursorIndexOfTag);
                _result.setTag(_tmpTag);
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfEnqueueAction);
                final EnqueueAction _tmp_11;
                _tmp_11 = getConverters(RequestDaoImpl.this).valueToEnqueueAction(_tmp_10);
                _result.setEnqueueAction(_tmp_11);
                final long _tmpIdentifier;
                _tmpIdentifier = _cursor.getLong(_cursorIndexOfIdentifier);
                _result.setIdentifier(_tmpIdentifier);
                final boolean _tmpDownloadOnEnqueue;
                final int _tmp_12;
                _tmp_12 = _cursor.getInt(_cursorIndexOfDownloadOnEnqueue);
                // Nonzero means true, the same rule as the other readers.
                _tmpDownloadOnEnqueue = _tmp_12 != 0;
                _result.setDownloadOnEnqueue(_tmpDownloadOnEnqueue);
                final String _tmp_13;
                _tmp_13 = _cursor.getString(_cursorIndexOfExtras);
                final Extras _tmp_14;
                _tmp_14 = getConverters(RequestDaoImpl.this).stringToExtras(_tmp_13);
                _result.setExtras(_tmp_14);
                final int _tmpAutoRetryMaxAttempts;
                _tmpAutoRetryMaxAttempts = _cursor.getInt(_cursorIndexOfAutoRetryMaxAttempts);
                _result.setAutoRetryMaxAttempts(_tmpAutoRetryMaxAttempts);
                final int _tmpAutoRetryAttempts;
                _tmpAutoRetryAttempts = _cursor.getInt(_cursorIndexOfAutoRetryAttempts);
                _result.setAutoRetryAttempts(_tmpAutoRetryAttempts);
            } else {
                // No matching row gives null rather than an empty object.
                _result = null;
            }
            return _result;
        } finally {
            // Closing and releasing happen here whether a record, null or an exception comes out
            // of the try block.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the rows of one status sorted for processing: highest stored priority number first,
     * and within equal priority the smallest creation value first.
     */
    @Override
    public List<DownloadInfo> getRequestsByStatusAsc(Status status) {
        // For rows with (priority 1, created 200), (1, 100) and (0, 50), the result is (1, 100),
        // (1, 200), (0, 50): priority decides first, creation breaks ties.
        final String _sql = "SELECT * FROM requests WHERE _status = ? ORDER BY _priority DESC, _created ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The status filter uses the same converter number as the stored rows.
        final int _tmp = __converters.statusToValue(status);
        _statement.bindLong(_argIndex, _tmp);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfNamespace = CursorUtil.getColumnIndexOrThrow(_cursor, "_namespace");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "_url");
            final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "_file");
            final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "_group");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "_priority");
            final int _cursorIndexOfHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "_headers");
            final int _cursorIndexOfWrittenBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "_written_bytes");
            final int _cursorIndexOfTotalBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "_total_bytes");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "_status");
            final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "_error");
            final int _cursorIndexOfNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "_network_type");
            final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "_created");
            final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "_tag");
            final int _cursorIndexOfEnqueueAction = CursorUtil.getColumnIndexOrThrow(_cursor, "_enqueue_action");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "_identifier");
            final int _cursorIndexOfDownloadOnEnqueue = CursorUtil.getColumnIndexOrThrow(_cursor, "_download_on_enqueue");
            final int _cursorIndexOfExtras = CursorUtil.getColumnIndexOrThrow(_cursor, "_extras");
            final int _cursorIndexOfAutoRetryMaxAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "_auto_retry_max_attempts");
            final int _cursorIndexOfAutoRetryAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "_auto_retry_attempts");
            // The cursor's rows already arrive sorted, and appending in cursor order keeps that
            // sort in the list.
            final List<DownloadInfo> _result = new ArrayList<DownloadInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DownloadInfo _item;
                _item = new DownloadInfo();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpNamespace;
                _tmpNamespace = _cursor.getString(_cursorIndexOfNamespace);
                _item.setNamespace(_tmpNamespace);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                _item.setUrl(_tmpUrl);
                final String _tmpFile;
                _tmpFile = _cursor.getString(_cursorIndexOfFile);
                _item.setFile(_tmpFile);
                final int _tmpGroup;
                _tmpGroup = _cursor.getInt(_cursorIndexOfGroup);
                _item.setGroup(_tmpGroup);
                final int _tmp_1;
                // Priority is rebuilt from the same number the ORDER BY sorted on.
                _tmp_1 = _cursor.getInt(_cursorIndexOfPriority);
                final Priority _tmp_2;
                _tmp_2 = getConverters(RequestDaoImpl.this).valueToPriority(_tmp_1);
                _item.setPriority(_tmp_2);
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfHeaders);
                final Map<String, String> _tmp_4;
                _tmp_4 = getConverters(RequestDaoImpl.this).stringToHeaders(_tmp_3);
                _item.setHeaders(_tmp_4);
                final long _tmpDownloaded;
                _tmpDownloaded = _cursor.getLong(_cursorIndexOfWrittenBytes);
                _item.setDownloaded(_tmpDownloaded);
                final long _tmpTotal;
                _tmpTotal = _cursor.getLong(_cursorIndexOfTotalBytes);
                _item.setTotal(_tmpTotal);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfStatus);
                final Status _tmp_6;
                _tmp_6 = getConverters(RequestDaoImpl.this).valueToStatus(_tmp_5);
                _item.setStatus(_tmp_6);
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfError);
                final Error _tmp_8;
                _tmp_8 = getConverters(RequestDaoImpl.this).valueToError(_tmp_7);
                _item.setError(_tmp_8);
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfNetworkType);
                final NetworkType _tmp_10;
                _tmp_10 = getConverters(RequestDaoImpl.this).valueToNetworkType(_tmp_9);
                _item.setNetworkType(_tmp_10);
                final long _tmpCreated;
                _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
                _item.setCreated(_tmpCreated);
                final String _tmpTag;
                _tmpTag = _cursor.getString(_cursorIndexOfTag);
                _item.setTag(_tmpTag);
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfEnqueueAction);
                final EnqueueAction _tmp_12;
                _tmp_12 = getConverters(RequestDaoImpl.this).valueToEnqueueAction(_tmp_11);
                _item.setEnqueueAction(_tmp_12);
                final long _tmpIdentifier;
                _tmpIdentifier = _cursor.getLong(_cursorIndexOfIdentifier);
                _item.setIdentifier(_tmpIdentifier);
                final boolean _tmpDownloadOnEnqueue;
                final int _tmp_13;
                _tmp_13 = _cursor.getInt(_cursorIndexOfDownloadOnEnqueue);
                _tmpDownloadOnEnqueue = _tmp_13 != 0;
                _item.setDownloadOnEnqueue(_tmpDownloadOnEnqueue);
                final String _tmp_14;
                _tmp_14 = _cursor.getString(_cursorIndexOfExtras);
                final Extras _tmp_15;
                _tmp_15 = getConverters(RequestDaoImpl.this).stringToExtras(_tmp_14);
                _item.setExtras(_tmp_15);
                final int _tmpAutoRetryMaxAttempts;
                _tmpAutoRetryMaxAttempts = _cursor.getInt(_cursorIndexOfAutoRetryMaxAttempts);
                _item.setAutoRetryMaxAttempts(_tmpAutoRetryMaxAttempts);
                final int _tmpAutoRetryAttempts;
                _tmpAutoRetryAttempts = _cursor.getInt(_cursorIndexOfAutoRetryAttempts);
                _item.setAutoRetryAttempts(_tmpAutoRetryAttempts);
                _result.add(_item);
            }
            // The list keeps the SQL order because rows are appended in cursor order.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same as the ascending variant except that equal-priority rows come newest creation value
     * first.
     */
    @Override
    public List<DownloadInfo> getRequestsByStatusDesc(Status status) {
        // For rows with (priority 1, created 200), (1, 100) and (0, 50), the result is (1, 200),
        // (1, 100), (0, 50): only the tie order differs from the ascending query.
        final String _sql = "SELECT * FROM requests WHERE _status = ? ORDER BY _priority DESC, _created DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Status is converted with the shared converter so the comparison matches stored numbers.
        final int _tmp = __converters.statusToValue(status);
        _statement.bindLong(_argIndex, _tmp);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfNamespace = CursorUtil.getColumnIndexOrThrow(_cursor, "_namespace");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "_url");
            final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "_file");
            final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "_group");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "_priority");
            final int _cursorIndexOfHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "_headers");
            final int _cursorIndexOfWrittenBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "_written_bytes");
            final int _cursorIndexOfTotalBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "_total_bytes");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "_status");
            final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "_error");
            final int _cursorIndexOfNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "_network_type");
            final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "_created");
            final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "_tag");
            final int _cursorIndexOfEnqueueAction = CursorUtil.getColumnIndexOrThrow(_cursor, "_enqueue_action");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "_identifier");
            final int _cursorIndexOfDownloadOnEnqueue = CursorUtil.getColumnIndexOrThrow(_cursor, "_download_on_enqueue");
            final int _cursorIndexOfExtras = CursorUtil.getColumnIndexOrThrow(_cursor, "_extras");
            final int _cursorIndexOfAutoRetryMaxAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "_auto_retry_max_attempts");
            final int _cursorIndexOfAutoRetryAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "_auto_retry_attempts");
            // Sorted order is kept by appending rows as the cursor yields them.
            final List<DownloadInfo> _result = new ArrayList<DownloadInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DownloadInfo _item;
                _item = new DownloadInfo();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpNamespace;
                _tmpNamespace = _cursor.getString(_cursorIndexOfNamespace);
                _item.setNamespace(_tmpNamespace);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                _item.setUrl(_tmpUrl);
                final String _tmpFile;
                _tmpFile = _cursor.getString(_cursorIndexOfFile);
                _item.setFile(_tmpFile);
                final int _tmpGroup;
                _tmpGroup = _cursor.getInt(_cursorIndexOfGroup);
                _item.setGroup(_tmpGroup);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfPriority);
                final Priority _tmp_2;
                _tmp_2 = getConverters(RequestDaoImpl.this).valueToPriority(_tmp_1);
                _item.setPriority(_tmp_2);
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfHeaders);
                final Map<String, String> _tmp_4;
                _tmp_4 = getConverters(RequestDaoImpl.this).stringToHeaders(_tmp_3);
                _item.setHeaders(_tmp_4);
                final long _tmpDownloaded;
                _tmpDownloaded = _cursor.getLong(_cursorIndexOfWrittenBytes);
                _item.setDownloaded(_tmpDownloaded);
                final long _tmpTotal;
                _tmpTotal = _cursor.getLong(_cursorIndexOfTotalBytes);
                _item.setTotal(_tmpTotal);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfStatus);
                final Status _tmp_6;
                _tmp_6 = getConverters(RequestDaoImpl.this).valueToStatus(_tmp_5);
                _item.setStatus(_tmp_6);
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfError);
                final Error _tmp_8;
                _tmp_8 = getConverters(RequestDaoImpl.this).valueToError(_tmp_7);
                _item.setError(_tmp_8);
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfNetworkType);
                final NetworkType _tmp_10;
                _tmp_10 = getConverters(RequestDaoImpl.this).valueToNetworkType(_tmp_9);
                _item.setNetworkType(_tmp_10);
                final long _tmpCreated;
                _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
                _item.setCreated(_tmpCreated);
                final String _tmpTag;
                _tmpTag = _cursor.getString(_cursorIndexOfTag);
                _item.setTag(_tmpTag);
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfEnqueueAction);
                final EnqueueAction _tmp_12;
                _tmp_12 = getConverters(RequestDaoImpl.this).valueToEnqueueAction(_tmp_11);
                _item.setEnqueueAction(_tmp_12);
                final long _tmpIdentifier;
                _tmpIdentifier = _cursor.getLong(_cursorIndexOfIdentifier);
                _item.setIdentifier(_tmpIdentifier);
                final boolean _tmpDownloadOnEnqueue;
                final int _tmp_13;
                _tmp_13 = _cursor.getInt(_cursorIndexOfDownloadOnEnqueue);
                _tmpDownloadOnEnqueue = _tmp_13 != 0;
                _item.setDownloadOnEnqueue(_tmpDownloadOnEnqueue);
                final String _tmp_14;
                _tmp_14 = _cursor.getString(_cursorIndexOfExtras);
                final Extras _tmp_15;
                _tmp_15 = getConverters(RequestDaoImpl.this).stringToExtras(_tmp_14);
                _item.setExtras(_tmp_15);
                final int _tmpAutoRetryMaxAttempts;
                _tmpAutoRetryMaxAttempts = _cursor.getInt(_cursorIndexOfAutoRetryMaxAttempts);
                _item.setAutoRetryMaxAttempts(_tmpAutoRetryMaxAttempts);
                final int _tmpAutoRetryAttempts;
                _tmpAutoRetryAttempts = _cursor.getInt(_cursorIndexOfAutoRetryAttempts);
                _item.setAutoRetryAttempts(_tmpAutoRetryAttempts);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Fetches the rows whose _id is in the given list; the SQL text is built per call because the
     * number of placeholders depends on the list size.
     */
    @Override
    public List<DownloadInfo> getRequestsByIds(List<Integer> ids) {
        // For ids [4, 7, 9] the text becomes SELECT * FROM requests WHERE _id IN (?,?,?); with an
        // empty list it ends in IN () and no argument is bound.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM requests WHERE _id IN (");
        final int _inputSize = ids.size();
        // Appends one ? per id, separated by commas.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // One argument per id, and the pooled query is sized to that count.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Ids are bound in list order to parameters 1, 2, 3 and so on; a null element is bound as
        // NULL, which matches no row because _id IN (NULL) is never true.
        for (Integer _item : ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            // The index moves past every element, null or not, so each later id still lands on its
            // own placeholder.
            _argIndex ++;
        }
        __db.assertNotSuspendingTransaction();
        // Duplicate ids in the list still return each matching row once, since IN tests
        // membership; the rows come back in SQLite's order, not the order of the input list.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfNamespace = CursorUtil.getColumnIndexOrThrow(_cursor, "_namespace");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "_url");
            final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "_file");
            final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "_group");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "_priority");
            final int _cursorIndexOfHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "_headers");
            final int _cursorIndexOfWrittenBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "_written_bytes");
            final int _cursorIndexOfTotalBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "_total_bytes");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "_status");
            final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "_error");
            final int _cursorIndexOfNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "_network_type");
            final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "_created");
            final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "_tag");
            final int _cursorIndexOfEnqueueAction = CursorUtil.getColumnIndexOrThrow(_cursor, "_enqueue_action");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "_identifier");
            final int _cursorIndexOfDownloadOnEnqueue = CursorUtil.getColumnIndexOrThrow(_cursor, "_download_on_enqueue");
            final int _cursorIndexOfExtras = CursorUtil.getColumnIndexOrThrow(_cursor, "_extras");
            final int _cursorIndexOfAutoRetryMaxAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "_auto_retry_max_attempts");
            final int _cursorIndexOfAutoRetryAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "_auto_retry_attempts");
            // Capacity comes from the number of rows found, which can be smaller than the number
            // of ids asked for.
            final List<DownloadInfo> _result = new ArrayList<DownloadInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DownloadInfo _item_1;
                _item_1 = new DownloadInfo();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item_1.setId(_tmpId);
                final String _tmpNamespace;
                _tmpNamespace = _cursor.getString(_cursorIndexOfNamespace);
                _item_1.setNamespace(_tmpNamespace);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                _item_1.setUrl(_tmpUrl);
                final String _tmpFile;
                _tmpFile = _cursor.getString(_cursorIndexOfFile);
                _item_1.setFile(_tmpFile);
                final int _tmpGroup;
                _tmpGroup = _cursor.getInt(_cursorIndexOfGroup);
                _item_1.setGroup(_tmpGroup);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPriority);
                final Priority _tmp_1;
                _tmp_1 = getConverters(RequestDaoImpl.this).valueToPriority(_tmp);
                _item_1.setPriority(_tmp_1);
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfHeaders);
                final Map<String, String> _tmp_3;
                _tmp_3 = getConverters(RequestDaoImpl.this).stringToHeaders(_tmp_2);
                _item_1.setHeaders(_tmp_3);
                final long _tmpDownloaded;
                _tmpDownloaded = _cursor.getLong(_cursorIndexOfWrittenBytes);
                _item_1.setDownloaded(_tmpDownloaded);
                final long _tmpTotal;
                _tmpTotal = _cursor.getLong(_cursorIndexOfTotalBytes);
                _item_1.setTotal(_tmpTotal);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfStatus);
                final Status _tmp_5;
                _tmp_5 = getConverters(RequestDaoImpl.this).valueToStatus(_tmp_4);
                _item_1.setStatus(_tmp_5);
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfError);
                final Error _tmp_7;
                _tmp_7 = getConverters(RequestDaoImpl.this).valueToError(_tmp_6);
                _item_1.setError(_tmp_7);
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfNetworkType);
                final NetworkType _tmp_9;
                _tmp_9 = getConverters(RequestDaoImpl.this).valueToNetworkType(_tmp_8);
                _item_1.setNetworkType(_tmp_9);
                final long _tmpCreated;
                _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
                _item_1.setCreated(_tmpCreated);
                final String _tmpTag;
                _tmpTag = _cursor.getString(_cursorIndexOfTag);
                _item_1.setTag(_tmpTag);
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfEnqueueAction);
                final EnqueueAction _tmp_11;
                _tmp_11 = getConverters(RequestDaoImpl.this).valueToEnqueueAction(_tmp_10);
                _item_1.setEnqueueAction(_tmp_11);
                final long _tmpIdentifier;
                _tmpIdentifier = _cursor.getLong(_cursorIndexOfIdentifier);
                _item_1.setIdentifier(_tmpIdentifier);
                final boolean _tmpDownloadOnEnqueue;
                final int _tmp_12;
                _tmp_12 = _cursor.getInt(_cursorIndexOfDownloadOnEnqueue);
                // Nonzero reads as true, matching the other readers.
                _tmpDownloadOnEnqueue = _tmp_12 != 0;
                _item_1.setDownloadOnEnqueue(_tmpDownloadOnEnqueue);
                final String _tmp_13;
                _tmp_13 = _cursor.getString(_cursorIndexOfExtras);
                final Extras _tmp_14;
                _tmp_14 = getConverters(RequestDaoImpl.this).stringToExtras(_tmp_13);
                _item_1.setExtras(_tmp_14);
                final int _tmpAutoRetryMaxAttempts;
                _tmpAutoRetryMaxAttempts = _cursor.getInt(_cursorIndexOfAutoRetryMaxAttempts);
                _item_1.setAutoRetryMaxAttempts(_tmpAutoRetryMaxAttempts);
                final int _tmpAutoRetryAttempts;
                _tmpAutoRetryAttempts = _cursor.getInt(_cursorIndexOfAutoRetryAttempts);
                _item_1.setAutoRetryAttempts(_tmpAutoRetryAttempts);
                _result.add(_item_1);
            }
            // The returned list may be shorter than ids when some ids have no row.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every row of requests, unfiltered and unordered; an empty table gives an empty list.
     */
    @Override
    public List<DownloadInfo> get() {
        final String _sql = "SELECT * FROM requests";
        // Zero arguments, because the SQL has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Reads the whole table in one query through the same direct cursor path.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfNamespace = CursorUtil.getColumnIndexOrThrow(_cursor, "_namespace");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "_url");
            final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "_file");
            final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "_group");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "_priority");
            final int _cursorIndexOfHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "_headers");
            final int _cursorIndexOfWrittenBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "_written_bytes");
            final int _cursorIndexOfTotalBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "_total_bytes");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "_status");
            final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "_error");
            final int _cursorIndexOfNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "_network_type");
            final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "_created");
            final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "_tag");
            final int _cursorIndexOfEnqueueAction = CursorUtil.getColumnIndexOrThrow(_cursor, "_enqueue_action");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "_identifier");
            final int _cursorIndexOfDownloadOnEnqueue = CursorUtil.getColumnIndexOrThrow(_cursor, "_download_on_enqueue");
            final int _cursorIndexOfExtras = CursorUtil.getColumnIndexOrThrow(_cursor, "_extras");
            final int _cursorIndexOfAutoRetryMaxAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "_auto_retry_max_attempts");
            final int _cursorIndexOfAutoRetryAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "_auto_retry_attempts");
            // Capacity is the full row count of the table.
            final List<DownloadInfo> _result = new ArrayList<DownloadInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DownloadInfo _item;
                _item = new DownloadInfo();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpNamespace;
                _tmpNamespace = _cursor.getString(_cursorIndexOfNamespace);
                _item.setNamespace(_tmpNamespace);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                _item.setUrl(_tmpUrl);
                final String _tmpFile;
                _tmpFile = _cursor.getString(_cursorIndexOfFile);
                _item.setFile(_tmpFile);
                final int _tmpGroup;
                _tmpGroup = _cursor.getInt(_cursorIndexOfGroup);
                _item.setGroup(_tmpGroup);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPriority);
                final Priority _tmp_1;
                _tmp_1 = getConverters(RequestDaoImpl.this).valueToPriority(_tmp);
                _item.setPriority(_tmp_1);
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfHeaders);
                final Map<String, String> _tmp_3;
                _tmp_3 = getConverters(RequestDaoImpl.this).stringToHeaders(_tmp_2);
                _item.setHeaders(_tmp_3);
                final long _tmpDownloaded;
                _tmpDownloaded = _cursor.getLong(_cursorIndexOfWrittenBytes);
                _item.setDownloaded(_tmpDownloaded);
                final long _tmpTotal;
                _tmpTotal = _cursor.getLong(_cursorIndexOfTotalBytes);
                _item.setTotal(_tmpTotal);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfStatus);
                final Status _tmp_5;
                _tmp_5 = getConverters(RequestDaoImpl.this).valueToStatus(_tmp_4);
                _item.setStatus(_tmp_5);
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfError);
                final Error _tmp_7;
                _tmp_7 = getConverters(RequestDaoImpl.this).valueToError(_tmp_6);
                _item.setError(_tmp_7);
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfNetworkType);
                final NetworkType _tmp_9;
                _tmp_9 = getConverters(RequestDaoImpl.this).valueToNetworkType(_tmp_8);
                _item.setNetworkType(_tmp_9);
                final long _tmpCreated;
                _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
                _item.setCreated(_tmpCreated);
                final String _tmpTag;
                _tmpTag = _cursor.getString(_cursorIndexOfTag);
                _item.setTag(_tmpTag);
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfEnqueueAction);
                final EnqueueAction _tmp_11;
                _tmp_11 = getConverters(RequestDaoImpl.this).valueToEnqueueAction(_tmp_10);
                _item.setEnqueueAction(_tmp_11);
                final long _tmpIdentifier;
                _tmpIdentifier = _cursor.getLong(_cursorIndexOfIdentifier);
                _item.setIdentifier(_tmpIdentifier);
                final boolean _tmpDownloadOnEnqueue;
                final int _tmp_12;
                _tmp_12 = _cursor.getInt(_cursorIndexOfDownloadOnEnqueue);
                // A stored 0 gives false, anything else true.
                _tmpDownloadOnEnqueue = _tmp_12 != 0;
                _item.setDownloadOnEnqueue(_tmpDownloadOnEnqueue);
                final String _tmp_13;
                _tmp_13 = _cursor.getString(_cursorIndexOfExtras);
                final Extras _tmp_14;
                _tmp_14 = getConverters(RequestDaoImpl.this).stringToExtras(_tmp_13);
                _item.setExtras(_tmp_14);
                final int _tmpAutoRetryMaxAttempts;
                _tmpAutoRetryMaxAttempts = _cursor.getInt(_cursorIndexOfAutoRetryMaxAttempts);
                _item.setAutoRetryMaxAttempts(_tmpAutoRetryMaxAttempts);
                final int _tmpAutoRetryAttempts;
                _tmpAutoRetryAttempts = _cursor.getInt(_cursorIndexOfAutoRetryAttempts);
                _item.setAutoRetryAttempts(_tmpAutoRetryAttempts);
                _result.add(_item);
            }
            // The finally block still closes the cursor and releases the query after this return.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Writes all fields of t over the stored row with the same id, inside its own transaction.
     */
    @Override
    public void update(DownloadInfo t) {
        // The same Room check that throws when the call comes from a coroutine context inherited
        // from a suspending transaction while this thread holds no transaction.
        __db.assertNotSuspendingTransaction();
        // Opens a transaction so the single statement either commits or is rolled back if the
        // adapter throws.
        __db.beginTransaction();
        try {
            // The adapter's count of changed rows is discarded, so a missing id simply changes
            // nothing and reports nothing.
            __updateAdapterOfDownloadInfo.handle(t);
            // Reached only if handle returned normally; without this call endTransaction would
            // roll back.
            __db.setTransactionSuccessful();
        } finally {
            // Ends the transaction in every case: commit after a successful handle, rollback after
            // an exception.
            __db.endTransaction();
        }
    }

    /**
     * Adds t as a new row and returns the row id SQLite assigned to it.
     */
    @Override
    public long insert(DownloadInfo t) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // insertAndReturnId runs the INSERT OR ABORT statement and returns the new row's
            // rowid; a constraint violation throws here instead.
            long _result = __insertionAdapterOfDownloadInfo.insertAndReturnId(t);
            // Marked successful only after the insert returned, so a failed insert leaves nothing
            // behind.
            __db.setTransactionSuccessful();
            // Returning inside try still runs the finally block, which commits the transaction
            // before the caller receives the id.
            return _result;
        } finally {
            // Commits when marked successful, otherwise rolls back.
            __db.endTransaction();
        }
    }

    /**
     * Returns every row in one group, unordered; a group with no rows gives an empty list.
     */
    @Override
    public List<DownloadInfo> getRequestsByGroup(int group) {
        final String _sql = "SELECT * FROM requests WHERE _group = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int group is widened to a long parameter and compared with the stored _group value.
        _statement.bindLong(_argIndex, group);
        __db.assertNotSuspendingTransaction();
        // Same direct cursor path as the other readers.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfNamespace = CursorUtil.getColumnIndexOrThrow(_cursor, "_namespace");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "_url");
            final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "_file");
            final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "_group");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "_priority");
            final int _cursorIndexOfHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "_headers");
            final int _cursorIndexOfWrittenBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "_written_bytes");
            final int _cursorIndexOfTotalBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "_total_bytes");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "_status");
            final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "_error");
            final int _cursorIndexOfNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "_network_type");
            final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "_created");
            final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "_tag");
            final int _cursorIndexOfEnqueueAction = CursorUtil.getColumnIndexOrThrow(_cursor, "_enqueue_action");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "_identifier");
            final int _cursorIndexOfDownloadOnEnqueue = CursorUtil.getColumnIndexOrThrow(_cursor, "_download_on_enqueue");
            final int _cursorIndexOfExtras = CursorUtil.getColumnIndexOrThrow(_cursor, "_extras");
            final int _cursorIndexOfAutoRetryMaxAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "_auto_retry_max_attempts");
            final int _cursorIndexOfAutoRetryAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "_auto_retry_attempts");
            // Capacity is the number of rows in the group.
            final List<DownloadInfo> _result = new ArrayList<DownloadInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DownloadInfo _item;
                _item = new DownloadInfo();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpNamespace;
                _tmpNamespace = _cursor.getString(_cursorIndexOfNamespace);
                _item.setNamespace(_tmpNamespace);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                _item.setUrl(_tmpUrl);
                final String _tmpFile;
                _tmpFile = _cursor.getString(_cursorIndexOfFile);
                _item.setFile(_tmpFile);
                final int _tmpGroup;
                _tmpGroup = _cursor.getInt(_cursorIndexOfGroup);
                _item.setGroup(_tmpGroup);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPriority);
                final Priority _tmp_1;
                _tmp_1 = getConverters(RequestDaoImpl.this).valueToPriority(_tmp);
                _item.setPriority(_tmp_1);
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfHeaders);
                final Map<String, String> _tmp_3;
                _tmp_3 = getConverters(RequestDaoImpl.this).stringToHeaders(_tmp_2);
                _item.setHeaders(_tmp_3);
                final long _tmpDownloaded;
                _tmpDownloaded = _cursor.getLong(_cursorIndexOfWrittenBytes);
                _item.setDownloaded(_tmpDownloaded);
                final long _tmpTotal;
                _tmpTotal = _cursor.getLong(_cursorIndexOfTotalBytes);
                _item.setTotal(_tmpTotal);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfStatus);
                final Status _tmp_5;
                _tmp_5 = getConverters(RequestDaoImpl.this).valueToStatus(_tmp_4);
                _item.setStatus(_tmp_5);
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfError);
                final Error _tmp_7;
                _tmp_7 = getConverters(RequestDaoImpl.this).valueToError(_tmp_6);
                _item.setError(_tmp_7);
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfNetworkType);
                final NetworkType _tmp_9;
                _tmp_9 = getConverters(RequestDaoImpl.this).valueToNetworkType(_tmp_8);
                _item.setNetworkType(_tmp_9);
                final long _tmpCreated;
                _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
                _item.setCreated(_tmpCreated);
                final String _tmpTag;
                _tmpTag = _cursor.getString(_cursorIndexOfTag);
                _item.setTag(_tmpTag);
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfEnqueueAction);
                final EnqueueAction _tmp_11;
                _tmp_11 = getConverters(RequestDaoImpl.this).valueToEnqueueAction(_tmp_10);
                _item.setEnqueueAction(_tmp_11);
                final long _tmpIdentifier;
                _tmpIdentifier = _cursor.getLong(_cursorIndexOfIdentifier);
                _item.setIdentifier(_tmpIdentifier);
                final boolean _tmpDownloadOnEnqueue;
                final int _tmp_12;
                _tmp_12 = _cursor.getInt(_cursorIndexOfDownloadOnEnqueue);
                // Nonzero reads as true.
                _tmpDownloadOnEnqueue = _tmp_12 != 0;
                _item.setDownloadOnEnqueue(_tmpDownloadOnEnqueue);
                final String _tmp_13;
                _tmp_13 = _cursor.getString(_cursorIndexOfExtras);
                final Extras _tmp_14;
                _tmp_14 = getConverters(RequestDaoImpl.this).stringToExtras(_tmp_13);
                _item.setExtras(_tmp_14);
                final int _tmpAutoRetryMaxAttempts;
                _tmpAutoRetryMaxAttempts = _cursor.getInt(_cursorIndexOfAutoRetryMaxAttempts);
                _item.setAutoRetryMaxAttempts(_tmpAutoRetryMaxAttempts);
                final int _tmpAutoRetryAttempts;
                _tmpAutoRetryAttempts = _cursor.getInt(_cursorIndexOfAutoRetryAttempts);
                _item.setAutoRetryAttempts(_tmpAutoRetryAttempts);
                _result.add(_item);
            }
            // Closing and releasing still follow in the finally block.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Applies the full-row update to each element of data, all inside one transaction.
     */
    @Override
    public void updateMultiple(List<? extends DownloadInfo> data) {
        // The same Room check against a coroutine context inherited from a suspending transaction,
        // made before the transaction starts.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Binds and runs the update once per element in list order; if any element throws, the
            // finally block ends the transaction unmarked and none of the earlier updates in this
            // call are kept. An empty list runs nothing and commits an empty transaction.
            __updateAdapterOfDownloadInfo.handleMultiple(data);
            // Reached only after every element succeeded.
            __db.setTransactionSuccessful();
        } finally {
            // Commits all updates together or rolls all of them back.
            __db.endTransaction();
        }
    }

    /**
     * Removes the stored row with data's id, inside its own transaction.
     */
    @Override
    public void delete(DownloadInfo data) {
        // Same Room check as the other writes, made before the transaction opens.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Only the id is bound; the count of removed rows is discarded, so deleting a missing
            // id is silent.
            __deletionAdapterOfDownloadInfo.handle(data);
            // Marked successful only when the delete ran without an exception.
            __db.setTransactionSuccessful();
        } finally {
            // Commits on success, rolls back after an exception.
            __db.endTransaction();
        }
    }

    /**
     * Deletes the row for each element's id in one transaction, so either all of this call's
     * deletions are kept or none are.
     */
    @Override
    public void deleteMultiple(List<? extends DownloadInfo> list) {
        // Same Room check against a coroutine context inherited from a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the delete once per element; ids with no row are skipped silently, a repeated
            // id only deletes once, and an empty list deletes nothing.
            __deletionAdapterOfDownloadInfo.handleMultiple(list);
            // Reached only after every element's delete ran without an exception.
            __db.setTransactionSuccessful();
        } finally {
            // Commits all of this call's deletions together, or rolls them all back if one threw.
            __db.endTransaction();
        }
    }

    // Gives the anonymous adapters access to the type converters.
    public static Converters getConverters(RequestDaoImpl requestDaoImpl) {
        // Returns the one final converter field, so every caller gets the same instance the read
        // methods use.
        return requestDaoImpl.__converters;
    }
}

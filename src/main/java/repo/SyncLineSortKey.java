/*
 * Builds one UPDATE per call from a fixed table and column prefix, binds the transaction id and
 * the UUIDs as strings, and runs it inside a Room transaction. The eight interface methods differ
 * only in the table and the part whose TransactionId column they set, so another part needs only
 * one more delegating method. The returned count is the number of rows the statement changed, not
 * the size of the list.
 */
package repo;

import androidx.room.RoomDatabase;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.convert.UuidConversions;
import app.coordinates.repo.RoomTransactionCounter;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Room access that stamps a part's transaction id on the given points, lines or collections and
 * returns the number of rows changed. Each count method writes one part: a waypoint's data part
 * (activities) and note part (courses), a collection's metadata part, and a line's points, summary,
 * display, sport and stats parts.
 */
public final class SyncLineSortKey implements RoomTransactionCounter.Dao {
    public final RoomDatabase database;

    public SyncLineSortKey(RoomDatabase database) {
        this.database = database;
    }

    /**
     * Empty because update turns the UUIDs into strings itself through UuidConversions, so Room
     * needs no type converter here.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    private int update(String table, String part, List<UUID> uuids, long transactionId) {
        // Room's check fails when this is called inside a suspending transaction, because this
        // method uses the blocking begin and end calls below.
        database.assertNotSuspendingTransaction();
        StringBuilder builder = StringUtil.newStringBuilder();
        // For table line, part statsPart and two UUIDs the SQL is UPDATE line SET
        // statsPartTransactionId = ? WHERE uuid IN (?,?). Table and part come only from the string
        // literals of the methods below.
        builder.append("UPDATE ").append(table).append(" SET ").append(part).append("TransactionId = ? WHERE uuid IN (");
        StringUtil.appendPlaceholders(builder, uuids.size());
        builder.append(")");
        SupportSQLiteStatement statement = database.compileStatement(builder.toString());
        statement.bindLong(1, transactionId);
        // Placeholder 1 holds the transaction id, so the UUIDs start at 2. A UUID that converts to
        // null is bound as NULL, which IN never matches.
        int index = 2;
        for (UUID uuid : uuids) {
            String value = UuidConversions.uuidToString(uuid);
            if (value == null) {
                statement.bindNull(index);
            } else {
                statement.bindString(index, value);
            }
            index++;
        }
        // If executeUpdateDelete throws, setTransactionSuccessful is skipped, and endTransaction
        // in finally rolls the update back.
        database.beginTransaction();
        try {
            int rows = statement.executeUpdateDelete();
            database.setTransactionSuccessful();
            return rows;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int countHiddenLines(List<UUID> uuids, long transactionId) {
        return update("point", "dataPart", uuids, transactionId);
    }

    @Override
    public int countCompletedLines(List<UUID> uuids, long transactionId) {
        return update("point", "notePart", uuids, transactionId);
    }

    @Override
    public int countVisibleLines(List<UUID> uuids, long transactionId) {
        return update("collection", "metadata", uuids, transactionId);
    }

    @Override
    public int countDeletedLines(List<UUID> uuids, long transactionId) {
        return update("line", "pointsPart", uuids, transactionId);
    }

    @Override
    public int countCancelledLines(List<UUID> uuids, long transactionId) {
        return update("line", "summaryPart", uuids, transactionId);
    }

    @Override
    public int countSyncedLines(List<UUID> uuids, long transactionId) {
        return update("line", "displayPart", uuids, transactionId);
    }

    @Override
    public int countPendingLines(List<UUID> uuids, long transactionId) {
        return update("line", "sportPart", uuids, transactionId);
    }

    @Override
    public int countUnsyncedLines(List<UUID> uuids, long transactionId) {
        return update("line", "statsPart", uuids, transactionId);
    }
}

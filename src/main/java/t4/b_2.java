package t4;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;

/**
 * androidx.room.util.DBUtil under its shortened name: a() is createCancellationSignal, b() dropFtsSyncTriggers,
 * c() query.
 */
public final class b_2 {
  private b_2() {
  }

  public static CancellationSignal a() {
    return DBUtil.createCancellationSignal();
  }

  public static void b(SupportSQLiteDatabase db) {
    DBUtil.dropFtsSyncTriggers(db);
  }

  public static Cursor c(RoomDatabase db, SupportSQLiteQuery query, boolean maybeCopy, CancellationSignal signal) {
    return DBUtil.query(db, query, maybeCopy, signal);
  }
}

package w4;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * androidx.sqlite.db.SupportSQLiteDatabase under its shortened name: F1() is execSQL, V2() is query, j3() is
 * inTransaction.
 */
public interface i_2 extends SupportSQLiteDatabase {
  default void F1(String sql) {
    execSQL(sql);
  }

  default Cursor V2(String query) {
    return query(query);
  }

  default boolean j3() {
    return inTransaction();
  }

  /** The library's database as an i_2: each call is handed on to it. */
  static i_2 of(SupportSQLiteDatabase db) {
    if (db instanceof i_2) {
      return (i_2) db;
    }
    return new i_2() {
      @Override
      public void close() throws java.io.IOException {
        db.close();
      }

      @Override
      public androidx.sqlite.db.SupportSQLiteStatement compileStatement(java.lang.String p0) {
        return db.compileStatement(p0);
      }

      @Override
      public void beginTransaction() {
        db.beginTransaction();
      }

      @Override
      public void beginTransactionNonExclusive() {
        db.beginTransactionNonExclusive();
      }

      @Override
      public void beginTransactionWithListener(android.database.sqlite.SQLiteTransactionListener p0) {
        db.beginTransactionWithListener(p0);
      }

      @Override
      public void beginTransactionWithListenerNonExclusive(android.database.sqlite.SQLiteTransactionListener p0) {
        db.beginTransactionWithListenerNonExclusive(p0);
      }

      @Override
      public void endTransaction() {
        db.endTransaction();
      }

      @Override
      public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
      }

      @Override
      public boolean inTransaction() {
        return db.inTransaction();
      }

      @Override
      public boolean isDbLockedByCurrentThread() {
        return db.isDbLockedByCurrentThread();
      }

      @Override
      public boolean yieldIfContendedSafely() {
        return db.yieldIfContendedSafely();
      }

      @Override
      public boolean yieldIfContendedSafely(long p0) {
        return db.yieldIfContendedSafely(p0);
      }

      @Override
      public int getVersion() {
        return db.getVersion();
      }

      @Override
      public void setVersion(int p0) {
        db.setVersion(p0);
      }

      @Override
      public long getMaximumSize() {
        return db.getMaximumSize();
      }

      @Override
      public long setMaximumSize(long p0) {
        return db.setMaximumSize(p0);
      }

      @Override
      public long getPageSize() {
        return db.getPageSize();
      }

      @Override
      public void setPageSize(long p0) {
        db.setPageSize(p0);
      }

      @Override
      public android.database.Cursor query(java.lang.String p0) {
        return db.query(p0);
      }

      @Override
      public android.database.Cursor query(java.lang.String p0, java.lang.Object[] p1) {
        return db.query(p0, p1);
      }

      @Override
      public android.database.Cursor query(androidx.sqlite.db.SupportSQLiteQuery p0) {
        return db.query(p0);
      }

      @Override
      public android.database.Cursor query(androidx.sqlite.db.SupportSQLiteQuery p0, android.os.CancellationSignal p1) {
        return db.query(p0, p1);
      }

      @Override
      public long insert(java.lang.String p0, int p1, android.content.ContentValues p2) throws android.database.SQLException {
        return db.insert(p0, p1, p2);
      }

      @Override
      public int delete(java.lang.String p0, java.lang.String p1, java.lang.Object[] p2) {
        return db.delete(p0, p1, p2);
      }

      @Override
      public int update(java.lang.String p0, int p1, android.content.ContentValues p2, java.lang.String p3, java.lang.Object[] p4) {
        return db.update(p0, p1, p2, p3, p4);
      }

      @Override
      public void execSQL(java.lang.String p0) throws android.database.SQLException {
        db.execSQL(p0);
      }

      @Override
      public void execSQL(java.lang.String p0, java.lang.Object[] p1) throws android.database.SQLException {
        db.execSQL(p0, p1);
      }

      @Override
      public boolean isReadOnly() {
        return db.isReadOnly();
      }

      @Override
      public boolean isOpen() {
        return db.isOpen();
      }

      @Override
      public boolean needUpgrade(int p0) {
        return db.needUpgrade(p0);
      }

      @Override
      public java.lang.String getPath() {
        return db.getPath();
      }

      @Override
      public void setLocale(java.util.Locale p0) {
        db.setLocale(p0);
      }

      @Override
      public void setMaxSqlCacheSize(int p0) {
        db.setMaxSqlCacheSize(p0);
      }

      @Override
      public void setForeignKeyConstraintsEnabled(boolean p0) {
        db.setForeignKeyConstraintsEnabled(p0);
      }

      @Override
      public boolean enableWriteAheadLogging() {
        return db.enableWriteAheadLogging();
      }

      @Override
      public void disableWriteAheadLogging() {
        db.disableWriteAheadLogging();
      }

      @Override
      public boolean isWriteAheadLoggingEnabled() {
        return db.isWriteAheadLoggingEnabled();
      }

      @Override
      public java.util.List<android.util.Pair<java.lang.String, java.lang.String>> getAttachedDbs() {
        return db.getAttachedDbs();
      }

      @Override
      public boolean isDatabaseIntegrityOk() {
        return db.isDatabaseIntegrityOk();
      }
    };
  }
}

package w4;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * androidx.sqlite.db.SupportSQLiteStatement under its shortened name: H0() is bindString, I1() bindDouble,
 * P0() bindLong, i1() bindNull, U() executeUpdateDelete.
 */
public interface m_2 extends SupportSQLiteStatement {
  default void H0(int index, String value) {
    bindString(index, value);
  }

  default void I1(int index, double value) {
    bindDouble(index, value);
  }

  default void P0(int index, long value) {
    bindLong(index, value);
  }

  default void i1(int index) {
    bindNull(index);
  }

  default int U() {
    return executeUpdateDelete();
  }

  /** The library's statement as an m_2: each call is handed on to it. */
  static m_2 of(SupportSQLiteStatement statement) {
    if (statement instanceof m_2) {
      return (m_2) statement;
    }
    return new m_2() {
      @Override
      public void execute() {
        statement.execute();
      }

      @Override
      public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
      }

      @Override
      public long executeInsert() {
        return statement.executeInsert();
      }

      @Override
      public long simpleQueryForLong() {
        return statement.simpleQueryForLong();
      }

      @Override
      public String simpleQueryForString() {
        return statement.simpleQueryForString();
      }

      @Override
      public void bindNull(int index) {
        statement.bindNull(index);
      }

      @Override
      public void bindLong(int index, long value) {
        statement.bindLong(index, value);
      }

      @Override
      public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
      }

      @Override
      public void bindString(int index, String value) {
        statement.bindString(index, value);
      }

      @Override
      public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
      }

      @Override
      public void clearBindings() {
        statement.clearBindings();
      }

      @Override
      public void close() throws java.io.IOException {
        statement.close();
      }
    };
  }
}

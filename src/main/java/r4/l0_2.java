package r4;

import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

/**
 * androidx.room.RoomSQLiteQuery under its shortened name: e() is acquire, o() release; H0() binds a string,
 * I1() a double, P0() a long, i1() null.
 */
public final class l0_2 implements SupportSQLiteQuery {
  private final RoomSQLiteQuery query;

  private l0_2(RoomSQLiteQuery query) {
    this.query = query;
  }

  public static l0_2 e(String sql, int argumentCount) {
    return new l0_2(RoomSQLiteQuery.acquire(sql, argumentCount));
  }

  public void o() {
    query.release();
  }

  public void H0(int index, String value) {
    query.bindString(index, value);
  }

  public void I1(int index, double value) {
    query.bindDouble(index, value);
  }

  public void P0(int index, long value) {
    query.bindLong(index, value);
  }

  public void i1(int index) {
    query.bindNull(index);
  }

  @Override
  public String getSql() {
    return query.getSql();
  }

  @Override
  public void bindTo(SupportSQLiteProgram statement) {
    query.bindTo(statement);
  }

  @Override
  public int getArgCount() {
    return query.getArgCount();
  }
}

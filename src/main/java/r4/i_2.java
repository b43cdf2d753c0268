package r4;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import w4.m_2;

/**
 * androidx.room.EntityInsertionAdapter under its shortened name: bind() receives the statement as an m_2.
 */
public abstract class i_2<T> extends EntityInsertionAdapter<T> {
  public i_2(RoomDatabase database) {
    super(database);
  }

  public abstract void bind(m_2 statement, T entity);

  @Override
  protected final void bind(SupportSQLiteStatement statement, T entity) {
    bind(m_2.of(statement), entity);
  }
}

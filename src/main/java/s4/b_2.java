package s4;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import w4.i_2;

/**
 * androidx.room.migration.Migration under its shortened name: migrate() receives the database as an i_2.
 */
public abstract class b_2 extends Migration {
  public b_2(int startVersion, int endVersion) {
    super(startVersion, endVersion);
  }

  public abstract void migrate(i_2 database);

  @Override
  public final void migrate(SupportSQLiteDatabase database) {
    migrate(i_2.of(database));
  }
}

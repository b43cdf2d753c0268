package r4;

import androidx.room.RoomDatabase;
import androidx.room.RxRoom;

import java.util.concurrent.Callable;

import rs.g_2;
import rs.q_2;
import rs.x_2;

/**
 * androidx.room.RxRoom under its shortened name: a() is createFlowable, c() createObservable, e()
 * createSingle.
 */
public final class p0_2 {
  private p0_2() {
  }

  public static <T> g_2<T> a(RoomDatabase database, boolean inTransaction, String[] tableNames,
      Callable<? extends T> callable) {
    return g_2.of(RxRoom.createFlowable(database, inTransaction, tableNames, callable));
  }

  public static <T> q_2<T> c(RoomDatabase database, boolean inTransaction, String[] tableNames,
      Callable<? extends T> callable) {
    return q_2.of(RxRoom.createObservable(database, inTransaction, tableNames, callable));
  }

  public static <T> x_2<T> e(Callable<? extends T> callable) {
    return x_2.of(RxRoom.createSingle(callable));
  }
}

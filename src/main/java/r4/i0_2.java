package r4;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * androidx.room.Room under its shortened name: a() is databaseBuilder.
 */
public final class i0_2 {
  private i0_2() {
  }

  public static <T extends RoomDatabase> RoomDatabase.Builder<T> a(Context context, Class<T> klass, String name) {
    return Room.databaseBuilder(context, klass, name);
  }
}

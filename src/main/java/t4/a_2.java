package t4;

import android.database.Cursor;

import androidx.room.util.CursorUtil;

/**
 * androidx.room.util.CursorUtil under its shortened name: e() is getColumnIndexOrThrow.
 */
public final class a_2 {
  private a_2() {
  }

  public static int e(Cursor cursor, String name) {
    return CursorUtil.getColumnIndexOrThrow(cursor, name);
  }
}

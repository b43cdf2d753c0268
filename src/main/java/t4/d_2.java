package t4;

import androidx.room.util.StringUtil;

/**
 * androidx.room.util.StringUtil under its shortened name: a() is appendPlaceholders, b() newStringBuilder.
 */
public final class d_2 {
  private d_2() {
  }

  public static void a(StringBuilder builder, int count) {
    StringUtil.appendPlaceholders(builder, count);
  }

  public static StringBuilder b() {
    return StringUtil.newStringBuilder();
  }
}

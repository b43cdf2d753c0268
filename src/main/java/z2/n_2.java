package z2;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * androidx.core.app.NotificationCompat under its shortened name: d_2 is its Builder, b_2 its
 * BigTextStyle.
 */
public final class n_2 {
  private n_2() {
  }

  /**
   * NotificationCompat.Builder: a() is addAction, c() build, g() setAutoCancel, h() setCategory,
   * k() setContentInfo, l() setContentIntent, m() setContentText, n() setContentTitle, v()
   * setOngoing, w() setOnlyAlertOnce, x() setPriority, A() setSmallIcon, B() setStyle, C()
   * setTicker, D() setVibrate.
   */
  public static class d_2 extends NotificationCompat.Builder {
    public d_2(Context context, String channelId) {
      super(context, channelId);
    }

    public d_2 a(int icon, CharSequence title, PendingIntent intent) {
      addAction(icon, title, intent);
      return this;
    }

    public Notification c() {
      return build();
    }

    public d_2 g(boolean autoCancel) {
      setAutoCancel(autoCancel);
      return this;
    }

    public d_2 h(String category) {
      setCategory(category);
      return this;
    }

    public d_2 k(CharSequence info) {
      setContentInfo(info);
      return this;
    }

    public d_2 l(PendingIntent intent) {
      setContentIntent(intent);
      return this;
    }

    public d_2 m(CharSequence text) {
      setContentText(text);
      return this;
    }

    public d_2 n(CharSequence title) {
      setContentTitle(title);
      return this;
    }

    public d_2 v(boolean ongoing) {
      setOngoing(ongoing);
      return this;
    }

    public d_2 w(boolean onlyAlertOnce) {
      setOnlyAlertOnce(onlyAlertOnce);
      return this;
    }

    public d_2 x(int priority) {
      setPriority(priority);
      return this;
    }

    public d_2 A(int icon) {
      setSmallIcon(icon);
      return this;
    }

    public d_2 B(NotificationCompat.Style style) {
      setStyle(style);
      return this;
    }

    public d_2 C(CharSequence tickerText) {
      setTicker(tickerText);
      return this;
    }

    public d_2 D(long[] pattern) {
      setVibrate(pattern);
      return this;
    }
  }

  /** NotificationCompat.BigTextStyle: h() is bigText. */
  public static class b_2 extends NotificationCompat.BigTextStyle {
    public b_2 h(CharSequence text) {
      bigText(text);
      return this;
    }
  }
}

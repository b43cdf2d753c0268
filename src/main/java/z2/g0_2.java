package z2;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * androidx.core.app.NotificationManagerCompat under its shortened name: d() is from, a() and b()
 * cancel, c() createNotificationChannel, f() notify.
 */
public final class g0_2 {
  private final NotificationManagerCompat manager;

  private g0_2(NotificationManagerCompat manager) {
    this.manager = manager;
  }

  public static g0_2 d(Context context) {
    return new g0_2(NotificationManagerCompat.from(context));
  }

  public void a(int id) {
    manager.cancel(id);
  }

  public void b(String tag, int id) {
    manager.cancel(tag, id);
  }

  public void c(NotificationChannel channel) {
    manager.createNotificationChannel(channel);
  }

  @SuppressLint("MissingPermission")
  public void f(int id, Notification notification) {
    manager.notify(id, notification);
  }
}

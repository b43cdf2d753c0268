package jq;

import android.view.MenuItem;

import com.jakewharton.rxbinding3.view.RxMenuItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import rs.q_2;

/**
 * com.jakewharton.rxbinding3.view.RxMenuItem under its shortened name: b() is clicks with Kotlin's default
 * argument mask (bit 1 set: the default handled predicate).
 */
public final class b_2 {
  private b_2() {
  }

  public static q_2<Unit> b(MenuItem menuItem, Function1<? super MenuItem, Boolean> handled, int mask,
      Object unused) {
    return q_2.of((mask & 1) != 0 ? RxMenuItem.clicks(menuItem) : RxMenuItem.clicks(menuItem, handled));
  }
}

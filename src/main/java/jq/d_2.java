package jq;

import android.view.View;

import com.jakewharton.rxbinding3.view.RxView;

import kotlin.Unit;

import rs.q_2;

/**
 * com.jakewharton.rxbinding3.view.RxView under its shortened name: a() is clicks, b() is detaches, d() is
 * layoutChanges.
 */
public final class d_2 {
  private d_2() {
  }

  public static q_2<Unit> a(View view) {
    return q_2.of(RxView.clicks(view));
  }

  public static q_2<Unit> b(View view) {
    return q_2.of(RxView.detaches(view));
  }

  public static q_2<Unit> d(View view) {
    return q_2.of(RxView.layoutChanges(view));
  }
}

package kq;

import android.widget.CompoundButton;

import com.jakewharton.rxbinding3.widget.RxCompoundButton;

import rs.q_2;

/**
 * com.jakewharton.rxbinding3.widget.RxCompoundButton under its shortened name: a() is checkedChanges.
 */
public final class b_2 {
  private b_2() {
  }

  public static q_2<Boolean> a(CompoundButton view) {
    return q_2.of(RxCompoundButton.checkedChanges(view));
  }
}

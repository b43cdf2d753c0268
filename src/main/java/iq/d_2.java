package iq;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding3.recyclerview.RecyclerViewScrollEvent;
import com.jakewharton.rxbinding3.recyclerview.RxRecyclerView;

import rs.q_2;

/**
 * com.jakewharton.rxbinding3.recyclerview.RxRecyclerView under its shortened name: a() is scrollEvents, b() is
 * scrollStateChanges.
 */
public final class d_2 {
  private d_2() {
  }

  public static q_2<RecyclerViewScrollEvent> a(RecyclerView view) {
    return q_2.of(RxRecyclerView.scrollEvents(view));
  }

  public static q_2<Integer> b(RecyclerView view) {
    return q_2.of(RxRecyclerView.scrollStateChanges(view));
  }
}

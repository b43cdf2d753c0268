package kq;

import android.widget.SeekBar;

import com.jakewharton.rxbinding3.widget.RxSeekBar;
import com.jakewharton.rxbinding3.widget.SeekBarChangeEvent;

import rs.q_2;

/**
 * com.jakewharton.rxbinding3.widget.RxSeekBar under its shortened name: a() is changeEvents, past its initial value
 * (the seek bar's state when subscribed).
 */
public final class d_2 {
  private d_2() {
  }

  public static q_2<SeekBarChangeEvent> a(SeekBar view) {
    return q_2.of(RxSeekBar.changeEvents(view).skipInitialValue());
  }
}

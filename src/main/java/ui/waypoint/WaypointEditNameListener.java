/*
 * Keeps a waypoint's name field in step with its details while the owning lifecycle is resumed.
 * start builds two chains on detailsSource.getDetails(): one shows the formatted creation date as
 * the EditText hint, and the other passes the name to nameObserver. Both are handed to disposables
 * through b. stop, run on pause, calls a on that same object, so each resume builds fresh chains.
 */
package ui.waypoint;

import android.widget.EditText;

import androidx.lifecycle.Lifecycle;

import data.waypoint.WaypointDetailsSource;

import e0.b.e0.a;
import e0.b.g0.f;

import h0.g;

import java.util.Date;

import m.q.b0_2;
import m.q.q_2;

import s.k.a.b;

import ui.details.NameEditObserver;
import ui.stringformat.DateFormatter;

@g
public final class WaypointEditNameListener implements q_2 {
  public final a disposables;
  public final WaypointDetailsSource detailsSource;

  public final EditText nameField;

  public final DateFormatter dateFormatter;

  public final NameEditObserver nameObserver;

  public WaypointEditNameListener(WaypointDetailsSource detailsSource, EditText nameField, DateFormatter dateFormatter, NameEditObserver nameObserver) {
    this.detailsSource = detailsSource;
    this.nameField = nameField;
    this.dateFormatter = dateFormatter;
    this.nameObserver = nameObserver;
    // A single disposables object is created here and serves every resume and pause cycle; it is
    // never replaced.
    this.disposables = new a();
  }

  @b0_2(Lifecycle.Event.ON_RESUME)
  public final void start() {
    // DateAvailableFilter comes before CreationDateExtractor, so the extractor never receives a
    // null date and only details that carry a date reach the hint.
    this.disposables.b(detailsSource.getDetails()
            .a(DateAvailableFilter.INSTANCE)
            .h(CreationDateExtractor.INSTANCE)
            .d()
            .a(e0.b.d0.c.a.a())
            .e(new f<Date>() {
              @Override
              public final void c(Date creationDate) {
                // Runs for each date that gets through the chain. The hint shows that date as
                // formatted by dateFormatter, not the waypoint name.
                nameField.setHint(dateFormatter.formatDate(creationDate));
              }
            }));

    // This chain has no filter, so every details value reaches NameExtractor, including those
    // without a creation date.
    this.disposables.b(this.detailsSource.getDetails()
            .h(NameExtractor.INSTANCE)
            .d()
            .e(new f<s.k.a.a<String>>() {
              @Override
              public final void c(s.k.a.a<String> name) {
                nameObserver.setEditedName(b.a(name));
              }
            }));
  }

  @b0_2(Lifecycle.Event.ON_PAUSE)
  public final void stop() {
    // Calls a on the object that received both chains from start. The lifecycle adapter invokes
    // this on ON_PAUSE.
    this.disposables.a();
  }


}

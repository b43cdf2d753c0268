package app.view.rx

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.jakewharton.rxbinding3.internal.checkMainThread
import rs.q_2
import rs.v_2

class ToolbarNavigationObservable(private val toolbar: Toolbar) : q_2<Unit>() {

    override fun k1(observer: v_2<in Unit>) {
        if (!checkMainThread(observer)) {
            return
        }
        val listener = NavigationClickListener(toolbar, observer)
        observer.d(listener)
        // The toolbar holds one navigation listener, so this replaces any earlier one.
        toolbar.setNavigationOnClickListener(listener)
    }

    class NavigationClickListener(private val toolbar: Toolbar,
                                  private val observer: v_2<in Unit>) : ss.a_2(),
        View.OnClickListener {

        override fun onClick(v: View) {
            // Emits Unit per navigation click; nothing is emitted once c() is true.
            if (!c()) {
                observer.e(Unit)
            }
        }

        override fun e() {
            // Clearing to null removes whichever navigation listener the toolbar holds.
            toolbar.setNavigationOnClickListener(null)
        }
    }
}

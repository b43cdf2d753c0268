package app.view.rx

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.jakewharton.rxbinding3.internal.checkMainThread
import rs.q_2
import rs.v_2

class ToolbarItemClickObservable(private val toolbar: Toolbar) : q_2<MenuItem>() {

    override fun k1(observer: v_2<in MenuItem>) {
        if (!checkMainThread(observer)) {
            return
        }
        val listener = ItemClickListener(toolbar, observer)
        observer.d(listener)
        // The toolbar holds one menu item listener, so this replaces any earlier one.
        toolbar.setOnMenuItemClickListener(listener)
    }

    class ItemClickListener(private val toolbar: Toolbar,
                            private val observer: v_2<in MenuItem>) : ss.a_2(),
        Toolbar.OnMenuItemClickListener {

        override fun onMenuItemClick(item: MenuItem): Boolean {
            if (!c()) {
                observer.e(item)
            }
            // Always returns true, so clicks count as handled even when nothing is emitted.
            return true
        }

        override fun e() {
            toolbar.setOnMenuItemClickListener(null)
        }
    }
}

package gq

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.jakewharton.rxbinding4.appcompat.itemClicks
import com.jakewharton.rxbinding3.appcompat.navigationClicks
import io.reactivex.rxjava3.core.Observable

/** RxBinding's Toolbar bindings under their shortened name. */
object d_2 {
    /** Each menu item clicked. */
    fun a(view: Toolbar): Observable<MenuItem> = view.itemClicks()

    /** Each click on the navigation button (RxJava 2, as its caller's chain). */
    fun b(view: Toolbar): io.reactivex.Observable<Unit> = view.navigationClicks()
}

package gq

import androidx.appcompat.widget.SearchView
import com.jakewharton.rxbinding4.InitialValueObservable
import com.jakewharton.rxbinding4.appcompat.queryTextChanges

/** RxBinding's SearchView bindings under their shortened name. */
object a_2 {
    /** The query text, first as it is now, then at each change. */
    fun b(view: SearchView): InitialValueObservable<CharSequence> = view.queryTextChanges()
}

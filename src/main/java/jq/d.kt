@file:JvmName("RxViewLayoutChanges")

package jq

import android.view.View
import io.reactivex.Observable
import com.jakewharton.rxbinding3.view.layoutChanges

/**
 * rxbinding3's View.layoutChanges() under its shortened name.
 */
fun View.d(): Observable<Unit> = layoutChanges()

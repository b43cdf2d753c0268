@file:JvmName("RxViewLayoutChanges")

package jq

import android.view.View
import rs.q_2

/**
 * rxbinding3's View.layoutChanges() under its shortened name.
 */
fun View.d(): q_2<Unit> = d_2.d(this)

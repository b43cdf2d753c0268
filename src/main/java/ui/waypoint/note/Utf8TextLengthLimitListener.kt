/*
 * Reports the UTF-8 byte length of an EditText's text to a callback while the owning lifecycle is
 * resumed. On resume it combines text changes, mapped to byte lengths, with the byteCount subject
 * and delivers each result on the main thread; pause drops that subscription.
 */
package ui.waypoint.note

import android.widget.EditText
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.CompositeDisposable
import logging.Logger2
import okio.ByteString.Companion.encodeUtf8
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import com.jakewharton.rxbinding3.widget.textChangeEvents
import io.reactivex.android.schedulers.AndroidSchedulers

class Utf8TextLengthLimitListener(val editText: EditText,private val setByteCount: (Int) -> Unit) : LifecycleObserver {

    private val disposables = CompositeDisposable()
    /**
     * Starts at 0 so combineLatest can emit on the first text event; pushing any value re-sends
     * the current text's length.
     */
    val byteCount: BehaviorSubject<Int> = BehaviorSubject.createDefault(0)

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME) fun start() {
        disposables.add(
                Observable.combineLatest(
                        editText.textChangeEvents().map { event -> event.text.toString().utf8ByteLength() },
                        byteCount.hide()
                ) { count, _ -> count } // byteCount only triggers a new emission; the text's byte count is passed on
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(setByteCount,::logError)
        )
    }

    /**
     * Counts encoded bytes, not characters: "café" is 4 characters but 5 bytes.
     */
    private fun String.utf8ByteLength(): Int = encodeUtf8().size

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE) fun stop() {
        disposables.clear()
    }

    private fun logError(throwable: Throwable) { Logger2.d(throwable) }
}

/*
 * Holds one message filter: emitFilter replaces the current value, and observers of
 * getFilterObservable get the latest filter on subscribe, starting with NoneFilter before anything
 * is emitted.
 */
package app.di.providers

import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import ui.messages.models.ThreadItemModel

class MessageFilterRelay {
  sealed class MessageFilter {
    object NoneFilter : MessageFilter()
    object AllThreadsFilter : MessageFilter()
    data class ThreadFilter(val thread: ThreadItemModel) : MessageFilter() {
      override fun toString(): String = "Thread(thread=$thread)"
    }
  }

  private val filterSubject: BehaviorRelay<MessageFilter> = BehaviorRelay.createDefault(MessageFilter.NoneFilter)
  /**
   * hide() keeps callers from casting the stream back to the relay to push values.
   */
  private val filters: Observable<MessageFilter> = filterSubject.hide()

  fun getFilterObservable(): Observable<MessageFilter> {
    return filters
  }

  fun emitFilter(value: MessageFilter) {
    filterSubject.accept(value)
  }
}

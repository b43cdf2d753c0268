package app.di.providers

import lq.b_2
import rs.q_2
import ui.messages.models.ThreadItemModel

class MessageFilterRelay {
  sealed class MessageFilter {
    object NoneFilter : MessageFilter()
    object AllThreadsFilter : MessageFilter()
    /**
     * Replaces the data-class default "ThreadFilter(thread=…)" with "Thread(thread=…)".
     */
    data class ThreadFilter(val thread: ThreadItemModel) : MessageFilter() {
      override fun toString(): String = "Thread(thread=$thread)"
    }
  }

  /**
   * The filter starts as NoneFilter before any emitFilter call.
   */
  private val filterSubject: b_2<MessageFilter> = b_2.T1(MessageFilter.NoneFilter)
  private val filters: q_2<MessageFilter> = filterSubject.r0()

  fun getFilterObservable(): q_2<MessageFilter> {
    return filters
  }

  fun emitFilter(value: MessageFilter) {
    filterSubject.accept(value)
  }
}

/*
 * Logs each Throwable it is handed as a Timber error.
 */
package ui.lineedit

import io.reactivex.functions.Consumer
import timber.log.Timber

object ErrorLogger : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
      Timber.e(throwable)
    }
}

/*
 * A Throwable carrying an error message, constructed only through the companion's create factory.
 */
package com.garmin.explore.sync.library.web

class WebSyncHttpException private constructor(private val errorMessage: String) : Throwable(errorMessage) {

    companion object {

        fun create(errorMessage: String): WebSyncHttpException {
            return WebSyncHttpException(errorMessage)
        }
    }
}

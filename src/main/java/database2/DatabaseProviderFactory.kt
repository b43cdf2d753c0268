/*
 * Entry point, static for Java callers, that returns a new DatabaseProvider for the given context
 * on each call.
 */
package database2

import android.content.Context

object DatabaseProviderFactory {

    @JvmStatic
    fun create(context: Context) = DatabaseProvider(context)
}

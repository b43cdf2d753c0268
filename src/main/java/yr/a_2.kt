package yr

import android.content.ContentProvider
import dagger.android.AndroidInjection

/**
 * dagger.android.AndroidInjection under its shortened name: d() injects a content provider.
 */
object a_2 {
    fun d(contentProvider: ContentProvider) = AndroidInjection.inject(contentProvider)
}

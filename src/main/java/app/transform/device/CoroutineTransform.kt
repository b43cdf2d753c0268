/*
 * Base for transforms with suspending queries; by default the count is zero and the state is
 * inactive.
 */
package app.transform.device

import com.garmin.welnonix.app.transforms.base.Transform

open class CoroutineTransform protected constructor() : Transform(null) {
    open suspend fun getCount(): Int {
        return 0
    }

    open suspend fun isActive(): Boolean {
        return false
    }
}

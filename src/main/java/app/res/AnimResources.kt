package app.res

import com.garmin.android.apps.explore.R

/** Animation ids, under the names that their callers use. */
object AnimResources {
    const val syncRotate = R.anim.rotate_image
}

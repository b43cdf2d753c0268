/*
 * Builds injection objects from app resources and sync storage. It reads five localized labels
 * into a DefaultNames, and it wraps a TrackingStore in WebSyncSerializerImpl to serve as the
 * WebSyncService serialization format provider.
 */
package app.injection

import android.content.Context
import app.library.sync.DefaultNames
import app.talbetra.WebSyncService
import com.garmin.android.apps.explore.R
import sync.TrackingStore
import sync.WebSyncSerializerImpl

abstract class CourseLabelsProvider {
    companion object {
        @JvmStatic
        fun createCourseLabels(context: Context): DefaultNames {
            val waypoint = context.getString(R.string.label_waypoint)
            val track = context.getString(R.string.label_track)
            val route = context.getString(R.string.label_route)
            val courseObject = context.getString(R.string.label_course_object)
            val activity = context.getString(R.string.navigation_title_activity)

            // Arguments are passed by position: waypoint, track, route, course object, activity.
            // All five are Strings, so reordering them still compiles but swaps the labels.
            return DefaultNames(waypoint, track, route, courseObject, activity)
        }

        @JvmStatic
        fun createWebSyncSerializer(webSyncSerializationFormatRepository: TrackingStore): WebSyncService.SerializationFormatProvider = WebSyncSerializerImpl(webSyncSerializationFormatRepository)
    }
}

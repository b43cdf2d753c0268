/*
 * Models rows of an activity type list: one total row for all activities, or one row per type with
 * name, icon and count. Because the class is sealed, a when over these two cases needs no else
 * branch.
 */
package app.activitysummary

sealed class ActivityTypeItem {

    data class AllActivities(val numOfActivities: Int) : ActivityTypeItem()
    data class ConcreteActivityTypeItem(
        val name: String,
        val iconId: Int,
        val outlined: Boolean,
        val numOfActivities: Int,
        val iconTint: Int?
    ) : ActivityTypeItem()

}

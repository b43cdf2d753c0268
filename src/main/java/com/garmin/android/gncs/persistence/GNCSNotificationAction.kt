package com.garmin.android.gncs.persistence

/**
 * Data object to represent a specific action supported by a notification.
 *
 * @property id An Int identifier for the action to respond to.
 * @property title The textual description for the action.
 * @property requiresInput A boolean indicating whether or not user input is required to complete the action.
 * @property actionType Indicates if the action will have a popular [ActionType] indicator attached.
 * @property dismissAction Indicates if the action will display an auto dismiss action indicator.
 */
data class GNCSNotificationAction @JvmOverloads constructor(val id: Int,
                                  val title: String,
                                  val requiresInput: Boolean,
                                  var actionType: ActionType = ActionType.NEUTRAL,
                                  var dismissAction: Boolean = false) {

    /**
     * Indicates the popular action types that apply to a given action.
     */
    enum class ActionType {
        /** A neutral action, no additional characteristics. */
        NEUTRAL,

        /** Indicates the action is a positive action. */
        POSITIVE,

        /** Indicates the action is a negative action. */
        NEGATIVE
    }
}

/*
 * Keeps notification action flags per package, with one shared default for any package that has no
 * entry. loadDynamically turns a JSON array of objects into Customized entries keyed by package
 * name and merges them into a single static map. getBy reads that map and falls back to the
 * default. Loads add up over time: a later load overwrites matching keys but never removes earlier
 * ones.
 */
package com.garmin.android.gncs.actionhandler

import org.json.JSONArray
import org.json.JSONException

interface ActionSettings {

    var addDismissAppAction: Boolean
    var addBlockAppAction: Boolean
    var preferWearableActions: Boolean
    var onlyUseWearableActions: Boolean
    var useSimpleActions: Boolean
    var forceSilentWhenDoNotDisturb: Boolean

    /**
     * The companion keeps one instance, which is shared, so changing its vars changes the result
     * for every package without its own entry.
     */
    data class Default(
        override var addDismissAppAction: Boolean = true,
        override var addBlockAppAction: Boolean = true,
        override var preferWearableActions: Boolean = true,
        override var onlyUseWearableActions: Boolean = false,
        override var useSimpleActions: Boolean = false,
        override var forceSilentWhenDoNotDisturb: Boolean = false
    ) : ActionSettings

    data class Customized(
        override var addDismissAppAction: Boolean,
        override var addBlockAppAction: Boolean,
        override var preferWearableActions: Boolean,
        override var onlyUseWearableActions: Boolean,
        override var useSimpleActions: Boolean,
        override var forceSilentWhenDoNotDisturb: Boolean
    ) : ActionSettings

    companion object {
        private const val DEFAULT: String = "default"

        private const val ADD_DISMISS_APP_ACTION = "addDismissAppAction"
        private const val ADD_BLOCK_APP_ACTION = "addBlockAppAction"
        private const val PREFER_WEARABLE_ACTIONS = "preferWearableActions"
        private const val ONLY_USE_WEARABLE_ACTIONS = "onlyUseWearableActions"
        private const val USE_SIMPLE_ACTIONS = "useSimpleActions"
        private const val FORCE_SILENT_WHEN_DO_NOT_DISTURB = "forceSilentWhenDoNotDisturb"

        /**
         * Maps package name to settings; it starts with only the default entry.
         */
        private val actionHandlersSettings: MutableMap<String, ActionSettings> = mutableMapOf(
            DEFAULT to Default()
        )

        /**
         * Read from the map once, at class initialisation, so a later loaded entry under the key
         * "default" replaces the map entry but not this value.
         */
        @JvmStatic
        val default: ActionSettings = actionHandlersSettings[DEFAULT]!!

        @JvmStatic
        @Throws(JSONException::class)
        fun loadDynamically(json: String) {
            val array = JSONArray(json)
            // Entries are staged here so a JSONException partway through, such as a non-object
            // element, leaves the map untouched.
            val pending = mutableMapOf<String, ActionSettings>()
            for (i in 0..<array.length()) {
                val shared = array.getJSONObject(i)
                val packageName = shared.optString("packageName")
                // optBoolean gives false for a missing key, so an omitted flag becomes false
                // rather than the Default value. For example, an object with only packageName gets
                // addDismissAppAction false.
                val addDismissAppAction = shared.optBoolean(ADD_DISMISS_APP_ACTION)
                val addBlockAppAction = shared.optBoolean(ADD_BLOCK_APP_ACTION)
                val preferWearableActions = shared.optBoolean(PREFER_WEARABLE_ACTIONS)
                val onlyUseWearableActions = shared.optBoolean(ONLY_USE_WEARABLE_ACTIONS)
                val useSimpleActions = shared.optBoolean(USE_SIMPLE_ACTIONS)
                val forceSilentWhenDoNotDisturb = shared.optBoolean(FORCE_SILENT_WHEN_DO_NOT_DISTURB)
                // optString gives an empty string when packageName is absent, so those entries are
                // dropped. If a package name repeats within one array, the last object wins.
                if (packageName.isNotEmpty()) {
                    pending[packageName] =
                        Customized(
                            addDismissAppAction,
                            addBlockAppAction,
                            preferWearableActions,
                            onlyUseWearableActions,
                            useSimpleActions,
                            forceSilentWhenDoNotDisturb
                        )
                }
            }
            actionHandlersSettings.putAll(pending)
        }

        @JvmStatic
        fun getBy(packageName: String?): ActionSettings {
            if (packageName == null) {
                return default
            }
            // A package with no loaded entry gets the shared default.
            return actionHandlersSettings[packageName] ?: default
        }
    }
}

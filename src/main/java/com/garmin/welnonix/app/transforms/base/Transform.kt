package com.garmin.welnonix.app.transforms.base

import android.content.Context
import androidx.fragment.app.Fragment
import app.tunnel.TunnelCallbacks
import com.garmin.welnonix.app.baseviews.information.LocalizedStringsBundle
import com.garmin.welnonix.app.util.StringUtil
import com.garmin.welnonix.app.viewmodel.SettingsViewModel

/**
 * Turns a row of a settings composition (its view attributes and the settings view model) into what its
 * view shows, and hands the user's input back to the model. The base resolves texts and titles; the
 * other members are hooks that the transforms of the single row types override, doing nothing here.
 */
open class Transform(context: Context?) {

    /** The context given at construction (a transform built without one reads none). */
    lateinit var context: Context
        private set

    init {
        if (context != null) this.context = context
    }

    /**
     * The text to show for [bundle]: its translation from the downloaded strings (device handle) or the
     * app's string resource (key), with its format arguments; else the device's fallback text; else "".
     */
    fun resolveText(bundle: LocalizedStringsBundle?): String {
        if (bundle == null) return ""
        return StringUtil.getTranslatedString(context, bundle.handle, bundle.key, bundle.formatArgsHandles, bundle.formatArgs)
            ?: bundle.text
            ?: ""
    }

    /** The row's title text. */
    open fun getTextFromModel(settingsViewModel: SettingsViewModel, viewAttributeMap: Map<String, Any>): String =
        resolveText(settingsViewModel.getTitle(viewAttributeMap))

    /** A visibility (View.VISIBLE, View.GONE) that overrides the row's own, or null for none. */
    open fun getViewId(viewAttributeMap: Map<String, Any>): Int? = null

    /** The values a custom row view reads, or null when the row has none. */
    open fun getMetaData(
        settingsViewModel: SettingsViewModel,
        viewAttributeMap: Map<String, Any>,
        viewId: Int = 0
    ): Map<String, Any?>? = null

    open fun isSelected(settingsViewModel: SettingsViewModel, viewAttributeMap: Map<String, Any>): Boolean = false

    open fun isOptionImageVisible(settingsViewModel: SettingsViewModel, viewAttributeMap: Map<String, Any>): Boolean = false

    /** Hands a chosen option of the row to the model. */
    open fun applySelection(
        fragment: Fragment?,
        settingsViewModel: SettingsViewModel,
        viewAttributeMap: Map<String, Any>,
        displayValue: Any?
    ) {
    }

    /** Hands a value entered in the row's view to the model. */
    open fun postDisplayValue(
        fragment: Fragment?,
        settingsViewModel: SettingsViewModel,
        viewAttributeMap: Map<String, Any>,
        displayValue: Any?
    ) {
    }

    /** Starts reporting the state of what the row shows to [receiver]. */
    open fun registerForUpdates(receiver: TunnelCallbacks): Any = false

    /** Stops what registerForUpdates started. */
    open fun unregisterForUpdates(): Any = false
}

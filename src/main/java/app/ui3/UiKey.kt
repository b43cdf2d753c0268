/*
 * Data class key compared on compositionId and version; its toString carries an RTSUiKey label.
 */
package app.ui3

import com.garmin.welnonix.app.datalayer.VersionData

internal data class UiKey(var compositionId: Int, var version: VersionData) {
    override fun toString(): String = "RTSUiKey(compositionId=$compositionId, version=$version)"
}

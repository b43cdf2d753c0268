/*
 * Maps a RenderResult to its nullable id and back; unknown or null ids decode as NONE.
 */
package app.mapsnapshot

import com.synenex.map_snapshots_database.RenderResult

object RenderResultMapper {
    @JvmStatic
    fun toId(renderResult: RenderResult): Int? = renderResult.id

    @JvmStatic
    fun fromId(value: Int?): RenderResult =
        RenderResult.values().firstOrNull { it.id == value } ?: RenderResult.NONE
}

/*
 * Two snapshot maps count as unchanged only when they share the same UUID keys and every entry has
 * a matching file length, and the files themselves are not compared.
 */
package ui.compose.util

import java.io.File
import java.util.UUID
import kotlin.jvm.functions.Function2

object MapSnapshotsChangeCheck : Function2<Map<UUID, Pair<File?, Long?>>, Map<UUID, Pair<File?, Long?>>, Boolean> {
    override fun invoke(
        p1: Map<UUID, Pair<File?, Long?>>,
        p2: Map<UUID, Pair<File?, Long?>>
    ): Boolean {
        if (p1.keys != p2.keys) return false

        for (key in p1.keys) {
            val last = p1[key]?.second
            val current = p2[key]?.second

            // A null length on either side counts as a change, so entries without a file never
            // compare equal.
            if (last == null || current == null || last != current) {
                return false
            }
        }

        return true
    }
}

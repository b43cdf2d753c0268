/*
 * Defines an interface whose defaults all return zero: suspend methods take Velocity values, plain
 * ones take Offsets with an Int, so implementers override only needed methods.
 */
package app.stream

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Velocity

interface ByteSource {
    suspend fun awaitAvailable(available: Velocity): Velocity = Velocity.Zero
    fun readAvailable(available: Offset, source: Int): Offset {
        return Offset.Zero
    }

    suspend fun awaitSkip(consumed: Velocity, available: Velocity): Velocity = Velocity.Zero
    fun readSkip(consumed: Offset, available: Offset, source: Int): Offset {
        return Offset.Zero
    }
}

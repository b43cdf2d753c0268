package app.sync.model

import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.ProcessStatics

/** The digest answer for internal contacts: the empty state that the web sync fills with the requested contacts. */
@RunWith(RobolectricTestRunner::class)
class SyncEmptyStateTest {

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun internalContactsMergedIntoTheirEmptyStateAreKept() {
        val contact = UUID.fromString("6f1c2a34-5b6d-4e7f-8a9b-0c1d2e3f4a5b")
        val empty = SyncUpdates.InternalContactUpdates(emptyMap(), "hash").toEmptyState()
        assertEquals(
            SyncItemStates.InternalContactItemStates(listOf(contact)),
            empty.mergePartialState(SyncItemStates.InternalContactItemStates(listOf(contact)))
        )
    }
}

/*
 * Publishes two statuses for one item to a SyncStatusHolder and checks, through an RxJava test
 * observer, that the second status still carries the name and count of the first, although it
 * gives neither.
 */
package app.library.sync

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.UUID

/** The sync status that the device screens show while an item is sent. */
class SyncStatusHolderTest {

    @Test
    fun laterStatusOfTheSameItemKeepsItsNameAndCount() {
        val holder = SyncStatusHolder()
        val item = UUID.fromString("00000000-0000-0000-0000-000000000001")
        val observer = holder.observeStatus().test()

        holder.publish(SyncDirection.Both, itemUuid = item, itemName = "Lake loop", itemCount = 3)
        // This call names only the item, so the name and count in the last emitted status can come
        // only from the first call.
        holder.publish(SyncDirection.Both, itemUuid = item)

        val shown = observer.values().last()
        assertEquals("Lake loop", shown.itemName)
        assertEquals(3, shown.itemCount)
    }
}

package app.sync.convert

import app.talbetra.TalbeTraModel.DigestChange
import java.util.Date
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Test

/** The protobuf form of the library's web sync: digests and line parts as they go to the server and back. */
class SyncV2MapperTest {

    private val id = UUID.fromString("6f1c2a34-5b6d-4e7f-8091-a2b3c4d5e6f7")

    @Test
    fun aTimestampChangeGoesOutAndComesBackWithItsTimestamp() {
        val mapper = ChangeSyncMapper()
        val change = DigestChange.WithTimestamp(id, Date(1_700_000_000_000))

        assertEquals(change, mapper.parseUuidChangeSet(mapper.toUuidChangeProto(change)))
    }
}

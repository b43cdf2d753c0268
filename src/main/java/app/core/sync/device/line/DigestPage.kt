package app.core.sync.device.line

import app.library.entity.TransactionRange
import com.garmin.proto.generated.GDIExploreSyncProto

/**
 * One built line digest: the references found for a transaction range and line capabilities,
 * kept so that the device can page through them with pageStart.
 */
data class DigestPage(
    val range: TransactionRange,
    val maxReferenceCount: Int,
    val capabilities: Int,
    val lineRefs: List<GDIExploreSyncProto.LineReferences.LineReference>,
)

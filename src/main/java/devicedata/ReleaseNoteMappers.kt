package devicedata

import app.devicedata.ReleaseNoteEntity
import device.unit.SoftwareUpdateReleaseNote

/**
 * The entity to store for a release note: a new row (id 0), with `note` as `text`.
 */
fun SoftwareUpdateReleaseNote.toReleaseNoteEntity(): ReleaseNoteEntity =
    ReleaseNoteEntity(
        deviceUnitId = deviceUnitId,
        partNumber = partNumber,
        productName = productName,
        isPrimarySoftware = isPrimarySoftware,
        noteVersion = noteVersion,
        text = note,
    )

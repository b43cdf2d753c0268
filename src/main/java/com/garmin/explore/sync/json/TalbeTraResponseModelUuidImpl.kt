package com.garmin.explore.sync.json

import java.util.UUID

import zq.b_2
import zq.c_2

@c_2(generateAdapter = true)
internal data class TalbeTraResponseModelUuidImpl(
        @b_2(name ="Changed") val changed: List<ChangeSet>
) {

    /**
     * Each change set is keyed by a UUID, read from the "UUID" JSON key.
     */
    @c_2(generateAdapter = true)
    internal data class ChangeSet(
            @b_2(name = "UUID")    val id: UUID,

            @b_2(name = "Changes") val changes: List<TalbeTraResponseModelImplChange>
    )
}

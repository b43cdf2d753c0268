package u30

import java.util.UUID

/** The line that the details page shares as a GPX file: its uuid and the name it is shared under. */
data class LineShareInfo(val uuid: UUID, val name: String)

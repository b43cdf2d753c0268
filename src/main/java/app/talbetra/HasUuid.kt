/*
 * Declares a UUID property that DigestChange subclasses implement as their identity.
 */
package app.talbetra

import java.util.UUID

interface HasUuid {
    val uuid: UUID
}

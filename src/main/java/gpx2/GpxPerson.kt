/*
 * Holds a GPX person: a name plus optional e-mail and link records.
 */
package gpx2

data class GpxPerson(
    @JvmField var name: String? = null,
    @JvmField var email: GpxEmail? = null,
    @JvmField var link: GpxLink? = null
)

package gpx2

import com.tickaroo.tikxml.TypeConverter

/**
 * A person's e-mail as the element's text, id and domain joined by '@'.
 */
class EmailConverter : TypeConverter<GpxEmail> {

    override fun read(value: String): GpxEmail {
        val at = value.lastIndexOf('@')
        return if (at < 0) GpxEmail(value) else GpxEmail(value.substring(0, at), value.substring(at + 1))
    }

    override fun write(value: GpxEmail): String = listOfNotNull(value.id, value.domain).joinToString("@")
}

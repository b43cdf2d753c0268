/*
 * Presents a list of paired device records as a read-only Android Cursor, with one row per record
 * and fourteen fixed columns ordered as in CursorColumn. AbstractCursor tracks the row position.
 * Each getter checks that position, looks up the record at it and maps the column index to a
 * field, falling back to null, -1 or the superclass result when no row applies. getString
 * Base64-encodes the byte-array fields, getBlob returns the same fields raw, and getLong serves
 * only the unit ID.
 */
package contentprovider

import android.database.AbstractCursor
import android.util.Base64
import app.pairing.PairedDeviceRecord

/**
 * An implementation of a Cursor to return information from a list of
 * [PairedDeviceRecord]'s
 */
class DevicesCursor(private val records: List<PairedDeviceRecord>) : AbstractCursor() {

    /**
     * Built in CursorColumn order, so a column's index here equals that entry's ordinal, which
     * getString, getLong and getBlob all depend on.
     */
    private val columnNames: Array<String>

    init {
        columnNames = arrayOf(CursorColumn.UNIT_ID.columnName,
                CursorColumn.PART_NUMBER.columnName,
                CursorColumn.PRODUCT_NUMBER.columnName,
                CursorColumn.SOFTWARE_VERSION.columnName,
                CursorColumn.IMAGE_URL.columnName,
                CursorColumn.DISPLAY_NAME.columnName,
                CursorColumn.PRODUCT_DISPLAY_NAME.columnName,
                CursorColumn.MAC_ADDRESS.columnName,
                CursorColumn.CONNECTION_TYPE.columnName,
                CursorColumn.GBLE_DIV.columnName,
                CursorColumn.GBLE_RAND.columnName,
                CursorColumn.GBLE_LTK.columnName,
                CursorColumn.CAPABILITIES.columnName,
                CursorColumn.APPLICATION_KEY.columnName)
    }

    override fun getCount(): Int = records.size

    override fun getColumnNames(): Array<String> = columnNames

    override fun getString(column: Int): String? {
        val position = position
        // -1 is AbstractCursor's before-first position, which holds until moveToFirst or
        // moveToNext is called.
        if (position == -1) {
            // Position is in an invalid position, return a failure
            return null
        }

        // getOrNull also covers the after-last position, which equals the record count.
        val record = records.getOrNull(position) ?: return null

        // The column index is used directly as an ordinal; for example, column 7 resolves to
        // MAC_ADDRESS, and an index outside 0..13 throws ArrayIndexOutOfBoundsException.
        return when (CursorColumn.values()[column]) {
            CursorColumn.UNIT_ID -> record.unitID.toString()
            CursorColumn.PART_NUMBER -> record.partNumber
            CursorColumn.PRODUCT_NUMBER -> record.productNumber
            CursorColumn.SOFTWARE_VERSION -> record.softwareVersion
            CursorColumn.IMAGE_URL -> record.imageURL
            CursorColumn.DISPLAY_NAME -> record.displayName
            CursorColumn.PRODUCT_DISPLAY_NAME -> record.productDisplayName
            CursorColumn.MAC_ADDRESS -> record.macAddress
            CursorColumn.CONNECTION_TYPE -> record.connectionType
            // GBLE columns are null unless the record reports GBLE auth and the bytes exist;
            // Base64.DEFAULT wraps long output and ends the text with a newline.
            CursorColumn.GBLE_DIV -> if (record.hasGbleAuth() && record.gbleAuthEdiv != null) Base64.encodeToString(record.gbleAuthEdiv, Base64.DEFAULT) else null
            CursorColumn.GBLE_RAND -> if (record.hasGbleAuth() && record.gbleAuthRandom != null) Base64.encodeToString(record.gbleAuthRandom, Base64.DEFAULT) else null
            CursorColumn.GBLE_LTK -> if (record.hasGbleAuth() && record.gbleAuthLongTermKey != null) Base64.encodeToString(record.gbleAuthLongTermKey, Base64.DEFAULT) else null
            // Capabilities are encoded whether or not the record has GBLE auth.
            CursorColumn.CAPABILITIES -> Base64.encodeToString(record.capabilities, Base64.DEFAULT)
            CursorColumn.APPLICATION_KEY -> record.applicationKey
        }
    }


    /**
     * Numeric getters other than getLong return -1 for every column and never parse the string
     * values.
     */
    override fun getShort(column: Int): Short = -1

    override fun getInt(column: Int): Int = -1

    override fun getLong(column: Int): Long {
        val position = position
        if (position == -1) {
            // Position is in an invalid position, return a failure
            return -1
        }

        val record = records.getOrNull(position) ?: return -1

        // Only column 0 yields a real value; every other column, even one holding numeric text,
        // gives -1.
        return when (column) {
            // The unitId always needs to remain in the first column
            CursorColumn.UNIT_ID.ordinal -> record.unitID
            else -> -1
        }
    }

    override fun getFloat(column: Int): Float = -1f

    override fun getDouble(column: Int): Double = -1.0

    /**
     * A column counts as null whenever getString returns null, so an absent GBLE key and a cursor
     * with no current row both read as null.
     */
    override fun isNull(column: Int): Boolean = getString(column) == null

    /**
     * Unlike getString, getBlob skips the hasGbleAuth check and returns the raw bytes; string
     * columns and positions without a row fall back to AbstractCursor's getBlob.
     */
    override fun getBlob(column: Int): ByteArray? {
        val position = position
        if (position == -1) {
            // Position is in an invalid position, return a failure
            return super.getBlob(column)
        }

        val record = records.getOrNull(position) ?: return super.getBlob(column)

        return when (column) {
            CursorColumn.GBLE_DIV.ordinal -> {
                record.gbleAuthEdiv
            }
            CursorColumn.GBLE_RAND.ordinal -> {
                record.gbleAuthRandom
            }
            CursorColumn.GBLE_LTK.ordinal -> {
                record.gbleAuthLongTermKey
            }
            CursorColumn.CAPABILITIES.ordinal -> {
                record.capabilities
            }
            else -> super.getBlob(column)
        }
    }


    /**
     * Lookups use ordinal, not columnId, so reordering entries shifts every column index that
     * callers see, and UNIT_ID must stay first for getLong.
     */
    enum class CursorColumn(private val columnId: Int, val columnName: String) {
        UNIT_ID(0, "unitId"),
        PART_NUMBER(1, "partNumber"),
        PRODUCT_NUMBER(2, "productNumber"),
        SOFTWARE_VERSION(3, "softwareVersion"),
        IMAGE_URL(4, "imageUrl"),
        DISPLAY_NAME(5, "displayName"),
        PRODUCT_DISPLAY_NAME(6, "productDisplayName"),
        MAC_ADDRESS(7, "macAddress"),
        CONNECTION_TYPE(8, "connectionType"),
        GBLE_DIV(9, "gble_div"),
        GBLE_RAND(10, "gble_rand"),
        GBLE_LTK(11, "gble_ltk"),
        CAPABILITIES(12, "capabilities"),
        APPLICATION_KEY(13, "applicationKey");
    }

}

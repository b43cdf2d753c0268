/*
 * Pairs a field identifier with its display data and gives the pair value semantics, so two models
 * with the same id and equal data compare and hash as equal.
 */
package ui.details

class DataFieldAdapterModel(
    val fieldId: FieldId,
    val data: DataFieldModelData,
) {

    enum class FieldId {
        Bearing,
        ClimbingElevation,
        Collections,
        CoordinateButton,
        CoordinateDisplay,
        CoordinateDisplayFullWidth,
        Course,
        CreatedDate,
        Date,
        DateStarted,
        Device,
        Distance,
        DistanceToStart,
        Duration,
        Elevation,
        EndCap,
        From,
        Heading,
        Length,
        MaxElevation,
        Message,
        Note,
        NumberOfPoints,
        Speed,
        Time,
        TimeStarted,
        To,
        Status,
        MapElevation,
        IconNameDistance,
        ActionButtons,
        LineButton,
        LineButtonHalfSpan,
        DeviceNameWithIcon,
        Separator
    }

    /**
     * The result depends on data.equals, which every DataFieldModelData subclass overrides field
     * by field. Two separately built models with the same content are therefore equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DataFieldAdapterModel) return false

        if (fieldId != other.fieldId) return false
        if (data != other.data) return false

        return true
    }

    /**
     * Combines the two hashes with the usual multiplier of 31, which keeps it consistent with
     * equals: equal models always produce the same hash.
     */
    override fun hashCode(): Int {
        var result = fieldId.hashCode()
        result = 31 * result + data.hashCode()
        return result
    }

    override fun toString(): String {
        return "DataFieldAdapterModel(fieldId=$fieldId, data=$data)"
    }
}

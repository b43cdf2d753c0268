/*
 * Shared row definitions for the details list: a ready-made separator field, three sets of row
 * type numbers, and the mapping from each field id to its row type. The sets hold numbers that
 * toRowType produces. Changing a number in the mapping therefore means checking every set that
 * lists it.
 */
package app.details

import ui.details.DataFieldAdapterModel
import ui.details.DataFieldModelData

/**
 * A Separator field with empty string data. Its field id maps to row type 14, which none of the
 * three sets contain.
 */
val separatorModel: DataFieldAdapterModel = DataFieldAdapterModel(
    DataFieldAdapterModel.FieldId.Separator,
    DataFieldModelData.StringData("")
)

/**
 * The row types of CoordinateButton (0), Collections (2) and Note (3).
 */
val rowTypesA = setOf(0, 2, 3)

/**
 * The row types of the plain value fields (1), CoordinateDisplay (4) and LineButtonHalfSpan (13).
 */
val rowTypesB = setOf(1, 4, 13)

/**
 * The row types of IconNameDistance (9), DeviceNameWithIcon (12) and EndCap (6).
 */
val rowTypesC = setOf(9, 12, 6)

// Row type number used for a field in the details list.
fun DataFieldAdapterModel.FieldId.toRowType() = when (this) {
    // The when has no else branch, so any new FieldId must be given a row type here before the
    // code compiles.
    DataFieldAdapterModel.FieldId.CoordinateButton -> 0
    DataFieldAdapterModel.FieldId.Separator -> 14
    DataFieldAdapterModel.FieldId.Note -> 3
    DataFieldAdapterModel.FieldId.Collections -> 2
    DataFieldAdapterModel.FieldId.CoordinateDisplay -> 4
    // From, To and CoordinateDisplayFullWidth share row type 7, and no field maps to 5.
    DataFieldAdapterModel.FieldId.From -> 7
    DataFieldAdapterModel.FieldId.To -> 7
    DataFieldAdapterModel.FieldId.CoordinateDisplayFullWidth -> 7
    DataFieldAdapterModel.FieldId.EndCap -> 6
    DataFieldAdapterModel.FieldId.Message -> 8
    DataFieldAdapterModel.FieldId.IconNameDistance -> 9
    DataFieldAdapterModel.FieldId.Bearing,
    DataFieldAdapterModel.FieldId.ClimbingElevation,
    DataFieldAdapterModel.FieldId.Course,
    DataFieldAdapterModel.FieldId.CreatedDate,
    DataFieldAdapterModel.FieldId.Date,
    DataFieldAdapterModel.FieldId.DateStarted,
    DataFieldAdapterModel.FieldId.Device,
    DataFieldAdapterModel.FieldId.Distance,
    DataFieldAdapterModel.FieldId.DistanceToStart,
    DataFieldAdapterModel.FieldId.Duration,
    DataFieldAdapterModel.FieldId.Elevation,
    DataFieldAdapterModel.FieldId.Heading,
    DataFieldAdapterModel.FieldId.Length,
    DataFieldAdapterModel.FieldId.MaxElevation,
    DataFieldAdapterModel.FieldId.NumberOfPoints,
    DataFieldAdapterModel.FieldId.Speed,
    DataFieldAdapterModel.FieldId.Time,
    DataFieldAdapterModel.FieldId.TimeStarted,
    DataFieldAdapterModel.FieldId.Status,
    DataFieldAdapterModel.FieldId.MapElevation -> 1
    DataFieldAdapterModel.FieldId.ActionButtons -> 10
    DataFieldAdapterModel.FieldId.LineButton -> 11
    DataFieldAdapterModel.FieldId.LineButtonHalfSpan -> 13
    DataFieldAdapterModel.FieldId.DeviceNameWithIcon -> 12
}

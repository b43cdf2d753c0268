/*
 * Holds a snapshot of the line editor and flattens it to and from an Android Parcel: named points,
 * course segments, the selection, the point being edited with its prior value, and the undo and
 * redo stacks. writeToParcel and createFromParcel must handle the fields in the same order. Each
 * list is prefixed by its size and each nullable field by a 0 or 1 flag; a mismatch would misalign
 * every later field. totalLength is computed from the segments, not stored.
 */
package ui.lineedit

import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable
import geo3.pathDistanceMeters
import geo3.toGeoPoint2dDegrees
import geomath.ParcelableGeoPoint2d

data class OperationState(
    val uuid: ParcelUuid,
    val namedPoints: List<LineEditPoint>,
    val courseSegments: List<CourseSegment>,
    val selected: Int?,
    val editedPoint: ParcelableGeoPoint2d?,
    val originalEditedPoint: LineEditPoint?,
    val undoStack: List<EditOperation>,
    val redoStack: List<EditOperation>
) : Parcelable {
    /**
     * Segments whose genericPoints is null are dropped by mapNotNull. The rest are converted to
     * degree points and joined into one list before measuring, so an empty segment list gives an
     * empty path.
     */
    fun totalLength(): Double {
        val segments =
            courseSegments.mapNotNull { segment -> segment.genericPoints?.map { it.toGeoPoint2dDegrees() } }
        return segments.flatten().pathDistanceMeters().meters
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(uuid, flags)
        // Points and segments are written inline by their own writeToParcel with no class header,
        // so the reader must call the matching CREATOR directly.
        out.writeInt(namedPoints.size)
        for (namedPoint in namedPoints) {
            namedPoint.writeToParcel(out, flags)
        }
        out.writeInt(courseSegments.size)
        for (courseSegment in courseSegments) {
            courseSegment.writeToParcel(out, flags)
        }
        // A nullable field is written as a flag, followed by the value only when present: selected
        // = 3 writes 1 then 3, while null writes just 0.
        if (selected == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(selected)
        }
        if (editedPoint == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            editedPoint.writeToParcel(out, flags)
        }
        if (originalEditedPoint == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            originalEditedPoint.writeToParcel(out, flags)
        }
        // Stack entries go through writeParcelable, which records the concrete class so that
        // subclasses such as Redo or Recalculate can be rebuilt on read.
        out.writeInt(undoStack.size)
        for (parcelable in undoStack) {
            out.writeParcelable(parcelable, flags)
        }
        out.writeInt(redoStack.size)
        for (parcelable in redoStack) {
            out.writeParcelable(parcelable, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OperationState> =
            object : Parcelable.Creator<OperationState> {
                override fun createFromParcel(parcel: Parcel): OperationState {
                    // The uuid and stack entries are read with this class's loader and asserted
                    // non-null, so a null stored there throws on read.
                    val uuid = parcel.readParcelable<ParcelUuid>(OperationState::class.java.classLoader)!!
                    val nameCount = parcel.readInt()
                    val names =
                        List(nameCount) { LineEditPoint.CREATOR.createFromParcel(parcel) }
                    val segCount = parcel.readInt()
                    val segs = List(segCount) { CourseSegment.CREATOR.createFromParcel(parcel) }
                    val hasSelected = parcel.readInt() != 0
                    val selected =
                        if (hasSelected) {
                            parcel.readInt()
                        } else {
                            null
                        }
                    val hasEditedPoint = parcel.readInt() != 0
                    val editedPoint =
                        if (hasEditedPoint) {
                            ParcelableGeoPoint2d.CREATOR.createFromParcel(parcel)
                        } else {
                            null
                        }
                    val hasOriginal = parcel.readInt() != 0
                    val original =
                        if (hasOriginal) {
                            LineEditPoint.CREATOR.createFromParcel(parcel)
                        } else {
                            null
                        }
                    val undoCount = parcel.readInt()
                    val undo =
                        List(undoCount) {
                            parcel.readParcelable<EditOperation>(OperationState::class.java.classLoader)!!
                        }
                    val redoCount = parcel.readInt()
                    val redo =
                        List(redoCount) {
                            parcel.readParcelable<EditOperation>(OperationState::class.java.classLoader)!!
                        }
                    return OperationState(uuid, names, segs, selected, editedPoint, original, undo, redo)
                }

                override fun newArray(size: Int): Array<OperationState?> = arrayOfNulls(size)
            }
    }
}

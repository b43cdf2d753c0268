/*
 * Reduces course-editing operations over an OperationState that holds an ordered point list and a
 * segment list, where segment i joins point i to point i + 1. applyOperation sends each
 * EditOperation to a splice of the point list plus one segment helper. Each helper finds a point's
 * neighbours and rebuilds only the one or two segments touching it. Undoable operations are
 * appended to undoStack. undo pops the last entry, applies its inverse and pushes it to the front
 * of redoStack, and redo replays that front entry. Every other operation empties redoStack, so
 * redo only has entries right after undos.
 */
package app.courseedit

import com.garmin.sync.RoutingMode
import geo3.GeoPoint2dDegrees
import geo3.toGeoPoint2dDegrees
import geo3.toParcelable
import geomath.ParcelableGeoPoint2d
import java.util.UUID
import ui.lineedit.AddPoint
import ui.lineedit.CourseSegment
import ui.lineedit.DeletePoint
import ui.lineedit.EditOperation
import ui.lineedit.EditPoint
import ui.lineedit.LineEditPoint
import ui.lineedit.MovePoint
import ui.lineedit.NoOperation
import ui.lineedit.OperationState
import ui.lineedit.Recalculate
import ui.lineedit.Redo
import ui.lineedit.SelectPoint
import ui.lineedit.Undo

/**
 * Expects namedPoints to already hold the new point at pointIndex, so its neighbours sit at
 * pointIndex - 1 and pointIndex + 1. A point with no neighbours adds no segment. Example:
 * inserting X at 1 into points A,B,C with segments [AB, BC] gives prev A and next B. Segment 0 is
 * then replaced by AX and XB, giving [AX, XB, BC].
 */
internal fun insertPointSegments(operation: AddPoint, namedPoints: List<LineEditPoint>, initialSegments: List<CourseSegment>): List<CourseSegment> {
	var segments = initialSegments
	//Check if we are in need of a new segment (e.g. this is not the only point on the line)
	val newLinePoint = operation.lineEditPoint.point
	val prevPoint = namedPoints.getOrNull(operation.pointIndex - 1)?.point
	val nextPoint = namedPoints.getOrNull(operation.pointIndex + 1)?.point

	// A new first point only prepends a segment to the old first point, using the next-point
	// routing mode.
	if (prevPoint == null && nextPoint != null) {
		val newSegment = createSegment(newLinePoint.toGeoPoint2dDegrees(), nextPoint.toGeoPoint2dDegrees(), operation.nextPointRoutingMode)
		segments = listOf(newSegment) + initialSegments
	} else if (prevPoint != null && nextPoint == null) {
		// A new last point only appends a segment from the old last point, using the
		// previous-point routing mode.
		val newSegment = createSegment(prevPoint.toGeoPoint2dDegrees(), newLinePoint.toGeoPoint2dDegrees(), operation.prevPointRoutingMode)
		segments = initialSegments + listOf(newSegment)
	} else if (prevPoint != null && nextPoint != null) {
		//Both next and prev point are set. We need to reroute the selected segment, and insert a new one.
		segments = initialSegments.flatMapIndexed { index: Int, curSegment: CourseSegment ->
			if (index == operation.pointIndex - 1) {
				// Segment pointIndex - 1 joined prev and next before the insert. It is replaced by
				// two freshly created segments, with new UUIDs and both flagged for recalculation.
				listOf(
					createSegment(prevPoint.toGeoPoint2dDegrees(), newLinePoint.toGeoPoint2dDegrees(), operation.prevPointRoutingMode),
					createSegment(newLinePoint.toGeoPoint2dDegrees(), nextPoint.toGeoPoint2dDegrees(), operation.nextPointRoutingMode))
			} else {
				listOf(curSegment)
			}
		}
	}
	return segments
}


/**
 * Returns a new state and leaves the receiver unchanged. Undo and Redo return early, so they
 * neither land on undoStack nor clear redoStack.
 */
internal fun OperationState.applyOperation(editOperation: EditOperation): OperationState {
	val segments: List<CourseSegment>
	val namedPoints: List<LineEditPoint>
	when (editOperation) {
		is AddPoint -> {
			// Splices the point in ahead of the current occupant of pointIndex. The spliced list
			// goes to insertPointSegments, which needs the new point already in place.
			namedPoints = this.namedPoints.take(editOperation.pointIndex).plus(editOperation.lineEditPoint).plus(this.namedPoints.drop(editOperation.pointIndex))
			segments = insertPointSegments(editOperation, namedPoints, this.courseSegments)
		}
		is DeletePoint -> {
			namedPoints = this.namedPoints.filterIndexed { n, _ -> n != editOperation.pointIndex }
			// Segments come from the old segment list, not from the new namedPoints.
			segments = removePointSegments(this.courseSegments, editOperation)
		}
		is EditPoint -> {
			namedPoints = this.namedPoints.take(editOperation.pointIndex).plus(editOperation.newLineEditPoint).plus(this.namedPoints.drop(editOperation.pointIndex + 1))
			segments = editPointSegments(this.courseSegments, editOperation)
		}
		is MovePoint -> {
			// Unlike EditPoint, the segments are rebuilt by moveSegments, which keeps their UUIDs.
			// editedPoint is cleared below because only EditPoint sets it.
			namedPoints = this.namedPoints.take(editOperation.pointIndex).plus(editOperation.newLineEditPoint).plus(this.namedPoints.drop(editOperation.pointIndex + 1))
			// MovePoint itself is kept out of the undo stack by filterUndoable further down below
			segments = moveSegments(this.courseSegments,  EditPoint(editOperation.pointIndex, editOperation.prevLineEditPoint, editOperation.newLineEditPoint, editOperation.routingMode))
		}
		is SelectPoint -> {
			namedPoints = this.namedPoints
			segments = this.courseSegments
		}
		is Recalculate -> {
			namedPoints = this.namedPoints
			// Only flags segments whose UUID is listed. UUIDs that match no segment are ignored,
			// and the points stay as they are.
			segments = this.courseSegments.map {
				if (editOperation.segments.contains(it.segmentUuid)) {
					it.copy(recalculateSegment = true)
				} else {
					it
				}
			}
		}
		is Undo -> {
			return undo()
		}
		is Redo -> {
			return redo()
		}
		is NoOperation -> {
			namedPoints = this.namedPoints
			segments = this.courseSegments
		}
	}
	// Only EditPoint leaves a pending edited point. Every other operation clears it, so getPoints
	// falls back to the stored positions.
	val newEditedPoint = if (editOperation is EditPoint) editOperation.newLineEditPoint?.point else null

	// selected changes only on SelectPoint. Every operation reaching here, even SelectPoint or
	// NoOperation, empties redoStack, and filterUndoable keeps non-undoable operations off
	// undoStack.
	return copy(
		namedPoints = namedPoints,
		courseSegments = segments,
		selected = if (editOperation is SelectPoint) editOperation.newSelected else this.selected,
		editedPoint = newEditedPoint,
		undoStack = (this.undoStack + editOperation).filterUndoable(),
		redoStack = listOf())
}

fun OperationState.canUndo(): Boolean {
	return this.undoStack.isNotEmpty()
}

fun OperationState.hasRoutableSegments(): Boolean {
	// totalLength is consulted only when segments exist. A total of zero or less counts as not
	// routable, and at least two points are required as well.
	val anySegment = this.courseSegments.isNotEmpty() && this.totalLength() > 0.0
	return this.namedPoints.size >= 2 && anySegment
}

/**
 * True while the list holds fewer than 250 points, so checking before each insert caps a list at
 * 250.
 */
fun List<LineEditPoint>.hasRoomForPoint(): Boolean = size < 250

/**
 * Finds the deleted point's neighbours from the segments around it: the start of segment
 * pointIndex - 1 and the end of segment pointIndex. Deleting the first or last point just drops
 * the end segment. With a single point there are no segments, and nothing changes.
 */
internal fun removePointSegments(initialSegments: List<CourseSegment>, operation: DeletePoint): List<CourseSegment> {
	var segments = initialSegments
	//Look up the neighbouring points of the removed point
	val prevPoint = initialSegments.getOrNull(operation.pointIndex - 1)?.startPoint
	val nextPoint = initialSegments.getOrNull(operation.pointIndex)?.endPoint
	if (prevPoint == null && nextPoint != null) {
		segments = initialSegments.drop(1)
	} else if (prevPoint != null && nextPoint == null) {
		segments = initialSegments.dropLast(1)
	} else if (prevPoint != null && nextPoint != null) {
		//Both next and prev point are set. We need to reroute the selected segment, and remove the next one.
		segments = initialSegments.mapIndexedNotNull { index: Int, curSegment: CourseSegment ->
			when (index) {
				operation.pointIndex - 1 -> {
					// Example: with segments [AB, BC], deleting B at 1 gives prev A and next C.
					// Segment 0 becomes AC with BC's routing mode and segment 1 is dropped,
					// leaving [AC].
					createSegment(prevPoint.toGeoPoint2dDegrees(), nextPoint.toGeoPoint2dDegrees(), initialSegments[operation.pointIndex].routingMode)
				}
				// mapIndexedNotNull discards this null, which removes the segment that led away
				// from the deleted point.
				operation.pointIndex -> null

				else -> {
					curSegment
				}
			}
		}
	}
	return segments
}

/**
 * Moves the endpoints in place with copy, so each touched segment keeps its UUID, routing mode and
 * other fields but is flagged for recalculation. The neighbour lookup and cases match
 * removePointSegments.
 */
internal fun editPointSegments(initialSegments: List<CourseSegment>, operation: EditPoint): List<CourseSegment> {
	var segments = initialSegments
	//Look up the neighbouring points of the edited point
	val prevPoint = initialSegments.getOrNull(operation.pointIndex - 1)?.startPoint
	val nextPoint = initialSegments.getOrNull(operation.pointIndex)?.endPoint
	if (prevPoint == null && nextPoint != null) {
		val curSegment = initialSegments.first()
		val routingMode = curSegment.routingMode
		// Editing the first point only reshapes the first segment, keeping its end at the next
		// point.
		val newSegment = curSegment.copy(startPoint = operation.newLineEditPoint.point, endPoint = nextPoint, recalculateSegment = true)
		segments = listOf(newSegment) + initialSegments.drop(1)
	} else if (prevPoint != null && nextPoint == null) {
		val curSegment = initialSegments.last()
		val routingMode = curSegment.routingMode
		val newSegment = curSegment.copy(startPoint = prevPoint, endPoint = operation.newLineEditPoint.point, recalculateSegment = true)
		segments = initialSegments.dropLast(1) + listOf(newSegment)
	} else if (prevPoint != null && nextPoint != null) {
		//Both next and prev point are set. We need to reroute the segments before and after the point.
		segments = initialSegments.mapIndexed { index: Int, curSegment: CourseSegment ->
			when (index) {
				// With neighbours on both sides, segment pointIndex - 1 now ends at the new
				// position and segment pointIndex starts there.
				operation.pointIndex - 1 -> {
					curSegment.copy(startPoint = prevPoint, endPoint = operation.newLineEditPoint.point, recalculateSegment = true)
				}
				operation.pointIndex -> {
					curSegment.copy(startPoint = operation.newLineEditPoint.point, endPoint = nextPoint, recalculateSegment = true)
				}

				else -> {
					curSegment
				}
			}
		}
	}
	return segments
}

/**
 * While a point is selected and an edit is pending, the pending position replaces that point's
 * stored one. For example, selected = 2 with editedPoint set yields the edited location at index 2
 * only.
 */
fun OperationState.getPoints(): List<ParcelableGeoPoint2d> {
	return this.namedPoints.mapIndexed { index, lineEditPoint ->
		if (this.selected != null && this.selected == index && this.editedPoint != null) {
			this.editedPoint
		} else {
			lineEditPoint.point
		}
	}
}

/**
 * Keeps AddPoint, DeletePoint, EditPoint and every unlisted type, which includes Undo and Redo.
 * Selection, moves, recalculation and no-ops never reach the stacks through this filter.
 */
fun List<EditOperation>.filterUndoable(): List<EditOperation> {
	return filter { operation ->
		when (operation) {
			is SelectPoint, is MovePoint, is NoOperation, is Recalculate ->
				false
			else -> {
				true
			}
		}
	}
}


/**
 * Uses a random UUID unless one is passed, so callers passing the old UUID keep the segment's
 * identity. Recalculation is requested by default.
 */
private fun createSegment(startPoint: GeoPoint2dDegrees, endPoint: GeoPoint2dDegrees, routingMode: RoutingMode, forceCalculation: Boolean = true, uuid: UUID? = null): CourseSegment {
	val segmentUuid = uuid ?: UUID.randomUUID()
	val point1 = startPoint.toParcelable()
	val point2 = endPoint.toParcelable()
	return CourseSegment(null, segmentUuid = segmentUuid, startPoint = point1, endPoint = point2, routingMode = routingMode, recalculateSegment = forceCalculation)
}


/**
 * Uses the same neighbour lookup and cases as editPointSegments, but rebuilds each touched segment
 * through createSegment. Only the UUID and routing mode carry over, the first constructor argument
 * is null and recalculation is forced. It serves drags and the redo and undo of EditPoint.
 */
private fun moveSegments(initialSegments: List<CourseSegment>, operation: EditPoint): List<CourseSegment> {
	var segments = initialSegments
	//Look up the neighbouring points of the moved point
	val prevPoint = initialSegments.getOrNull(operation.pointIndex - 1)?.startPoint
	val nextPoint = initialSegments.getOrNull(operation.pointIndex)?.endPoint

	if (prevPoint == null && nextPoint != null) {
		val curSegment = initialSegments.first()
		val routingMode = curSegment.routingMode
		val point1 = operation.newLineEditPoint.point.toGeoPoint2dDegrees()
		val point2 = nextPoint.toGeoPoint2dDegrees()
		val newSegment = createSegment(point1, point2, routingMode, true, curSegment.segmentUuid)
		segments = listOf(newSegment) + initialSegments.drop(1)
	} else if (prevPoint != null && nextPoint == null) {
		val curSegment = initialSegments.last()
		val routingMode = curSegment.routingMode
		val point1 = prevPoint.toGeoPoint2dDegrees()
		val point2 = operation.newLineEditPoint.point.toGeoPoint2dDegrees()
		val newSegment = createSegment(point1, point2, routingMode, true, curSegment.segmentUuid)
		segments = initialSegments.dropLast(1) + listOf(newSegment)
	} else if (prevPoint != null && nextPoint != null) {
		//Both next and prev point are set. We need to reroute the segments before and after the point.
		segments = initialSegments.mapIndexed { index: Int, curSegment: CourseSegment ->
			when (index) {
				operation.pointIndex - 1 -> {
					val point1 = prevPoint.toGeoPoint2dDegrees()
					val point2 = operation.newLineEditPoint.point.toGeoPoint2dDegrees()
					createSegment(point1, point2, curSegment.routingMode, true, curSegment.segmentUuid)
				}
				operation.pointIndex -> {
					val point1 = operation.newLineEditPoint.point.toGeoPoint2dDegrees()
					val point2 = nextPoint.toGeoPoint2dDegrees()
					createSegment(point1, point2, curSegment.routingMode, true, curSegment.segmentUuid)
				}

				else -> {
					curSegment
				}
			}
		}
	}
	return segments
}

/**
 * Replays the front of redoStack, where undo pushes the most recently undone operation. first()
 * throws on an empty stack, so redo must only be called when redoStack has entries. EditPoint is
 * replayed through moveSegments rather than editPointSegments.
 */
fun OperationState.redo(): OperationState {
	val segments: List<CourseSegment>
	val namedPoints: List<LineEditPoint>
	val operation = this.redoStack.first()
	when (operation) {
		is AddPoint -> {
			namedPoints = this.namedPoints.take(operation.pointIndex).plus(operation.lineEditPoint).plus(this.namedPoints.drop(operation.pointIndex))
			segments = insertPointSegments(operation, namedPoints, this.courseSegments)
		}
		is DeletePoint -> {
			namedPoints = this.namedPoints.take(operation.pointIndex) + this.namedPoints.drop(operation.pointIndex + 1)
			segments = removePointSegments(this.courseSegments, operation)
		}
		is EditPoint -> {
			namedPoints = this.namedPoints.take(operation.pointIndex).plus(operation.newLineEditPoint).plus(this.namedPoints.drop(operation.pointIndex + 1))
			segments = moveSegments(this.courseSegments, operation)
		}
		is MovePoint -> {
			namedPoints = this.namedPoints
			segments = this.courseSegments
		}
		is SelectPoint -> {
			namedPoints = this.namedPoints
			segments = this.courseSegments
		}
		is Undo -> {
			namedPoints = this.namedPoints
			segments = this.courseSegments
		}
		is Redo -> {
			namedPoints = this.namedPoints
			segments = this.courseSegments
		}
		is Recalculate -> {
			namedPoints = this.namedPoints
			segments = this.courseSegments
		}
		is NoOperation -> {
			return this
		}
	}
	// Pushes the replayed operation back onto undoStack and drops it from redoStack, so
	// alternating undo and redo cycles the same entry. editedPoint is cleared.
	return copy(namedPoints = namedPoints, courseSegments = segments, editedPoint = null, undoStack = this.undoStack + operation, redoStack = this.redoStack.drop(1).filterUndoable())
}

/**
 * Pops the last undoStack entry and applies its inverse. last() throws on an empty stack, which
 * canUndo lets callers check first.
 */
fun OperationState.undo(): OperationState {
	val segments: List<CourseSegment>
	val namedPoints: List<LineEditPoint>
	val operation = this.undoStack.last()
	when (operation) {
		is AddPoint -> {
			namedPoints = this.namedPoints.take(operation.pointIndex) + this.namedPoints.drop(operation.pointIndex + 1)
			// AddPoint is inverted by deleting the point at the same index, with its fields
			// carried into a DeletePoint.
			segments = removePointSegments(this.courseSegments, DeletePoint(operation.prevSelected, operation.pointIndex, operation.lineEditPoint, operation.prevPointRoutingMode, operation.nextPointRoutingMode))
		}
		is DeletePoint -> {
			namedPoints = this.namedPoints.take(operation.pointIndex).plus(operation.lineEditPoint).plus(this.namedPoints.drop(operation.pointIndex))
			// The deleted point is reinserted with its stored routing modes, and the restored
			// segments get new UUIDs from createSegment.
			segments = insertPointSegments(AddPoint(operation.prevSelected, operation.pointIndex, operation.lineEditPoint, operation.prevPointRoutingMode, operation.nextPointRoutineMode), namedPoints, this.courseSegments)
		}
		is EditPoint -> {
			namedPoints = this.namedPoints.take(operation.pointIndex).plus(operation.prevLineEditPoint).plus(this.namedPoints.drop(operation.pointIndex + 1))
			// Swapping the new and previous points makes moveSegments put the point back at its
			// old position.
			segments = moveSegments(this.courseSegments, EditPoint(operation.pointIndex, operation.newLineEditPoint, operation.prevLineEditPoint, operation.routingMode))
		}
		is MovePoint -> {
			namedPoints = this.namedPoints
			segments = this.courseSegments
		}
		is SelectPoint -> {
			namedPoints = this.namedPoints
			segments = this.courseSegments
		}
		is Undo -> {
			namedPoints = this.namedPoints
			segments = this.courseSegments
		}
		is Redo -> {
			namedPoints = this.namedPoints
			segments = this.courseSegments
		}
		is Recalculate -> {
			return this
		}
		is NoOperation -> {
			return this
		}
	}
	// The undone operation goes to the front of redoStack, so the next redo picks it first.
	return copy(namedPoints = namedPoints, courseSegments = segments, editedPoint = null, undoStack = this.undoStack.dropLast(1), redoStack = (listOf(operation) + this.redoStack).filterUndoable())
}

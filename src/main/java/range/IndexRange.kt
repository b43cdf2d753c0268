package range

/** A range of unsigned row indices, both ends included. */
typealias IndexRange = UIntRange

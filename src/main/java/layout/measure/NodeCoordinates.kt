/*
 * A marker type over LayoutCoordinates that declares no members of its own.
 */
package layout.measure

interface NodeCoordinates : LayoutCoordinates

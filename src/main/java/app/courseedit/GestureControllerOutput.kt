/*
 * Holds a PersistentState plus a list of LineEditEffect operations, defaulting to a fresh
 * PersistentState and no operations.
 */
package app.courseedit

internal data class GestureControllerOutput(
  public val state: PersistentState = PersistentState(),
  public val operations: List<LineEditEffect> = listOf()
)

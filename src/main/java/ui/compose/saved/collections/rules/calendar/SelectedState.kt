/*
 * Names the role a date plays in a selected range; both companion lists leave out SINGLE_DATE and
 * UNSELECTED.
 */
package ui.compose.saved.collections.rules.calendar

public enum class SelectedState {
   START,
   END,
   UNSELECTED,
   MIDDLE,
   SINGLE_DATE;

   public companion object {
      public val selectedTypes: List<SelectedState> = listOf(START, END, MIDDLE)
      public val edgeTypes: List<SelectedState> = listOf(START, END)
   }
}

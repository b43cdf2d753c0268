/*
 * Lists the user actions on the line edit screen as one closed set of messages, so a when over
 * them can be exhaustive.
 */
package app.courseedit

import com.garmin.sync.RoutingMode
import java.util.UUID
import ui.norsalio.NorsaLioResultModel

internal sealed class LineEditEvent : LineEditMessage {
  /**
   * Events without data are singleton objects compared by identity, while those with data are data
   * classes compared by value.
   */
  public object BackClicked : LineEditEvent()

  public data class SaveButtonClicked(public val isNewLine: Boolean, public val lineUuid: UUID) :
      LineEditEvent()

  public object DoneClicked : LineEditEvent()

  public object ClearClicked : LineEditEvent()

  public object CancelClicked : LineEditEvent()

  public data class RoutingButtonClicked(public val routingMode: RoutingMode?) : LineEditEvent()

  public object UndoClicked : LineEditEvent()

  public object RedoClicked : LineEditEvent()

  public data class OnlineSearchSelected(public val model: NorsaLioResultModel) : LineEditEvent()
}

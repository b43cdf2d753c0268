/*
 * Lets any implementer supply the MapViewConfiguration that map code reads.
 */
package app.map2

import ui.map.MapViewConfiguration

interface MapConfigProvider {
  val mapViewConfiguration: MapViewConfiguration
}

/*
 * Closed set of map connection kinds. Most are singletons, but ColorAerialImagery carries a hybrid
 * flag and Unknown keeps the raw decoration string it was built from. toConnectionFlag relies on
 * this hierarchy to pick a route flag.
 */
package app.map

sealed class MapConnectionType {

  object Base : MapConnectionType()

  object Raster : MapConnectionType()

  object Overlay : MapConnectionType()

  object Label : MapConnectionType()

  object Hidden : MapConnectionType()

  object Route : MapConnectionType()

  object Terrain : MapConnectionType()

  object Traffic : MapConnectionType()

  object Tile : MapConnectionType()

  object Vector : MapConnectionType()

  data class ColorAerialImagery(val hybrid: Boolean) : MapConnectionType()

  object Photo : MapConnectionType()

  object Satellite : MapConnectionType()

  object Aerial : MapConnectionType()

  object Contour : MapConnectionType()

  object Wind : MapConnectionType()

  object Marker : MapConnectionType()

  data class Unknown(val rawDecoration: String) : MapConnectionType()

  companion object {

    /**
     * all() returns just these two objects, not every subtype declared above.
     */
    private val allTypes = listOf(Base, Hidden)

    fun all() = allTypes
  }
}

/*
 * Groups one stream row with its tracking events and summaries so they can be mapped together.
 */
package app.talberen

class AssetStreamBundle(
    val assetStreamEntity: AssetStreamEntity,
    val trackingEvents: List<TrackingEvent>,
    val summaries: List<AssetSummary>
)

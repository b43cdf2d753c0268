package base

/** The map view configuration's provider, which app.map2 holds as MapConfigProvider. */
typealias MapViewConfigurationProvider = app.map2.MapConfigProvider

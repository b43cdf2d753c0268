package yq

/** RxLocation's fused location part under its shortened name: the app's [app.location.RxFusedLocationClient]. */
typealias b_2 = app.location.RxFusedLocationClient

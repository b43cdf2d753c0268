/*
 * Builds the supported map package table through ActivityComponents.supportedMapPackages,
 * assigning each package name either 1 or 0.
 */
package map.supported

import components.ActivityComponents

val SUPPORTED_MAP_PACKAGES = ActivityComponents.supportedMapPackages {
    this["BASE15"] = 1
    this["OSM16"] = 1
    this["TPFIND"] = 1
    this["DAE16"] = 1
    this["CDOQQ"] = 1
    this["QUAD"] = 1

    this["BASE1582"] = 0
    this["BASE1586"] = 0
    this["BASE1591"] = 0
    this["HERE"] = 0
    this["GIHT"] = 0
    this["NAV"] = 0
    this["HEMA"] = 0
    this["GMU"] = 0
    this["PLSS"] = 0
    this["PRCLS"] = 0
}

/*
 * Classifies a map feature's geometry as point, line, polygon or unknown.
 */
package com.garmin.mapengine

enum class FeatureType {
    Unknown,
    Point,
    Line,
    Polygon;
}

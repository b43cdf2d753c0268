/*
 * Lists two coordinate systems, each with an explicit integer id (WGS84 0, GCJ02 1) that does not
 * depend on declaration order.
 */
package com.garmin.explore.library.datastore

enum class DbCoordinateSystem(val id: Int) {
	WGS84(0),
	GCJ02(1);
}

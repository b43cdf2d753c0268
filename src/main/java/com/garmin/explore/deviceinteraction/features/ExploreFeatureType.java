/*
 * Declares an enum whose only constant is Sync.
 */
package com.garmin.explore.deviceinteraction.features;

import h0.g;

@g
public enum ExploreFeatureType {
    Sync;
}

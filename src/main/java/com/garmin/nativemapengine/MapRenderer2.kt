/*
 * Contract for a renderer driven by surface lifecycle calls and frame draws.
 */
package com.garmin.nativemapengine

interface MapRenderer2 {

    fun onSurfaceCreated()

    fun onSurfaceChanged(width: Int, height: Int)

    fun drawFrame(nativeMapProjection: MapProjection? = null): Int

}

/*
 * Companion factories that hand out the supported map package list constant and build an
 * annotation mapper around the given id registry.
 */
package app.injection

import app.map.AnnotationIdRegistry
import app.map2.MapAnnotationMapper
import mappackages.MapPackageList
import map.supported.SUPPORTED_MAP_PACKAGES

/**
 * Map library.
 */
abstract class MapModule {

    companion object {

        @JvmStatic
        fun getSupportedMapPackages(): MapPackageList {
            return SUPPORTED_MAP_PACKAGES
        }

        @JvmStatic
        fun createMapPackage(idGen: AnnotationIdRegistry): MapAnnotationMapper {
            return MapAnnotationMapper(idGen)
        }
    }
}

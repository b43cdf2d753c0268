package app.injection

import app.map.AnnotationIdRegistry
import app.map2.MapAnnotationMapper
import mapdownload.query.MapPackage
import map.supported.supportedMapPackages

/**
 * Map library.
 */
abstract class MapModule {

    companion object {

        @JvmStatic
        fun getSupportedMapPackages(): MapPackage {
            // Delegates each call to supportedMapPackages(); nothing is cached here.
            return supportedMapPackages()
        }

        @JvmStatic
        fun createMapPackage(idGen: AnnotationIdRegistry): MapAnnotationMapper {
            return MapAnnotationMapper(idGen)
        }
    }
}

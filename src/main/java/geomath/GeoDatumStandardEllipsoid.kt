/*
 * Defines reference ellipsoids for geodetic conversions. Each one is set by its equatorial radius
 * in meters and its reciprocal flattening, and the polar radius follows as b = a − a/rf.
 */
package geomath

enum class GeoDatumStandardEllipsoid(
    val a: Double,   // semi-major axis (equatorial radius) in meters
    val rf: Double){ // reciprocal flattening, a / (a - b) with b the polar radius

    AIRY_1830                 (6377563.396,    299.3249646),
    MODIFIED_AIRY             (6377340.189,    299.3249646),
    AUSTRALIAN_NATIONAL       (6378160.0,      298.25),
    BESSEL_1841_NAMIBIA       (6377483.865,    299.1528128),
    BESSEL_1841               (6377397.155,    299.1528128),
    CLARKE_1866               (6378206.4,      294.9786982),
    CLARKE_1880               (6378249.145,    293.465),
    EVEREST_INDIA_1830        (6377276.345,    300.8017),
    EVEREST_SABAH_SARAWAK     (6377298.556,    300.8017),
    EVEREST_INDIA_1956        (6377301.243,    300.8017),
    EVEREST_MALAY_SING        (6377304.063,    300.8017),
    EVEREST_PAKISTAN          (6377309.613,    300.8017),
    MODIFIED_FISCHER_1960     (6378155.0,      298.3),
    HELMERT_1906              (6378200.0,      298.3),
    HOUGH_1960                (6378270.0,      297.0),
    INDONESIAN_1974           (6378160.0,      298.247),
    INTERNATIONAL_1924        (6378388.0,      297.0),
    KRASSOVSKY_1940           (6378245.0,      298.3),
    GRS_80                    (6378137.0,      298.257222101),
    SOUTH_AMERICAN_1969       (6378160.0,      298.25),
    WGS_72                    (6378135.0,      298.26),
    /**
     * Worked example: 6378137 / 298.257223563 ≈ 21384.686, so the polar radius is about
     * 6356752.314 m. GRS_80 shares this a and differs only slightly in rf.
     */
    WGS_84                    (6378137.0,      298.257223563);

    /**
     * Read-only alias of a, and inverseFlattening below likewise returns rf.
     */
    val semiMajorAxis: Double get() = a

    val inverseFlattening: Double get() = rf
}

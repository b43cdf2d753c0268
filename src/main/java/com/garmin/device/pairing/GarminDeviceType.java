/*
 * Catalogs device models, tying each one to the product numbers it reports, a category string, a
 * HandshakeOptions value and the class names of two strategies: one used for setup and one used
 * when a handshake completes outside the setup flow. Each constant is built through one of two
 * constructors, and the shorter one fills in the BLE strategy names whenever handshake options are
 * present. After all constants exist, a static block splits each product-number string and fills a
 * shared map from a single product number to its device type, so a reported number resolves with
 * one lookup. A product number listed under two constants stops class initialization with an
 * exception, so every number in the table must be unique.
 */
package com.garmin.device.pairing;

import com.garmin.device.pairing.setup.BluetoothClassicDeviceStrategy;
import com.garmin.device.pairing.setup.HandshakeOptions;

import java.util.HashMap;
import java.util.Map;

import app.device.macregistry.NonSetupHandshakeStrategy;
import app.pairing2.BleSetupStrategy;
import app.pairing2.BleSetupStrategyAlt;
import app.pairing2.BleSetupStrategyTimeout;
import app.pairing2.NonSetupPairingStrategy;

/**
 * Enumerates device types mapped to their corresponding product numbers and categories. Product numbers for a given
 * device type are stored in a comma delimited string per <code>productNumbers</code>.
 */
public enum GarminDeviceType {

	/**
	 * Built with the five-argument constructor so it can carry HandshakeOptions.h while both
	 * strategy names stay null, a combination the three-argument constructor cannot produce. Its
	 * product-number string still registers one key, because splitting a string that holds no
	 * comma yields that whole string as the only element. A second constant with the same
	 * product-number string would therefore collide with this one.
	 */
	NONE("", "", HandshakeOptions.h, null, null),

	/**
	 * Three-argument form: because the handshake options are non-null, this type gets
	 * BleSetupStrategy for setup and NonSetupHandshakeStrategy for a handshake completed
	 * elsewhere. Its three numbers become three map keys, "2147", "2288" and "2289", each
	 * resolving to EDGE_25.
	 */
	EDGE_25("2147,2288,2289", "FITNESS", HandshakeOptions.z),

	/**
	 * Passes the strategy names explicitly, in setup-then-non-setup order, to use the Bluetooth
	 * Classic setup strategy and NonSetupPairingStrategy instead of the BLE defaults. Swapping the
	 * two arguments would store each name in the other field.
	 */
	EDGE_510("1561,1821,1742,1918", "FITNESS", HandshakeOptions.y, BluetoothClassicDeviceStrategy.class.getName(), NonSetupPairingStrategy.class.getName()),
	EDGE_520("2067,2260,2261", "FITNESS", HandshakeOptions.y, BluetoothClassicDeviceStrategy.class.getName(), NonSetupPairingStrategy.class.getName()),
	EDGE_810("1567,1822,1721,1823", "FITNESS", HandshakeOptions.y, BluetoothClassicDeviceStrategy.class.getName(), NonSetupPairingStrategy.class.getName()),
	EDGE_820("2530,2599,2600,2628,2629,2630", "FITNESS", HandshakeOptions.y, BluetoothClassicDeviceStrategy.class.getName(), NonSetupPairingStrategy.class.getName()),
	EDGE_820_Explore("2531", "FITNESS", HandshakeOptions.y, BluetoothClassicDeviceStrategy.class.getName(), NonSetupPairingStrategy.class.getName()),
	EDGE_1000("1836,2052,2053,2070,2100,2274", "FITNESS", HandshakeOptions.y, BluetoothClassicDeviceStrategy.class.getName(), NonSetupPairingStrategy.class.getName()),
	EDGE_1000_Touring("2204", "FITNESS", HandshakeOptions.y, BluetoothClassicDeviceStrategy.class.getName(), NonSetupPairingStrategy.class.getName()),
	EDGE_1030("2713,2924", "FITNESS", HandshakeOptions.A, BluetoothClassicDeviceStrategy.class.getName(), NonSetupPairingStrategy.class.getName()),
	EDGE_1030_BONTRAGER("3095", "FITNESS", HandshakeOptions.A, BluetoothClassicDeviceStrategy.class.getName(), NonSetupPairingStrategy.class.getName()),
	/**
	 * Unlike the neighbouring Edge entries, this one goes through the three-argument constructor,
	 * so it gets the BLE setup and handshake strategies rather than the Bluetooth Classic pair.
	 */
	EDGE_130("2909,3092", "FITNESS", HandshakeOptions.B),
	EDGE_1030_PLUS("3570", "FITNESS", HandshakeOptions.D, BluetoothClassicDeviceStrategy.class.getName(), NonSetupPairingStrategy.class.getName()),
	EDGE_130_PLUS("3558", "FITNESS", HandshakeOptions.C),
	EDGE_EXPLORE("3011", "FITNESS", HandshakeOptions.B),
	EDGE_520_PLUS("3112,3142", "FITNESS", HandshakeOptions.A, BluetoothClassicDeviceStrategy.class.getName(), NonSetupPairingStrategy.class.getName()),
	EDGE_530("3121,3349", "FITNESS", HandshakeOptions.A, BluetoothClassicDeviceStrategy.class.getName(), NonSetupPairingStrategy.class.getName()),
	EDGE_830("3122,3350", "FITNESS", HandshakeOptions.A, BluetoothClassicDeviceStrategy.class.getName(), NonSetupPairingStrategy.class.getName()),

	/**
	 * Uses BleSetupStrategyAlt for setup while keeping NonSetupHandshakeStrategy. The later
	 * INDEX_SMART_SCALE_2 entry gets the plain BleSetupStrategy because it goes through the
	 * three-argument constructor.
	 */
	INDEX_SMART_SCALE("2429", "WELLNESS", HandshakeOptions.r, BleSetupStrategyAlt.class.getName(), NonSetupHandshakeStrategy.class.getName()),

	// Forerunner "Fitness", and "Fitness / Wellness" lines
	FORERUNNER_220("1632,1931,1930,2073,2174", "FITNESS", HandshakeOptions.i),
	FORERUNNER_223("2229", "FITNESS,WELLNESS", HandshakeOptions.j),
	FORERUNNER_225("2153,2219,2220", "FITNESS,WELLNESS", HandshakeOptions.j),
	FORERUNNER_230("2157,2313", "FITNESS,WELLNESS", HandshakeOptions.k),
	FORERUNNER_235("2431,2396,2397,2516,2653,2733", "FITNESS,WELLNESS", HandshakeOptions.k),
	FORERUNNER_235L("3144", "FITNESS,WELLNESS", HandshakeOptions.k),
	FORERUNNER_245("3076,3145", "FITNESS,WELLNESS", HandshakeOptions.l),
	FORERUNNER_245M("3077,3321", "FITNESS,WELLNESS", HandshakeOptions.l),
	FORERUNNER_645("2886,3003", "FITNESS,WELLNESS", HandshakeOptions.k),
	FORERUNNER_645M("2888,3004", "FITNESS,WELLNESS", HandshakeOptions.k),
	FORERUNNER_935("2691,2833", "FITNESS,WELLNESS", HandshakeOptions.k),
	FORERUNNER_945("3113,3441", "FITNESS,WELLNESS,GOLF,OUTDOOR", HandshakeOptions.s),
	FORERUNNER_955("3652", "FITNESS,WELLNESS,GOLF,OUTDOOR", HandshakeOptions.s),
	FORERUNNER_955_LTE("3653", "FITNESS,WELLNESS,GOLF,OUTDOOR", HandshakeOptions.s),

	// Forerunner "Workout and Training" line
	FORERUNNER_620("1623,1929,1928,2072,2173", "FITNESS", HandshakeOptions.i),
	FORERUNNER_630("2156,2310,2311", "FITNESS,WELLNESS", HandshakeOptions.k),
	FORERUNNER_920XT("1765,2130,2131,2132", "FITNESS,WELLNESS", HandshakeOptions.j),
	FORERUNNER_735XT("2158,2533,2534", "FITNESS,WELLNESS", HandshakeOptions.k),
	FORERUNNER_745("3589", "FITNESS,WELLNESS,GOLF,OUTDOOR", HandshakeOptions.s),

	// Forerunner "GPS Sports Watch" line
	FORERUNNER_25("2148", "FITNESS,WELLNESS", HandshakeOptions.j),
	FORERUNNER_35("2503,2667,2668,2650,2727,2814", "FITNESS,WELLNESS", HandshakeOptions.k),
	FORERUNNER_30("2891,2977", "FITNESS,WELLNESS", HandshakeOptions.k),
	FORERUNNER_45("3282,3469", "FITNESS,WELLNESS", HandshakeOptions.k),

	// Vívo-fit line
	VIVOFIT("1837", "WELLNESS", HandshakeOptions.m),
	VIVOFIT2("2150", "FITNESS,WELLNESS", HandshakeOptions.m),
	VIVOFIT3("2406", "FITNESS,WELLNESS", HandshakeOptions.n),
	VIVOFIT4("2878", "FITNESS,WELLNESS", HandshakeOptions.o),

	// VivoMove Line
	VIVOMOVE("2368", "WELLNESS", HandshakeOptions.m),
	/**
	 * Same pattern as the first scale entry, but with BleSetupStrategyTimeout for setup.
	 * VIVOMOVE_3_CLASSIC and VIVOMOVE_3_SPORT repeat this exact pairing.
	 */
	VIVOMOVE_HR("2772,2945", "FITNESS,WELLNESS", HandshakeOptions.p, BleSetupStrategyTimeout.class.getName(), NonSetupHandshakeStrategy.class.getName()),
	VIVOMOVE_3_CLASSIC("3308,3572", "FITNESS,WELLNESS", HandshakeOptions.p, BleSetupStrategyTimeout.class.getName(), NonSetupHandshakeStrategy.class.getName()),
	VIVOMOVE_3_SPORT("3378,3422,3573", "FITNESS,WELLNESS", HandshakeOptions.p, BleSetupStrategyTimeout.class.getName(), NonSetupHandshakeStrategy.class.getName()),

	// Vívo Watch Line
	VIVOKI("1885", "WELLNESS", null),

	// vivosmart Line
	VIVOSMART("1956,2135,2294", "WELLNESS", HandshakeOptions.m),
	VIVOSMART_HR("2348,2361", "WELLNESS", HandshakeOptions.p),
	VIVOSMART_GPS_HR("2347,2362,2639", "FITNESS,WELLNESS", HandshakeOptions.p),
	VIVOSMART_3("2622,2831", "FITNESS,WELLNESS", HandshakeOptions.p),
	VIVOSMART_4("2927,3218", "FITNESS,WELLNESS", HandshakeOptions.p),

	// Vivoactive Line
	VIVOSPORT("2623,2832", "FITNESS,WELLNESS", HandshakeOptions.p),
	VIVOACTIVE("1907,2160", "FITNESS,WELLNESS,GOLF", HandshakeOptions.s),
	VIVOACTIVE_HR("2337,2497", "FITNESS,WELLNESS,GOLF", HandshakeOptions.s),
	VIVOACTIVE_3("2700,2976", "FITNESS,WELLNESS,GOLF", HandshakeOptions.s),
	VIVOACTIVE_3T("3446", "FITNESS,WELLNESS,GOLF", HandshakeOptions.s),
	VIVOLIFE("3428", "FITNESS,WELLNESS,GOLF", HandshakeOptions.s),
	VIVOACTIVE_3_DAIMLER("3473,3477", "FITNESS,WELLNESS,GOLF", HandshakeOptions.s),
	VIVOACTIVE_3_MUSIC("2988,3163", "FITNESS,WELLNESS,GOLF", HandshakeOptions.s),
	VIVOACTIVE_3_MUSIC_LTE("3066", "FITNESS,WELLNESS,GOLF", HandshakeOptions.s),
	VIVOACTIVE_4S("3224,3387", "FITNESS,WELLNESS,GOLF", HandshakeOptions.s),
	VIVOACTIVE_4_VENU("3226,3389", "FITNESS,WELLNESS,GOLF", HandshakeOptions.s),
	VIVOACTIVE_4("3225,3388", "FITNESS,WELLNESS,GOLF", HandshakeOptions.s),
	VIVOACTIVE_4_CAPTAIN_MARVEL("3500,3535", "FITNESS,WELLNESS,GOLF", HandshakeOptions.s),
	VIVOACTIVE_4_FIRST_AVENGER("3501,3536", "FITNESS,WELLNESS,GOLF", HandshakeOptions.s),
	VIVOACTIVE_4_REY("3498,3537", "FITNESS,WELLNESS,GOLF", HandshakeOptions.s),
	VIVOACTIVE_4_DARTH_VADER("3499,3538", "FITNESS,WELLNESS,GOLF", HandshakeOptions.s),
	LUMEN("3615", "FITNESS,WELLNESS,GOLF", HandshakeOptions.s),
	VENU_D2_AIR("2187", "FITNESS,WELLNESS,GOLF", HandshakeOptions.s),
	VENU_DAIMLER("3740", "FITNESS,WELLNESS,GOLF", HandshakeOptions.s),
	ELF("3600", "FITNESS,WELLNESS,GOLF", HandshakeOptions.s),
	ELF_M("3596", "FITNESS,WELLNESS,GOLF", HandshakeOptions.s),

	// Fenix Line
	FENIX("1551,1676,1677,1678,1679", "FITNESS", HandshakeOptions.t),
	FENIX2("1967,2054,2094", "FITNESS", HandshakeOptions.t),
	FENIX3("2050,2051,2543,2188,2189,2293,2407,2408", "FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.s),
	FENIX3HR("2413,2473,2474,2475,2476,2477", "FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.s),
	FENIX_CHRONOS("2432,2675", "FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.s),
	FENIX_INSTINCT("3126,3273", "FITNESS,OUTDOOR,WELLNESS", HandshakeOptions.s),
	FENIX_5("2697,2796", "FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.s),
	FENIX_5X("2604,2798,2084,2085,2086", "FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.s),
	FENIX_5S("2544,2797", "FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.s),
	FENIX_5_PLUS("3110,3089", "FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.s),
	FENIX_5S_PLUS("2900,3134", "FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.s),
	FENIX_5X_PLUS("3111,3135", "FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.s),
	INSTINCT_SOLAR("3466", "FITNESS,OUTDOOR,WELLNESS", HandshakeOptions.s),
	D2_CHARLIE("2819,2994", "FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.s),
	D2_DELTA("3197", "FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.s),
	D2_DELTA_S("3196", "FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.s),
	D2_DELTA_PX("3198,3324", "FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.s),
	FENIX_6("3290,3515", "FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.s),
	FENIX_6S("3288,3513", "FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.s),
	FENIX_6X("3291,3516", "FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.s),
	FENIX_6_SPORT("3289,3514", "FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.s),
	FENIX_6S_SPORT("3287,3512", "FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.s),
	ENDURO("3638", "FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.s),

	// Marq Line
	MARQ_ATHLETE("3251,3451", "FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.s),
	MARQ_AVIATOR("3247,3421", "FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.s),
	MARQ_CAPTAIN("3248,3448", "FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.s),
	MARQ_COMMANDER("3249,3449", "FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.s),
	MARQ_DRIVER("3246,3420", "FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.s),
	MARQ_EXPEDITION("3250,3450", "FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.s),
	MARQ_ADVENTURER("3624,3648", "FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.s),
	MARQ_GOLFER("3739", "FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.s),

	EPIX("1988,2330,2331,2332,2457", "FITNESS,OUTDOOR,WELLNESS", HandshakeOptions.s),

	D2_BRAVO("2262,2467", "FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.s),
	D2_BRAVO_TITANIUM("2547", "FITNESS,OUTDOOR,GOLF,WELLNESS", HandshakeOptions.s),

	// GPS Handheld Line
	GPSMAP_64("1859,2123,2124,2281,2285", "OUTDOOR", HandshakeOptions.t),
	GPSMAP_64SC("2614,2763,2764,2765,2766,2767,2937,3115", "OUTDOOR", HandshakeOptions.t),
	GPSMAP_64x("3431,3660,3661", "OUTDOOR", HandshakeOptions.t),
	GPSMAP_64csx("3432,3663,3664,3665,3666,3667,3668", "OUTDOOR", HandshakeOptions.t),
	/**
	 * Handhelds from here through MONTANA_7XX use the Bluetooth Classic setup strategy with
	 * NonSetupPairingStrategy. The GPSMAP_64 entries above instead take the BLE defaults through
	 * the short constructor.
	 */
	GPSMAP_66("3028,3657", "OUTDOOR", HandshakeOptions.A, BluetoothClassicDeviceStrategy.class.getName(), NonSetupPairingStrategy.class.getName()),
	GPSMAP_66i("3284,3658", "OUTDOOR", HandshakeOptions.A, BluetoothClassicDeviceStrategy.class.getName(), NonSetupPairingStrategy.class.getName()),
	GPSMAP_66sr("3694", "OUTDOOR", HandshakeOptions.A, BluetoothClassicDeviceStrategy.class.getName(), NonSetupPairingStrategy.class.getName()),
	GPSMAP_86s("3452", "OUTDOOR", HandshakeOptions.A, BluetoothClassicDeviceStrategy.class.getName(), NonSetupPairingStrategy.class.getName()),
	GPSMAP_86sc("3453", "OUTDOOR", HandshakeOptions.A, BluetoothClassicDeviceStrategy.class.getName(), NonSetupPairingStrategy.class.getName()),
	GPSMAP_86I("3454", "OUTDOOR", HandshakeOptions.A, BluetoothClassicDeviceStrategy.class.getName(), NonSetupPairingStrategy.class.getName()),
	GPSMAP_86scI("3455", "OUTDOOR", HandshakeOptions.A, BluetoothClassicDeviceStrategy.class.getName(), NonSetupPairingStrategy.class.getName()),
	MONTANA_7XX("3459", "OUTDOOR", HandshakeOptions.A, BluetoothClassicDeviceStrategy.class.getName(), NonSetupPairingStrategy.class.getName()),

	// ETrex Line
	ETREX_TOUCH_35("2140,2563,2997", "FITNESS,OUTDOOR", HandshakeOptions.t),

	OREGON_7XX("2512,2444,2479,2681,2692,3187,3262", "OUTDOOR", HandshakeOptions.E, BluetoothClassicDeviceStrategy.class.getName(), NonSetupPairingStrategy.class.getName()),

	// ForeTrex Line
	FORETREX("2769,3317", "OUTDOOR", HandshakeOptions.t),

	// Approach Line
	APPROACH_G7("1842", "GOLF", HandshakeOptions.u),
	APPROACH_G8("1917", "GOLF", HandshakeOptions.u),
	APPROACH_G30("2652", "GOLF", HandshakeOptions.u),
	APPROACH_S2("1649,1999,1891", "GOLF", HandshakeOptions.u),
	APPROACH_S4("1811,2035", "GOLF", HandshakeOptions.u),
	APPROACH_S5("2182", "GOLF", HandshakeOptions.u),
	APPROACH_S6("1936,2194", "GOLF", HandshakeOptions.u),
	APPROACH_S20("2266,2559", "GOLF,WELLNESS", HandshakeOptions.u),
	APPROACH_S60("2656,2907", "GOLF,WELLNESS", HandshakeOptions.u),
	APPROACH_S62("3393,3700", "GOLF,WELLNESS", HandshakeOptions.u),
	APPROACH_G80("3085,3519", "GOLF,WELLNESS", HandshakeOptions.w),
	APPROACH_Z82("3526,3710", "GOLF", HandshakeOptions.u),
	APPROACH_R10("3622", "GOLF", HandshakeOptions.w),
	APPROACH_S40("3314,3447", "GOLF, WELLNESS", HandshakeOptions.x), 
	APPROACH_X40("2292", "GOLF,WELLNESS", HandshakeOptions.v),

	// Tru Swing
	TRU_SWING("2175", "GOLF", null),

	// Descent Line
	DESCENT("2859,2991", "FITNESS,OUTDOOR,GOLF,WELLNESS,DIVE", HandshakeOptions.s),
	DESCENT_MK2("3258,3702", "FITNESS,OUTDOOR,GOLF,WELLNESS,DIVE", HandshakeOptions.s),

	// Sensors and Accessories
	SPEED_SENSOR_ORCA("3192", "", HandshakeOptions.F),
	/**
	 * Sensor entries carry an empty category string but still get BLE strategy names, since only
	 * the handshake options decide the defaults.
	 */
	SPEED_SENSOR_ORCA_CND("3307", "", HandshakeOptions.F),

	// Swim Line
	GARMIN_SWIM_2("3405,3639", "FITNESS,WELLNESS", HandshakeOptions.k),

	// Vector Line
	VECTOR_3("2787", "", null),
	/**
	 * A null HandshakeOptions makes the three-argument constructor leave both strategy class names
	 * null, as it also does for VECTOR_3, VIVOKI and TRU_SWING.
	 */
	VECTOR_AIR("2839", "", null),

	VIVOFITJR("2606", "", HandshakeOptions.q),
	VIVOFITJR2("2944", "", HandshakeOptions.q),

	/**
	 * Unlike INDEX_SMART_SCALE, this entry takes the default BleSetupStrategy, since no setup
	 * strategy name is passed.
	 */
	INDEX_SMART_SCALE_2("3461", "WELLNESS", HandshakeOptions.r),

	HRM_DUAL_ADVANCED("3300", "", HandshakeOptions.G), 

	/**
	 * The semicolon ends the constant list. Any constant added above it must use product numbers
	 * not already present anywhere in the list, or the static block below fails.
	 */
	RALLY("3578", "", HandshakeOptions.H);

	/** Map of product numbers to device types. Built at startup from original values. */
	public static Map<String, GarminDeviceType> lookupByProductNumber = null;

	static {
		// The map is filled here rather than from the constructors because an enum constructor may
		// not read a non-constant static field. Java creates the enum constants first and then
		// runs the remaining static initializers in textual order, so the "= null" initializer
		// above runs before this assignment and the filled map survives. Moving this block above
		// that declaration would let the null overwrite the map.
		lookupByProductNumber = new HashMap<String, GarminDeviceType>();
		// Constants are visited in declaration order. On a duplicate, the exception therefore
		// names the later constant as the new owner and the earlier one as the previous owner.
		for (GarminDeviceType deviceType : GarminDeviceType.values()) {
			// Splitting is on the bare comma with no trimming, so a space after a comma becomes
			// part of the key. For example, "2147, 2288" would register " 2288", and a lookup of
			// "2288" would miss.
			for (String productNumber : deviceType.productNumbers.split(",")) {
				// put returns the type that previously held this key, which detects a duplicate
				// without a separate containsKey call. By the time the duplicate is seen, the map
				// already points the number at the new type.
				GarminDeviceType previousProductNumberValue = lookupByProductNumber.put(productNumber, deviceType);
				if (previousProductNumberValue != null) {
					// Throwing from a static initializer makes initialization of the enum fail.
					// Java wraps the exception in ExceptionInInitializerError, and later uses of
					// the type throw NoClassDefFoundError until the duplicate is removed.
					throw new IllegalArgumentException("Product number " + productNumber + " for "
							+ deviceType.name() + " already defined by " + previousProductNumberValue.name());
				}
			}
		}
	}

	/** A comma delimited list of product numbers. */
	public final String productNumbers;

	/** A comma delimited list of categories of this device. */
	public final String commaDelimitedCategories;

	/** Handshake options. */
	public final HandshakeOptions handshakeOptions;

	/** Class name of the strategy used when the handshake completes outside the setup flow. */
	public final String nonSetupFlowHandshakeCompletedStrategyClassName;

	/** Class name of the setup strategy. */
	public final String setupStrategyClassName;

	/**
	 * Construct a Garmin device type.
	 * @param productNumbers Comma-delimited list of product numbers for this device type.
	 * @param commaDelimitedCategories Comma-delimited list of categories for this device type.
	 */
	private GarminDeviceType(String productNumbers, String commaDelimitedCategories, HandshakeOptions handshakeOptions) {
		// One null check drives both defaults together: non-null options give BleSetupStrategy and
		// NonSetupHandshakeStrategy, while null gives two nulls. A type built this way therefore
		// never ends up with just one strategy name set.
		this(productNumbers, commaDelimitedCategories, handshakeOptions,
				handshakeOptions != null ? BleSetupStrategy.class.getName() : null,
				handshakeOptions != null ? NonSetupHandshakeStrategy.class.getName() : null);
	}

	/**
	 * Construct a Garmin device type.
	 * @param productNumbers Comma-delimited list of product numbers for this device type.
	 * @param commaDelimitedCategories Comma-delimited list of categories for this device type.
	 */
	private GarminDeviceType(String productNumbers, String commaDelimitedCategories, HandshakeOptions handshakeOptions, 
			String setupStrategyClassName, String nonSetupFlowHandshakeCompletedStrategyClassName) {
		// Each field is final and assigned once, with no check on any argument. A null
		// product-number string would throw NullPointerException when the static block splits it.
		this.productNumbers = productNumbers;
		this.commaDelimitedCategories = commaDelimitedCategories;
		this.handshakeOptions = handshakeOptions;
		this.setupStrategyClassName = setupStrategyClassName;
		this.nonSetupFlowHandshakeCompletedStrategyClassName = nonSetupFlowHandshakeCompletedStrategyClassName;
	}

}

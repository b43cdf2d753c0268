/*
 * Maps each GarminEnvironment to its ConnectEnvironment counterpart, chooses a host per
 * environment for the diauth calls, and tests for the China environments.
 */
package auth2

import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.GarminEnvironment.*
import com.garmin.explore.account.network.oauth.ConnectEnvironment

/**
 * The when has no else branch, so adding an enum constant breaks compilation until that constant
 * is mapped here.
 */
fun GarminEnvironment.toConnectEnvironment(): ConnectEnvironment = when (this) {
    PROD -> ConnectEnvironment.PROD
    CHINA -> ConnectEnvironment.CHINA
    CHINA_TEST -> ConnectEnvironment.CHINA_TEST
    STAGE -> ConnectEnvironment.STAGE
    TEST -> ConnectEnvironment.TEST
    DEMO -> ConnectEnvironment.DEMO
    PINK -> ConnectEnvironment.PINK
    BLUE -> ConnectEnvironment.BLUE
    RED -> ConnectEnvironment.RED
    AQUA -> ConnectEnvironment.AQUA
    MANGO -> ConnectEnvironment.MANGO
    JADE -> ConnectEnvironment.JADE
}

/**
 * PROD and the two China environments get fixed hosts, STAGE takes the Connect host and TEST uses
 * baseUrl. DEMO and the colored environments share one test host.
 */
fun GarminEnvironment.getDiauthHost(): String = when (this) {
    PROD -> "https://diauth.vendor.example"
    CHINA, CHINA_TEST -> "https://diauth.vendor-cn.example"
    STAGE -> this.toConnectEnvironment().hostName // for stage, return the connect environment's host name
    TEST -> baseUrl // the local sign-in stand-in serves the test environment's token endpoint too
    else -> "https://diauthtest.vendor.example"
}

fun GarminEnvironment.isChina(): Boolean = this == CHINA || this == CHINA_TEST

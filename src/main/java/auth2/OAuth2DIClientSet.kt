/*
 * Maps each environment to an optional OAuth2 client credential pair. A Builder collects clients
 * through chained setters, and build() copies every collected value, set or null, into a new set.
 * forEnvironment then returns the client stored for a given environment, so callers look up
 * credentials by environment at runtime.
 */
package auth2

import com.garmin.android.library.mobileauth.model.GarminEnvironment

class OAuth2DIClientSet(
    val prod: OAuth2DIClient?,
    val china: OAuth2DIClient?,
    val chinaTest: OAuth2DIClient?,
    val test: OAuth2DIClient?,
    val stage: OAuth2DIClient?,
    val demo: OAuth2DIClient?,
    val pink: OAuth2DIClient?,
    val blue: OAuth2DIClient?,
    val red: OAuth2DIClient?,
    val aqua: OAuth2DIClient?,
    val mango: OAuth2DIClient?,
    val jade: OAuth2DIClient?
) {
    /**
     * Returns null when no client was supplied for the environment, so callers must handle a
     * missing credential.
     */
    fun forEnvironment(environment: GarminEnvironment): OAuth2DIClient? {
        return when (environment) {
            GarminEnvironment.PROD -> prod
            GarminEnvironment.CHINA -> china
            GarminEnvironment.CHINA_TEST -> chinaTest
            GarminEnvironment.TEST -> test
            GarminEnvironment.STAGE -> stage
            GarminEnvironment.DEMO -> demo
            GarminEnvironment.PINK -> pink
            GarminEnvironment.BLUE -> blue
            GarminEnvironment.RED -> red
            GarminEnvironment.AQUA -> aqua
            GarminEnvironment.MANGO -> mango
            GarminEnvironment.JADE -> jade
        }
    }

    /**
     * Every field starts as null; each setter replaces one field and returns this builder so calls
     * chain, and a later call for the same environment overwrites an earlier one.
     */
    data class Builder(
        private var prod: OAuth2DIClient? = null,
        private var china: OAuth2DIClient? = null,
        private var chinaTest: OAuth2DIClient? = null,
        private var test: OAuth2DIClient? = null,
        private var stage: OAuth2DIClient? = null,
        private var demo: OAuth2DIClient? = null,
        private var pink: OAuth2DIClient? = null,
        private var blue: OAuth2DIClient? = null,
        private var red: OAuth2DIClient? = null,
        private var aqua: OAuth2DIClient? = null,
        private var mango: OAuth2DIClient? = null,
        private var jade: OAuth2DIClient? = null
    ) {
        fun setProd(client: OAuth2DIClient) = apply { this.prod = client }
        fun setChina(client: OAuth2DIClient) = apply { this.china = client }
        fun setChinaTest(client: OAuth2DIClient) = apply { this.chinaTest = client }
        fun setTest(client: OAuth2DIClient) = apply { this.test = client }

        /**
         * Fields never set stay null in the built set, so forEnvironment returns null for those
         * environments.
         */
        fun build(): OAuth2DIClientSet {
            return OAuth2DIClientSet(
                prod = prod,
                china = china,
                chinaTest = chinaTest,
                test = test,
                stage = stage,
                demo = demo,
                pink = pink,
                blue = blue,
                red = red,
                aqua = aqua,
                mango = mango,
                jade = jade
            )
        }
    }
}

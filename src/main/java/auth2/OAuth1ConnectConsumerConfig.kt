/*
 * Holds one optional OAuth1 consumer per GarminEnvironment and returns the one for a requested
 * environment, or null. When OAuth1 Connect is enabled, MobileAuthConfig calls getConsumer for
 * each supported environment and fails loading on a null result. The nested Builder starts from
 * all-null slots and fills them one at a time before build copies them into a config.
 */
package auth2

import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.GarminEnvironment.*

class OAuth1ConnectConsumerConfig(
  private val prod: OAuth1ConnectConsumer?,
  private val china: OAuth1ConnectConsumer?,
  private val chinaTest: OAuth1ConnectConsumer?,
  private val test: OAuth1ConnectConsumer?,
  private val stage: OAuth1ConnectConsumer?,
  private val demo: OAuth1ConnectConsumer?,
  private val pink: OAuth1ConnectConsumer?,
  private val blue: OAuth1ConnectConsumer?,
  private val red: OAuth1ConnectConsumer?,
  private val aqua: OAuth1ConnectConsumer?,
  private val mango: OAuth1ConnectConsumer?,
  private val jade: OAuth1ConnectConsumer?,
) {

  // The when has no else, so these twelve branches cover every GarminEnvironment value.
  fun getConsumer(environment: GarminEnvironment): OAuth1ConnectConsumer? =
    when (environment) {
      PROD -> prod
      CHINA -> china
      CHINA_TEST -> chinaTest
      STAGE -> stage
      TEST -> test
      DEMO -> demo
      PINK -> pink
      BLUE -> blue
      RED -> red
      AQUA -> aqua
      MANGO -> mango
      JADE -> jade
    }

  data class Builder(
    private var prod: OAuth1ConnectConsumer?,
    private var china: OAuth1ConnectConsumer?,
    private var chinaTest: OAuth1ConnectConsumer?,
    private var test: OAuth1ConnectConsumer?,
    private var stage: OAuth1ConnectConsumer?,
    private var demo: OAuth1ConnectConsumer?,
    private var pink: OAuth1ConnectConsumer?,
    private var blue: OAuth1ConnectConsumer?,
    private var red: OAuth1ConnectConsumer?,
    private var aqua: OAuth1ConnectConsumer?,
    private var mango: OAuth1ConnectConsumer?,
    private var jade: OAuth1ConnectConsumer?,
  ) {
    /**
     * Starts with all twelve slots null. Only prod, china, chinaTest and test have setters, so the
     * other eight stay null unless they are passed to the primary constructor.
     */
    constructor() : this(null, null, null, null, null, null, null, null, null, null, null, null)

    /**
     * Each setter returns this builder through apply, so calls chain, and setting a slot twice
     * keeps the last consumer.
     */
    fun setProdConsumer(consumer: OAuth1ConnectConsumer) = apply {
      this.prod = consumer
    }
    fun setChinaConsumer(consumer: OAuth1ConnectConsumer) = apply {
      this.china = consumer
    }
    fun setChinaTestConsumer(consumer: OAuth1ConnectConsumer) = apply {
      this.chinaTest = consumer
    }
    fun setTestConsumer(consumer: OAuth1ConnectConsumer) = apply {
      this.test = consumer
    }
    fun build() = OAuth1ConnectConsumerConfig(
      prod,
      china,
      chinaTest,
      test,
      stage,
      demo,
      pink,
      blue,
      red,
      aqua,
      mango,
      jade)
  }
}

/*
 * Wraps a received subscription request payload and reads its fields in place: byte 0 is the
 * intent indicator and byte 1, when present, holds feature flags. The constructor keeps the
 * caller's array by reference and reads both fields once, so an empty array fails at construction
 * with an index error while a one-byte array gives flags of 0. isSubscribing and
 * isPhoneNumberSupportAvailable interpret those bytes, and setIntentIndicator writes back into the
 * same array the caller passed in.
 */
package com.garmin.android.gncs.messages;

import java.util.Locale;

/**
 * Implement Notification Service Subscription message.
 */
@SuppressWarnings("unused")
public class NotificationServiceSubscriptionMessage {
  public static final int MESSAGE_ID = 5036;
  private static final int FLAG_OFFSET = 1;
  private static final int FLAG_LENGTH = 1;
  private static final int INTENT_INDICATOR_OFFSET = 0;
  private static final int INTENT_INDICATOR_LENGTH = 1;
  /**
   * The fixed part is the indicator byte plus the flags byte: 1 + 1 = 2.
   */
  private static final int FIXED_MESSAGE_LENGTH = FLAG_OFFSET + FLAG_LENGTH;
  private static final int FIXED_PAYLOAD_END = FIXED_MESSAGE_LENGTH;
  private static final int FUTURE_FEATURE_1 = 0x02;
  private static final int FUTURE_FEATURE_2 = 0x04;
  private static final int FUTURE_FEATURE_3 = 0x08;
  private static final int FUTURE_FEATURE_4 = 0x10;
  private static final int FUTURE_FEATURE_5 = 0x20;
  private static final byte FLAG_UNAVAILABLE = 0;
  /**
   * Bit 0 of the flags byte marks phone number support; the response message sets the same bit
   * through getPhoneNumberFeatureFlag.
   */
  private static final int PHONE_NUMBER_FEATURE = 0x01;
  private static final int FUTURE_FEATURE_6 = 0x20;
  private final byte[] frame;

  public enum IntentIndicator {
    UNSUBSCRIBE,
    SUBSCRIBE
  }

  public enum PhoneNumberSubscription {
    UNAVAILABLE,
    AVAILABLE
  }

  public static int getPhoneNumberFeatureFlag() {
    return PHONE_NUMBER_FEATURE;
  }

  public NotificationServiceSubscriptionMessage(byte[] payload) {
    this.frame = payload;
    this.getFeatureFlags();
    this.getIntentIndicator();
  }

  @Override
  public String toString() {
    // Arguments 3 and 4 are the raw indicator and flags bytes, while 5 and 6 are their decoded
    // names.
    return String.format(Locale.getDefault(),
        "[notification service subscription] msg id: %1$d, "
            + "length: %2$d, intent indicator: %3$s (%5$s), "
            + "Feature Flag: %4$s wants raw sms reply(%6$s)",
        MESSAGE_ID, this.frame.length,
        this.getIntentIndicator(), this.getFeatureFlags(),
        isSubscribing() ? IntentIndicator.SUBSCRIBE.name() : IntentIndicator.UNSUBSCRIBE.name(),
        isPhoneNumberSupportAvailable() ? PhoneNumberSubscription.AVAILABLE.name() :
            PhoneNumberSubscription.UNAVAILABLE.name());
  }

  public byte getIntentIndicator() {
    return this.frame[INTENT_INDICATOR_OFFSET];
  }

  public byte getFeatureFlags() {
    byte featureFlags = 0;
    // A one-byte payload has no flags byte, and returning 0 then makes every feature read as
    // absent.
    if (frame.length > FLAG_OFFSET) {
      featureFlags = frame[FLAG_OFFSET];
    }
    return featureFlags;
  }

  public boolean isPhoneNumberSupportAvailable() {
    // Only bit 0 is tested: flags 0x03 give 0x03 & 0x01 = 0x01, so true; flags 0x02 give 0, so
    // false.
    return (this.getFeatureFlags() & getPhoneNumberFeatureFlag()) == getPhoneNumberFeatureFlag();
  }

  public boolean isSubscribing() {
    // SUBSCRIBE has ordinal 1, so only a byte of exactly 1 counts as subscribing; 0 or any other
    // value reads as not subscribing.
    return IntentIndicator.SUBSCRIBE.ordinal() == this.getIntentIndicator();
  }

  public void setIntentIndicator(IntentIndicator indicator) {
    // A null indicator falls back to UNSUBSCRIBE, so byte 0 becomes 0.
    IntentIndicator intentIndicator = indicator != null ? indicator : IntentIndicator.UNSUBSCRIBE;
    this.frame[INTENT_INDICATOR_OFFSET] = (byte) intentIndicator.ordinal();
  }
}

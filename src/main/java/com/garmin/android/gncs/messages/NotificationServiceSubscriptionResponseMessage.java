/*
 * Builds the three-byte reply to a subscription request: byte 0 is the response status, byte 1 the
 * intent and byte 2 the feature flags. The frame starts zeroed, so before any setter runs it reads
 * as SUCCESSFUL, UNSUBSCRIBE and no features. The enum setters write each constant's wire value,
 * and getPayload returns the backing array itself, so setter calls made afterwards change bytes
 * already handed out.
 */
package com.garmin.android.gncs.messages;

import android.util.SparseArray;

import java.util.Locale;

/**
 * Response to a notification service subscription request.
 */
@SuppressWarnings("unused")
public class NotificationServiceSubscriptionResponseMessage {
  private static final int MESSAGE_LENGTH = 3;
  private static final int RESPONSE_STATUS_LENGTH = 1;
  // payload
  private static final int RESPONSE_OFFSET = 0;
  /**
   * Offsets work out to 0, 1 and 2, and the total length of 3 equals MESSAGE_LENGTH.
   */
  private static final int INTENT_OFFSET = RESPONSE_OFFSET + RESPONSE_STATUS_LENGTH;
  private static final int INTENT_LENGTH = 1;
  private static final int FEATURE_FLAGS_OFFSET = INTENT_OFFSET + INTENT_LENGTH;
  private static final int FEATURE_FLAGS_LENGTH = 1;
  private static final int TOTAL_RESPONSE_LENGTH = FEATURE_FLAGS_OFFSET + FEATURE_FLAGS_LENGTH;
  private static final int PAYLOAD_END = FEATURE_FLAGS_OFFSET + FEATURE_FLAGS_LENGTH;

  private final byte[] frame = new byte[MESSAGE_LENGTH];

  public enum IntentType {
    UNSUBSCRIBE(0),
    SUBSCRIBE(1);

    /**
     * Maps a wire value back to its constant; SparseArray.get returns null for a key that was
     * never put.
     */
    private static final SparseArray<IntentType> dictionary = new SparseArray<>(IntentType.values().length);

    static {
      for (IntentType ctrv : IntentType.values()) {
        dictionary.put(ctrv.value, ctrv);
      }
    }

    private final int value;

    IntentType(int value) {
      this.value = value;
    }

    /**
     * Returns null for any value other than 0 or 1.
     */
    public static IntentType getIntentType(int val) {
      return dictionary.get(val);
    }

    public byte getValue() {
      return (byte) this.value;
    }
  }

  public enum ResponseType {
    SUCCESSFUL(0),
    UNSUCCESSFUL_NOT_SUPPORTED(1),
    UNSUCCESSFUL_NOT_READY(2),
    ;

    private static final SparseArray<ResponseType> dictionary = new SparseArray<>(ResponseType.values().length);

    static {
      for (ResponseType ctrv : ResponseType.values()) {
        dictionary.put(ctrv.value, ctrv);
      }
    }

    private final int value;

    ResponseType(int value) {
      this.value = value;
    }

    /**
     * Returns null for any value outside 0 to 2.
     */
    public static ResponseType getResponseType(int val) {
      return dictionary.get(val);
    }

    public byte getValue() {
      return (byte) this.value;
    }
  }

  public void setResponse(ResponseType response) {
    // A null response is ignored and byte 0 keeps its previous value.
    if (null != response) {
      this.setResponse(response.getValue());
    }
  }

  public void setIntent(IntentType intent) {
    if (null != intent) {
      this.setIntent(intent.getValue());
    }
  }

  @Override
  public String toString() {
    // An unknown status byte leaves type null, which the format shows as "???".
    ResponseType type = ResponseType.getResponseType(this.getResponse());
    return String.format(Locale.getDefault(),
        "[notification service subscription response] "
            + "msg id: %1$d, length: %2$d, response: %3$d (%4$s)",
        NotificationServiceSubscriptionMessage.MESSAGE_ID, this.frame.length, this.getResponse(),
        null != type ? type.name() : "???"
    );
  }

  public void setPhoneNumberFeatureAvailable(boolean available) {
    // Read-modify-write keeps the other bits: flags 0x06 become 0x07 when available is true, and
    // 0x07 become 0x06 when it is false.
    byte flags = this.getFeatureFlags();
    if (available) {
      flags |= NotificationServiceSubscriptionMessage.getPhoneNumberFeatureFlag();
    } else {
      flags &= ~NotificationServiceSubscriptionMessage.getPhoneNumberFeatureFlag();
    }
    this.setFeatureFlags(flags);
  }

  public void setIntent(byte intent) {
    this.frame[INTENT_OFFSET] = intent;
  }

  public byte getIntent() {
    return this.frame[INTENT_OFFSET];
  }

  public byte[] getPayload() {
    return this.frame;
  }

  public void setResponse(byte response) {
    this.frame[RESPONSE_OFFSET] = response;
  }

  public byte getResponse() {
    return this.frame[RESPONSE_OFFSET];
  }

  private byte getFeatureFlags() {
    return this.frame[FEATURE_FLAGS_OFFSET];
  }

  /**
   * Replaces the whole flags byte, including the phone number bit set by
   * setPhoneNumberFeatureAvailable.
   */
  public void setFeatureFlags(byte featureFlags) {
    this.frame[FEATURE_FLAGS_OFFSET] = featureFlags;
  }
}

package com.garmin.android.gncs.messages;

/**
 * Response to a control point message: a response byte, then the ANCS error code of the message.
 */
public class GncsControlPointResponseMessage {

  public enum ResponseType {
    SUCCESSFUL(0),
    ANCS_ERROR_OCCURRED(1);

    private final int value;

    ResponseType(int value) {
      this.value = value;
    }

    public byte getValue() {
      return (byte) this.value;
    }
  }
}

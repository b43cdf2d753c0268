package com.garmin.android.gfdi.gncs;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

/**
 *  Notification service subscription request received from the remote device. Byte 4 holds the
 *  intent indicator and byte 5, when present, the feature flags.
 */

public class NotificationServiceSubscriptionMessage extends MessageBase {

    public enum IntentIndicator {
        UNSUBSCRIBE,
        SUBSCRIBE
    }

    public enum PhoneNumberSubscription {
        UNAVAILABLE,
        AVAILABLE
    }

    public NotificationServiceSubscriptionMessage(MessageBase base) {
        super(base);
    }

    public boolean isSubscribe() {
        // The intent byte is compared with the enum ordinal. Only 1 counts as subscribe; any other
        // value is treated as unsubscribe.
        return IntentIndicator.SUBSCRIBE.ordinal() == getIntent();
    }

    public boolean isPhoneNumberAvailable() {
        // Only bit 0 of the feature flags is tested.
        return (getFeatureFlags() & 0x01) == 1;
    }

    public byte getFeatureFlags() {
        byte flags = 0;
        // A message of length 7 or less (CRC included) has no flags byte, so 0 is returned.
        if(getLength() > 7){
            flags = buffer[5];
        }
        return flags;
    }

    public byte getIntent() {
        // Returned as a signed byte, so values above 127 appear negative in toString.
        return buffer[4];
    }

    @Override
    public String toString() {
        String strIntentIndicator           = (isSubscribe() ? IntentIndicator.SUBSCRIBE.name()           : IntentIndicator.UNSUBSCRIBE.name());
        String strPhoneNumberSubscription   = (isPhoneNumberAvailable() ? PhoneNumberSubscription.AVAILABLE.name()    : PhoneNumberSubscription.UNAVAILABLE.name());

        return String.format(Locale.getDefault(),
                "[notification service subscription] msg id: %1$d, length: %2$d, intent indicator: %3$s (%4$s), Feature Flag: %5$s (%6$s), crc: 0x%7$04x",
                getMessageId(),
                getLength(),
                getIntent(),
                strIntentIndicator,
                getFeatureFlags(),
                strPhoneNumberSubscription,
                getCrc()
        );
    }
}

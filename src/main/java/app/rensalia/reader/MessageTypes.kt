/*
 * Turns a numeric message type into a readable label with the number appended in parentheses. For
 * example, describe(5020) gives "Ephemeris Data (5020)" and an unlisted 42 gives "Unknown Message
 * (42)". MessageReader uses it in its log lines.
 */
package app.rensalia.reader

object MessageTypes {

    /**
     * The parenthesized number is appended after the whole when, so every branch, else included,
     * gets it; no value repeats, so branch order has no effect.
     */
    fun describe(type: Int) = when (type) {
        5000 -> "Acknowledgement"
        5050 -> "Configuration"
        5052 -> "Current Time"
        5054 -> "Compressed File Data"
        5011 -> "FIT Definition"
        5012 -> "FIT Data"
        5019 -> "Ephemeris Data Request"
        5020 -> "Ephemeris Data"
        5002 -> "Download File"
        5003 -> "Upload File"
        5004 -> "File Data"
        5005 -> "Create File"
        5006 -> "Delete File"
        5007 -> "Directory Filter"
        5008 -> "Set File Flags"
        5009 -> "File Ready"
        5014 -> "Weather Request"
        5015 -> "Weather Alert"
        5016 -> "LT Tracking Request"
        5022 -> "Cancel File Transfer"
        5023 -> "Battery Status"
        5024 -> "Device Information"
        5025 -> "LT Stop Tracking"
        5026 -> "Set Device Settings"
        5027 -> "Queued Download"
        5028 -> "Ephemeris EPO Request"
        5029 -> "Ephemeris EPO Data"
        5030 -> "System Event"
        5031 -> "Supported File Types"
        5033 -> "GNCS Notification Source"
        5034 -> "GNCS Control Point"
        5035 -> "GNCS Data Source"
        5036 -> "GNCS Notification Service Subscription"
        5037 -> "Sync Request"
        5039 -> "Find My Phone"
        5040 -> "Cancel Find My Phone"
        5041 -> "Music Control"
        5042 -> "Music Control Capabilities"
        5043 -> "Protobuf Request"
        5044 -> "Protobuf Response"
        5045 -> "Cancel Protobuf"
        5046 -> "LT Auto Start Tracking"
        5047 -> "LT Auto Start Cancel"
        5048 -> "LT Auto Start Failure"
        // Values 5101 to 5112 cover authentication and key exchange; like every listed value they
        // lie within 5000 to 5255, so MessageReader's compact header can also produce them.
        5101 -> "Auth Negotiation Begin"
        5102 -> "LTK Reconnect"
        5103 -> "STK Begin Generation"
        5104 -> "Confirm Number"
        5105 -> "STK Rand Number"
        5106 -> "STK Generation Status"
        5107 -> "LTK Key Distribution"
        5108 -> "Session Key SKD Distribution"
        5109 -> "Session Key Verification"
        5110 -> "Passkey Redisplay"
        5111 -> "Secure Session"
        5112 -> "Out-of-Band Passkey Data"
        else -> "Unknown Message"
    } + " ($type)"
}

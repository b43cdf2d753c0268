/*
 * Messaging destinations, each holding its path string in uri.
 */
package devices.messages

enum class MessengerDestination(val uri: String) {

    Message("/message"),
    Weather("/weather"),
    SosDeclare("/sos_declare"),
    SosMessage("/sos_message"),
    Tracking("/tracking");
}

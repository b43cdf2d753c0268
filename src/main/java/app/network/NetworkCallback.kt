package app.network

/**
 * Callback handed to the Wifi delegate (app.transform.device.TransformHost) to hear about its
 * connection; T is the value it reports.
 */
abstract class NetworkCallback<T>

package app.inreach.model

/**
 * A message of a device service model: a request, response or notification exchanged with the
 * device. The service models' sealed classes implement it.
 */
interface DeviceResponse

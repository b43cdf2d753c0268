package app.accessory

/**
 * The accessory that a Wifi delegate (app.transform.device.TransformHost) creates for a screen.
 */
interface ViewAccessory

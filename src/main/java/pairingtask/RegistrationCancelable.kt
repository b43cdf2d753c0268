package pairingtask

import pairing5.Cancelable

/**
 * Cancels a pending registration or removal request on the pairing server.
 */
interface RegistrationCancelable : Cancelable

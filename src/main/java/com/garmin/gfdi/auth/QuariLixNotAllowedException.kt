package com.garmin.gfdi.auth

import com.garmin.gfdi.GfdiException

/**
 * The device asked to authenticate while authentication is not allowed on this connection (it is
 * already bonded), so the connection has to be reset.
 */
class QuariLixNotAllowedException : GfdiException("Authentication not allowed on this connection")

package mq

/**
 * com.jcraft.jzlib.DeflaterOutputStream under its shortened name.
 */
typealias f_2 = com.jcraft.jzlib.DeflaterOutputStream

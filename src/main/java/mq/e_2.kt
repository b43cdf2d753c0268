package mq

/**
 * com.jcraft.jzlib.Deflater under its shortened name.
 */
typealias e_2 = com.jcraft.jzlib.Deflater

package com.garmin.android.ancs

/**
 * ANCSInvalidCommandException is thrown when an invalid command is received
 */
class ANCSInvalidCommandException(command: Byte) : Exception("Invalid command: $command")

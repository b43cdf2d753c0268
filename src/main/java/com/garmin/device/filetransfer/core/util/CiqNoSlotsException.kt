package com.garmin.device.filetransfer.core.util

import com.garmin.device.filetransfer.core.CoreTransferFailure

/** The device has no free app slot for a CIQ item, which blocks like a full storage. */
class CiqNoSlotsException : CoreTransferException(CoreTransferFailure.NO_SPACE, "CIQ No Slots failure")

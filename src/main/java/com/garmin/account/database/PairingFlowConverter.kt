/*
 * Stores PairingFlow as its ordinal Int, so reordering the enum changes stored numbers.
 */
package com.garmin.account.database

import com.garmin.explore.database.common.EnumNumConverter

class PairingFlowConverter : EnumNumConverter<PairingFlow, Int>(PairingFlow.values(), { ordinal })

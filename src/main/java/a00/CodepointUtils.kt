package a00

import app.binding.RegionHeaderBinding

/**
 * The header row of the region list, showing the letter that the regions below it start with.
 */
class CodepointUtils(binding: RegionHeaderBinding) :
    HandshakeProbeCallback(binding.root, binding.locationDisplayString)

package device.api

import hy.c0_2
import jz.b_2
import oz.f_2

interface BondBlacklistApi {
    /**
     * Fetches one fixed JSON file. There are no parameters, so every call requests the same
     * resource.
     */
    @f_2("/mobile-data/bond/blacklist.json")
    fun getBlacklist(): b_2<c0_2>
}

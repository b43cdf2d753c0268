package app.jalvivio

import com.garmin.explore.azure.network.AzureImageDescription
import oz.f_2
import oz.y_2
import rs.x_2

/**
 * Both calls take the same path argument; only the decoded response type differs.
 */
interface AzureImageRetrofitService {
    @f_2
    fun getImageMap(@y_2 path: String): x_2<Map<String, List<AzureImageDescription>>>

    @f_2
    fun getImageList(@y_2 path: String): x_2<List<AzureImageDescription>>
}

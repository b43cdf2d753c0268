/*
 * Maps an HTTP response to a ServerStatusResponse. Success codes parse a JSON body for status and
 * maintenance data, while 408, 404 and 5xx give status 4.
 */
package network.connectivity

import app.net.response.HttpResponse
import org.json.JSONObject
import java.util.Locale

fun HttpResponse.parseServerStatus(): ServerStatusResponse =
        when (responseCode) {
            in 200..299 -> {
                // A null body throws here, as does a body that is not a JSON object.
                val jsonResponse = JSONObject(String(body!!))

                // Status matches case-insensitively as green 1, yellow 2, red 3, or 0 otherwise,
                // and absent fields become empty strings or false.
                ServerStatusResponse(
                        serverStatus = when (jsonResponse.optString("Status").lowercase(Locale.US)) {
                            "green" -> 1
                            "yellow" -> 2
                            "red" -> 3
                            else -> 0
                        },
                        serverStatusData = ServerStatusData(
                                maintenanceCardMessage = jsonResponse.optString("CardMessage"),
                                maintenanceBannerMessage = jsonResponse.optString("BannerMessage"),
                                cardDismissible = jsonResponse.optBoolean("CardDismissible"),
                                bannerDismissible = jsonResponse.optBoolean("BannerDismissible")
                        )
                )
            }
            408, 404, in 500..599 ->
                ServerStatusResponse(serverStatus = 4)
            else ->
                ServerStatusResponse(serverStatus = 0)
        }

/*
 * Base for GCCommonHttp requests that send no body. It passes the method, path, environment and
 * optional OAuth 1 and OAuth 2 credentials straight to the parent, and it answers an empty content
 * type and a null body. Subclasses override these two methods when a request carries content.
 */
package app.oauth

import auth2.OAuth1ConnectConsumer
import com.garmin.android.library.mobileauth.http.gc.GCCommonHttp
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.OAuth1ConnectData
import com.garmin.android.library.mobileauth.model.OAuth2DIData

abstract class AbstractOAuthRequest(
    httpRequestMethod: GCCommonHttp.Companion.RequestMethod,
    uri: String,
    environment: GarminEnvironment,
    oAuth1ConnectData: OAuth1ConnectData? = null,
    oAuth1ConnectConsumer: OAuth1ConnectConsumer? = null,
    oAuth2DIData: OAuth2DIData? = null
) : GCCommonHttp(
    httpRequestMethod,
    uri,
    environment,
    oAuth1ConnectData,
    oAuth1ConnectConsumer,
    oAuth2DIData
) {

    override fun getContentType(): String = ""
    override fun buildBody(): String? = null
}

package com.garmin.explore.deviceinteraction.ephemeris

import android.content.Context

import i0.a.r2
import i0.a.x_2
import i0.a.z0_2

import java.io.File

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import okio.ByteString.Companion.decodeBase64
import okio.buffer
import okio.sink

import com.garmin.explore.deviceinteraction.RemoteGdiServiceHolder
import sdk.core.device.remote.auth.TokenProvider
import sdk.core.ephemeris.EphemerisClient
import sdk.core.gdi.service.RemoteGdiService

import a1.a.a

/**
 * The EphemerisHelper retrieves GPS Ephemeris data for a device and passes it to the device.
 *
 * @property tokenProvider provides the OAuth2IT access token and refreshes the credentials.
 * @property serviceHolder used to retrieve the [RemoteGdiService]
 * @property context to be used for retrieving directories and file resources
 */
class EphemerisHelper(private val tokenProvider: TokenProvider,
                      private val serviceHolder: RemoteGdiServiceHolder,
                      private val context: Context) : CoroutineScope {

  private val job: x_2 = r2.a(null)
  override val coroutineContext: CoroutineContext
    get() = z0_2.a().plus(job)

  fun hasCredentials() = tokenProvider.hasStoredCredentials()

  /**
   * Requests the Ephemeris from [EphemerisClient]. Once the OAuth2IT access token and Ephemeris
   * response are returned, pass the response back to the device.
   *
   * @param macAddress the device mac address to associate this response with
   * @param id identifier sent with the Ephemeris request
   * @param userName user name sent with the Ephemeris request
   * @param password password sent with the Ephemeris request
   * @param isRetry the method was retried previously after refreshing the credentials
   */
  fun requestGpsEphemeris(macAddress: String,
                          id: String,
                          userName: String,
                          password: String,
                          isRetry: Boolean = false) {

    // With no remote service the request is dropped, and no timeout is reported.
    serviceHolder.getRemoteService()?.let {
        launch {
          try {
            // A disconnected device ends the request without a timeout report.
            if (!it.isConnected(macAddress)) return@launch

            val clientId = tokenProvider.getClientId()
            EphemerisClient.configure(tokenProvider.getEnvironment())
            val accessToken = tokenProvider.getAccessToken()
            val response = EphemerisClient.getEphemeris(accessToken, clientId, id, userName, password).m()
            // A 401 answer refreshes the credentials once and re-requests with isRetry set. A
            // second 401 throws, which leads to a timeout report.
            if (response.b() == 401) {
              if (isRetry) {
                throw Exception("Failed to get Ephemeris after refreshing OAuth2IT credentials")
              }
              tokenProvider.refreshCredentials()
              requestGpsEphemeris(macAddress, id, userName, password, isRetry = true)
            }
            // Data is sent only when e() holds and the payload is non-empty. Otherwise the device
            // gets nothing.
            if (response.e() && !response.a().isNullOrEmpty()) {
              it.sendEphemeris(macAddress, response.a())
            }
          } catch (e: Exception) {
            a.a("EphemerisHelper").b(e, "Unable to process GPS Ephemeris request")
            reportEphemerisTimeout(it, macAddress)
          }
        }
    }
  }

  /**
   * Errors are swallowed so that reporting from a catch block cannot throw again.
   */
  private fun reportEphemerisTimeout(service: RemoteGdiService,
                                     macAddress: String) {
    try {
      service.sendEphemerisTimeout(macAddress)
    } catch (e: Exception) {
      a.a("EphemerisHelper")
          .b(e, "Unable to send timeout message to device for Ephemeris")
    }
  }

  /**
   * Requests the Ephemeris Epo from [EphemerisClient]. Once the OAuth2IT access token and
   * Ephemeris response are returned, each entry is saved to a file and passed back to the device.
   *
   * @param macAddress the device mac address to associate this response with
   * @param gpsHours the gps hours to request; the response must hold one entry for each of them
   * @param isRetry the method was retried previously after refreshing the credentials
   */
  fun requestGpsEphemerisEpo(macAddress: String,
                             gpsHours: LongArray,
                             isRetry: Boolean = false) {

    serviceHolder.getRemoteService()?.let {
      launch {
        try {
          if (!it.isConnected(macAddress)) return@launch

          val clientId = tokenProvider.getClientId()
          EphemerisClient.configure(tokenProvider.getEnvironment())
          val accessToken = tokenProvider.getAccessToken()
          val response = EphemerisClient.getEphemerisEpo(accessToken, clientId, gpsHours.size).m()
          // This is the same single-retry rule on 401 as for the plain ephemeris request.
          if (response.b() == 401) {
            if (isRetry) {
              throw Exception("Failed to get Ephemeris Epo after refreshing OAuth2IT credentials")
            }
            tokenProvider.refreshCredentials()
            requestGpsEphemerisEpo(macAddress, gpsHours, isRetry = true)
          }

          val files = response.a()

          // This is all-or-nothing. For 4 requested hours exactly 4 entries must arrive, or no
          // file is written or sent.
          if (response.e() && files != null && files.size == gpsHours.size) {
            files.forEach { epo ->
              val gpsHour = epo.gpsHour
              // The directory is created lazily, under noBackupFilesDir.
              val directory = File(context.noBackupFilesDir, "/downloads")
              if (!directory.exists()) {
                directory.mkdirs()
              }

              // The name is per device and hour, so repeating a request overwrites the file. For
              // example, mac "M" and hour 123 give "M_123_epo.tmp".
              val newFile = File(directory, "${macAddress}_${gpsHour}_epo.tmp")
              saveEphemerisFile(newFile, epo.data)

              // A missing file sends a failure for this entry only, and later entries still
              // proceed.
              if (newFile.exists()) {
                it.sendEpoFile(macAddress, gpsHour, newFile.parent, newFile.name)
              }
              else {
                it.sendEpoFailure(macAddress)
              }
            }
          }
        } catch (e: Exception) {
          a.a("EphemerisHelper").b(e, "Unable to process GPS Ephemeris Epo request")
          // One timeout covers the whole request, even if some entries were already sent.
          reportEpoTimeout(it, macAddress)
        }
      }
    }
  }

  private fun reportEpoTimeout(service: RemoteGdiService,
                               macAddress: String) {
    try {
      service.sendEpoTimeout(macAddress)
    } catch (e: Exception) {
      a.a("EphemerisHelper")
          .b(e, "Unable to send timeout message to device for Ephemeris Epo")
    }
  }

  // Replaces the file with the Base64-decoded ephemeris data
  fun saveEphemerisFile(file: File?, ephemeris: String) {
    // A null file writes nothing. If the Base64 is invalid, the sink has already created the file,
    // which is left empty.
    file?.apply {
      if (exists()) {
        delete()
      }
    }?.sink()?.buffer()?.use { bufferedSink ->
      ephemeris.decodeBase64()?.let {
        bufferedSink.write(it)
      }
    }
  }

  companion object
}

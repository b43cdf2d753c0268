package entitymapper

import account.ExploreDevice
import app.device4.AccessToken2
import app.device4.CustomerInfo2
import app.device4.ExploreDeviceEntity
import app.device4.RegisteredDeviceEntity
import com.garmin.account.ExploreAccountType
import com.garmin.account.database.PairingFlow
import com.garmin.account.network.AccessToken
import com.garmin.account.network.CustomerInfo
import com.garmin.account.network.httpclient.models.DeviceCategory
import java.util.Date
import java.util.UUID

/**
 * The stored form of a token issued at startTime by the given account environment; a new token is valid.
 */
fun AccessToken.toAccessTokenEntity(startTime: Date, exploreAccountType: ExploreAccountType): AccessToken2 =
    AccessToken2(
        customerId = customerId,
        accessToken = accessToken,
        accessTokenInvalid = false,
        expireInSeconds = expireInSeconds,
        refreshToken = refreshToken,
        refreshTokenExpiresIn = refreshTokenExpiresIn,
        refreshTokenInvalid = false,
        scope = scope,
        tokenType = tokenType,
        startTime = startTime,
        exploreDeploymentEnvironment = exploreAccountType.toExploreAccountTypeCode()
    )

fun CustomerInfo.toCustomerInfoEntity(): CustomerInfo2 =
    CustomerInfo2(
        customerId = id,
        active = active,
        createdDate = createdDate,
        displayName = displayName,
        firstName = firstName,
        fullName = fullName,
        lastName = lastName,
        lastUpdateDateTime = lastUpdateDateTime,
        locale = locale,
        middleName = middleName,
        namePrefix = namePrefix,
        nameSuffix = nameSuffix,
        type = type,
        username = username,
        version = version
    )

/** The code stored for an account environment: its ordinal, which ExploreAccountType.fromOrdinal reads back. */
fun ExploreAccountType.toExploreAccountTypeCode(): Int = ordinal

/**
 * The stored form of a device registered to the customer; a device without a unit id can't be stored and gives null.
 * The lists are joined by the entity's delimiter and the category names become their bitmask.
 */
fun ExploreDevice.toRegisteredDeviceEntity(customerId: UUID): RegisteredDeviceEntity? {
    val unitId = unitId ?: return null
    return RegisteredDeviceEntity(
        customerId = customerId,
        productName = productName,
        deviceId = id,
        unitId = unitId,
        serialNumber = serialNumber,
        firstFixDate = firstFixDate,
        firstConnectDate = firstConnectDate,
        lastChangeDate = lastChangeDate,
        createdDate = createdDate,
        partNumber = partNumber,
        softwarePartNumber = softwarePartNumber,
        packDate = packDate,
        stolen = stolen,
        recalled = recalled,
        nickname = nickname,
        imageLink = imageLink,
        imageLinkFromConnect = imageLinkFromConnect,
        supportsExplore = supportsExplore,
        deviceCategories = DeviceCategory.toBitmask(deviceCategories),
        isExploreExternalBetaDevice = exploreExternalBetaDevice,
        isInReachCapable = inReachCapable,
        inReachSubscriptionStatus = inReachSubscriptionStatus,
        inReachImei = inReachIMEI,
        deviceFamily = deviceFamily,
        commaDelimitedSoftwarePartNumbers = softwarePartNumbers.joinToString(ExploreDeviceEntity.delimiter),
        bluetoothClassicDevice = bluetoothClassicDevice,
        bluetoothLowEnergyDevice = bluetoothLowEnergyDevice,
        commaDelimitedPairingOwners = pairingOwners?.joinToString(ExploreDeviceEntity.delimiter),
        pairingInstructions = pairingInstructions,
        // An unknown flow name is stored as no flow.
        pairingFlow = PairingFlow.values().firstOrNull { it.name == pairingFlow },
        isExploreHandlingFirmwareUpdates = isExploreHandlingFirmwareUpdates
    )
}

package entitymapper

import account.ExploreDevice
import app.device4.AccessToken2
import app.device4.CustomerInfo2
import app.device4.RegisteredDeviceEntity
import com.garmin.account.ExploreAccountType
import com.garmin.account.network.AccessToken
import com.garmin.account.network.CustomerInfo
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

/** The stored form of a device registered to the customer; a device that is not registered gives null. */
fun ExploreDevice.toRegisteredDeviceEntity(customerId: UUID): RegisteredDeviceEntity? =
    if (!isRegistered) {
        null
    } else {
        RegisteredDeviceEntity(
            customerId = customerId,
            productName = name,
            deviceId = id,
            unitId = unitId,
            serialNumber = serial,
            lastChangeDate = updatedAt,
            createdDate = createdAt,
            partNumber = partNumber,
            nickname = nickname
        )
    }

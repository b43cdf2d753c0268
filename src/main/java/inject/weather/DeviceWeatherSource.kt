/*
 * Translates weather messages in both directions. Models go to protos through applyModel and the
 * private toProto extensions, and protos come back through the private toModel extensions; the
 * public methods are thin entry points over these. Encoding sets only fields whose model values
 * are non-null, and decoding checks each has-flag, so an absent optional field survives a round
 * trip as null. A required part missing on decode (a forecast's uuid, a location's uuid or
 * position, a detail's time) makes the enclosing item null, and forecast lists drop such items.
 * Enums cross by constant name. The only state is the GdiTypeMapper used for points.
 */
package inject.weather

import app.geo.toDate
import app.geo.toUnsignedSeconds
import app.inreach.model.Capabilities2
import app.inreach.model.ForecastDaySummary
import app.inreach.model.ForecastQuery
import app.inreach.model.GeoPoint2
import app.inreach.model.LandForecastDetail
import app.inreach.model.LocationEdit
import app.inreach.model.LocationId
import app.inreach.model.LocationSource
import app.inreach.model.MarineForecastDetail
import app.messaging.GdiTypeMapper
import com.garmin.dataformat.Epoch
import com.garmin.explore.devicedefs.smart.GixServiceModel
import com.garmin.explore.devicedefs.smart.Weather
import com.garmin.proto.generated.GDIDataTypes
import com.garmin.proto.generated.GDIInReachWeather
import com.garmin.proto.generated.GDISmartProto
import device.pairing.toJavaUuid
import device.pairing.toProtoUuid
import device.unit.TimeZoneUtcOffsetMinutes
import status.SmartServiceCodec
import model.WeatherItem
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Converts between the weather service models ([Weather.ServiceModel]) and the inReach weather
 * service that travels in the Smart envelope, and between the weather extensions of the generic
 * item transfer models and their protos.
 */
class DeviceWeatherSource(private val typeMapper: GdiTypeMapper) {

    /**
     * Wraps the one service message that stands for [model] in a Smart message. [Weather.ServiceModel.EmptyModel]
     * is the capabilities request.
     */
    fun toSmart(model: Weather.ServiceModel): GDISmartProto.Smart =
        SmartServiceCodec.createSmart(GDIInReachWeather.InReachWeatherService.newBuilder().applyModel(model))

    /**
     * Delegates to toSmart unchanged, as does toProto below.
     */
    fun toSmartProto(model: Weather.ServiceModel): GDISmartProto.Smart = toSmart(model)

    fun toProto(model: Weather.ServiceModel): GDISmartProto.Smart = toSmart(model)

    /**
     * Null when the message carries no weather service, or a service with none of the known
     * messages. The first message present wins, in field order.
     */
    fun fromSmart(smart: GDISmartProto.Smart): Weather.ServiceModel? =
        SmartServiceCodec.getService(smart)?.toModel()

    /**
     * These three names all delegate to fromSmart unchanged.
     */
    fun fromSmartProto(smart: GDISmartProto.Smart): Weather.ServiceModel? = fromSmart(smart)

    fun modelFromSmart(smart: GDISmartProto.Smart): Weather.ServiceModel? = fromSmart(smart)

    fun toServiceModel(smart: GDISmartProto.Smart): Weather.ServiceModel? = fromSmart(smart)

    fun toConfigProto(
        extension: GixServiceModel.DataTypeConfig.DataTypeConfigExtension.WeatherExtension
    ): GDIInReachWeather.DataTypeConfigExt = GDIInReachWeather.DataTypeConfigExt.newBuilder().apply {
        // A null request info or query leaves the field unset, and toConfigModel reads an unset
        // field back as null.
        extension.requestInfo?.let { setRequestInfo(it.toProto()) }
        extension.query?.let { setQuery(it.toProto()) }
    }.build()

    fun toConfigModel(
        proto: GDIInReachWeather.DataTypeConfigExt
    ): GixServiceModel.DataTypeConfig.DataTypeConfigExtension.WeatherExtension =
        GixServiceModel.DataTypeConfig.DataTypeConfigExtension.WeatherExtension(
            requestInfo = if (proto.hasRequestInfo()) proto.requestInfo.toModel() else null,
            query = if (proto.hasQuery()) proto.query.toModel() else null,
        )

    fun toStatusProto(
        extension: GixServiceModel.DataTypeStatus.DataTypeStatusExtension.WeatherStatusExtension
    ): GDIInReachWeather.DataTypeStatusExt = GDIInReachWeather.DataTypeStatusExt.newBuilder().apply {
        // The model's constant name must equal a proto Status constant name; otherwise
        // Enum.valueOf throws IllegalArgumentException. A null status leaves the field unset,
        // which toStatusModel decodes as null.
        extension.status?.let { setStatus(GDIInReachWeather.DataTypeStatusExt.Status.valueOf(it.name)) }
    }.build()

    fun toStatusModel(
        proto: GDIInReachWeather.DataTypeStatusExt
    ): GixServiceModel.DataTypeStatus.DataTypeStatusExtension.WeatherStatusExtension =
        GixServiceModel.DataTypeStatus.DataTypeStatusExtension.WeatherStatusExtension(
            if (proto.hasStatus()) Weather.DataTypeStatus.valueOf(proto.status.name) else null
        )

    /**
     * A weather item reference carries a location edit, a forecast or one of a forecast's details
     * (a day summary, a land or a marine forecast detail). Details only come from the device, so
     * the app's references carry locations and forecasts alone.
     */
    fun toItemReferenceProto(
        extension: GixServiceModel.ItemReference.ItemReferenceExtension.WeatherReferenceExtension
    ): GDIInReachWeather.GenericItemReferenceExt = GDIInReachWeather.GenericItemReferenceExt.newBuilder().apply {
        // A day summary or a land or marine detail reaches the else branch, so the reference is
        // built with no item set. toItemReferenceModel decodes such a reference as null.
        when (val item = extension.item) {
            is WeatherItem.Location -> setLocation(item.location.toProto())
            is WeatherItem.Forecast -> setForecast(item.forecast.toProto())
            else -> Unit
        }
    }.build()

    fun toItemReferenceModel(
        proto: GDIInReachWeather.GenericItemReferenceExt
    ): GixServiceModel.ItemReference.ItemReferenceExtension.WeatherReferenceExtension? = when {
        // Only the first present field is tried. If the location fails to decode (no uuid or
        // position), the whole reference is null and the later fields are not checked.
        proto.hasLocation() -> proto.location.toModel()?.let { WeatherItem.Location(it) }
        proto.hasForecast() -> proto.forecast.toModel()?.let { WeatherItem.Forecast(it) }
        proto.hasDaySummary() -> proto.daySummary.toModel()?.let { WeatherItem.DaySummary(it) }
        proto.hasLandForecastDetail() -> proto.landForecastDetail.toModel()?.let { WeatherItem.LandForecastDetail(it) }
        proto.hasMarineForecastDetail() -> proto.marineForecastDetail.toModel()?.let { WeatherItem.MarineForecastDetail(it) }
        else -> null
    }?.let { GixServiceModel.ItemReference.ItemReferenceExtension.WeatherReferenceExtension(it) }

    /**
     * The when is exhaustive over the model's subtypes and sets exactly one service message on the
     * builder. The builder itself is returned, so toSmart passes it on unbuilt.
     */
    private fun GDIInReachWeather.InReachWeatherService.Builder.applyModel(model: Weather.ServiceModel) = apply {
        when (model) {
            // The request has no fields, so its default instance only marks which message is
            // present. fromSmart maps it back to EmptyModel.
            Weather.ServiceModel.EmptyModel ->
                setCapabilitiesRequest(GDIInReachWeather.CapabilitiesRequest.getDefaultInstance())

            is Weather.ServiceModel.CapabilitiesResponse ->
                setCapabilitiesResponse(GDIInReachWeather.CapabilitiesResponse.newBuilder().apply {
                    // Null capabilities give an empty response with no max protocol version. The
                    // decoder turns that back into null capabilities, because it keys on that
                    // field.
                    model.capabilities?.let { capabilities ->
                        setMaxProtocolVersion(capabilities.maxProtocolVersion.toInt())
                        // Sets become repeated fields in iteration order. On decode they are
                        // collected into sets again, so duplicates sent by the device collapse.
                        capabilities.forecastTypes.forEach { addForecastTypes(it.toProto()) }
                        capabilities.forecastProviders.forEach { addForecastProviders(it.toProto()) }
                        // An absent location limit stays unset rather than being sent as zero.
                        capabilities.maxLocationCount?.let { setMaxLocationCount(it.toInt()) }
                    }
                })

            is Weather.ServiceModel.RequestForecastRequest ->
                setRequestForecastRequest(GDIInReachWeather.RequestForecastRequest.newBuilder()
                    .setLocation(model.location.toProto())
                    .addAllForecastTypes(model.forecastTypes.map { it.toProto() }))

            is Weather.ServiceModel.RequestForecastResponse ->
                setRequestForecastResponse(GDIInReachWeather.RequestForecastResponse.newBuilder()
                    .setStatus(GDIInReachWeather.RequestForecastResponse.Status.valueOf(model.status.name))
                    .addAllForecasts(model.forecasts.map { it.toProto() }))

            is Weather.ServiceModel.SyncRequest ->
                setSyncRequest(GDIInReachWeather.SyncRequest.newBuilder().apply {
                    // Both fields are optional here. A modified time outside the uint32 range
                    // makes toSeconds return null, so it is dropped rather than wrapped.
                    model.requestInfo?.let { setRequestInfo(it.toProto()) }
                    model.modifiedTime?.toSeconds()?.let { setModifiedTime(it) }
                })

            is Weather.ServiceModel.SyncResponse ->
                setSyncResponse(GDIInReachWeather.SyncResponse.newBuilder()
                    .setStatus(GDIInReachWeather.SyncResponse.Status.valueOf(model.status.name)))

            is Weather.ServiceModel.SubscribeRequest ->
                setSubscribeRequest(GDIInReachWeather.SubscribeRequest.newBuilder()
                    .setWantLocationModified(model.wantLocationModified)
                    .setWantForecastStatus(model.wantForecastStatus))

            is Weather.ServiceModel.SubscribeResponse ->
                setSubscribeResponse(GDIInReachWeather.SubscribeResponse.newBuilder()
                    .setStatus(GDIInReachWeather.SubscribeResponse.Status.valueOf(model.status.name)))

            is Weather.ServiceModel.LocationModifiedNotification ->
                setLocationModifiedNotification(GDIInReachWeather.LocationModifiedNotification.newBuilder().apply {
                    // A null location sends the notification with no location, and decoding reads
                    // that back as null.
                    model.location?.let { setLocation(it.toProto()) }
                })

            is Weather.ServiceModel.ForecastStatusNotification ->
                setForecastStatusNotification(GDIInReachWeather.ForecastStatusNotification.newBuilder()
                    .addAllForecasts(model.forecasts.map { it.toProto() }))
        }
    }

    /**
     * The when order decides which message is read if more than one has-flag is set. The else
     * branch covers a service with no known message.
     */
    private fun GDIInReachWeather.InReachWeatherService.toModel(): Weather.ServiceModel? = when {
        hasCapabilitiesRequest() -> Weather.ServiceModel.EmptyModel

        // Capabilities are only built when the max protocol version is present. Otherwise the
        // response carries null, mirroring the encoder.
        hasCapabilitiesResponse() -> Weather.ServiceModel.CapabilitiesResponse(
            capabilitiesResponse.takeIf { it.hasMaxProtocolVersion() }?.let { response ->
                Capabilities2(
                    maxProtocolVersion = response.maxProtocolVersion.toUInt(),
                    forecastTypes = response.forecastTypesList.map { it.toModel() }.toSet(),
                    forecastProviders = response.forecastProvidersList.map { it.toModel() }.toSet(),
                    maxLocationCount = if (response.hasMaxLocationCount()) response.maxLocationCount.toUInt() else null,
                )
            }
        )

        // A request without a location cannot be answered, so it is not decoded.
        hasRequestForecastRequest() -> requestForecastRequest.takeIf { it.hasLocation() }?.let { request ->
            request.location.toModel()?.let { location ->
                Weather.ServiceModel.RequestForecastRequest(location, request.forecastTypesList.map { it.toModel() }.toSet())
            }
        }

        // Forecasts without a uuid decode to null and are dropped, so the list can be shorter than
        // the proto's. The status maps by constant name through valueOf.
        hasRequestForecastResponse() -> Weather.ServiceModel.RequestForecastResponse(
            Weather.ServiceModel.RequestForecastResponse.Status.valueOf(requestForecastResponse.status.name),
            requestForecastResponse.forecastsList.mapNotNull { it.toModel() },
        )

        // A missing modified time, or one that toDate cannot convert, leaves the field null.
        hasSyncRequest() -> Weather.ServiceModel.SyncRequest(
            requestInfo = if (syncRequest.hasRequestInfo()) syncRequest.requestInfo.toModel() else null,
            modifiedTime = if (syncRequest.hasModifiedTime()) syncRequest.modifiedTime.secondsToDate() else null,
        )

        // The proto status constant name must exist in the model's Status enum, or valueOf throws.
        hasSyncResponse() -> Weather.ServiceModel.SyncResponse(
            Weather.ServiceModel.SyncResponse.Status.valueOf(syncResponse.status.name)
        )

        // Both flags are read as-is. An unset bool reads as false from the generated getter.
        hasSubscribeRequest() -> Weather.ServiceModel.SubscribeRequest(
            wantLocationModified = subscribeRequest.wantLocationModified,
            wantForecastStatus = subscribeRequest.wantForecastStatus,
        )

        // Same name-based status mapping as the sync response.
        hasSubscribeResponse() -> Weather.ServiceModel.SubscribeResponse(
            Weather.ServiceModel.SubscribeResponse.Status.valueOf(subscribeResponse.status.name)
        )

        // A notification without a location, or with one missing its uuid or position, yields a
        // notification whose location is null.
        hasLocationModifiedNotification() -> Weather.ServiceModel.LocationModifiedNotification(
            locationModifiedNotification.takeIf { it.hasLocation() }?.location?.toModel()
        )

        // Invalid forecasts are dropped here as in the forecast response.
        hasForecastStatusNotification() -> Weather.ServiceModel.ForecastStatusNotification(
            forecastStatusNotification.forecastsList.mapNotNull { it.toModel() }
        )

        else -> null
    }

    /**
     * The uuid is always set. A location id other than Fixed leaves locationUuid unset, which
     * decodes back as LocationId.Empty.
     */
    private fun Weather.Forecast.toProto(): GDIInReachWeather.Forecast =
        GDIInReachWeather.Forecast.newBuilder().also { builder ->
            builder.setUuid(uuid.toProtoUuid())
            (locationId as? LocationId.Fixed)?.let { builder.setLocationUuid(it.uuid.toProtoUuid()) }
            // Each remaining field is set only when non-null, so the receiver's has-flags tell
            // present values from defaults.
            point?.let { builder.setPosition(it.toProto()) }
            type?.let { builder.setType(it.toProto()) }
            provider?.let { builder.setProvider(it.toProto()) }
            status?.let { builder.setStatus(it.toProto()) }
            read?.let { builder.setRead(it) }
            // Each timestamp goes through toSeconds; a time outside the uint32 range is left
            // unset.
            modifiedTime?.toSeconds()?.let { builder.setModifiedTime(it) }
            issuedTime?.toSeconds()?.let { builder.setIssuedTime(it) }
            endTime?.toSeconds()?.let { builder.setEndTime(it) }
            createdTime?.toSeconds()?.let { builder.setCreatedTime(it) }
            // Zone offsets travel as the plain minute count held in value.
            zoneOffset1Minutes?.let { builder.setZoneOffset1Minutes(it.value) }
            zoneOffset2StartTime?.toSeconds()?.let { builder.setZoneOffset2StartTime(it) }
            zoneOffset2Minutes?.let { builder.setZoneOffset2Minutes(it.value) }
        }.build()

    /**
     * Null for a forecast without a uuid.
     */
    private fun GDIInReachWeather.Forecast.toModel(): Weather.Forecast? = takeIf { it.hasUuid() }?.let {
        // Absent optional fields become null, except locationId, which becomes LocationId.Empty.
        Weather.Forecast(
            uuid = uuid.toJavaUuid(),
            locationId = if (hasLocationUuid()) LocationId.Fixed(locationUuid.toJavaUuid()) else LocationId.Empty,
            point = if (hasPosition()) position.toModel() else null,
            type = if (hasType()) type.toModel() else null,
            provider = if (hasProvider()) provider.toModel() else null,
            status = if (hasStatus()) status.toModel() else null,
            read = if (hasRead()) read else null,
            modifiedTime = if (hasModifiedTime()) modifiedTime.secondsToDate() else null,
            issuedTime = if (hasIssuedTime()) issuedTime.secondsToDate() else null,
            endTime = if (hasEndTime()) endTime.secondsToDate() else null,
            createdTime = if (hasCreatedTime()) createdTime.secondsToDate() else null,
            zoneOffset1Minutes = if (hasZoneOffset1Minutes()) TimeZoneUtcOffsetMinutes(zoneOffset1Minutes) else null,
            zoneOffset2StartTime = if (hasZoneOffset2StartTime()) zoneOffset2StartTime.secondsToDate() else null,
            zoneOffset2Minutes = if (hasZoneOffset2Minutes()) TimeZoneUtcOffsetMinutes(zoneOffset2Minutes) else null,
        )
    }

    /**
     * Null for a day without its start time.
     */
    private fun GDIInReachWeather.DaySummary.toModel(): ForecastDaySummary? = takeIf { it.hasStartTime() }?.let {
        // If toDate returns null for the start time, the whole summary is null, as when the field
        // is missing.
        startTime.secondsToDate()?.let { start ->
            ForecastDaySummary(
                startTime = start,
                icon = if (hasIcon()) icon.toModel() else null,
                highTempC = if (hasHighTempC()) highTempC else null,
                lowTempC = if (hasLowTempC()) lowTempC else null,
                precipType = if (hasPrecipType()) precipType.toModel() else null,
                precipChancePercent = if (hasPrecipChancePercent()) precipChancePercent.toUInt() else null,
                precipAmountMm = if (hasPrecipAmountMm()) precipAmountMm.toUInt() else null,
                snowfallAmountMm = if (hasSnowfallAmountMm()) snowfallAmountMm.toUInt() else null,
            )
        }
    }

    /**
     * Null for a detail without its time.
     */
    private fun GDIInReachWeather.LandForecastDetail.toModel(): LandForecastDetail? = takeIf { it.hasDetailTime() }?.let {
        // Same rule as the day summary: without a convertible detail time there is no detail.
        // Unsigned fields pass through toUInt.
        detailTime.secondsToDate()?.let { time ->
            LandForecastDetail(
                detailTime = time,
                icon = if (hasIcon()) icon.toModel() else null,
                temperatureC = if (hasTemperatureC()) temperatureC else null,
                feelsLikeTempC = if (hasFeelsLikeTempC()) feelsLikeTempC else null,
                pressureMillibar = if (hasPressureMillibar()) pressureMillibar else null,
                windSpeedMps = if (hasWindSpeedMps()) windSpeedMps else null,
                gustSpeedMps = if (hasGustSpeedMps()) gustSpeedMps else null,
                windBearingDegrees = if (hasWindBearingDegrees()) windBearingDegrees.toUInt() else null,
                humidityPercent = if (hasHumidityPercent()) humidityPercent.toUInt() else null,
                cloudCoverPercent = if (hasCloudCoverPercent()) cloudCoverPercent.toUInt() else null,
                precipType = if (hasPrecipType()) precipType.toModel() else null,
                precipChancePercent = if (hasPrecipChancePercent()) precipChancePercent.toUInt() else null,
                precipAmountMm = if (hasPrecipAmountMm()) precipAmountMm.toUInt() else null,
                snowfallAmountMm = if (hasSnowfallAmountMm()) snowfallAmountMm.toUInt() else null,
            )
        }
    }

    /**
     * Null for a detail without its time.
     */
    private fun GDIInReachWeather.MarineForecastDetail.toModel(): MarineForecastDetail? = takeIf { it.hasDetailTime() }?.let {
        // Same rule as the land detail. Bearings and the wave period come through toUInt, while
        // speeds, heights and visibility keep the proto's numeric type.
        detailTime.secondsToDate()?.let { time ->
            MarineForecastDetail(
                detailTime = time,
                visibilityMeters = if (hasVisibilityMeters()) visibilityMeters else null,
                windSpeedMps = if (hasWindSpeedMps()) windSpeedMps else null,
                gustSpeedMps = if (hasGustSpeedMps()) gustSpeedMps else null,
                windBearingDegrees = if (hasWindBearingDegrees()) windBearingDegrees.toUInt() else null,
                currentBearingDegrees = if (hasCurrentBearingDegrees()) currentBearingDegrees.toUInt() else null,
                currentSpeedMps = if (hasCurrentSpeedMps()) currentSpeedMps else null,
                waveBearingDegrees = if (hasWaveBearingDegrees()) waveBearingDegrees.toUInt() else null,
                waveHeightMeters = if (hasWaveHeightMeters()) waveHeightMeters else null,
                wavePeriodSeconds = if (hasWavePeriodSeconds()) wavePeriodSeconds.toUInt() else null,
            )
        }
    }

    /**
     * removePrefix leaves a name without the prefix unchanged. valueOf throws
     * IllegalArgumentException if the rest names no model constant, as do the other name-based
     * mappings below.
     */
    private fun GDIInReachWeather.Icon.toModel(): Weather.Icon = Weather.Icon.valueOf(name.removePrefix("ICON_"))

    /**
     * Same prefix rule as icons, with the PRECIPITATION_ prefix.
     */
    private fun GDIInReachWeather.Precipitation.toModel(): Weather.Precipitation =
        Weather.Precipitation.valueOf(name.removePrefix("PRECIPITATION_"))

    /**
     * The fixed statuses map to a kind alone. A request error also carries its error by constant
     * name, and a null error leaves that field unset.
     */
    private fun Weather.Forecast.ForecastStatus.toProto(): GDIInReachWeather.Forecast.Status =
        GDIInReachWeather.Forecast.Status.newBuilder().apply {
            when (val status = this@toProto) {
                Weather.Forecast.ForecastStatus.ReadyStatus -> setKind(GDIInReachWeather.Forecast.Status.Kind.READY)
                Weather.Forecast.ForecastStatus.LoadingStatus -> setKind(GDIInReachWeather.Forecast.Status.Kind.LOADING)
                Weather.Forecast.ForecastStatus.StaleStatus -> setKind(GDIInReachWeather.Forecast.Status.Kind.STALE)
                Weather.Forecast.ForecastStatus.UnknownStatus -> setKind(GDIInReachWeather.Forecast.Status.Kind.UNKNOWN)
                is Weather.Forecast.ForecastStatus.RequestErrorStatus -> {
                    setKind(GDIInReachWeather.Forecast.Status.Kind.REQUEST_ERROR)
                    status.requestError?.let { setRequestError(GDIInReachWeather.Forecast.Status.RequestError.valueOf(it.name)) }
                }
            }
        }.build()

    /**
     * UNKNOWN, and any kind not listed, decodes to UnknownStatus. A request error without its
     * detail decodes with a null error.
     */
    private fun GDIInReachWeather.Forecast.Status.toModel(): Weather.Forecast.ForecastStatus = when (kind) {
        GDIInReachWeather.Forecast.Status.Kind.READY -> Weather.Forecast.ForecastStatus.ReadyStatus
        GDIInReachWeather.Forecast.Status.Kind.LOADING -> Weather.Forecast.ForecastStatus.LoadingStatus
        GDIInReachWeather.Forecast.Status.Kind.STALE -> Weather.Forecast.ForecastStatus.StaleStatus
        GDIInReachWeather.Forecast.Status.Kind.REQUEST_ERROR -> Weather.Forecast.ForecastStatus.RequestErrorStatus(
            if (hasRequestError()) Weather.Forecast.RequestError.valueOf(requestError.name) else null
        )
        else -> Weather.Forecast.ForecastStatus.UnknownStatus
    }

    /**
     * Adds the prefix that the decoder strips. For a model constant X, the proto constant must be
     * FORECAST_TYPE_X.
     */
    private fun Weather.Forecast.Type.toProto(): GDIInReachWeather.ForecastType =
        GDIInReachWeather.ForecastType.valueOf("FORECAST_TYPE_$name")

    /**
     * Inverse of the type encoder: FORECAST_TYPE_X decodes to X.
     */
    private fun GDIInReachWeather.ForecastType.toModel(): Weather.Forecast.Type =
        Weather.Forecast.Type.valueOf(name.removePrefix("FORECAST_TYPE_"))

    /**
     * Same prefix scheme as forecast types, with FORECAST_PROVIDER_.
     */
    private fun Weather.Forecast.Provider.toProto(): GDIInReachWeather.ForecastProvider =
        GDIInReachWeather.ForecastProvider.valueOf("FORECAST_PROVIDER_$name")

    /**
     * Inverse of the provider encoder.
     */
    private fun GDIInReachWeather.ForecastProvider.toModel(): Weather.Forecast.Provider =
        Weather.Forecast.Provider.valueOf(name.removePrefix("FORECAST_PROVIDER_"))

    /**
     * The when is exhaustive over the two source kinds, and exactly one of the two fields is set.
     */
    private fun LocationSource.toProto(): GDIInReachWeather.LocationSource =
        GDIInReachWeather.LocationSource.newBuilder().apply {
            when (val source = this@toProto) {
                is LocationSource.Current -> setCurrentPosition(source.point.toProto())
                is LocationSource.Fixed -> setFixedLocation(source.toProto())
            }
        }.build()

    /**
     * Null when the source names neither a saved location nor a position.
     */
    private fun GDIInReachWeather.LocationSource.toModel(): LocationSource? = when {
        // A fixed location that fails to decode yields null; the current position is not tried
        // then.
        hasFixedLocation() -> fixedLocation.toModel()
        // A current position needs no further check and always decodes.
        hasCurrentPosition() -> LocationSource.Current(currentPosition.toModel())
        else -> null
    }

    /**
     * The uuid and position are always set; the modified time and name only when non-null.
     */
    private fun LocationSource.Fixed.toProto(): GDIInReachWeather.Location =
        GDIInReachWeather.Location.newBuilder().also { builder ->
            builder.setUuid(uuid.toProtoUuid())
            // A modified time outside the uint32 range is left unset.
            modifiedTime?.toSeconds()?.let { builder.setModifiedTime(it) }
            builder.setPosition(point.toProto())
            name?.let { builder.setName(it) }
        }.build()

    /**
     * Null for a location without uuid or position.
     */
    private fun GDIInReachWeather.Location.toModel(): LocationSource.Fixed? =
        takeIf { it.hasUuid() && it.hasPosition() }?.let {
            // The position is read without a further check, because the takeIf above already
            // required it.
            LocationSource.Fixed(
                uuid = uuid.toJavaUuid(),
                modifiedTime = if (hasModifiedTime()) modifiedTime.secondsToDate() else null,
                point = position.toModel(),
                name = if (hasName()) name else null,
            )
        }

    /**
     * A Delete whose id is not Fixed sends a delete with no uuid, which decodes as
     * LocationId.Empty.
     */
    private fun LocationEdit.toProto(): GDIInReachWeather.LocationEdit =
        GDIInReachWeather.LocationEdit.newBuilder().apply {
            // The when is exhaustive over Update and Delete.
            when (val edit = this@toProto) {
                is LocationEdit.Update -> setUpdatedLocation(edit.location.toProto())
                is LocationEdit.Delete -> setDeletedLocation(GDIInReachWeather.LocationEdit.Delete.newBuilder().apply {
                    (edit.locationId as? LocationId.Fixed)?.let { setLocationUuid(it.uuid.toProtoUuid()) }
                })
            }
        }.build()

    /**
     * An update whose location lacks a uuid or position decodes to null rather than to an Update.
     */
    private fun GDIInReachWeather.LocationEdit.toModel(): LocationEdit? = when {
        // Only a decodable location makes an Update.
        hasUpdatedLocation() -> updatedLocation.toModel()?.let { LocationEdit.Update(it) }
        // A delete always decodes, with an empty id when no uuid was sent.
        hasDeletedLocation() -> LocationEdit.Delete(
            if (deletedLocation.hasLocationUuid()) LocationId.Fixed(deletedLocation.locationUuid.toJavaUuid()) else LocationId.Empty
        )
        else -> null
    }

    /**
     * The protocol version and app uuid are optional; the sync type is always set by constant
     * name.
     */
    private fun Weather.SyncRequestInfo.toProto(): GDIInReachWeather.SyncRequestInfo =
        GDIInReachWeather.SyncRequestInfo.newBuilder().also { builder ->
            protocolVersion?.let { builder.setProtocolVersion(it.toInt()) }
            appUuid?.let { builder.setAppUuid(it.toProtoUuid()) }
            builder.setSyncType(GDIInReachWeather.SyncRequestInfo.SyncType.valueOf(syncType.name))
        }.build()

    /**
     * The protocol version comes back through toUInt, so a uint32 above Int.MAX_VALUE stays
     * positive. For example, 3000000000 arrives as −1294967296 and returns as 3000000000.
     */
    private fun GDIInReachWeather.SyncRequestInfo.toModel(): Weather.SyncRequestInfo =
        Weather.SyncRequestInfo(
            protocolVersion = if (hasProtocolVersion()) protocolVersion.toUInt() else null,
            appUuid = if (hasAppUuid()) appUuid.toJavaUuid() else null,
            syncType = Weather.SyncRequestInfo.SyncType.valueOf(syncType.name),
        )

    /**
     * The when is exhaustive over the two query kinds, and every field inside them is optional.
     */
    private fun ForecastQuery.toProto(): GDIInReachWeather.ForecastQuery =
        GDIInReachWeather.ForecastQuery.newBuilder().apply {
            when (val query = this@toProto) {
                is ForecastQuery.LocationsAndForecastsQuery ->
                    setLocationsAndForecasts(GDIInReachWeather.ForecastQuery.LocationsAndForecasts.newBuilder().apply {
                        // A null modifiedAfter, or one outside the uint32 range, leaves the field
                        // unset.
                        query.modifiedAfter?.toSeconds()?.let { setModifiedAfter(it) }
                    })

                is ForecastQuery.ForecastDetailQuery ->
                    setForecastDetail(GDIInReachWeather.ForecastQuery.ForecastDetail.newBuilder().apply {
                        // The uuid and both inclusive bounds are set independently, so a query may
                        // carry any subset of them.
                        query.forecastUuid?.let { setForecastUuid(it.toProtoUuid()) }
                        query.detailTimeBeginInclusive?.toSeconds()?.let { setDetailTimeBegin(it) }
                        query.detailTimeEndInclusive?.toSeconds()?.let { setDetailTimeEnd(it) }
                    })
            }
        }.build()

    /**
     * A query carrying neither kind decodes to null.
     */
    private fun GDIInReachWeather.ForecastQuery.toModel(): ForecastQuery? = when {
        // The modifiedAfter bound is null when absent or when toDate cannot convert it.
        hasLocationsAndForecasts() -> ForecastQuery.LocationsAndForecastsQuery(
            if (locationsAndForecasts.hasModifiedAfter()) locationsAndForecasts.modifiedAfter.secondsToDate() else null
        )
        // Each of the uuid and the two inclusive bounds is decoded only when its has-flag is set.
        hasForecastDetail() -> ForecastQuery.ForecastDetailQuery(
            forecastUuid = if (forecastDetail.hasForecastUuid()) forecastDetail.forecastUuid.toJavaUuid() else null,
            detailTimeBeginInclusive = if (forecastDetail.hasDetailTimeBegin()) forecastDetail.detailTimeBegin.secondsToDate() else null,
            detailTimeEndInclusive = if (forecastDetail.hasDetailTimeEnd()) forecastDetail.detailTimeEnd.secondsToDate() else null,
        )
        else -> null
    }

    /**
     * Points are the only use of typeMapper; its extension functions are brought into scope with
     * with.
     */
    private fun GeoPoint2.toProto(): GDIDataTypes.ScPoint = with(typeMapper) { toProtoPoint() }

    /**
     * Inverse of the point encoder, through the same mapper.
     */
    private fun GDIDataTypes.ScPoint.toModel(): GeoPoint2 = with(typeMapper) { fromProtoPoint() }

    /** Seconds since 1970 as the uint32 that the messages carry; null outside its range. */
    private fun Date.toSeconds(): Int? = toUnsignedSeconds(this, TimeUnit.SECONDS, Epoch.UNIX)?.toInt()

    /**
     * The signed int is first read as uint32, so seconds above Int.MAX_VALUE stay positive before
     * toDate converts them.
     */
    private fun Int.secondsToDate(): Date? = toDate(toUInt(), TimeUnit.SECONDS, Epoch.UNIX)
}

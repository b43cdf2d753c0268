/*
 * Turns each emission of the explore access token into a consent request and publishes the result
 * wrapped in MaybeValue. For consent info, the token's account type picks the region service, and
 * the client id plus customer id go to its consent call. For the consent list, the region service
 * first returns sync info, and its sync URL selects the account service that lists the consents.
 * The companion helpers take their collaborators as arguments and hold no state. Any failure along
 * either chain, including an absent token, ends the stream with a single empty MaybeValue.
 */
package explore.consent

import app.account.AccessTokenUiModel
import account.ConsentRecord
import account.ExploreAccountService2
import com.garmin.account.AccountManager
import com.garmin.explore.region.network.ConsentInfo
import com.garmin.explore.region.network.SyncInfo
import com.squareup.moshi.JsonDataException
import httpclient.HttpClientResponse
import logging.Logger2
import account.service.ClientCredentials
import optional.ConsentMapper
import optional.MaybeValue
import retrofit2.HttpException
import io.reactivex.SingleSource
import io.reactivex.Observable
import io.reactivex.Single
import explore.sync2.ExploreRegionService

/**
 * Fetches CCSL consent related info and the consent list.
 */
class ConsentRepository(
    private val exploreAccessTokenRetriever: AccountManager.ExploreAccessTokenRetriever,
    private val exploreRegionServiceFactory: ExploreRegionService.ServiceFactory,
    private val exploreAccountServiceFactory: ExploreAccountService2.ServiceFactory,
    private val oAuthClientIdDataStore: ClientCredentials,
) {

    /**
     * switchMapSingle drops an unfinished request when a newer token arrives, so only the latest
     * token's result is emitted. onErrorReturnItem turns the first error into one empty value and
     * then completes, so later tokens are not handled.
     */
    fun observeConsentInfo(): Observable<MaybeValue<ConsentInfo>> {
        return exploreAccessTokenRetriever.observeUiModelOnDemand()
            .switchMapSingle { accountTokenMaybe: MaybeValue<AccessTokenUiModel> ->
                fetchConsentInfo(
                    accountTokenMaybe, oAuthClientIdDataStore, exploreRegionServiceFactory
                )
            }
            .map { consentInfo: ConsentInfo -> wrapConsentInfo(consentInfo) }
            .onErrorReturnItem(MaybeValue.empty())
    }

    /**
     * The two switchMapSingle steps run in order because the sync info must arrive before its
     * syncUrl can address the consent service. A new sync info also cancels an unfinished list
     * request.
     */
    fun observeConsentList(): Observable<MaybeValue<List<ConsentRecord>>> {
        return exploreAccessTokenRetriever.observeUiModelOnDemand()
            .switchMapSingle { accountTokenUiModel: MaybeValue<AccessTokenUiModel> ->
                fetchRegionSyncInfo(
                    accountTokenUiModel,
                    exploreRegionServiceFactory,
                )
            }
            .switchMapSingle { syncInfo: SyncInfo ->
                fetchConsentList(
                    syncInfo,
                    exploreAccountServiceFactory,
                )
            }
            .map { consentList: List<ConsentRecord> -> wrapConsentList(consentList) }
            .onErrorReturnItem(MaybeValue.empty())
    }

    companion object {
        private fun fetchConsentInfo(
            accountTokenMaybe: MaybeValue<*>,
            client: ClientCredentials,
            exploreRegionServiceFactory: ExploreRegionService.ServiceFactory,
        ): SingleSource<ConsentInfo> {
            // An absent token yields an error Single rather than an empty result, and the caller's
            // onErrorReturnItem turns that error into an empty MaybeValue.
            return if (accountTokenMaybe.isPresent) {
                val accessTokenUiModel = accountTokenMaybe.value as AccessTokenUiModel
                exploreRegionServiceFactory.forAccount(accessTokenUiModel.exploreAccountType)
                    .fetchConsentInfo(client.clientId, accessTokenUiModel.customerId)
                    .doOnError { throwable: Throwable -> logConsentError(throwable) }
            } else {
                Single.error(
                    IllegalArgumentException(
                        "Cannot get customerId and account type when fetch CCSL consent API"
                    )
                )
            }
        }

        // only JSON and HTTP errors are logged
        private fun logConsentError(throwable: Throwable) {
            if (throwable is JsonDataException || throwable is HttpException) {
                Logger2.logError(throwable)
            } else {
                throwable.message
            }
        }

        private fun fetchRegionSyncInfo(
            accountTokenMaybe: MaybeValue<*>,
            exploreRegionServiceFactory: ExploreRegionService.ServiceFactory,
        ): SingleSource<SyncInfo> {
            // As in fetchConsentInfo, an absent token becomes an error, which ends
            // observeConsentList with an empty value.
            return if (accountTokenMaybe.isPresent) {
                val accessTokenUiModel = accountTokenMaybe.value as AccessTokenUiModel
                exploreRegionServiceFactory.forAccount(accessTokenUiModel.exploreAccountType)
                    .fetchSyncInfo(accessTokenUiModel.customerId)
            } else {
                Single.error(
                    IllegalArgumentException("Cannot get customerId and account type when fetching the consent list")
                )
            }
        }

        private fun fetchConsentList(
            syncInfo: SyncInfo,
            exploreAccountServiceFactory: ExploreAccountService2.ServiceFactory,
        ): SingleSource<List<ConsentRecord>> {
            // getImageMap is given the sync URL from the region service. Because doOnError comes
            // after map, errors from the request and from unwrapBody both pass through
            // logSyncError.
            return exploreAccountServiceFactory.getImageMap(syncInfo.syncUrl)
                .getConsents()
                .map { response: HttpClientResponse<List<ConsentRecord>> -> unwrapBody(response) }
                .doOnError { throwable: Throwable -> logSyncError(throwable) }
        }

        // only JSON and HTTP errors are logged
        private fun logSyncError(throwable: Throwable) {
            if (throwable is JsonDataException || throwable is HttpException) {
                Logger2.logError(throwable)
            } else {
                throwable.message
            }
        }

        private fun unwrapBody(response: HttpClientResponse<List<ConsentRecord>>): List<ConsentRecord> {
            // successBody is cast without a check, so a body that does not fit the cast throws
            // inside map and becomes an error of the Single.
            return response.successBody as List<ConsentRecord>
        }

        /**
         * Both wrap helpers delegate to ConsentMapper.wrap, which builds the MaybeValue.
         */
        private fun wrapConsentInfo(consentInfo: ConsentInfo): MaybeValue<ConsentInfo> {
            return ConsentMapper.wrap(consentInfo)
        }

        private fun wrapConsentList(consentList: List<ConsentRecord>): MaybeValue<List<ConsentRecord>> {
            return ConsentMapper.wrap(consentList)
        }
    }
}

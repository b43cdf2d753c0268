/*
 * Narrows the full list of supported map packages in two stages, offered both as an Rx stream and
 * as a suspend call with the same rules. First, GMU, PLSS and PRCLS packages are dropped unless
 * the map settings ask for hunt map data. Then, unless develop features are enabled, HEMA packages
 * are dropped unless the selected unit matches a registered device with one specific SKU. Both
 * paths read the settings, the selected unit and the registered devices from injected services.
 */
package map.download

import about.DirtbagAboutInfoManager
import develop.DevelopFeatures
import mappackages.MapPackageList
import optional.unwrap
import io.reactivex.Observable
import ui.devices.ExploreAccountService
import ui.map.MapSettingsRepository

class MapDownloadFilter(
    val allExploreSupportedMapPackages: MapPackageList,
    private val dirtbagAboutInfoManager: DirtbagAboutInfoManager,
    private val exploreAccountService: ExploreAccountService,
    private val developFeatures: DevelopFeatures,
    private val mapSettingsRepository: MapSettingsRepository
) {
    /**
     * The settings check runs once when this is called, while the unit and device checks rerun on
     * every emission of the upstream streams.
     */
    fun filteredSupportedMapTypes(): Observable<MapPackageList> {
        // Example: types [GMU, HEMA, PLSS] become [HEMA] here, and without a matching device HEMA
        // is then removed too, giving an empty list.
        val filteredMapPackages = if (mapSettingsRepository.shouldIncludeHuntMapData()) {
            allExploreSupportedMapPackages
        } else {
            MapPackageList(allExploreSupportedMapPackages.packages.filter { packageItem ->
                packageItem.type != "GMU" && packageItem.type != "PLSS" && packageItem.type != "PRCLS"
            })
        }

        // With develop features on, the settings-filtered list is emitted once and device
        // ownership is never checked.
        return if (developFeatures.isEnabled())
            Observable.just(filteredMapPackages)
        else
            // HEMA packages are only kept when the selected unit is a device with the matching SKU
            dirtbagAboutInfoManager.observeSelectedUnitId()
                .flatMap { optionalUnitId ->
                    val huntDataFiltered = MapPackageList(filteredMapPackages.packages.filter { packageItem ->
                        packageItem.type != "HEMA"
                    })
                    // With no selected unit, no device can qualify, so the HEMA-free list is
                    // emitted without querying the account service.
                    if (optionalUnitId.isPresent) {
                        exploreAccountService.observeDevices().map { registeredDevices ->
                            val device = registeredDevices.unwrap()?.firstOrNull { it.unitId.value.toString() == optionalUnitId.unwrap() }
                            if (device != null && device.productSku == "010-02195-20") {
                                filteredMapPackages
                            } else {
                                huntDataFiltered
                            }
                        }
                    } else {
                        Observable.just(huntDataFiltered)
                    }
                }
    }

    /**
     * Applies the same rules as filteredSupportedMapTypes, but reads the selected unit and the
     * devices once and returns a single list.
     */
    suspend fun filteredSupportedMapTypesSuspendable(): MapPackageList {
        val filteredMapPackages = if (mapSettingsRepository.shouldIncludeHuntMapData()) {
            allExploreSupportedMapPackages
        } else {
            MapPackageList(allExploreSupportedMapPackages.packages.filter { packageItem ->
                packageItem.type != "GMU" && packageItem.type != "PLSS" && packageItem.type != "PRCLS"
            })
        }

        return if (developFeatures.isEnabled()) {
            filteredMapPackages
        } else {
            val huntDataFiltered = MapPackageList(filteredMapPackages.packages.filter { packageItem ->
                packageItem.type != "HEMA"
            })
            val selectedUnitId = dirtbagAboutInfoManager.getSelectedUnitId()

            if (selectedUnitId == null) {
                huntDataFiltered
            } else {
                // Devices are only fetched when a unit is selected, and a null result falls
                // through to the HEMA-free list.
                val devices = exploreAccountService.fetchDevices()
                val sFirst = devices?.firstOrNull { d -> d.unitId.value.toString() == selectedUnitId }
                val product = if (sFirst != null && sFirst.productSku == "010-02195-20") {
                    filteredMapPackages
                } else {
                    huntDataFiltered
                }

                product
            }
        }
    }

    companion object
}

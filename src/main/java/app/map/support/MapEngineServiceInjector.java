/*
 * Sets the dependency fields of a MapEngineService one at a time; each static method writes
 * exactly one public field with the value it is given. The methods are independent, so their call
 * order does not matter, and each field keeps its earlier value until its own method runs. No
 * argument is checked for null, and a repeated call overwrites the earlier value.
 */
package app.map.support;

import app.map.MapConnectionManager;
import app.map.MapImporter;
import app.map.RegionSettingsSource;

import com.garmin.mapengine.MapEngine;

import map.MapEngineService;
import map.MapLayersObserver;
import map.download.ExploreMapDownloadManager;

import app.geolocation2.CountrySourceFactory;
import app.session.MapSession;

import ui.map.MapSettingsRepository;

public final class MapEngineServiceInjector {
    public static void injectSettings(MapEngineService mapEngineService, CountrySourceFactory geocoder) {
        // Stores the CountrySourceFactory in layerCache.
        mapEngineService.layerCache = geocoder;
    }

    public static void injectViewSettings(MapEngineService mapEngineService, MapSession.Source source) {
        // Stores the MapSession.Source in mapSessionSource.
        mapEngineService.mapSessionSource = source;
    }

    public static void injectDownloadManager(MapEngineService mapEngineService, ExploreMapDownloadManager exploreMapDownloadManager) {
        mapEngineService.downloadManager = exploreMapDownloadManager;
    }

    public static void injectLocationSource(MapEngineService mapEngineService, MapImporter mapImporter) {
        // Stores the MapImporter in configurationSource.
        mapEngineService.configurationSource = mapImporter;
    }

    public static void injectRouteSource(MapEngineService mapEngineService, MapConnectionManager mapConnectionManager) {
        // Stores the MapConnectionManager in basemapLoader.
        mapEngineService.basemapLoader = mapConnectionManager;
    }

    public static void injectMapEngine(MapEngineService mapEngineService, MapEngine mapEngine) {
        mapEngineService.mapEngine = mapEngine;
    }

    public static void injectPreferences(MapEngineService mapEngineService, RegionSettingsSource regionSettingsSource) {
        // Stores the RegionSettingsSource in mapEnginePreferences.
        mapEngineService.mapEnginePreferences = regionSettingsSource;
    }

    public static void injectLayersObserver(MapEngineService mapEngineService, MapLayersObserver mapLayersObserver) {
        mapEngineService.layersObserver = mapLayersObserver;
    }

    public static void injectMapSettings(MapEngineService mapEngineService, MapSettingsRepository mapSettingsRepository) {
        mapEngineService.settingsRepository = mapSettingsRepository;
    }
}

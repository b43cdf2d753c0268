/*
 * Builds ExploreFirmwareCompatDelegate objects for Dagger by holding seven Providers and, on each
 * get(), resolving every one of them and passing the results to the delegate's constructor in a
 * fixed order. The static create() only wraps the providers, so no dependency is touched until
 * get() runs. newInstance() is the bare constructor call, for a caller that already holds the
 * seven objects.
 */
package app.firmware;

import android.content.Context;

import dagger.internal.Factory;

import com.garmin.account.database.RegisteredDeviceDao;
import com.garmin.device.pairing.database.SoftwareUpdateNotesDao;
import com.garmin.explore.deviceinteraction.DeviceConnectionEventStreamImpl;
import com.garmin.explore.deviceinteraction.RemoteGdiHolder;
import com.garmin.explore.deviceinteraction.firmware.ExploreFirmwareCompatDelegate;
import com.garmin.explore.deviceinteraction.pairing.PairingDatabaseUtil;

import conduit.ConduitHelperDelegate;

import javax.inject.Provider;

public final class ExploreFirmwareCompatDelegateFactory implements Factory<ExploreFirmwareCompatDelegate> {

    /**
     * The Provider fields are read only in get(), and the constructor stores them without null
     * checks, so a null Provider fails at the first get() rather than here.
     */
    public final Provider<Context> contextProvider;

    public final Provider<ConduitHelperDelegate> configProvider;

    public final Provider<SoftwareUpdateNotesDao> softwareUpdateNotesDaoProvider;

    public final Provider<RegisteredDeviceDao> registeredDeviceDaoProvider;

    public final Provider<PairingDatabaseUtil> pairingDatabaseUtilProvider;

    public final Provider<DeviceConnectionEventStreamImpl> eventStreamProvider;

    public final Provider<RemoteGdiHolder> remoteGdiHolderProvider;

    /**
     * Parameter order mirrors newInstance(), and each of the seven has a distinct type, so
     * reordering them in one place but not the other fails to compile instead of silently swapping
     * dependencies.
     */
    public ExploreFirmwareCompatDelegateFactory(Provider<Context> contextProvider, Provider<ConduitHelperDelegate> configProvider, Provider<SoftwareUpdateNotesDao> softwareUpdateNotesDaoProvider, Provider<RegisteredDeviceDao> registeredDeviceDaoProvider, Provider<PairingDatabaseUtil> pairingDatabaseUtilProvider, Provider<DeviceConnectionEventStreamImpl> eventStreamProvider, Provider<RemoteGdiHolder> remoteGdiHolderProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.softwareUpdateNotesDaoProvider = softwareUpdateNotesDaoProvider;
        this.registeredDeviceDaoProvider = registeredDeviceDaoProvider;
        this.pairingDatabaseUtilProvider = pairingDatabaseUtilProvider;
        this.eventStreamProvider = eventStreamProvider;
        this.remoteGdiHolderProvider = remoteGdiHolderProvider;
    }

    @Override
    public ExploreFirmwareCompatDelegate get() {
        // Calls get() on every Provider once per call, so the delegate receives whatever each
        // Provider yields at that moment; a new delegate is constructed every time, whether or not
        // the providers return shared instances.
        return newInstance(contextProvider.get(), configProvider.get(), softwareUpdateNotesDaoProvider.get(), registeredDeviceDaoProvider.get(), pairingDatabaseUtilProvider.get(), eventStreamProvider.get(), remoteGdiHolderProvider.get());
    }

    public static ExploreFirmwareCompatDelegateFactory create(Provider<Context> contextProvider, Provider<ConduitHelperDelegate> configProvider, Provider<SoftwareUpdateNotesDao> softwareUpdateNotesDaoProvider, Provider<RegisteredDeviceDao> registeredDeviceDaoProvider, Provider<PairingDatabaseUtil> pairingDatabaseUtilProvider, Provider<DeviceConnectionEventStreamImpl> eventStreamProvider, Provider<RemoteGdiHolder> remoteGdiHolderProvider) {
        return new ExploreFirmwareCompatDelegateFactory(contextProvider, configProvider, softwareUpdateNotesDaoProvider, registeredDeviceDaoProvider, pairingDatabaseUtilProvider, eventStreamProvider, remoteGdiHolderProvider);
    }

    public static ExploreFirmwareCompatDelegate newInstance(Context context, ConduitHelperDelegate conduitHelperDelegate, SoftwareUpdateNotesDao softwareUpdateNotesDao, RegisteredDeviceDao registeredDeviceDao, PairingDatabaseUtil pairingDatabaseUtil, DeviceConnectionEventStreamImpl deviceConnectionEventStream, RemoteGdiHolder remoteGdiHolder) {
        return new ExploreFirmwareCompatDelegate(context, conduitHelperDelegate, softwareUpdateNotesDao, registeredDeviceDao, pairingDatabaseUtil, deviceConnectionEventStream, remoteGdiHolder);
    }
}

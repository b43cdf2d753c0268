/*
 * Builds one injector lambda per messaging screen and binds it to that screen's class on the
 * component. Each lambda runs when its screen is injected and fills the screen's fields from
 * AppBindings: stores and managers come from the app's providers, while formatters, adapters, data
 * sources and importers are made anew on each run. The thread, entry, new message and quick texts
 * injectors all read the one messagesViewModelFactory provider built at the top of register. Only
 * the message details injector builds a MapScreenBindings on each run, tied to the fragment
 * through its map view configuration.
 */
package app.injection.root;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import app.bearing.format.CoordinateFormatter;
import app.bearing.format.DistanceFormatter;
import app.bearing.format.ElevationFormatter;
import app.contacts.ContactImportViewModel;
import app.contacts.ContactImporter;
import app.injection.ContactImportFragmentSubcomponent;
import app.injection.DeleteMessageDialogFragmentSubcomponent;
import app.injection.ExploreContactDetailsFragmentSubcomponent;
import app.injection.ExploreContactsFragmentSubcomponent;
import app.injection.MessageDetailsFragmentInjector;
import app.injection.MessageEntryFragmentInjector;
import app.injection.MessageThreadFragmentInjector;
import app.injection.NewMessageFragmentSubcomponent;
import app.injection.PresetsFragmentSubcomponent;
import app.injection.QuickTextsBottomSheetFragmentSubcomponent;
import app.injection.ThreadContactsFragmentSubcomponent;
import app.messages.AddressChipFormatter;
import app.map.support.MapViewConfigurationFactory;
import app.map.support.MessageDetailsFactory;
import app.messages.mapping.MessagesSharedViewModelFactory;
import injection.messages.NewMessageFragmentInjector;
import messagedetails.DeleteMessageDialogFragment;
import smartreply.SmartReplyAppModule;
import ui.messages.contacts.ContactImportFragment;
import ui.messages.contacts.ContactsDataSource;
import ui.messages.contacts.ExploreContactDetailsFragment;
import ui.messages.contacts.ExploreContactsFragment;
import ui.messages.details.MessageDetailsFragment;
import ui.messages.entry.MessageEntryFragment;
import ui.messages.newmessage.NewMessageFragment;
import ui.messages.presets.PresetsFragment;
import ui.messages.presets.PresetsListAdapter;
import ui.messages.presets.QuickTextsBottomSheetFragment;
import ui.messages.thread.MessageThreadFragment;
import ui.messages.thread.ThreadContactsFragment;
import ui.stringformat.DateFormatter;
import ui.stringformat.SpeedFormatter;

/**
 * Registers the injectors of the screens that the message threads list opens: a thread with its messages, the
 * thread's contacts, the message entry, a new message, the contacts list, a contact's details, a phone contact's
 * import, the preset messages, the thread's quick texts sheet, and a message's details with its delete dialog. They
 * read the app's messages, contacts and device stores; the thread, the entry, the new message and the quick texts
 * share the messages view model, built by the same kind of factory. A message's details draw their own map, with map
 * objects of their own (MapScreenBindings).
 */
final class MessageInjectors {
  /**
   * Not meant to be instantiated: register is static and the class keeps no state.
   */
  private MessageInjectors() {
  }

  /**
   * The statements here call no get() on app's providers; every read happens inside the lambdas,
   * so nothing is built until a screen is injected.
   */
  static void register(ExploreAppComponent component, AppBindings app) {
    // One provider read by four injectors. Its lambda reads the web sync store and the registered
    // device DAO from app each time it runs, so the factory receives whatever those providers
    // return at injection time.
    javax.inject.Provider<MessagesSharedViewModelFactory> messagesViewModelFactory = Providers.unscoped(
        () -> new MessagesSharedViewModelFactory(app.databases.webSyncStore.get(), app.databases.registeredDeviceDao.get()));

    // A new DateFormatter and a new AddressChipFormatter are built on each injection; the data
    // sources, the device manager and the messenger service come from app's providers.
    MessageThreadFragmentInjector.Builder thread = instance -> (MessageThreadFragmentInjector) fragment -> {
      fragment.messagesDataSource = app.devices.messagesDataSource.get();
      fragment.dateFormatter = new DateFormatter(app.context.get());
      fragment.deviceFeaturesDataSource = app.devices.deviceFeaturesDataSource.get();
      fragment.deviceManager = app.devices.remoteDeviceManager.get();
      fragment.dispatcher = app.messageFilterRelay.get();
      fragment.contactResolver = new AddressChipFormatter(app.resources.get());
      fragment.viewModelFactory = messagesViewModelFactory.get();
      // The smart reply feature provider is read from SmartReplyAppModule's INSTANCE, not from
      // AppBindings.
      fragment.messageFactory = SmartReplyAppModule.INSTANCE.getSmartReplyFeatureProvider();
      fragment.messengerService = app.accountService.messengerIntegrationService.get();
    };
    component.bindInjector(MessageThreadFragment.class, thread);

    // A single-statement lambda: the thread contacts screen gets only the messages data source,
    // the same provider the thread reads.
    ThreadContactsFragmentSubcomponent.Builder threadContacts =
        instance -> (ThreadContactsFragmentSubcomponent) fragment ->
            fragment.dataSource = app.devices.messagesDataSource.get();
    component.bindInjector(ThreadContactsFragment.class, threadContacts);

    // The entry takes the web sync store as its settings helper and the message location
    // preferences as its location controller; the presets screen reads the same two providers
    // under other field names.
    MessageEntryFragmentInjector.Builder entry = instance -> (MessageEntryFragmentInjector) fragment -> {
      fragment.locationManager = app.devices.exploreLocationManager.get();
      fragment.settingsHelper = app.databases.webSyncStore.get();
      fragment.locationController = app.preferences.messageLocationPreferences.get();
      fragment.viewModelFactory = messagesViewModelFactory.get();
    };
    component.bindInjector(MessageEntryFragment.class, entry);

    // The contact's details have no @Inject fields: the injector sets the two public ones.
    ExploreContactDetailsFragmentSubcomponent.ExploreContactDetailsFragmentSubcomponentBuilder contactDetails =
        instance -> (ExploreContactDetailsFragmentSubcomponent) fragment -> {
          // A new ContactsDataSource over the contacts, delete and transaction DAOs is built per
          // injection. The contacts list builds an identical one, so the two screens never hold
          // the same instance.
          fragment.contactsDataSource = new ContactsDataSource(
              app.databases.contactsDao.get(),
              app.databases.inReachDeleteDao.get(),
              app.databases.inReachTransactionDao.get());
          fragment.addressFormatter = app.devices.addressFormatter.get();
        };
    component.bindInjector(ExploreContactDetailsFragment.class, contactDetails);

    // Presets get a new PresetsListAdapter with its own AddressChipFormatter on each injection,
    // and they receive the message location preferences as presetsViewModel.
    PresetsFragmentSubcomponent.Builder presets = instance -> (PresetsFragmentSubcomponent) fragment -> {
      fragment.messagesDataSource = app.devices.messagesDataSource.get();
      fragment.exploreDeviceManager = app.devices.remoteDeviceManager.get();
      fragment.deviceFeaturesDataSource = app.devices.deviceFeaturesDataSource.get();
      fragment.addressFormatter = app.devices.addressFormatter.get();
      fragment.presetRepository = app.databases.webSyncStore.get();
      fragment.locationManager = app.devices.exploreLocationManager.get();
      fragment.presetsViewModel = app.preferences.messageLocationPreferences.get();
      fragment.inreachActivationSource = app.deviceListRepository.get();
      fragment.adapter = new PresetsListAdapter(new AddressChipFormatter(app.resources.get()));
    };
    component.bindInjector(PresetsFragment.class, presets);

    // New message fields are set through NewMessageFragmentInjector's static setters rather than
    // by direct assignment.
    NewMessageFragmentSubcomponent.Builder newMessage = instance -> (NewMessageFragmentSubcomponent) fragment -> {
      NewMessageFragmentInjector.setMessagesDataSource(fragment, app.devices.messagesDataSource.get());
      NewMessageFragmentInjector.setDeviceFeaturesDataSource(fragment, app.devices.deviceFeaturesDataSource.get());
      NewMessageFragmentInjector.setAddressFormatter(fragment, app.devices.addressFormatter.get());
      NewMessageFragmentInjector.setRecipientValidator(fragment, app.databases.webSyncStore.get());
      // The input method manager is looked up from the context's system services and cast to
      // InputMethodManager.
      NewMessageFragmentInjector.setInputMethodManager(
          fragment, (InputMethodManager) app.context.get().getSystemService(Context.INPUT_METHOD_SERVICE));
      NewMessageFragmentInjector.setMessageCallback(fragment, app.analytics.eventTracker.get());
      // The contact resolver slot takes the shared messages view model factory, the same provider
      // the thread, entry and quick texts read.
      NewMessageFragmentInjector.setContactResolver(fragment, messagesViewModelFactory.get());
      NewMessageFragmentInjector.setMessageRepository(fragment, app.deviceListRepository.get());
    };
    component.bindInjector(NewMessageFragment.class, newMessage);

    ExploreContactsFragmentSubcomponent.ExploreContactsFragmentSubcomponentBuilder contacts =
        instance -> (ExploreContactsFragmentSubcomponent) fragment -> {
          fragment.exploreService = app.databases.webSyncStore.get();
          fragment.addressFormatter = app.devices.addressFormatter.get();
          // Builds a ContactImporter over the context's content resolver. The contact import
          // screen below builds its own importer from the same three arguments.
          fragment.contactLookup = new ContactImporter(
              app.devices.addressFormatter.get(), app.context.get().getContentResolver(), app.resources.get());
          fragment.messagesDataSource = app.devices.messagesDataSource.get();
          fragment.contactsDataSource = new ContactsDataSource(
              app.databases.contactsDao.get(),
              app.databases.inReachDeleteDao.get(),
              app.databases.inReachTransactionDao.get());
        };
    component.bindInjector(ExploreContactsFragment.class, contacts);

    ContactImportFragmentSubcomponent.Builder contactImport =
        instance -> (ContactImportFragmentSubcomponent) fragment ->
            fragment.viewModelFactory = new ContactImportViewModel.ViewModelFactory(new ContactImporter(
                app.devices.addressFormatter.get(), app.context.get().getContentResolver(), app.resources.get()));
    component.bindInjector(ContactImportFragment.class, contactImport);

    QuickTextsBottomSheetFragmentSubcomponent.Builder quickTexts =
        instance -> (QuickTextsBottomSheetFragmentSubcomponent) fragment -> {
          // Quick texts read the web sync store directly, along with the shared messages view
          // model factory.
          fragment.webSyncStore = app.databases.webSyncStore.get();
          fragment.viewModelFactory = messagesViewModelFactory.get();
        };
    component.bindInjector(QuickTextsBottomSheetFragment.class, quickTexts);

    MessageDetailsFragmentInjector.Builder details = instance -> (MessageDetailsFragmentInjector) fragment -> {
      // Each injection builds a fresh MapScreenBindings whose map view configuration is derived
      // from this fragment. As a result, the map state store, the observers, the lines and the
      // annotations read below belong to this details screen and not to the map screen.
      MapScreenBindings map = new MapScreenBindings(
          app, MapViewConfigurationFactory.provideInstance(MessageDetailsFactory.provideInstance(fragment)));
      DateFormatter dateFormatter = new DateFormatter(app.context.get());
      DistanceFormatter distanceFormatter = new DistanceFormatter(app.resources.get());
      // One coordinate formatter is built and handed both to the fragment's field and to
      // detailsFormatters, so both hold the same instance.
      CoordinateFormatter coordinateFormatter = DetailsInjectors.coordinateFormatter(app);
      fragment.messagesDataSource = app.devices.messagesDataSource.get();
      fragment.messagesDao = app.databases.messagesDao.get();
      fragment.mapSettingsSource = app.deviceSync.unitPreferences.get();
      fragment.speedFormatter = new SpeedFormatter(app.resources.get());
      fragment.elevationFormatter = new ElevationFormatter(app.resources.get());
      fragment.coordinateFormatter = coordinateFormatter;
      // The route builder slot takes the component's own android injector.
      fragment.routeBuilder = component.androidInjector();
      fragment.mapController = map.mapStateStore.get();
      fragment.annotationObserver = map.mapAnnotationObserver.get();
      fragment.lineObserver = map.mapLineObserver.get();
      fragment.mapLines = map.mapLines.get();
      fragment.mapActionDispatcher = map.messageAnnotations.get();
      // Unlike the map objects around it, the viewport provider comes from the app's map bindings
      // and not from the local MapScreenBindings.
      fragment.mapItemFactory = app.maps.viewportProvider.get();
      fragment.mapLifecycleHelper = map.mapHostObserverFactory.get();
      fragment.displayFormatters =
          DetailsInjectors.detailsFormatters(app, dateFormatter, coordinateFormatter, distanceFormatter);
      // This is the same helper the map settings sheet's injectors call.
      fragment.mapSettingsViewModelFactory = DetailsInjectors.mapSettingsViewModelFactory(app);
      // The navigation objects come from app.navigation, the same providers the navigation screens
      // read.
      fragment.navigationMasterViewModelFactory = app.navigation.navigationMasterViewModelFactory.get();
      fragment.navigationCapableDevicesHelper = app.navigation.navigationCapableDevices.get();
      fragment.deviceListSource = app.deviceListRepository.get();
    };
    component.bindInjector(MessageDetailsFragment.class, details);

    // Registered with an empty body, so injecting the delete dialog sets no fields.
    DeleteMessageDialogFragmentSubcomponent.Builder deleteMessage =
        instance -> (DeleteMessageDialogFragmentSubcomponent) fragment -> { };
    component.bindInjector(DeleteMessageDialogFragment.class, deleteMessage);
  }
}

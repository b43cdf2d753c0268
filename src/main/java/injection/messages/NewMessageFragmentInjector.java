/*
 * Member injection for NewMessageFragment: each static method assigns one dependency straight to a
 * field of the given fragment, with no checks and no return value. Several method names differ
 * from the field they set, so the field named in the body is the one that changes.
 */
package injection.messages;

import android.view.inputmethod.InputMethodManager;

import analytics4.EventTracker;

import app.devices2.DeviceListRepository;

import app.messages.mapping.MessagesSharedViewModelFactory;

import app.sync4.WebSyncStore;

import devices.ExploreDeviceFeaturesDataSource;

import ui.messages.MessagesDataSource;
import ui.messages.contacts.AddressFormatter;
import ui.messages.newmessage.NewMessageFragment;

public final class NewMessageFragmentInjector {
    public static void setAddressFormatter(NewMessageFragment instance, AddressFormatter addressFormatter) {
        instance.addressFormatter = addressFormatter;
    }

    public static void setDeviceFeaturesDataSource(NewMessageFragment instance, ExploreDeviceFeaturesDataSource deviceFeaturesDataSource) {
        instance.deviceFeaturesDataSource = deviceFeaturesDataSource;
    }

    /**
     * Sets the fragment's analytics field.
     */
    public static void setMessageCallback(NewMessageFragment instance, EventTracker messages) {
        instance.analytics = messages;
    }

    /**
     * Sets messagesRepository, which holds a DeviceListRepository.
     */
    public static void setMessageRepository(NewMessageFragment instance, DeviceListRepository messagesRepository) {
        instance.messagesRepository = messagesRepository;
    }

    public static void setMessagesDataSource(NewMessageFragment instance, MessagesDataSource messagesDataSource) {
        instance.messagesDataSource = messagesDataSource;
    }

    /**
     * Sets sharedViewModelFactory to the MessagesSharedViewModelFactory passed in as
     * contactResolver.
     */
    public static void setContactResolver(NewMessageFragment instance, MessagesSharedViewModelFactory contactResolver) {
        instance.sharedViewModelFactory = contactResolver;
    }

    /**
     * Sets contactsRepository to the WebSyncStore passed in as recipientValidator.
     */
    public static void setRecipientValidator(NewMessageFragment instance, WebSyncStore recipientValidator) {
        instance.contactsRepository = recipientValidator;
    }

    public static void setInputMethodManager(NewMessageFragment instance, InputMethodManager inputMethodManager) {
        instance.inputMethodManager = inputMethodManager;
    }
}

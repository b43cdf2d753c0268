package ui.compose.saved.collections

import collection.database.CollectionDatabaseAccessors
import android.os.Looper
import dagger.android.HasAndroidInjector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics

/** A collection created on the create/edit collection screen, as the app injects the screen and makes its view model. */
@RunWith(RobolectricTestRunner::class)
class CreateEditCollectionTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun aCollectionNamedAndSavedOnTheScreenIsInTheAppsCollectionDatabase() {
        val app = RuntimeEnvironment.getApplication()
        val screen = CreateEditCollectionFragment()
        (app as HasAndroidInjector).androidInjector().inject(screen)
        val viewModel = screen.viewModelFactory.viewModelFactory.create(CreateEditCollectionViewModel::class.java)

        // Opened from the saved tab to create a collection (and settled, as a screen is before one types), the name
        // typed, then Done, which stores the collection off the main thread.
        viewModel.startPublic(ActionType.CreateNewCollection, null)
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        viewModel.updateNewCollectionName("Summits")
        val uuid = runBlocking(Dispatchers.IO) { viewModel.createOrUpdateCollection(emptyMap(), null) }!!

        val database = CollectionDatabaseAccessors.createDatabase(CollectionDatabaseAccessors.createDatabaseFactory(app))
        val stored = runBlocking(Dispatchers.IO) { CollectionDatabaseAccessors.getCollectionDao(database).fetchCollectionRecord(uuid) }
        assertEquals("Summits", stored?.name)
    }
}

/*
 * Reacts to pairs of a one-shot onboarding flag and the login state by showing cloud storage
 * onboarding on the activity.
 */
package ui

import app.settings3.OneShotValue
import kotlinx.coroutines.flow.FlowCollector

private class CloudStorageStateCollector(private val activity: MainActivity) :
    FlowCollector<Pair<OneShotValue<Boolean>, Boolean>> {
    override suspend fun emit(value: Pair<OneShotValue<Boolean>, Boolean>) {
        val (showStorageOnboardingOnce, isLoggedIn) = value
        // Because && short-circuits, take() runs only while logged out.
        if (!isLoggedIn && showStorageOnboardingOnce.take() == true) {
            activity.showCloudStorageOnboarding()
        }
    }
}

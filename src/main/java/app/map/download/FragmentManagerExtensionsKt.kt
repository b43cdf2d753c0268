/*
 * Finds the fragments in this manager that currently want to handle the back press.
 */
package app.map.download

import androidx.fragment.app.FragmentManager

fun FragmentManager.fragmentsOverridingBackPress(): List<BackPressHandler> =
	fragments.filterIsInstance<BackPressHandler>().filter { it.overridesBackPress() }

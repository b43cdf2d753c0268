/*
 * Provides a Navigation from NavigationModule.createWazeNavigation, taking no dependencies and
 * calling the module again on each get call.
 */
package app.injection;

import bs.e_2;
import bs.h_2;
import androidx.navigation.Navigation;

public final class NavigationFactory implements e_2<Navigation> {
  @Override
  public Navigation get() {
    return provideNavigation();
  }
  public static Navigation provideNavigation() {
    return h_2.f(NavigationModule.createWazeNavigation());
  }
}

/*
 * Sign-in web error kinds; LandingPageState parcels one through a nullable wrapper.
 */
package ui.legal;

import h0.g;

@g
public enum SignInWebError {
  HOST_LOOKUP, OTHER
}

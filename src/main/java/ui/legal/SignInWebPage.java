/*
 * Sign-in web pages; LandingPageState parcels one through a nullable wrapper.
 */
package ui.legal;

import h0.g;

@g
public enum SignInWebPage {
  SSO_LOGIN, OTHER
}

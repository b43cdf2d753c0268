/*
 * Deployment environments a LandingPageState records, parcelled through an EnumAdapter.
 */
package ui.legal;

import h0.g;

@g
public enum DeploymentEnvironment {
  PRODUCTION, TEST, DEV
}

/*
 * Four tap modes a LineEditState records, parcelled through tapModeAdapter.
 */
package ui.lineedit;

import h0.g;

@g
public enum TapMode {
  Create, Delete, Edit, Details
}

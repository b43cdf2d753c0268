/*
 * Sets the adapter field of a SoftwareLicensesFragment from outside the fragment; nothing else
 * happens.
 */
package thirdparty;

public final class SoftwareLicensesBinder {
  public static void bindAdapter(SoftwareLicensesFragment target, SoftwareLicensesFragment.Adapter adapter) {
    target.adapter = adapter;
  }
}

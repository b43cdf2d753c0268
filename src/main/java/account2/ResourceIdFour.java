/*
 * Four integer resource id constants; the last three are consecutive values.
 */
package account2;

/** Resource id constants. */
public final class ResourceIdFour {
    public static final int firstResourceId = 2131231288;
    public static final int secondResourceId = 2131231646;
    public static final int thirdResourceId = 2131231647;
    public static final int fourthResourceId = 2131231648;
}

/*
 * Three int constants that javac inlines into any class reading them.
 */
package app.ui.resources;

public final class ExploreResIds {
    public static final int firstId = 2131101110;
    public static final int secondId = 2131101111;
    public static final int thirdId = 2131101664;
}

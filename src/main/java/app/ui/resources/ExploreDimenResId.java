/*
 * One int constant that javac inlines into any class reading it.
 */
package app.ui.resources;

public final class ExploreDimenResId {
    public static final int id = 2131165330;
}

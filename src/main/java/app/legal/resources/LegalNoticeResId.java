/*
 * One int constant that javac inlines into any class reading it.
 */
package app.legal.resources;

public final class LegalNoticeResId {
    public static final int id = 2131100327;
}

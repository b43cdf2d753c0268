/*
 * Three int constants that javac inlines into any class reading them.
 */
package app.legal.resources;

public final class LegalDialogResIds {
    public static final int firstId = 2131493052;
    public static final int secondId = 2131493053;
    public static final int thirdId = 2131493054;
}

/*
 * Holds one resource id constant, assigned in a static initializer block.
 */
package app.resources2;

public final class ResourceIds {
    public static final int ability_slot;

    static {
        ability_slot = 2131298232;
    }

}

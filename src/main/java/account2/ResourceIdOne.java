package account2;

/** Resource id constant. */
public final class ResourceIdOne {
    /**
     * Compile-time constant, so code using it inlines the value; changing it means recompiling
     * those users.
     */
    public static final int resourceId = 2131101434;
}

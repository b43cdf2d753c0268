package startup;

/**
 * The value below is read with Context.getString, so it must name a string resource.
 */
public final class StartupKeys {
    // string resource whose value marks startup components in the provider's meta-data
    public static final int startupMetadataKey = 2131951743;
}

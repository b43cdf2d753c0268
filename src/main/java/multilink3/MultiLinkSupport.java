package multilink3;

/**
 * A multi-link capability of a connection that can report whether it is in use.
 */
public interface MultiLinkSupport {
    boolean isEnabled();
}

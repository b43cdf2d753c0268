/*
 * Subclass of MessageBase that declares no fields or methods itself.
 */
package fit.profile;

public class EmptyMessage extends MessageBase {
}

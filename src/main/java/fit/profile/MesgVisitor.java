/*
 * Sole visit method accepts a VisitEvent, so lambdas can implement.
 */
package fit.profile;

public interface MesgVisitor {

    void visit(final VisitEvent visitEvent);
}

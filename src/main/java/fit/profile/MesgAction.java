/*
 * Single-method interface receiving an ActionEvent; usable as a lambda target.
 */
package fit.profile;

public interface MesgAction {

    void perform(final ActionEvent event);
}

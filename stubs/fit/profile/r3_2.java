package fit.profile;

/** Stand-in for the FIT library's capabilities listener, which is not here: told of each capabilities message. */
public interface r3_2 {
    void a(q3_2 mesg);
}

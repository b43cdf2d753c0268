package cr;

import com.squareup.picasso.Callback;

/**
 * Picasso's Callback under its shortened name: a() on success, b() on error.
 */
public interface b_2 extends Callback {
    void a();

    void b(Exception e);

    @Override
    default void onSuccess() {
        a();
    }

    @Override
    default void onError(Exception e) {
        b(e);
    }
}

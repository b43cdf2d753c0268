package h5;

/**
 * androidx.viewbinding.ViewBinding under its shortened name: the interface of the binding classes in app/binding.
 */
public interface a_2 extends androidx.viewbinding.ViewBinding {
}

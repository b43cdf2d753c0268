package h0;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * kotlin.Metadata under its shortened name, as the classes compiled from Kotlin carry it, without arguments. The
 * Kotlin compiler writes the real one for Kotlin sources; this one only marks the Java classes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface g {
}

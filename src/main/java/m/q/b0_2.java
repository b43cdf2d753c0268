package m.q;

import androidx.lifecycle.Lifecycle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * androidx.lifecycle.OnLifecycleEvent under its shortened name. The observers that carry it have generated
 * adapters (*_LifecycleAdapter, m.q.i), which make the calls, so the lifecycle never reads it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface b0_2 {
  Lifecycle.Event value();
}

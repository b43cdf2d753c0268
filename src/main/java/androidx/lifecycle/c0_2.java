package androidx.lifecycle;

/**
 * androidx.lifecycle.MutableLiveData under its shortened name: n posts a value from any thread,
 * l sets it on the main thread.
 */
public class c0_2<T> extends MutableLiveData<T> {

  public void n(T value) {
    postValue(value);
  }

  public void l(T value) {
    setValue(value);
  }
}

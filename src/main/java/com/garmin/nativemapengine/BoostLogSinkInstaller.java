/*
 * Java side of a log sink installer whose behaviour lives in native code: create is a native
 * factory, and add and remove on CppProxy pass the held native handle to matching JNI methods. The
 * proxy frees its native object at most once, either through destroy or when the garbage collector
 * finalizes it.
 */
package com.garmin.nativemapengine;

import androidx.annotation.Keep;

import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public abstract class BoostLogSinkInstaller {
    public abstract void add();

    public abstract void remove();

    public static native BoostLogSinkInstaller create(BoostLogSink sink);

    @Keep
    public static final class CppProxy extends BoostLogSinkInstaller
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected here, so every proxy that gets built holds a non-zero
            // reference for add, remove and destroy to pass on.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // getAndSet flips the flag atomically and returns the old value, so if destroy runs on
            // several threads or again from finalize, only the first call reaches nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            // finalize releases the native object if destroy was never called, and the flag makes
            // this a no-op if it was.
            destroy();
            super.finalize();
        }

        @Override
        public void add()
        {
            native_add(this.nativeRef);
        }
        private native void native_add(long _nativeRef);

        @Override
        public void remove()
        {
            native_remove(this.nativeRef);
        }
        private native void native_remove(long _nativeRef);
    }
}

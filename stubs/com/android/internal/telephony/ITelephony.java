// Stand-in: the platform's hidden telephony service interface, which the compile-time android.jar
// leaves out. Only the calls that the app makes on it; on a device (and under Robolectric) the
// platform's own interface is the one loaded.
package com.android.internal.telephony;

public interface ITelephony {

    void silenceRinger();

    void answerRingingCall();

    boolean endCall();
}

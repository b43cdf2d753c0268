package d5;

import androidx.tracing.Trace;

/**
 * AndroidX Trace under its shortened name: a() opens a section, b() closes the last one, d() says
 * whether tracing is on.
 */
public final class b_2 {
    private b_2() {
    }

    public static void a(String sectionName) {
        Trace.beginSection(sectionName);
    }

    public static void b() {
        Trace.endSection();
    }

    public static boolean d() {
        return Trace.isEnabled();
    }
}

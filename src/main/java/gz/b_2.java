package gz;

import android.app.Activity;
import android.content.Context;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * EasyPermissions under its shortened name.
 */
public final class b_2 {
    private b_2() {
    }

    public static boolean a(Context context, String... perms) {
        return EasyPermissions.hasPermissions(context, perms);
    }

    public static void e(Activity host, String rationale, int requestCode, String... perms) {
        EasyPermissions.requestPermissions(host, rationale, requestCode, perms);
    }

    public static void g(PermissionRequest request) {
        EasyPermissions.requestPermissions(request);
    }
}

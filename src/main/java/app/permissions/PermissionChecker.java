/*
 * Decides whether a permission is granted in two stages. First the Context check runs for the pid
 * and uid. Then, when the permission maps to an app op, that op's mode is checked for a package of
 * the uid. checkCallingPermission and checkSelfPermission both delegate to checkPermissionForUid,
 * for the current Binder caller and for this process respectively.
 */
package app.permissions;

import android.content.Context;
import android.os.Binder;
import android.os.Process;

import androidx.core.app.AppOpsManagerCompat;
import androidx.core.util.ObjectsCompat;

public final class PermissionChecker {
    public static int checkCallingPermission(Context context, String permission) {
        String packageName = null;
        // Only a caller in this same process gets a package name up front; for any other caller it
        // stays null and is resolved from the uid below.
        if (Binder.getCallingPid() == Process.myPid()) {
            packageName = context.getPackageName();
        }
        return checkPermissionForUid(context, permission, Binder.getCallingPid(), Binder.getCallingUid(), packageName);
    }

    // Returns 0 when granted, -1 when the permission is denied and -2 when its app op is denied.
    public static int checkPermissionForUid(Context context, String permission, int pid, int uid, String packageName) {
        if (context.checkPermission(permission, pid, uid) == -1) {
            return -1;
        }
        String op = AppOpsManagerCompat.permissionToOp(permission);
        // A permission without an app op is settled by the first check alone.
        if (op == null) {
            return 0;
        }
        if (packageName == null) {
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);
            // A uid with no packages counts as denied; when there are several, the first one is
            // used.
            if (packagesForUid == null || packagesForUid.length <= 0) {
                return -1;
            }
            packageName = packagesForUid[0];
        }
        int myUid = Process.myUid();
        String ownPackageName = context.getPackageName();
        // The own app is checked directly, any other package through a proxy check.
        int mode = myUid == uid && ObjectsCompat.equals(ownPackageName, packageName)
                ? AppOpsManagerCompat.checkOrNoteProxyOp(context, uid, op, packageName)
                : AppOpsManagerCompat.noteProxyOpNoThrow(context, op, packageName);
        if (mode == 0) {
            return 0;
        }
        return -2;
    }

    public static int checkSelfPermission(Context context, String permission) {
        // The uid and package are this app's own, so the direct app-op check in
        // checkPermissionForUid applies.
        return checkPermissionForUid(context, permission, Process.myPid(), Process.myUid(), context.getPackageName());
    }
}

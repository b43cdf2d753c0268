package gz;

import androidx.fragment.app.Fragment;

import pub.devrel.easypermissions.PermissionRequest;

/**
 * EasyPermissions' PermissionRequest under its shortened name; b_2 is its builder.
 */
public final class c_2 {
    private c_2() {
    }

    public static final class b_2 {
        private final PermissionRequest.Builder builder;

        public b_2(Fragment fragment, int requestCode, String... perms) {
            builder = new PermissionRequest.Builder(fragment, requestCode, perms);
        }

        /** Sets the rationale shown before the request. */
        public b_2 b(String rationale) {
            builder.setRationale(rationale);
            return this;
        }

        public PermissionRequest a() {
            return builder.build();
        }
    }
}

/*
 * Declares one operation: submit a zze request and receive a PendingResult carrying its Status.
 */
package clearcut;

import com.google.android.gms.clearcut.zze;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface LogRequestSender {

    PendingResult<Status> log(zze request);
}

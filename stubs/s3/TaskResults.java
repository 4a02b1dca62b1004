package s3;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Alias of the Play services helper common.api.internal.TaskUtil: settles a task completion
 * source with a result for a successful status, or with an ApiException for a failing one.
 */
public final class TaskResults {
    private TaskResults() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void setResultOrApiException(Status status, Object result, TaskCompletionSource source) {
        TaskUtil.setResultOrApiException(status, result, source);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void setEmptyResultOrApiException(Status status, TaskCompletionSource source) {
        TaskUtil.setResultOrApiException(status, source);
    }
}

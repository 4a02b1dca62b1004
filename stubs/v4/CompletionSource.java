package v4;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Alias of the Play services tasks class TaskCompletionSource under its renamed name.
 */
public class CompletionSource<TResult> extends TaskCompletionSource<TResult> {
}

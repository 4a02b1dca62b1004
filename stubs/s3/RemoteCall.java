package s3;

/**
 * Alias of the Play services call interface common.api.internal.RemoteCall, taking the service
 * client and the task completion source.
 */
@SuppressWarnings("rawtypes")
public interface RemoteCall extends com.google.android.gms.common.api.internal.RemoteCall {
}

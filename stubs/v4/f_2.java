package v4;

import com.google.android.gms.tasks.OnCompleteListener;

/**
 * Alias of the Play services tasks listener OnCompleteListener under its renamed name.
 */
public interface f_2<TResult> extends OnCompleteListener<TResult> {
}

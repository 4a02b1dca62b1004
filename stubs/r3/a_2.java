package r3;

import com.google.android.gms.common.ConnectionResult;

/**
 * Alias of the Play services ConnectionResult (a final class, so it is wrapped): the outcome of
 * connecting a GoogleApiClient.
 */
public final class a_2 {
    private final ConnectionResult result;

    public a_2(ConnectionResult result) {
        this.result = result;
    }

    /** isSuccess */
    public boolean F() {
        return result.isSuccess();
    }

    @Override
    public String toString() {
        return result.toString();
    }
}

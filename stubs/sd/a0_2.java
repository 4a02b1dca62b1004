package sd;

import okhttp3.RequestBody;

/** Alias of okhttp3.RequestBody under its renamed name (wraps one). */
public class a0_2 {
    final RequestBody body;

    a0_2(RequestBody body) {
        this.body = body;
    }
}

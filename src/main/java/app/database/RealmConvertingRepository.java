package app.database;

import io.realm.a1_2;
import io.realm.n0_2;

import java.util.HashMap;

public interface RealmConvertingRepository<T extends a1_2> extends RealmRepository<T> {
    // Returns a detached copy of the first matching entity, or null.
    default T findFirstCopy(n0_2 realm, Class<T> clazz, HashMap<String, String> fieldsToMatch) {
        T model = findFirst(realm, clazz, fieldsToMatch);
        // w0 is called only for a found model; a miss returns null without calling it.
        return model != null? realm.w0(model):null;
    }
}

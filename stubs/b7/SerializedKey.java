package b7;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Gson's @SerializedName under a renamed name. An annotation cannot extend the real one: the Gson objects
 * built through a7.f_2 / a7.e_2 read it (see a7.f_2).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface SerializedKey {
    String value();
}

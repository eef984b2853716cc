package io.fennemex.oversea.distribute.request;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a URI constant of {@link UriHelper}: the request parameters, in order, that are signed after the
 * common values.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SignKeys {
    String[] value();
}

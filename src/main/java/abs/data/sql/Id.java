/*
 * Marks the primary key field; value true also makes Table require an int or long field and add
 * AUTOINCREMENT.
 */
package abs.data.sql;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * description:主键ID注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id
{
    boolean value() default true;
}

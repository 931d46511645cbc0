package abs.data.sql;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * description:忽略不需要存取于sql的字段
 */
@Retention( RetentionPolicy. RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {
}

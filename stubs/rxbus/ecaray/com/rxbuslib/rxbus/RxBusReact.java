// Replacement for the rxbus library's handler annotation: a public method gets the events posted
// with this tag whose type is clazz (or a subtype).
package rxbus.ecaray.com.rxbuslib.rxbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RxBusReact {
    Class<?> clazz();

    String tag();
}

/*
 * A type-level marker annotation that is kept at runtime and has no members, so only its presence
 * can be checked.
 */
package app.theme.registry;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ThemeSkin {
}

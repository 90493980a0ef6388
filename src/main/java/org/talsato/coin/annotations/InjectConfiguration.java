/*
 * Marks a field to receive one value read by key from the named file; optional fields fall back to
 * defaultValue when missing.
 */
package org.talsato.coin.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectConfiguration {
	public String file();
	public String key();
	public boolean optional() default false;
	public String defaultValue() default "";
}

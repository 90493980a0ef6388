/*
 * Marks a field to receive, as a Map, every key in the named file that the source matches against
 * pattern.
 */
package org.talsato.coin.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectConfigurations {
	public String file();
	public String pattern();
}

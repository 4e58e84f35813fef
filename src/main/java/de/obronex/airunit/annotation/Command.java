package de.obronex.airunit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * marks a controller method with the name of its command-line command
 */
	@Target(ElementType.METHOD)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface Command {
		/**
		 * Name compared case-insensitively with the first command-line word.
		 */
		public String value() default "";
	}

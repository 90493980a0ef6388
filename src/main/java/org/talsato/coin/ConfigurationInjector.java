/*
 * Creates objects and fills their annotated fields with configuration read from a
 * ConfigurationSource. In single-source mode one source serves every file. In module mode each
 * file gets its own source, built from the module's bound class on first use and cached by file
 * path. getInstance creates the instance, reads one value per InjectConfiguration field, applies
 * the optional and default rules, and converts the text by field type in setValue.
 * InjectConfigurations fields instead receive the map of keys matching a pattern.
 */
package org.talsato.coin;

import java.io.FileNotFoundException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.talsato.coin.annotations.InjectConfiguration;
import org.talsato.coin.annotations.InjectConfigurations;
import org.talsato.coin.source.ConfigurationSource;
import org.talsato.coin.source.StandardSource;

public class ConfigurationInjector {

	/**
	 * Fixed in single-source mode; in module mode it is reassigned to the cached source of
	 * whichever file the current field names.
	 */
	private ConfigurationSource source;
	private final AbstractModule module;
	/**
	 * Cache of sources built in module mode, so each bound class is instantiated once per injector
	 * rather than once per field.
	 */
	private final Map<String, ConfigurationSource> sources = new HashMap<String, ConfigurationSource>();
	
	public ConfigurationInjector() {
		this(new StandardSource());
	}

	public ConfigurationInjector(ConfigurationSource src) {
		this.source = src;
		this.module = null;
	}
	
	public ConfigurationInjector(AbstractModule module) {
		this.source = null;
		this.module = module;
	}
	
	/**
	 * Builds clazz through its no-argument constructor, then fills only fields declared on clazz
	 * itself, so inherited fields are not injected. A NumberFormatException is printed and the
	 * partly filled instance returned; other exceptions reach the caller as RuntimeExceptions.
	 */
	public <T> T getInstance(Class<T> clazz) throws RuntimeException {

		T instance = null;
		
		try {
			
			instance = createInstance(clazz);

			for (Field candidate : clazz.getDeclaredFields()) {

				if (candidate.isAnnotationPresent(InjectConfiguration.class)) {
		
					String file = candidate.getAnnotation(InjectConfiguration.class).file();
					String key = candidate.getAnnotation(InjectConfiguration.class).key();
					boolean optional = candidate.getAnnotation(InjectConfiguration.class).optional();
					String value = null;
					try {
						// Lazily create the source bound to this file when built from a module
						if (module != null && (source = sources.get(file)) == null) {
							// An unbound file makes get return null, so newInstance throws
							// NullPointerException, which reaches the caller unchanged; the bound
							// class needs an accessible no-argument constructor.
							source = module.getBindings().get(file).newInstance();
							sources.put(file, source);
						}
						value = source.getValue(file, key);
					} catch (FileNotFoundException e) {
						if (!optional) {
							throw e;
						}
					}
					
					if (!optional && value == null) {
						throw new RuntimeException("Missing mandatory configuration.\nfile: " + file + "\nknob: " + key);
					}

					// The default is "" unless set, so an optional int with no defaultValue and a
					// missing key reaches setValue with "" and is rejected there.
					if(optional && value == null) {
						value = candidate.getAnnotation(InjectConfiguration.class).defaultValue();
					}
										
					// Restoring the saved flag in finally keeps the field's original accessibility
					// even when conversion throws.
					boolean flag = candidate.isAccessible();
					try {
						candidate.setAccessible(true);
						setValue(instance, candidate, value);
					} finally {
						candidate.setAccessible(flag);
					}
				}
				
				// This is not an else-if, so a field carrying both annotations is written twice,
				// and this map write comes last.
				if (candidate.isAnnotationPresent(InjectConfigurations.class)) {
					
					String file = candidate.getAnnotation(InjectConfigurations.class).file();
					String pattern = candidate.getAnnotation(InjectConfigurations.class).pattern();
					if (module != null && (source = sources.get(file)) == null) {
						source = module.getBindings().get(file).newInstance();
						sources.put(file, source);
					}
					// Unlike the single-value path, a missing file is not caught here and always
					// fails the whole injection.
					Map<String, String> value = source.getMatchingKeys(file, pattern);
					
					boolean flag = candidate.isAccessible();
					try {
						candidate.setAccessible(true);
						setValue(instance, candidate, value);
					} finally {
						candidate.setAccessible(flag);
					}
				}
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			// Checked exceptions, such as IOException from a source or reflection errors, are
			// wrapped so that callers see only unchecked exceptions.
			throw new RuntimeException(e);
		}
		
		return instance;
	}

	
	private <T> T createInstance(Class<T> clazz) throws Exception {
		// Needs a no-argument constructor of any visibility; without one NoSuchMethodException is
		// thrown and getInstance wraps it.
		Constructor<T> ctor = clazz.getDeclaredConstructor();
		boolean flag = ctor.isAccessible();
		try {
			ctor.setAccessible(true);
			return ctor.newInstance();
		} finally {
			ctor.setAccessible(flag);
		}
	}
	
	private <T> void setValue(T instance, Field candidate, Map<String,String> value) throws IllegalAccessException {
		// Assigns the map as is, so the field's type must accept a Map or Field.set throws
		// IllegalArgumentException.
		candidate.set(instance, value);
	}
	
	private <T> void setValue(T instance, Field candidate, String value) throws IllegalAccessException {
		
		Class<?> fieldType = candidate.getType();
		
		// Empty text is allowed only for String fields; the check runs before parsing, so it
		// yields this message rather than a NumberFormatException.
		if (fieldType != String.class && value.equals("")) {
			throw new RuntimeException("Must specify a valid value for the configuration.\nattribute: " + candidate.getName());
		}
		
		// Parse failures such as "12x" for an int throw NumberFormatException, which getInstance
		// prints, returning the instance with the remaining fields unset.
		if (fieldType == int.class) {
			candidate.setInt(instance, Integer.parseInt(value));
		} else if (fieldType == Integer.class) {
			candidate.set(instance, Integer.parseInt(value));
		} else if (fieldType == short.class) {
			candidate.setShort(instance, Short.parseShort(value));
		} else if (fieldType == Short.class) {
			candidate.set(instance, Short.parseShort(value));
		} else if (fieldType == long.class) {
			candidate.setLong(instance, Long.parseLong(value));
		} else if (fieldType == Long.class) {
			candidate.set(instance, Long.parseLong(value));
		} else if (fieldType == boolean.class) {
			// Boolean.parseBoolean never throws: "true" in any case gives true, and any other
			// text, such as "yes", gives false.
			candidate.setBoolean(instance, Boolean.parseBoolean(value));
		} else if (fieldType == Boolean.class) {
			candidate.set(instance, Boolean.parseBoolean(value));
		} else if (fieldType == float.class) {
			candidate.setFloat(instance, Float.parseFloat(value));
		} else if (fieldType == Float.class) {
			candidate.set(instance, Float.parseFloat(value));
		} else if (fieldType == double.class) {
			candidate.setDouble(instance, Double.parseDouble(value));
		} else if (fieldType == Double.class) {
			candidate.set(instance, Double.parseDouble(value));
		} else if (fieldType == char.class) {
			// Only the first character is kept, so "abc" sets 'a'.
			candidate.setChar(instance, value.charAt(0));
		} else if (fieldType == Character.class) {
			candidate.set(instance, value.charAt(0));
		} else {
			// Any other type receives the raw string, so a field that cannot hold a String makes
			// Field.set throw IllegalArgumentException.
			candidate.set(instance, value);
		}
	}
	
}

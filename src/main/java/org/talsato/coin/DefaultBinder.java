/*
 * Binder backed by a HashMap from file path to source class. bind returns a BindBuilder whose to()
 * calls add here, and getBindings exposes a read-only view.
 */
package org.talsato.coin;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.talsato.coin.source.ConfigurationSource;

public final class DefaultBinder implements Binder {

	private HashMap<String, Class<ConfigurationSource>> bindings = new HashMap<>();
	
	@Override
	public BindBuilder bind(String filePath) {
		return new BindBuilder(this, filePath);
	}

	@Override
	public Map<String, Class<ConfigurationSource>> getBindings() {
		return Collections.unmodifiableMap(bindings);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public <T extends ConfigurationSource> void add(String filePath, Class<T> configurationSourceClass) {
		// The unchecked cast lets every subtype share one map type; binding the same path again
		// replaces the earlier class.
		bindings.put(filePath, (Class<ConfigurationSource>) configurationSourceClass);
	}

}

/*
 * Subclasses map file paths to ConfigurationSource classes by calling bind(path).to(cls) in
 * configure(), which the constructor runs before subclass field initializers.
 */
package org.talsato.coin;

import java.util.Map;

import org.talsato.coin.source.ConfigurationSource;

public abstract class AbstractModule {

	private DefaultBinder binder = new DefaultBinder();
	
	public AbstractModule() {
		configure();
	}
	
	public abstract void configure();
	
	public BindBuilder bind(String filePath) {
		return binder.bind(filePath);
	}

	public Map<String, Class<ConfigurationSource>> getBindings() {
		return binder.getBindings();
	}
	
}

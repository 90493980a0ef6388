/*
 * Contract for recording bindings from file path to source class, made fluently through bind and
 * read back by getBindings.
 */
package org.talsato.coin;

import java.util.Map;

import org.talsato.coin.source.ConfigurationSource;

public interface Binder {

	BindBuilder bind(String filePath);
	
	<T extends ConfigurationSource> void add(String filePath, Class<T> configurationSourceClass);

	Map<String, Class<ConfigurationSource>> getBindings();
	
}

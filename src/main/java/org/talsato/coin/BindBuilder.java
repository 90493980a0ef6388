/*
 * Holds the path passed to bind, so that to() can record that path with a source class on the same
 * binder.
 */
package org.talsato.coin;

import org.talsato.coin.source.ConfigurationSource;

public class BindBuilder {

	private final String filePath;
	private final Binder binder;
	
	public BindBuilder(Binder binder, String filePath) {
		this.binder = binder;
		this.filePath = filePath;
	}

	public <T extends ConfigurationSource> void to(Class<T> configurationSourceClass) {
		binder.add(filePath, configurationSourceClass);
	}
	
}

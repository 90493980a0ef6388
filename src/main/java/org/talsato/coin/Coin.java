/*
 * Static entry points that build a ConfigurationInjector with one given source, with a new
 * StandardSource by default, or with a module's per-file bindings.
 */
package org.talsato.coin;

import org.talsato.coin.source.ConfigurationSource;

public final class Coin {

	public static ConfigurationInjector createInjector(ConfigurationSource src) {
		return new ConfigurationInjector(src);
	}
	
	public static ConfigurationInjector createInjector() {
		return new ConfigurationInjector();
	}
	
	public static ConfigurationInjector createInjector(AbstractModule module) {
		return new ConfigurationInjector(module);
	}
	
}

/*
 * Reads configuration text by file and key, or every key matching a pattern, for the injector to
 * convert and assign.
 */
package org.talsato.coin.source;

import java.io.IOException;
import java.util.Map;

public interface ConfigurationSource {

	public String getValue(String file, String key) throws IOException;
	
	public boolean isValueInMemory(String key);
	
	public Map<String, String> getMatchingKeys(String file, String pattern) throws IOException;

}

/*
 * Serves string values from key=value files by path, keeping one active Properties plus a per-path
 * cache of files already loaded. Every public method is synchronized, and the lookup methods first
 * switch the active file, loading it only on a cache miss.
 */
package org.talsato.coin.source;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 配置文件源接口的一种具体实现，开发者使用此实现可以很简单的建立一个无任何依赖、可以切换载入配置文件的配置源
 * 
 * 文件配置为key,value方式，已载入的文件会被缓存
 * 此实现的特点是轻量级，无任何依赖
 */
public class StandardSource implements ConfigurationSource {
	
	private Properties properties = new Properties();
	
	private String currentFile = "";
	
	/**
	 * Keyed by the exact path string, so two spellings of one file are loaded and cached
	 * separately.
	 */
	private final Map<String, Properties> configurationCache = new HashMap<String, Properties>();
	
	public synchronized String getValue(String file, String key) throws IOException {
		currentFile(file);
		return properties.getProperty(key);
	}
	
	private void currentFile(String file) throws IOException {
		if (!currentFile.equals(file)) {
			Properties candidate = configurationCache.get(file);
			if (candidate == null) {
				// 使用新实例，避免覆盖已缓存的配置
				candidate = new Properties();
				// If opening or reading fails, the exception leaves before the active file
				// changes, so the previous file stays current and nothing is cached.
				try (FileInputStream in = new FileInputStream(file)) {
					candidate.load(in);
				}
				properties = candidate;
				currentFile = file;
				Properties toBeCached = new Properties();
				for (Map.Entry<Object, Object> e : properties.entrySet()) {
					toBeCached.put(e.getKey(), e.getValue());
				}
				configurationCache.put(currentFile, toBeCached);
			} else {
				// A cache hit makes the cached instance itself active.
				properties = candidate;
				currentFile = file;
			}
		}
	}
	
	public synchronized boolean isValueInMemory(String key) {
		if (properties.containsKey(key)) {
			return true;
		}
		// Searches every cached file, not just the active one.
		for (Properties candidate : configurationCache.values()) {
			if (candidate.containsKey(key)) {
				return true;
			}
		}
		return false;
	}

	public synchronized Map<String, String> getMatchingKeys(String file, String pattern) throws IOException {
		currentFile(file);
		Map<String, String> matchResult = new HashMap<String, String>();
		for (Object prop : properties.keySet()) {
			String key = (String) prop;
			// String.matches needs the whole key to match, e.g. "db\\..*" matches "db.url" but
			// "db" does not.
			if (key.matches(pattern)) {
				matchResult.put(key, properties.getProperty(key));
			}
		}
		return matchResult;
	}
}

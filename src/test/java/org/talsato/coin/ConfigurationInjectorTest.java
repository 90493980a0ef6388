/*
 * Checks how the injector fills annotated fields from properties files: converting text to each
 * primitive and boxed type, defaults for optional keys and files, errors for missing mandatory
 * values, map fields filled by a key pattern, and reading through a source passed in or bound in a
 * module. Each test builds a fresh injector and asserts on the fields of a small holder class.
 */
package org.talsato.coin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.talsato.coin.annotations.InjectConfiguration;
import org.talsato.coin.annotations.InjectConfigurations;
import org.talsato.coin.source.ConfigurationSource;
import org.talsato.coin.source.StandardSource;

public class ConfigurationInjectorTest {

	/**
	 * The path is relative to the working directory, so the tests expect to run from the project
	 * root.
	 */
	static final String A = "src/test/resources/a.properties";

	/**
	 * The test expects this field to stay null, so only fields declared on the requested class
	 * itself get filled.
	 */
	static class Base {
		@InjectConfiguration(file = A, key = "name") String inherited;
	}

	static class AllTypes extends Base {
		@InjectConfiguration(file = A, key = "int") int primitiveInt;
		@InjectConfiguration(file = A, key = "int") Integer boxedInt;
		@InjectConfiguration(file = A, key = "short") short primitiveShort;
		@InjectConfiguration(file = A, key = "short") Short boxedShort;
		@InjectConfiguration(file = A, key = "long") long primitiveLong;
		@InjectConfiguration(file = A, key = "long") Long boxedLong;
		@InjectConfiguration(file = A, key = "bool") boolean primitiveBoolean;
		/**
		 * Reads the name key, which holds svc in the Defaults test, and is expected to become
		 * Boolean.FALSE, so text other than true converts to false.
		 */
		@InjectConfiguration(file = A, key = "name") Boolean boxedBoolean;
		@InjectConfiguration(file = A, key = "float") float primitiveFloat;
		@InjectConfiguration(file = A, key = "float") Float boxedFloat;
		@InjectConfiguration(file = A, key = "double") double primitiveDouble;
		@InjectConfiguration(file = A, key = "double") Double boxedDouble;
		@InjectConfiguration(file = A, key = "char") char primitiveChar;
		@InjectConfiguration(file = A, key = "char") Character boxedChar;
		/**
		 * An empty value is accepted for a String field, but EmptyNumber shows the same key
		 * failing for an int.
		 */
		@InjectConfiguration(file = A, key = "empty") String emptyText;

		/**
		 * The only constructor is private, and the test expects the injector to build the object
		 * through it anyway.
		 */
		private AllTypes() {
		}
	}

	@Test
	public void buildsThroughPrivateConstructorAndConvertsEachTypeOfDeclaredFields() {
		AllTypes t = Coin.createInjector().getInstance(AllTypes.class);
		assertEquals(1, t.primitiveInt);
		assertEquals(Integer.valueOf(1), t.boxedInt);
		assertEquals(2, t.primitiveShort);
		assertEquals(Short.valueOf((short) 2), t.boxedShort);
		assertEquals(3L, t.primitiveLong);
		assertEquals(Long.valueOf(3), t.boxedLong);
		assertTrue(t.primitiveBoolean);
		assertEquals(Boolean.FALSE, t.boxedBoolean);
		assertEquals(1.5f, t.primitiveFloat, 0);
		assertEquals(Float.valueOf(1.5f), t.boxedFloat);
		assertEquals(2.5, t.primitiveDouble, 0);
		assertEquals(Double.valueOf(2.5), t.boxedDouble);
		assertEquals('y', t.primitiveChar);
		assertEquals(Character.valueOf('y'), t.boxedChar);
		assertEquals("", t.emptyText);
		assertNull(t.inherited);
	}

	static class Defaults {
		@InjectConfiguration(file = A, key = "port") int port;
		@InjectConfiguration(file = A, key = "absent", optional = true, defaultValue = "7") Integer fromMissingKey;
		/**
		 * Both the file and the key are missing, so the field takes 8; the name field after it is
		 * still expected to read svc from file A.
		 */
		@InjectConfiguration(file = "missing.properties", key = "x", optional = true, defaultValue = "8") int fromMissingFile;
		@InjectConfiguration(file = A, key = "name") String name;
	}

	@Test
	public void optionalFieldsTakeTheirDefaultAndTheFileStaysReadableAfterAMissingOne() {
		Defaults d = Coin.createInjector().getInstance(Defaults.class);
		assertEquals(8080, d.port);
		assertEquals(Integer.valueOf(7), d.fromMissingKey);
		assertEquals(8, d.fromMissingFile);
		assertEquals("svc", d.name);
	}

	static class MissingMandatory {
		@InjectConfiguration(file = A, key = "absent") String absent;
	}

	static class MissingMandatoryFile {
		@InjectConfiguration(file = "missing.properties", key = "x") int x;
	}

	static class EmptyNumber {
		@InjectConfiguration(file = A, key = "empty") int empty;
	}

	@Test
	public void missingMandatoryKeyOrFileAndEmptyNonStringValueThrow() {
		// Only the message prefix is checked, so these two texts must keep their opening words.
		RuntimeException missing = assertThrows(RuntimeException.class,
				() -> Coin.createInjector().getInstance(MissingMandatory.class));
		assertTrue(missing.getMessage().startsWith("Missing mandatory configuration"));
		assertThrows(RuntimeException.class, () -> Coin.createInjector().getInstance(MissingMandatoryFile.class));
		RuntimeException empty = assertThrows(RuntimeException.class,
				() -> Coin.createInjector().getInstance(EmptyNumber.class));
		assertTrue(empty.getMessage().startsWith("Must specify a valid value"));
	}

	/**
	 * The bad key sits between two readable fields to show where reading stops.
	 */
	static class BadNumber {
		@InjectConfiguration(file = A, key = "port") int port;
		@InjectConfiguration(file = A, key = "bad") int bad;
		@InjectConfiguration(file = A, key = "name") String name;
	}

	@Test
	public void unparseableNumberReturnsTheFieldsReadBeforeIt() {
		// No exception is expected: port, read before the unparseable value, holds 8080 while
		// name, declared after it, stays null.
		BadNumber n = Coin.createInjector().getInstance(BadNumber.class);
		assertEquals(8080, n.port);
		assertNull(n.name);
	}

	static class DbKeys {
		@InjectConfigurations(file = A, pattern = "db\\..*") Map<String, String> db;
	}

	/**
	 * The exact map the db pattern must produce from file A, with no other keys from that file.
	 */
	private static Map<String, String> dbKeys() {
		Map<String, String> expected = new HashMap<>();
		expected.put("db.url", "jdbc:test");
		expected.put("db.user", "admin");
		return expected;
	}

	@Test
	public void mapFieldGetsEveryKeyMatchingThePatternAsAWhole() {
		assertEquals(dbKeys(), Coin.createInjector().getInstance(DbKeys.class).db);
	}

	static class DbKeysAndName {
		@InjectConfigurations(file = A, pattern = "db\\..*") Map<String, String> db;
		/**
		 * The mem file is not on disk; only the module binding lets KeySource answer it.
		 */
		@InjectConfiguration(file = "mem", key = "name") String name;
	}

	@Test
	public void moduleReadsEachFileThroughItsBoundSourceAMapFieldFirst() {
		// Each file name is bound to the source class that reads it, so the two fields go through
		// different sources.
		ConfigurationInjector injector = Coin.createInjector(new AbstractModule() {
			public void configure() {
				bind(A).to(StandardSource.class);
				bind("mem").to(KeySource.class);
			}
		});
		DbKeysAndName both = injector.getInstance(DbKeysAndName.class);
		assertEquals(dbKeys(), both.db);
		// KeySource returns key, an at sign and file, so key name in file mem gives name@mem.
		assertEquals("name@mem", both.name);
	}

	/** A caller's own source: answers each key with the key and file it was asked for. */
	public static class KeySource implements ConfigurationSource {
		/**
		 * Static, so the count grows across tests; moduleCreatesTheBoundSourceOnlyWhenFirstRead
		 * compares against the value it reads first, not against zero.
		 */
		static int created;

		public KeySource() {
			created++;
		}

		public String getValue(String file, String key) {
			return key + "@" + file;
		}

		public boolean isValueInMemory(String key) {
			return false;
		}

		public Map<String, String> getMatchingKeys(String file, String pattern) {
			return Collections.emptyMap();
		}
	}

	static class FromSource {
		@InjectConfiguration(file = "mem", key = "name") String name;
	}

	@Test
	public void readsThroughTheCallersSource() {
		// Here the source instance is passed directly, with no module binding a file name to it.
		assertEquals("name@mem", Coin.createInjector(new KeySource()).getInstance(FromSource.class).name);
	}

	@Test
	public void moduleCreatesTheBoundSourceOnlyWhenFirstRead() {
		int before = KeySource.created;
		ConfigurationInjector injector = Coin.createInjector(new AbstractModule() {
			public void configure() {
				bind("mem").to(KeySource.class);
			}
		});
		// Creating the injector from the module builds no source yet; exactly one KeySource
		// appears once a field is first read.
		assertEquals(before, KeySource.created);
		assertEquals("name@mem", injector.getInstance(FromSource.class).name);
		assertEquals(before + 1, KeySource.created);
	}
}

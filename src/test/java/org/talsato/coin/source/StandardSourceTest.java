/*
 * Checks that StandardSource loads each properties file once and keeps its values: later changes
 * on disk are not seen, pattern lookup returns only matching keys, and keys from every loaded file
 * are reported as held in memory.
 */
package org.talsato.coin.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StandardSourceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes the text into the temporary folder and returns its path, which the source uses as the
	 * file argument.
	 */
	private String write(String name, String text) throws IOException {
		File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
		return file.getPath();
	}

	@Test
	public void readsEachFileOnceAndKeepsEveryLoadedFileInMemory() throws IOException {
		String a = write("a.properties", "k=1\ndb.url=u\n");
		String b = write("b.properties", "other=2\n");
		StandardSource source = new StandardSource();
		assertEquals("1", source.getValue(a, "k"));
		assertEquals("2", source.getValue(b, "other"));
		// The source must not reread the file, so k still gives 1 after the change on disk.
		write("a.properties", "k=changed\n");
		assertEquals("1", source.getValue(a, "k"));
		assertEquals(Collections.singletonMap("db.url", "u"), source.getMatchingKeys(a, "db\\..*"));
		// isValueInMemory takes no file name; other, from b, must still be found after a was read
		// again.
		assertTrue(source.isValueInMemory("other"));
		assertFalse(source.isValueInMemory("absent"));
	}
}

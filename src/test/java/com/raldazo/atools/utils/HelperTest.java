/*
 * Checks Helper's size formatting and its listing of files by ending, the latter in a temporary
 * folder that the rule deletes after each test.
 */
package com.raldazo.atools.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HelperTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void formatSizePicksTheUnit() {
		assertEquals("512B", Helper.formatSize(512));
		// 1536 / 1024 gives 1.5, shown with two decimals, while 512 is below 1024 and stays in
		// bytes with no decimals.
		assertEquals("1.50KB", Helper.formatSize(1536));
		assertEquals("3.00MB", Helper.formatSize(3 * 1024 * 1024));
	}

	@Test
	public void getFilesListsNamesWithTheEnding() throws Exception {
		tmp.newFile("a.pdf");
		tmp.newFile("B.PDF");
		tmp.newFile("c.txt");
		tmp.newFolder("d.pdf");
		// The ending matches in any case, the folder named d.pdf is left out, and bare names come
		// back; sorting removes any dependence on listing order.
		Vector<String> names = Helper.GetFiles(tmp.getRoot().getPath() + "/", ".pdf");
		Collections.sort(names);
		assertEquals(Arrays.asList("B.PDF", "a.pdf"), names);
		// A folder that does not exist gives an empty vector.
		assertTrue(Helper.GetFiles(new File(tmp.getRoot(), "none").getPath(), ".pdf").isEmpty());
	}
}

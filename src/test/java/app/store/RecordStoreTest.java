/*
 * Runs the record store layer against a started emulator. RecordNamespace qualifies store names
 * with its prefix and then lists, deletes or evicts only the stores under that prefix.
 * RecordStoreFile keeps each named value as one record: a name length byte, the name, then the
 * value's bytes, low byte first. Writing a name again replaces its record instead of adding a
 * second one.
 */
package app.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.Emulator;
import app.resources.ScoreManager;

import org.junit.BeforeClass;
import org.junit.Test;

public class RecordStoreTest {

	@BeforeClass
	public static void startEmulator() throws Exception {
		// Started once for the whole class, before any store is opened.
		Emulator.start();
	}

	@Test
	public void aRecordIsItsNameLengthNameAndLittleEndianData() throws Exception {
		RecordStoreFile file = new RecordNamespace("t").createStore("format");
		file.writeInt("hp", 0x01020304);
		file.writeInt("hp", 0x0A0B0C0D);
		file.writeString("who", "地球");
		file.writeBoolean("on", true);

		assertEquals(3, file.store.getNumRecords());
		assertEquals(0x0A0B0C0D, file.readInt("hp"));
		assertEquals("地球", file.readString("who"));
		assertTrue(file.readBoolean("on"));
		byte[] hp = null;
		// Record ids start at 1. The replaced hp record's id no longer resolves, so getRecord
		// throws and the loop skips it. The surviving hp record is found by its length byte 2 and
		// its first name character.
		for (int id = 1; id < file.store.getNextRecordID(); id++) {
			try {
				byte[] r = file.store.getRecord(id);
				if (r[0] == 2 && r[1] == 'h') {
					hp = r;
				}
			} catch (Exception deleted) {
				// the first hp record was replaced
			}
		}
		// The length 2 and the name "hp" come first, then 0x0A0B0C0D stored low byte first, as 0D
		// 0C 0B 0A.
		assertArrayEquals(new byte[] {2, 'h', 'p', 0x0D, 0x0C, 0x0B, 0x0A}, hp);

		assertTrue(file.deleteRecords("on"));
		try {
			file.readBoolean("on");
			fail("a missing record is read");
		} catch (Exception expected) {
			// no record of that name
		}
		file.close();
	}

	@Test
	public void namesAreQualifiedByThePrefixAndDollarSignsAreRefused() throws Exception {
		RecordNamespace game = new RecordNamespace("game");
		assertEquals("save", game.unqualify("game$save"));
		assertNull(game.unqualify("other$save"));
		assertNull(game.unqualify("save"));
		// A dollar sign is what joins prefix and name, as in game$save, so a name that contains
		// one is refused: open gives null and delete gives false.
		assertNull(game.openStore("a$b", true));
		assertFalse(game.deleteStore("a$b"));
		assertNull(game.openExistingStore("none"));

		game.createStore("one").close();
		new RecordNamespace("other").createStore("two").close();
		// Only unqualified names from this prefix are listed, so the store made under "other" is
		// left out.
		assertArrayEquals(new String[] {"one"}, game.listStores());
		assertTrue(game.deleteStore("one"));
		assertEquals(0, game.countStores());
	}

	@Test
	public void evictionDeletesTheLeastRecentlyModifiedStore() throws Exception {
		RecordNamespace cache = new RecordNamespace("cache");
		for (String name : new String[] {"old", "new"}) {
			RecordStoreFile f = cache.createStore(name);
			f.writeInt("n", 1);
			f.close();
			// The pause gives the two stores distinct modification times, so "old" is strictly the
			// older one.
			Thread.sleep(20);
		}
		assertTrue(cache.evictOldest());
		assertArrayEquals(new String[] {"new"}, cache.listStores());
		assertTrue(cache.evictOldest());
		// With no stores left, eviction reports false.
		assertFalse(cache.evictOldest());
	}

	@Test
	public void aSavedGameKeepsLevelLivesAndPoints() throws Exception {
		// The saved values are read back from store "user" in namespace "play", under the keys
		// level, lifes and scores.
		ScoreManager.saveGame(2, 3, 400);
		RecordStoreFile user = new RecordNamespace("play").openExistingStore("user");
		assertEquals(2, user.readInt("level"));
		assertEquals(3, user.readInt("lifes"));
		assertEquals(400, user.readInt("scores"));
	}
}

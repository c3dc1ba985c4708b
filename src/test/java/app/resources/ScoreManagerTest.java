/*
 * Saves scores through the emulator's record store and checks that the five kept slots stay sorted
 * highest first, keep duplicates and push out the lowest, also after the store was closed.
 */
package app.resources;

import static org.junit.Assert.assertArrayEquals;

import app.Emulator;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScoreManagerTest {

	@BeforeClass
	public static void startEmulator() throws Exception {
		Emulator.start();
	}

	@Test
	public void scoresGoIntoFiveSlotsHighestFirstAndSurviveAClosedStore() throws Exception {
		assertArrayEquals(new int[] {0, 0, 0, 0, 0}, ScoreManager.loadScores());
		ScoreManager.saveScore(90);
		ScoreManager.saveScore(50);
		ScoreManager.saveScore(70);
		ScoreManager.saveScore(50);
		assertArrayEquals(new int[] {90, 70, 50, 50, 0}, ScoreManager.loadScores());

		// As in a new run of the emulator, the store is closed before the next score comes.
		RecordStore.openRecordStore("play$score", false).closeRecordStore();
		ScoreManager.saveScore(60);
		// 60 goes between 70 and 50, and the 0 drops off the end.
		assertArrayEquals(new int[] {90, 70, 60, 50, 50}, ScoreManager.loadScores());
		ScoreManager.saveScore(10);
		// 10 is below the lowest kept score, so nothing changes.
		assertArrayEquals(new int[] {90, 70, 60, 50, 50}, ScoreManager.loadScores());
	}
}

/*
 * Walks the main menu through the emulator with the device's key codes: -1 and -2 for up and down,
 * -5 to select, -7 to go back, and 50 and 56 for the 2 and 8 keys. Each test ends on the main
 * menu, and those that change GameScene's static sound flag reset it.
 */
package app.screen;

import static app.Emulator.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.Emulator;
import app.resources.MusicPlayer;
import app.resources.ScoreManager;
import app.ui.TextLabel;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each screen of the main menu, opened and left with the device's keys.
 */
public class MenuTest {

	@BeforeClass
	public static void startEmulator() throws Exception {
		Emulator.start();
	}

	@Test
	public void theDifficultyScreenCyclesAndGoesBackWithoutAGame() throws Exception {
		open(0, DifficultyScreen.class);
		// Up from the first of three difficulties wraps to 2, and 56, the 8 key, moves down and
		// wraps to 0.
		Emulator.press(-1);
		assertEquals(2, get(Emulator.top(), "selectedIndex"));
		Emulator.press(56);
		assertEquals(0, get(Emulator.top(), "selectedIndex"));
		back();
	}

	@Test
	public void settingsToggleTheSoundFlagTheGameUses() throws Exception {
		boolean before = GameScene.soundOn;
		SettingsScreen settings = (SettingsScreen) open(1, SettingsScreen.class);
		TextLabel label = (TextLabel) get(settings, "soundButton");
		Emulator.press(-5);
		assertEquals(!before, GameScene.soundOn);
		assertEquals(GameScene.soundOn ? "音效: 打开" : "音效: 关闭", label.text);
		back();
		// Puts back the static flag that other tests read.
		GameScene.soundOn = before;
	}

	@Test
	public void withSoundOnAGameLoadsItsTuneAndPlaysOnWhereNoSoundDeviceOpens() throws Exception {
		GameScene.soundOn = true;
		open(0, DifficultyScreen.class);
		Emulator.press(-5);
		Emulator.waitFor(() -> Emulator.top() instanceof GameScene);
		GameScene scene = (GameScene) Emulator.top();
		Emulator.waitFor(() -> (Integer) get(scene, "state") == 1);
		// The player exists although the headless host opens no sound device.
		assertNotNull(MusicPlayer.player);
		Emulator.press(-7);
		Emulator.press(-6);
		Emulator.waitFor(() -> Emulator.top() instanceof MainMenu);
		GameScene.soundOn = false;
	}

	@Test
	public void theLeaderboardShowsTheBestSavedScoresHighestFirst() throws Exception {
		ScoreManager.saveScore(70);
		ScoreManager.saveScore(90);
		LevelScreen board = (LevelScreen) open(2, LevelScreen.class);
		TextLabel[] scores = (TextLabel[]) get(board, "score");
		// The two saved scores come first, highest first, and an empty slot shows 0.
		assertEquals("90", scores[0].text);
		assertEquals("70", scores[1].text);
		assertEquals("0", scores[2].text);
		back();
	}

	@Test
	public void helpScrollsALineAtATimeBetweenItsEnds() throws Exception {
		scrollsAndReturns(open(3, HelpScreen.class), "visibleLines");
	}

	@Test
	public void aboutScrollsALineAtATimeBetweenItsEnds() throws Exception {
		// Two steps up from entry 0 wrap to entry 4 of six.
		scrollsAndReturns(open(-2, AboutScreen.class), "visibleLineCount");
	}

	@Test
	public void theMainMenuWrapsBothWays() throws Exception {
		Emulator.press(-1);
		// Six entries: up from 0 wraps to 5, and down from 5 returns to 0.
		assertEquals(5, get(Emulator.top(), "selectedIndex"));
		Emulator.press(-2);
		assertEquals(0, get(Emulator.top(), "selectedIndex"));
	}

	@Test
	public void helpAndAboutWrapTheirTextInsideTheBox() throws Exception {
		HelpScreen help = new HelpScreen();
		// Help lays out its text only when asked; about's lines are read straight after
		// construction.
		help.loadAndLayout();
		wrapsInsideTheBox(help, help.helpText, "lineCount");
		AboutScreen about = new AboutScreen();
		wrapsInsideTheBox(about, (String) get(about, "aboutText"), "lineCount");
	}

	private static void wrapsInsideTheBox(Object screen, String text, String countField) throws Exception {
		String[] lines = (String[]) get(screen, "lines");
		assertEquals(lines.length, get(screen, countField));
		StringBuilder joined = new StringBuilder();
		Font font = Font.getDefaultFont();
		for (String line : lines) {
			joined.append(line);
			// The character that crosses the 111 px limit starts the next line.
			if (line.length() > 1) {
				assertTrue(line, font.stringWidth(line) <= 111);
			}
		}
		// Joined, the lines give back the whole text without its line breaks, so wrapping loses no
		// character.
		assertEquals(text.replace("\n", ""), joined.toString());
		assertTrue(lines.length > 10);
	}

	private static void scrollsAndReturns(Object screen, String visibleField) throws Exception {
		// The last offset that still fills the view: lines minus visible lines.
		int last = (Integer) get(screen, "lineCount") - (Integer) get(screen, visibleField);
		// Up at offset 0 stays at 0.
		Emulator.press(-1);
		assertEquals(0, get(screen, "scrollOffset"));
		// Down with -2 and with 56, the 8 key, reaches 2; 50, the 2 key, scrolls back up.
		Emulator.press(-2);
		Emulator.press(56);
		assertEquals(2, get(screen, "scrollOffset"));
		Emulator.press(50);
		assertEquals(1, get(screen, "scrollOffset"));
		for (int i = 0; i < last + 2; i++) {
			// Presses without releases, two more than the distance to the end, must stop at the
			// last offset.
			Emulator.display().keyPressed(-2);
		}
		Emulator.waitFrames(3);
		assertEquals(last, get(screen, "scrollOffset"));
		back();
	}

	/** Moves the main menu's selection by steps (up when negative) and opens that entry. */
	private static Object open(int steps, Class<?> screen) throws Exception {
		for (int i = 0; i < Math.abs(steps); i++) {
			Emulator.press(steps > 0 ? -2 : -1);
		}
		Emulator.press(-5);
		Emulator.waitFor(() -> screen.isInstance(Emulator.top()));
		return Emulator.top();
	}

	private static void back() throws Exception {
		// -7 leaves each of these screens for the main menu.
		Emulator.press(-7);
		Emulator.waitFor(() -> Emulator.top() instanceof MainMenu);
	}
}

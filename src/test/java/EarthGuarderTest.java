/*
 * Checks that starting the MIDlet yields a GameApp engine and leaves the main menu on top of its
 * screen stack.
 */
import static org.junit.Assert.assertTrue;

import app.Emulator;
import app.game.GameApp;
import app.screen.MainMenu;

import org.junit.Test;

public class EarthGuarderTest {

	@Test
	public void startsThroughBothSplashScreensToTheMainMenu() throws Exception {
		assertTrue(Emulator.start() instanceof GameApp);
		assertTrue(Emulator.top() instanceof MainMenu);
	}
}

/*
 * Chooses the main menu's last entry and checks that the game thread ends within five seconds, the
 * engine singleton is cleared and the image cache is emptied.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.Emulator;
import app.engine.GameEngine;
import app.resources.ImageCache;

import org.junit.Test;

public class ExitTest {

	@Test
	public void exitInTheMainMenuEndsTheMIDlet() throws Exception {
		GameEngine game = Emulator.start();
		Thread thread = (Thread) Emulator.get(game.midlet, "gameThread");
		Emulator.press(-1); // wraps to 退出
		Emulator.press(-5);
		thread.join(5000);
		assertFalse(thread.isAlive());
		assertNull(GameEngine.getInstance());
		assertTrue(ImageCache.getCache().isEmpty());
	}
}

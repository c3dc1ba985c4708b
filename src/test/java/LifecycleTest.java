/*
 * Calls the host's pause, start and destroy on the running MIDlet. A key pressed while paused
 * leaves the menu alone until start resumes the same engine and thread, and destroy ends the
 * thread and clears the engine.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.Emulator;
import app.engine.GameEngine;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class LifecycleTest {

	@Test
	public void aPauseHoldsTheGameASecondStartResumesItAndDestroyEndsIt() throws Exception {
		GameEngine game = Emulator.start();
		MIDletAccess host = MIDletBridge.getMIDletAccess();
		Thread thread = (Thread) Emulator.get(game.midlet, "gameThread");

		host.pauseApp();
		Emulator.press(-2);
		assertEquals(0, Emulator.get(Emulator.top(), "selectedIndex"));

		host.startApp();
		// The press made during the pause moves the selection only after the restart.
		Emulator.waitFor(() -> (Integer) Emulator.get(Emulator.top(), "selectedIndex") == 1);
		assertSame(game, GameEngine.getInstance());
		assertSame(thread, Emulator.get(game.midlet, "gameThread"));

		host.destroyApp(true);
		thread.join(5000);
		assertFalse(thread.isAlive());
		assertNull(GameEngine.getInstance());
	}
}

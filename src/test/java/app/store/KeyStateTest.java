/*
 * Checks that postKey only queues events and that processEvents later applies them in posting
 * order, so a press then a release of FIRE ends released. Reset drops events still queued and
 * clears keys already held.
 */
package app.store;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KeyStateTest {

	@Test
	public void queuedEventsSetKeyStatesInTheOrderTheyCameAndResetDropsThem() {
		KeyState.postKey(KeyState.KEY_FIRE, true);
		KeyState.postKey(KeyState.KEY_SOFT2, true);
		KeyState.postKey(KeyState.KEY_FIRE, false);
		assertEquals(KeyState.STATE_RELEASED, KeyState.getKeyState(KeyState.KEY_FIRE));

		KeyState.processEvents(0);
		assertEquals(KeyState.STATE_RELEASED, KeyState.getKeyState(KeyState.KEY_FIRE));
		assertEquals(KeyState.STATE_PRESSED, KeyState.getKeyState(KeyState.KEY_SOFT2));
		// A key code that was never posted reads as released.
		assertEquals(KeyState.STATE_RELEASED, KeyState.getKeyState(12345));

		KeyState.postKey(KeyState.KEY_5, true);
		KeyState.reset();
		KeyState.processEvents(0);
		assertEquals(KeyState.STATE_RELEASED, KeyState.getKeyState(KeyState.KEY_5));
		assertEquals(KeyState.STATE_RELEASED, KeyState.getKeyState(KeyState.KEY_SOFT2));
	}
}

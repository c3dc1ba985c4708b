package app.store;

import app.engine.GameEngine;
import app.list.NodeList;

import javax.microedition.lcdui.Canvas;

/**
 * Key events are queued by the canvas callbacks and applied by processEvents, which
 * GameEngine.update calls every unpaused frame.
 */
public class KeyState
{
	//
	// KEY STATES
	//
	public static final int KEY_UP    = -1;
	public static final int KEY_DOWN  = -2;
	public static final int KEY_LEFT  = -3;
	public static final int KEY_RIGHT = -4;
	public static final int KEY_FIRE  = -5;

	public static final int KEY_SOFT1 = -6;
	public static final int KEY_SOFT2 = -7;

	public static final int KEY_0     = Canvas.KEY_NUM0;
	public static final int KEY_1     = Canvas.KEY_NUM1;
	public static final int KEY_2     = Canvas.KEY_NUM2;
	public static final int KEY_3     = Canvas.KEY_NUM3;
	public static final int KEY_4     = Canvas.KEY_NUM4;
	public static final int KEY_5     = Canvas.KEY_NUM5;
	public static final int KEY_6     = Canvas.KEY_NUM6;
	public static final int KEY_7     = Canvas.KEY_NUM7;
	public static final int KEY_8     = Canvas.KEY_NUM8;
	public static final int KEY_9     = Canvas.KEY_NUM9;
	public static final int KEY_STAR  = Canvas.KEY_STAR;
	public static final int KEY_POUND = Canvas.KEY_POUND;

	public static final int STATE_RELEASED = 0;
	public static final int STATE_PRESSED  = 1;

	//
	// Storage for the state of the keys
	// First column: Key code
	// Second column: Current state: press or released
	//
	protected static byte[][] keyStates = {
	{KEY_UP,0},
	{KEY_DOWN,0},
	{KEY_LEFT,0},
	{KEY_RIGHT,0},
	{KEY_FIRE,0},

	{KEY_SOFT2,0},
	{KEY_SOFT1,0},

	{KEY_0,0},
	{KEY_1,0},
	{KEY_2,0},
	{KEY_3,0},
	{KEY_4,0},
	{KEY_5,0},
	{KEY_6,0},
	{KEY_7,0},
	{KEY_8,0},
	{KEY_9,0},
	{KEY_STAR,0},
	{KEY_POUND,0},
	};

	//
	// Queue of pending key events
	//
	private static final NodeList pendingEvents = new NodeList();

	/**
	 *  No instances; all state is static.
	 */
	private
	KeyState()
	{

	}

	/**
	 * Notify this class of a key pressed or released state within the game.
	 *
	 * @param code keyCode
	 * @param state True = pressed, False = released
	 */
	public static void
	postKey(int code, boolean state)
	{
		pendingEvents.add(new KeyEvent(code, state));
	}

	/**
	 * Applies queued key events and forwards them to the engine.
	 *
	 * @param now current time in milliseconds.
	 */
	public static void
	processEvents(long now)
	{
		while (!pendingEvents.isEmpty()) {

			KeyEvent e = (KeyEvent) pendingEvents.pop();
			// State is updated before dispatch, so handlers already see the key's new state.
			storeKeyState(e.key, e.pressed ? STATE_PRESSED : STATE_RELEASED);

			GameEngine engine = GameEngine.getInstance();

			// Without an engine, events still update key state but go nowhere.
			if (engine != null) {

				// Presses go to the top screen's keyPressed, releases to its keyReleased.
				if (e.pressed) {
					engine.dispatchKey(e.key);
				}
				else {
					engine.dispatchKeyRelease(e.key);
				}
			}
		}
	}

	private static void
	storeKeyState(int code, int state)
	{
		int length = keyStates.length;
		for (int i = 0; i < length; i++) {
			// The byte entry is sign-extended when compared, so negative codes match.
			if (keyStates[i][0] == code) {
				keyStates[i][1] = (byte) state;
				return;
			}
		}
	}

	/**
	 * Get the current state of a key.
	 *
	 * @param code keyCode
	 * @return int
	 */
	public static int
	getKeyState(int code)
	{
		int length = keyStates.length;
		for (int i = 0; i < length; i++) {
			if (keyStates[i][0] == code) {
				return keyStates[i][1];
			}
		}
		// Unknown codes read as released.
		return STATE_RELEASED;
	}

	/**
	 * Clear the keyboard state and all pending events.
	 */
	public static void
	reset()
	{
		// Queued events are dropped without being dispatched.
		pendingEvents.clear();
		int length = keyStates.length;
		for (int i = 0; i < length; i++) {
			keyStates[i][1] = (byte) 0;
		}
	}
} /// class KeyState

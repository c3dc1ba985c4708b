/*
 * Holds a key code and whether the key went down or up, neither changeable.
 */
package app.store;

/**
 * A key press or release waiting in KeyState's queue.
 */
public class KeyEvent
{
	public final int     key;
	public final boolean pressed;

	public
	KeyEvent(int key, boolean pressed)
	{
		this.key     = key;
		this.pressed = pressed;
	}
}

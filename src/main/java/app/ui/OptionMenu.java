/*
 * A list of value and label options that blocks in show() until one is chosen or the menu is
 * dismissed. show pushes the menu as the top screen and runs its own update, repaint and throttle
 * loop, so keys reach handleKeyPressed through the engine. close ends that loop, keeps the result
 * and pops the screen.
 */
package app.ui;

import app.engine.GameEngine;
import app.store.KeyState;

public class OptionMenu
extends Widget
{
	public int selected = 0;
	public int[] values = new int[0];
	public String[] labels = new String[0];

	private boolean finished = true;
	private int result;
	private GameEngine engine;

	public
	OptionMenu(Widget parent, int x, int y, int width, int height, int actionCode, int style)
	{
		super(parent, x, y, width, height, actionCode);

		result = -1;
	}

	public void
	addOption(int value, String label)
	{
		int length = labels == null ? 0 : labels.length;
		String[] strings = new String[length + 1];
		int[] ints = new int[length + 1];
		if (labels != null) {
			System.arraycopy(labels, 0, strings, 0, length);
			System.arraycopy(values, 0, ints, 0, length);
		}
		strings[length] = label;
		ints[length] = value;
		labels = strings;
		values = ints;
	}

	public boolean
	keyPressed(int keyCode)
	{
		// Once options exist, every key counts as handled, even when no action follows.
		if (super.keyPressed(keyCode)) {
			return true;
		}

		if (labels != null && labels.length > 0) {
			return true;
		}

		return false;
	}

	public boolean
	handleKeyPressed(int key)
	{
		if (labels == null || labels.length <= 0) {
			return false;
		}

		int increment = 0;
		switch (key) {

		case KeyState.KEY_SOFT2:
			close(-1);
			return false;
		case KeyState.KEY_2:
		case KeyState.KEY_UP:
			increment = -1;
			break;
		case KeyState.KEY_8:
		case KeyState.KEY_DOWN:
			increment = 1;
			break;

		case KeyState.KEY_5:
		case KeyState.KEY_FIRE:
			close(values[selected]);
			return true;
		}

		if (increment == 0) {
			return false;
		}

		if (labels != null) {
			int length = labels.length;
			// Selection wraps: with three options, UP at index 0 gives -1, which becomes 2; DOWN
			// at 2 gives 3, which becomes 0.
			selected += increment;
			if (selected < 0) {
				selected = length - 1;
			}
			else if (selected >= length) {
				selected = 0;
			}
		}

		return true;
	}

	public int
	show()
	{
		// Only a menu without a parent runs modally; any other menu gets -1 at once.
		if (parent != null) {
			return -1;
		}

		engine = GameEngine.getInstance();
		engine.pushScreen(this);
		// Key state is cleared before and after the loop, so presses from the previous screen
		// don't reach the menu and the menu's presses don't carry back.
		KeyState.reset();
		finished = false;

		while (!finished) {

			long currentTime = System.currentTimeMillis();

			engine.update(currentTime);
			engine.repaint();
			engine.throttleFrame();

			if (!engine.running) {
				close(-1);
			}
		}

		KeyState.reset();

		return result;
	}

	public void
	setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
	}

	public void
	close(int result)
	{
		// finished starts true, so a close before show, or a second close, does nothing.
		if (finished == false) {
			finished = true;
			this.result = result;
			engine.popScreen();
		}
	}

	public void
	detach()
	{
		close(-1);
		super.detach();
	}
}

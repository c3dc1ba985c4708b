/*
 * Drives the option list, option menu and form dialog through a started emulator. OptionList is
 * driven directly through keyPressed and paint. The modal menu and dialog are opened on the game's
 * own thread: the test pushes an Opener screen, presses a key, and waits until the part is shown.
 * It then sends keys or commands and collects the returned value through Opener.result, which also
 * pops the opener.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import app.Emulator;
import app.engine.GameEngine;
import app.store.KeyState;

import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.ui.CommandUI;

public class WidgetTest {

	@BeforeClass
	public static void startEmulator() throws Exception {
		Emulator.start();
	}

	@Test
	public void anOptionListWrapsItsSelectionAcrossRowsAndPaintsItsFrame() throws Exception {
		OptionList list = new OptionList(null, 0, 0, 120, 100, 5, 2);
		for (int i = 0; i < 5; i++) {
			list.addItem(10 + i, "item" + i);
		}
		// Neither of these two entries counts as a selectable item: wrapping back from the first
		// row lands on 14, the fifth item added.
		list.addItem(-1, "skipped");
		list.addItem(20, null);
		// From the first item, 10, key -4 steps forward one item, to 11.
		list.keyPressed(-4);
		assertEquals(11, list.getSelectedValue());
		list.keyPressed(-1); // a row up from the first row: to the last item
		assertEquals(14, list.getSelectedValue());
		list.keyPressed(KeyState.KEY_8); // a row down from the last: to the first
		assertEquals(10, list.getSelectedValue());
		// From 10, key -3 wraps backward to the last item, 14.
		list.keyPressed(-3);
		assertEquals(14, list.getSelectedValue());

		Image screen = Image.createImage(120, 100);
		list.paint(screen.getGraphics(), 0, 0);
		int[] corner = new int[1];
		screen.getRGB(corner, 0, 1, 2 + 16, 2, 1, 1); // the frame's top left corner, after the tab
		assertEquals(0xFF9B9B67, corner[0]);
	}

	@Test
	public void anOptionMenuWrapsAndReturnsTheChosenValueOrMinusOne() throws Exception {
		OptionMenu menu = new OptionMenu(null, 0, 0, 100, 60, 0, 0);
		menu.addOption(7, "a");
		menu.addOption(8, "b");
		menu.addOption(9, "c");
		// The menu is shown from the Opener's key handler. Keys are only sent once the menu is the
		// emulator's top screen.
		Opener opener = open(menu::show, () -> Emulator.top() == menu);
		Emulator.press(-2);
		Emulator.press(KeyState.KEY_8);
		Emulator.press(-2);
		// The three presses leave the selection on index 0. KEY_UP then wraps to the last option,
		// whose value is 9.
		assertEquals(0, menu.selected);
		Emulator.press(KeyState.KEY_UP);
		Emulator.press(KeyState.KEY_FIRE);
		assertEquals(9, opener.result());

		opener = open(menu::show, () -> Emulator.top() == menu);
		// SOFT2 closes the menu without a choice, so show returns -1.
		Emulator.press(KeyState.KEY_SOFT2);
		assertEquals(-1, opener.result());
	}

	@Test
	public void aFormDialogReturnsOkOrCancelFromItsCommandsAndGivesTheScreenBack() throws Exception {
		// Commands are found by their labels on the current display, so these strings must match
		// the dialog's command labels.
		assertEquals(FormDialog.CMD_OK, answer("确定"));
		assertEquals(FormDialog.CMD_CANCEL, answer("取消"));
	}

	private static int answer(String label) throws Exception {
		FormDialog dialog = new FormDialog("?", 3);
		Opener opener = open(dialog::runModal, () -> Emulator.display().getCurrent() == dialog.form);
		// Finds the command whose label matches among the displayed commands and fires it on the
		// form, as the display would.
		Vector commands = Emulator.display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command c = ((CommandUI) commands.elementAt(i)).getCommand();
			if (c.getLabel().equals(label)) {
				Emulator.display().commandAction(c, dialog.form);
			}
		}
		int result = opener.result();
		// Waits until the game engine is the current displayable again, which shows the dialog
		// gave the screen back.
		Emulator.waitFor(() -> Emulator.display().getCurrent() == GameEngine.getInstance());
		return result;
	}

	/** Puts an opener on top of the screens and presses a key, so the game's thread opens the part. */
	private static Opener open(Callable<Integer> modal, Callable<Boolean> shown) throws Exception {
		Opener opener = new Opener(modal);
		GameEngine.getInstance().pushScreen(opener);
		Emulator.press(KeyState.KEY_STAR);
		Emulator.waitFor(shown);
		return opener;
	}

	/** A screen that opens a modal part from its key handler, as a caller in the game does. */
	private static class Opener extends Widget {
		private final Callable<Integer> modal;
		/**
		 * Written on the game thread and polled from the test thread, so it is volatile. Null
		 * means the modal part has not returned yet.
		 */
		private volatile Integer result;

		Opener(Callable<Integer> modal) {
			super(null, 0, 0, 0, 0, 0);
			this.modal = modal;
		}

		public boolean handleKeyPressed(int key) {
			try {
				result = modal.call();
			} catch (Exception e) {
				// handleKeyPressed cannot declare checked exceptions, so a failure in the modal
				// call is rethrown unchecked.
				throw new RuntimeException(e);
			}
			return true;
		}

		int result() throws Exception {
			// The opener is popped only after the modal part has returned a value.
			Emulator.waitFor(() -> result != null);
			GameEngine.getInstance().popScreen();
			return result;
		}
	}
}

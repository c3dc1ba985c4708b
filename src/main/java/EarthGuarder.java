/*
 * Adapts the MIDlet lifecycle to a GameApp. The first startApp builds the game and runs it on its
 * own thread, and later calls only resume it. pauseApp raises the game's paused flag, and
 * destroyApp clears running before releasing the display and ending the MIDlet.
 */
import app.game.GameApp;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class EarthGuarder extends MIDlet {

	private GameApp game = null;
	private Thread gameThread = null;

	public EarthGuarder() {
		System.out.println("********************\nGame Initializing...");

	}
	
	protected void startApp() throws MIDletStateChangeException {
		System.out.println("Game Start...");

		try {
			// A non-null game means this call is a resume after pauseApp, so no second thread is
			// started.
			if (null == game) {
				game = new GameApp(this);
				try {
					gameThread = new Thread(game);
					gameThread.start();
				} catch (Error e) {
					System.out.println(e);
					notifyDestroyed();
				}
			} else {
				game.paused = false;
				game.display.setCurrent(game);
			}

		} catch (Exception e) {
			e.printStackTrace();
			notifyDestroyed();
		}
	}

	protected void pauseApp() {
		System.out.println("Game Pause!");

		if (null != game) {
			game.paused = true;
		}
	}

	protected void destroyApp(boolean unconditional)
			throws MIDletStateChangeException {
		System.out.println("Game Destroing...");

		game.running = false;

		// A running game thread sees running cleared and tears its screens down itself.
		if (!gameThread.isAlive())
			game.stop();
		Display.getDisplay(this).setCurrent(null);
		notifyDestroyed();

	}
}

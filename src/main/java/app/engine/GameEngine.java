package app.engine;

import app.list.ListNode;
import app.list.NodeList;
import app.store.KeyState;
import app.ui.Widget;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

/**
 * Single-instance canvas holding a stack of screens; peek() gives the top, which receives keys.
 * run() updates, renders and throttles each frame.
 */
public class GameEngine
extends GameCanvas
implements Runnable
{
	/**
	 * Never null; falls back when the platform property is absent.
	 */
	public static final String PLATFORM = (System.getProperty("microedition.platform") != null)
		? System.getProperty("microedition.platform")
		: "";

	public boolean paused = false;

	private static GameEngine instance = null;

	public final MIDlet  midlet;
	public final Display display;
	public boolean       running    = true;

	// milliseconds between frames
	protected int   frameDelay     = 83;
	protected long  lastFrameTime  = 0;

	private final NodeList screens = new NodeList();

	public String   statusText     = null;
	public String   hintText       = null;
	public String   messageText    = null;

	private long    lastFpsTime = 0;
	private long    frameCount  = 0;
	private long    fps         = 0;

	int   framesThisSecond = 0;
	long  fpsStartTime     = 0l;
	long  freeMemory       = 0l;
	long  totalMemory      = 0l;

	public
	GameEngine(boolean suppressKeys, MIDlet parent)
	throws Exception
	{
		super(suppressKeys);
		this.midlet = parent;

		this.display = Display.getDisplay(midlet);
		display.setCurrent(this);
		setFullScreenMode(true);

		// Only one engine may exist at a time; stop() clears the instance so another can be
		// created.
		if (instance != null) {
			throw new Exception("ERROR: ESystem");
		}
		instance = this;
	}

	/**
	 * Get a hidden reference to the running instance of the game engine.
	 *
	 * @return a reference to the running instance of the game engine.
	 */
	public static GameEngine
	getInstance()
	{
		return instance;
	}

	/**
	 * Thread loop of the application that:
	 *	keeps the screen refreshed,
	 *	updates objects on the screen, and
	 *	throttles the speed at which the application screen is refreshed.
	 */
	public void run()
	{
		while (running) {
			update(System.currentTimeMillis());

			// paint() renders the screens; the Graphics it is given is valid only during that call,
			// so every frame requests a paint.
			repaint();
			throttleFrame();
		}

		stop();
		midlet.notifyDestroyed();
	}

	public void stop()
	{
		running = false;
		destroyScreens();

		// Only clears the instance when it refers to this engine.
		if (instance == this) {
			instance = null;
		}
	}

	protected void
	keyPressed(int keyCode)
	{
		KeyState.postKey(keyCode, true);
	}

	protected void
	keyReleased(int keyCode)
	{
		KeyState.postKey(keyCode, false);
	}

	public void
	pushScreen(Widget s)
	{
		// Every screen already on the stack is frozen before the new one is added.
		for (ListNode n = screens.head; n != null; n = n.next) {
			((Widget) n.item).setFrozen(true);
		}
		screens.push(s);
	}

	public Widget
	popScreen()
	{
		if (screens.isEmpty()) {
			return null;
		}

		Widget s = (Widget) screens.pop();
		// Every remaining screen is unfrozen, not just the new top.
		for (ListNode n = screens.head; n != null; n = n.next) {
			((Widget) n.item).setFrozen(false);
		}
		return s;
	}

	/**
	 * Responsible for calculating any changes to objects on the game screen.
	 *
	 * @param currentTime current time in milliseconds.
	 */
	public void update(long currentTime)
	{
		if (!paused) {

			// Input is applied before ticking so widgets see this frame's keys; while paused,
			// events stay queued.
			KeyState.processEvents(currentTime);

			for (ListNode n = screens.head; n != null; n = n.next) {
				((Widget) n.item).tick(currentTime);
			}
		}
	}

	private static Widget
	findScreenById(Widget s, int id)
	{
		// Screens are matched by their actionCode field, depth-first; the first match in stack order
		// wins.
		if (s.actionCode == id) {
			return s;
		}
		for (ListNode n = s.children.head; n != null; n = n.next) {
			Widget w = findScreenById((Widget) n.item, id);
			if (w != null) {
				return w;
			}
		}
		return null;
	}

	public Widget
	findScreen(int id)
	{
		for (ListNode n = screens.head; n != null; n = n.next) {
			Widget w = findScreenById((Widget) n.item, id);
			if (w != null) {
				return w;
			}
		}
		return null;
	}

	public void
	dispatchKey(int key)
	{
		Widget top = (Widget) screens.peek();
		if (top != null) {
			top.keyPressed(key);
		}
	}

	public void
	dispatchKeyRelease(int key)
	{
		Widget top = (Widget) screens.peek();
		if (top != null) {
			top.keyReleased(key);
		}
	}

	public void
	paint(Graphics g)
	{
		//
		// repaint all objects on the screen
		//
		renderScreens(g);
	}

	public void
	renderScreens(Graphics g)
	{
		if (screens.isEmpty()) {
			return;
		}
		// Painted from tail to head, so the head is drawn last and lies on top.
		for (ListNode n = screens.tail; n != null; n = n.prev) {
			((Widget) n.item).paint(g, 0, 0);
		}
	}

	/**
	 * This rate throttles the frame speed.
	 */
	public void throttleFrame()
	{
		// Sleeps so each frame lasts at least frameDelay ms from the end of the previous call.
		// Example: with 83 ms and 30 ms of work, it sleeps 53 ms, about 12 frames per second.
		Thread.yield();

		long currentTime = System.currentTimeMillis();
		long passedTime = currentTime - lastFrameTime;
		long remainingTime = frameDelay - passedTime;
		if (remainingTime > 0) {
			try {
				Thread.sleep(remainingTime);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Taken after the sleep, so the sleep itself counts as part of the frame.
		lastFrameTime = System.currentTimeMillis();
	}

	protected void
	destroyScreens()
	{
		for (ListNode n = screens.head; n != null; n = n.next) {
			((Widget) n.item).detach();
		}
		screens.clear();
	}

	/**
	 * Calculation of Frames per Second.
	 *
	 * @return frames counted during the last full second.
	 */
	protected long
	updateFps()
	{
		// Counts calls; fps is refreshed once at least 1000 ms have passed, and is shared with
		// drawStats.
		frameCount++;
		long now = System.currentTimeMillis();
		long elapsed = now - lastFpsTime;
		if (elapsed >= 1000) {
			lastFpsTime = now;
			fps = frameCount;
			frameCount = 0;
		}
		return fps;
	}

	/**
	 * Quick and dirty implementation of feedback for the developer.
	 *
	 * @param g graphics instance to write the message to.
	 */
	private void
	drawStats(Graphics g)
	{
		long now = System.currentTimeMillis();
		long elapsed = now - fpsStartTime;
		if (elapsed > 1000) {
			fpsStartTime = System.currentTimeMillis();
			fps = framesThisSecond;
			framesThisSecond = 0;
		}
		framesThisSecond++;
		String s = "fps:" + fps;
		g.setColor(0x00ff00);
		g.drawString(s, 10, 10, Graphics.TOP | Graphics.LEFT);

		if (elapsed > 1000) {
			// Memory is sampled at most once a second, right after a collection.
			System.gc();
			freeMemory = Runtime.getRuntime().freeMemory();
			totalMemory = Runtime.getRuntime().totalMemory();
			Runtime.getRuntime().gc();
		}
		// Example: 2097152 total and 1048576 free bytes give 2048 - 1024 = 1024 KB used.
		long usedKb = totalMemory / 1024 - freeMemory / 1024;
		s = "mem:" + usedKb + "/" + totalMemory / 1024;
		g.setColor(0x00ffff);
		g.drawString(s, 10, 24, Graphics.TOP | Graphics.LEFT);
	}
}

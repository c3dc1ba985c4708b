/*
 * Launches the game in MicroEmulator's headless host and reaches into it by reflection. Keys go in
 * through the display with fixed pauses, top reads the engine's screen stack, waitFor polls until
 * a condition holds, and get and set reach private fields.
 */
package app;

import app.engine.GameEngine;
import app.list.NodeList;
import app.ui.Widget;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts EarthGuarder in MicroEmulator without a display, presses keys the way the
 * device does, and reads the state the tests check.
 */
public final class Emulator {

	private Emulator() {
	}

	/**
	 * Starts the MIDlet through the host and waits for the main menu.
	 */
	public static GameEngine start() throws Exception {
		// Set before the host starts, so AWT runs without a screen.
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] {"--appclassloader", "system", "EarthGuarder"});
		waitFor(() -> top() instanceof app.screen.MainMenu);
		return GameEngine.getInstance();
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** Presses and releases a key on the device, then waits for the game to take both. */
	public static void press(int key) throws Exception {
		display().keyPressed(key);
		// Three frames between press and release; waitFrames only sleeps, so this is 300 ms of
		// wall time.
		waitFrames(3);
		display().keyReleased(key);
		waitFrames(3);
	}

	public static void waitFrames(int frames) throws InterruptedException {
		Thread.sleep(100L * frames);
	}

	/** The screen on top of the engine's stack, the one that gets the keys. */
	public static Widget top() throws Exception {
		GameEngine engine = GameEngine.getInstance();
		// The screens field is looked up on GameEngine itself, because the engine's own class is
		// GameApp and getDeclaredField sees only the fields a class declares.
		return engine == null ? null : (Widget) ((NodeList) get(engine, GameEngine.class, "screens")).peek();
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 15 seconds, checking every 20 ms.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting; top screen is " + top());
			}
			Thread.sleep(20);
		}
	}

	public static Object get(Object o, String name) throws Exception {
		// Searches only the object's runtime class, so an inherited field needs the three-argument
		// form.
		return get(o, o.getClass(), name);
	}

	public static Object get(Object o, Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	public static void set(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}
}

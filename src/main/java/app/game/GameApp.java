/*
 * Runs the whole game session: two splash screens are shown once, then a loop repeatedly opens the
 * main menu and runs the screen that matches the chosen action code. Each screen is built fresh,
 * runs modally until it returns, then is released and detached before the menu is shown again. The
 * loop checks the shared engine `running` flag at the top of each pass, so shutdown happens there:
 * the image cache is cleared, the engine is stopped and the MIDlet is told it is destroyed. Action
 * codes with no matching case just return to the menu.
 */
package app.game;

import app.engine.GameEngine;
import app.resources.ImageCache;
import app.screen.AboutScreen;
import app.screen.DifficultyScreen;
import app.screen.GameScene;
import app.screen.HelpScreen;
import app.screen.LevelScreen;
import app.screen.MainMenu;
import app.screen.SettingsScreen;
import app.screen.SplashScreen;
import app.screen.SplashScreen2;
import app.store.KeyState;

import javax.microedition.midlet.MIDlet;

public class GameApp extends GameEngine
{
	public GameApp(MIDlet mid) throws Exception
	{
		super(false, mid);
	}

	public void run()
	{
		showFirstSplash();
		showSecondSplash();
		// The flag is checked before building a menu, so clearing it takes effect on the very next
		// pass instead of showing the menu again.
		while (true)
		{
			if (!running)
			{
				ImageCache.clear();
				stop();
				midlet.notifyDestroyed();
				break;
			}
			MainMenu menu = new MainMenu();
			int selectedAction = menu.runModal();
			menu.detach();

			switch (selectedAction)
			{
			case 16: // new game
					int difficulty = new DifficultyScreen().runModal();
					// -1 means the difficulty selection was cancelled
					if (difficulty == -1)
						break;
					GameScene scene = new GameScene(difficulty);
					scene.runModal();
					scene.detach();
				break;
			case 14: // exit
					// The flag is cleared on the engine singleton rather than returning here, so
					// that the cleanup path at the top of the loop still runs.
					GameEngine.getInstance().running = false;
				break;
			case 12: // settings
					SettingsScreen settings = new SettingsScreen(GameScene.soundOn, GameScene.paused);
					settings.runModal();
					settings.releaseResources();
					settings.detach();
					System.gc();
				break;
			case 15: // levels
					LevelScreen levels = new LevelScreen();
					levels.load();
					levels.runModal();
					levels.releaseResources();
					System.gc();
					levels.detach();
				break;
			case 13: // about
					AboutScreen about = new AboutScreen();
					about.runModal();
					about.releaseResources();
					about.detach();
					System.gc();
				break;
			case 11: // help
					HelpScreen help = new HelpScreen();
					help.loadAndLayout();
					help.runModal();
					help.detach();
					System.gc();
				break;
			}
		}
	}

	private void showSecondSplash()
	{
		SplashScreen splash = new SplashScreen();
		splash.runModal();
		splash.detach();
		splash.releaseLogo();
	}

	private void showFirstSplash()
	{
		SplashScreen2 splash = new SplashScreen2();
		splash.runModal();
		splash.releaseResources();
		splash.detach();
	}

	/**
	 * Key state is reset before the engine stops.
	 */
	public void stop()
	{
		KeyState.reset();
		super.stop();
	}
}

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
import app.ui.ModalContainer;

import javax.microedition.midlet.MIDlet;

/**
 * Drives the app: two splash screens, then the main menu loop until running is cleared.
 */
public class GameApp extends GameEngine
{
	public GameApp(MIDlet mid) throws Exception
	{
		super(false, mid);
	}

	public void run()
	{
		// SplashScreen2 is always shown before SplashScreen.
		runPhaseOne();
		runPhaseTwo();
		while (true)
		{
			// Teardown happens here, at the top of the loop, so clearing running from any menu
			// choice ends the app once that choice returns.
			if (!running)
			{
				ImageCache.clear();
				stop();
				midlet.notifyDestroyed();
				break;
			}
			Object modalPanel;
			modalPanel = new MainMenu();
			// Codes 11 to 16 pick a screen; any other code does nothing and the menu is shown
			// again.
			int selectedAction = ((ModalContainer) modalPanel).runModal();
			((ModalContainer) modalPanel).detach();
			modalPanel = null;
			Object panel = null;

			switch (selectedAction)
			{
			case 16: // new game
					int difficulty = ((DifficultyScreen)
						(panel = new DifficultyScreen())).runModal();
					panel = null; 
					// -1 means the difficulty selection was cancelled
					if (difficulty == -1)
						break;
					modalPanel = new GameScene(difficulty);
					((GameScene) modalPanel).runModal();
					((GameScene) modalPanel).detach();
					modalPanel = null;
				break;
			case 14: // exit
					// Only clears the flag; the teardown runs on the next pass of the loop.
					GameEngine.getInstance().running = false;
				break;
			case 12: // settings
					panel = new SettingsScreen(GameScene.soundOn, GameScene.paused);
					((SettingsScreen) panel).runModal();
					((SettingsScreen) panel).releaseResources();
					((SettingsScreen) panel).detach();
					panel = null;
					System.gc();
				break;
			case 15: // levels
					panel = new LevelScreen();
					((LevelScreen) panel).load();
					((LevelScreen) panel).runModal();
					((LevelScreen) panel).releaseResources();
					System.gc();
					((LevelScreen) panel).detach();
					panel = null;
				break;
			case 13: // about
					modalPanel = new AboutScreen();
					((AboutScreen) modalPanel).runModal();
					((AboutScreen) modalPanel).releaseResources();
					((AboutScreen) modalPanel).detach();
					System.gc();
					modalPanel = null;
				break;
			case 11: // help
					modalPanel = new HelpScreen();
					((HelpScreen) modalPanel).loadAndLayout();
					((HelpScreen) modalPanel).runModal();
					((HelpScreen) modalPanel).detach();
					modalPanel = null;
					System.gc();
				break;
			}
		}
	}

	private void runPhaseTwo()
	{
		Object temp = new SplashScreen();
		((SplashScreen) temp).runModal();
		((SplashScreen) temp).detach();
		((SplashScreen) temp).releaseLogo();
		temp = null;
	}

	private void runPhaseOne()
	{
		Object temp = new SplashScreen2();
		((SplashScreen2) temp).runModal();
		((SplashScreen2) temp).releaseResources();
		((SplashScreen2) temp).detach();
		temp = null;
	}

	public void stop()
	{
		// Key state is reset before the engine stops.
		KeyState.reset();
		super.stop();
	}
}

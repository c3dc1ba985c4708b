/*
 * Plays one game through the MIDlet's menus, then builds GameScene objects itself, seeds meteors,
 * missiles and items by reflection, and calls onTick and the key handlers directly. State codes as
 * the tests use them: 1 play, 2 pause menu, 3 defeat, 4 victory, 5 between stages, 6 the leave
 * prompt.
 */
package app.screen;

import static app.Emulator.get;
import static app.Emulator.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.Emulator;
import app.resources.ScoreManager;
import game.scene.Mover;
import game.scene.MoverPool;
import game.scene.Projectile;
import game.scene.ScrollingBackdrop;
import game.scene.ShakingSprite;
import game.scene.SquadManager;
import game.scene.Unit;
import game.scene.WaveSpawner;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The game's rules, on scenes that the test ticks itself; the first test plays through the MIDlet.
 */
public class GameSceneTest {

	@BeforeClass
	public static void startEmulator() throws Exception {
		Emulator.start();
	}

	@Test
	public void aGameDestroysAMeteorAndSavesTheScoreOnLeaving() throws Exception {
		Emulator.press(-5); // 新游戏
		Emulator.waitFor(() -> Emulator.top() instanceof DifficultyScreen);
		Emulator.press(-5); // 噩梦
		Emulator.waitFor(() -> Emulator.top() instanceof GameScene);
		GameScene scene = (GameScene) Emulator.top();
		Emulator.waitFor(() -> state(scene) == 1);

		WaveSpawner enemies = (WaveSpawner) get(scene, "enemies");
		Emulator.waitFor(() -> enemies.entities[0] != null);
		Projectile meteor = enemies.entities[0];
		holdStill(meteor, 88, 104); // under the crosshair, which starts at 88,104
		Emulator.press(-5);
		Emulator.waitFor(() -> (Integer) get(scene, "score") > 0);
		int score = (Integer) get(scene, "score");

		Emulator.press(-7); // 返回主菜单？
		Emulator.press(-6); // yes
		Emulator.waitFor(() -> Emulator.top() instanceof MainMenu);
		assertEquals(score, ScoreManager.loadScores()[0]);
	}

	@Test
	public void aHitScoresOnceAndANearMissOnlyPushesTheMeteorOn() throws Exception {
		GameScene scene = playing(0);
		((MoverPool) get(scene, "items")).random = new Random() {
			public int nextInt() {
				return 1; // the dropped item is kind 1 and falls toward 10,204
			}
		};
		// At 90,100 this meteor lies a few pixels from the burst at 88,104 and is destroyed.
		Projectile hit = meteor(scene, 0, 200, 90, 100);
		hit.type = 1;
		Projectile near = meteor(scene, 1, 500, 88 + 20, 104 + 20);
		burstAt(scene, 88, 104);

		scene.onTick(0);
		// One tick: the hit scores 7, loses its power and type and drops one item; the meteor 20
		// px off on both axes drops to power 9 and is pushed one step.
		assertEquals(7, get(scene, "score"));
		assertEquals(0, hit.power);
		assertEquals(0, hit.type);
		assertEquals(1, ((MoverPool) get(scene, "items")).movers.length);
		assertEquals(9, near.power);
		assertEquals(1, near.offsetX);

		// A second tick with the burst still listed scores nothing more and drops no item; the
		// near meteor moves on to offsetX 2.
		scene.onTick(0);
		assertEquals(7, get(scene, "score"));
		assertEquals(1, ((MoverPool) get(scene, "items")).movers.length);
		assertEquals(0, near.state);
		assertEquals(2, near.offsetX);
	}

	@Test
	public void aStrikeCostsEnergyOnceAndTheMeteorDiesEvenIfItStaysAtTheEarth() throws Exception {
		GameScene scene = playing(0);
		ShakingSprite earth = (ShakingSprite) get(scene, "earth");
		WaveSpawner enemies = (WaveSpawner) get(scene, "enemies");
		// Held still beside the earth, so it touches it on every tick.
		Projectile meteor = meteor(scene, 0, 800, earth.x - 20, earth.y);

		scene.onTick(0);
		scene.onTick(0);
		// The strike costs 11 energy once and leaves the meteor in state 4.
		assertEquals(100 - 11, earth.energy);
		assertEquals(4, meteor.state);

		Graphics g = Image.createImage(176, 208).getGraphics();
		// Draws and ticks carry the meteor on until its slot empties, with no further loss.
		for (int i = 0; i < 3; i++) {
			enemies.draw(g);
			scene.onTick(0);
		}
		assertNull(enemies.entities[0]);
		assertEquals(100 - 11, earth.energy);
	}

	@Test
	public void eachItemKindHasItsEffectWhenItFallsPastTheBottom() throws Exception {
		GameScene scene = playing(1);
		WaveSpawner enemies = (WaveSpawner) get(scene, "enemies");
		SquadManager weapons = (SquadManager) get(scene, "weapons");
		ShakingSprite earth = (ShakingSprite) get(scene, "earth");

		Projectile flying = meteor(scene, 0, 200, 20, 20);
		pickUp(scene, 0);
		// Item kind 0 takes the power of the meteor on screen.
		assertEquals(0, flying.power);

		pickUp(scene, 1);
		pickUp(scene, 1);
		// Two power items give level 2; the second tick leaves the timer at 299, one below the 300
		// that one speed item sets.
		assertEquals(2, weapons.powerLevel);
		assertEquals(299, weapons.powerTimer);

		pickUp(scene, 2);
		assertEquals(1, weapons.speedLevel);
		assertEquals(300, weapons.speedTimer);

		pickUp(scene, 3);
		assertTrue(enemies.frozen);
		assertEquals(Boolean.TRUE, get(scene, "shutterActive"));

		earth.energy = 50;
		// Kind 4 adds 30 energy up to 100: 50 becomes 80, then 110 is held to 100.
		pickUp(scene, 4);
		assertEquals(80, earth.energy);
		pickUp(scene, 4);
		assertEquals(100, earth.energy);

		int launchers = weapons.activeCount;
		// Kind 5 adds a launcher that starts moving; after the pickups no movers are left.
		pickUp(scene, 5);
		assertEquals(launchers + 1, weapons.activeCount);
		assertEquals(1, weapons.units[launchers].moving);
		assertNull(((MoverPool) get(scene, "items")).movers);
	}

	@Test
	public void stagesFollowTheModesAndTheFifthEndsInVictory() throws Exception {
		GameScene scene = playing(2);
		// The mode each of the five stages has at difficulty 2.
		int[] modes = {1, 3, 0, 2, 1};
		for (int stage = 0; stage < 5; stage++) {
			assertEquals(stage, get(scene, "stageIndex"));
			assertEquals(modes[stage], get(scene, "mode"));
			WaveSpawner enemies = (WaveSpawner) get(scene, "enemies");
			// A spawn count at capacity ends the stage on the next tick.
			enemies.count = enemies.capacity;
			scene.onTick(0);
			if (stage < 4) {
				// Stages 0 to 3 go to state 5; the test puts the scene back in play.
				assertEquals(5, state(scene));
				set(scene, "state", 1);
			}
		}
		assertEquals(4, state(scene));
	}

	@Test
	public void defeatOffersRetryFromTheFirstStageOrTheMenu() throws Exception {
		GameScene scene = playing(0);
		ShakingSprite earth = (ShakingSprite) get(scene, "earth");
		set(scene, "score", 900);
		set(scene, "stageIndex", 3);
		earth.energy = 5;
		// Energy 5 and a meteor at the earth: one tick ends the game in defeat.
		meteor(scene, 0, 200, earth.x, earth.y + 10);
		scene.onTick(0);
		assertEquals(3, state(scene));

		// -4 moves the choice right to 1, -3 back to 0, and -5 then picks retry.
		scene.keyPressed(-4);
		assertEquals(1, get(scene, "resultSelection"));
		scene.keyPressed(-3);
		scene.keyPressed(-5);
		assertEquals(5, state(scene));
		assertEquals(0, get(scene, "score"));
		assertEquals(0, get(scene, "stageIndex"));
		assertEquals(100, earth.energy);
	}

	@Test
	public void theCrosshairMovesWhileHeldStopsAtTheEdgeAndFiresOnceIn500Ms() throws Exception {
		GameScene scene = playing(0);
		scene.keyPressed(52); // 4
		for (int i = 0; i < 30; i++) {
			scene.onTick(0);
		}
		assertEquals(18, get(scene, "aimX")); // stops a quarter of the crosshair strip, 22 px, from the edge
		scene.keyReleased(52);
		scene.keyPressed(-1);
		scene.onTick(0);
		// One tick with up held moves the crosshair from 104 to 99.
		assertEquals(99, get(scene, "aimY"));

		SquadManager weapons = (SquadManager) get(scene, "weapons");
		weapons.lastSpawnTime = 0;
		scene.keyPressed(-5);
		scene.keyPressed(53);
		// -5 and 53, the 5 key, both fire, but the second comes within 500 ms of the first and
		// adds no missile.
		assertEquals(1, weapons.missiles.size());
	}

	@Test
	public void theDiagonalBackdropLeavesNoBandUncoveredAsItWraps() {
		int[] rgb = new int[176 * 208];
		java.util.Arrays.fill(rgb, 0xFFFF0000);
		ScrollingBackdrop backdrop = new ScrollingBackdrop();
		backdrop.image = Image.createRGBImage(rgb, 176, 208, true);
		// Both images are solid red, so a pixel left white would mark a gap.
		backdrop.sparkleImage = backdrop.image;
		backdrop.mode = 5;
		backdrop.reset();
		for (int i = 0; i < 10; i++) {
			backdrop.advance();
		}
		Image screen = Image.createImage(176, 208);
		backdrop.draw(screen.getGraphics());
		screen.getRGB(rgb, 0, 176, 0, 0, 176, 208);
		for (int pixel : rgb) {
			assertEquals(0xFFFF0000, pixel);
		}
	}

	@Test
	public void thePauseMenuAndTheConfirmPromptSwitchStates() throws Exception {
		GameScene scene = playing(0);
		scene.keyPressed(-6);
		assertEquals(2, state(scene));
		// Up from entry 0 wraps to 2, the last of three; two downs from there reach 1, which
		// toggles the sound.
		scene.keyPressed(-1);
		assertEquals(2, get(scene, "menuSelection"));
		scene.keyPressed(-2);
		scene.keyPressed(-2);
		boolean sound = GameScene.soundOn;
		scene.keyPressed(-5);
		assertEquals(!sound, GameScene.soundOn);
		// soundOn is static and read by every scene, so it is put back.
		GameScene.soundOn = sound;
		scene.keyPressed(-1);
		scene.keyPressed(-5);
		assertEquals(1, state(scene));

		// -7 opens the leave prompt, state 6; a second -7 closes it again.
		scene.keyPressed(-7);
		assertEquals(6, state(scene));
		scene.keyPressed(-7);
		assertEquals(1, state(scene));
	}

	/** A scene in play, with no meteors and none due to spawn. */
	private static GameScene playing(int level) throws Exception {
		GameScene scene = new GameScene(level);
		set(scene, "state", 1);
		WaveSpawner enemies = (WaveSpawner) get(scene, "enemies");
		// Stops spawning: not ready, with the last spawn time far ahead.
		enemies.ready = false;
		set(enemies, "lastSpawnTime", Long.MAX_VALUE / 2);
		return scene;
	}

	private static Projectile meteor(GameScene scene, int slot, int kind, int x, int y) throws Exception {
		Projectile p = new Projectile();
		p.kind = kind;
		p.setKindParams();
		holdStill(p, x, y);
		WaveSpawner enemies = (WaveSpawner) get(scene, "enemies");
		enemies.entities[slot] = p;
		enemies.count = Math.max(enemies.count, slot + 1);
		return p;
	}

	private static void holdStill(Projectile p, int x, int y) {
		p.speedX = p.speedY = p.dirX = p.dirY = 0;
		p.x = x;
		p.y = y;
	}

	/** A missile exploding at the given point. */
	private static void burstAt(GameScene scene, int x, int y) throws Exception {
		Unit missile = new Unit(x, y, x, y, 0, 0, 0, 0, 0);
		// Marked done, the missile counts as a burst at x,y on the next tick.
		missile.done = 1;
		((SquadManager) get(scene, "weapons")).missiles.addElement(missile);
	}

	/** An item of the given kind just past the bottom, taken on the next tick. */
	private static void pickUp(GameScene scene, int kind) throws Exception {
		MoverPool items = (MoverPool) get(scene, "items");
		items.movers = new Mover[] {new Mover(60, 205, kind)};
		scene.onTick(0);
	}

	private static int state(GameScene scene) throws Exception {
		return (Integer) get(scene, "state");
	}
}

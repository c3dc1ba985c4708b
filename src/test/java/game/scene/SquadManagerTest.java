/*
 * Checks missile launches in SquadManager. With a unit added at (88,104), the squad fires two
 * missiles at a target for each of the four directions. After 40 updates each missile sits exactly
 * on the target with done set to 1. A squad with only its restored units fires one missile, and
 * after slot 0 is emptied the added unit still fires.
 */
package game.scene;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SquadManagerTest {

	@Test
	public void missilesFlyToTheCrosshairFromEachSideAndExplodeThere() {
		int[][] targets = {{100, 40}, {30, 180}, {150, 120}, {20, 60}};
		for (int direction = 0; direction < 4; direction++) {
			SquadManager squad = new SquadManager();
			squad.start(1);
			squad.direction = direction;
			squad.restoreUnits();
			squad.addUnit(88, 104);
			int tx = targets[direction][0];
			int ty = targets[direction][1];
			squad.spawnMissilesAt(tx, ty);
			assertEquals(2, squad.missiles.size());
			for (int tick = 0; tick < 40; tick++) {
				squad.updateMissiles();
			}
			for (int i = 0; i < 2; i++) {
				Unit missile = (Unit) squad.missiles.elementAt(i);
				assertEquals("direction " + direction, 1, missile.done);
				assertEquals(tx, missile.x);
				assertEquals(ty, missile.y);
			}
		}
	}

	@Test
	public void firingLevelWithALauncherMakesAMissile() {
		SquadManager squad = new SquadManager();
		squad.start(1);
		squad.direction = 2;
		squad.restoreUnits();
		squad.spawnMissilesAt(40, 19);
		assertEquals(1, squad.missiles.size());
	}

	@Test
	public void aSquadWithItsFirstSlotEmptiedStillFiresFromTheOthers() {
		SquadManager squad = new SquadManager();
		squad.start(1);
		squad.restoreUnits();
		squad.addUnit(88, 104);
		squad.removeUnit(0);
		squad.spawnMissilesAt(100, 40);
		assertEquals(1, squad.missiles.size());
		// The only missile starts at the remaining added unit's x, 88.
		assertEquals(88, ((Unit) squad.missiles.elementAt(0)).x);
	}
}

package game.scene;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SquadManagerTest {

	@Test
	public void tokensFlyToTheCrosshairFromEachSideAndExplodeThere() {
		int[][] targets = {{100, 40}, {30, 180}, {150, 120}, {20, 60}};
		for (int direction = 0; direction < 4; direction++) {
			SquadManager squad = new SquadManager();
			squad.start(1);
			squad.direction = direction;
			squad.restoreUnits();
			squad.addUnit(88, 104);
			int tx = targets[direction][0];
			int ty = targets[direction][1];
			squad.spawnTokensAt(tx, ty);
			assertEquals(2, squad.tokens.size());
			for (int tick = 0; tick < 40; tick++) {
				squad.updateTokens();
			}
			for (int i = 0; i < 2; i++) {
				Unit token = (Unit) squad.tokens.elementAt(i);
				assertEquals("direction " + direction, 1, token.done);
				assertEquals(tx, token.x);
				assertEquals(ty, token.y);
			}
		}
	}

	@Test
	public void firingLevelWithALauncherMakesAToken() {
		SquadManager squad = new SquadManager();
		squad.start(1);
		squad.direction = 2;
		squad.restoreUnits();
		squad.spawnTokensAt(40, 19);
		assertEquals(1, squad.tokens.size());
	}

	@Test
	public void aSquadWithItsFirstSlotEmptiedStillFiresFromTheOthers() {
		SquadManager squad = new SquadManager();
		squad.start(1);
		squad.restoreUnits();
		squad.addUnit(88, 104);
		squad.removeUnit(0);
		squad.spawnTokensAt(100, 40);
		assertEquals(1, squad.tokens.size());
		assertEquals(88, ((Unit) squad.tokens.elementAt(0)).x);
	}
}

/*
 * Checks that each wave of levels 0 to 2 spawns exactly waveSizes[level][wave] projectiles, all
 * with positive power, and leaves every remaining counter at zero. A bonus of type 1 and kind 500
 * appears only after more than bonusInterval spawns, and that count carries over between waves
 * through sinceBonus. In each mode, one meteor must leave within 400 updates and end the wave.
 */
package game.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WaveSpawnerTest {

	@Test
	public void everyWaveSpawnsExactlyItsSizeWithABonusMeteorAfterEachTen() {
		WaveSpawner spawner = new WaveSpawner();
		for (int level = 0; level < 3; level++) {
			for (int wave = 0; wave < 5; wave++) {
				spawner.startWave(wave % 4, level, wave);
				int sinceBonus = spawner.sinceBonus;
				while (spawner.count < spawner.capacity) {
					spawner.spawnNext();
				}
				assertEquals(spawner.waveSizes[level][wave], spawner.count);
				for (int i = 0; i < spawner.remaining.length; i++) {
					assertEquals(0, spawner.remaining[i]);
				}
				for (int i = 0; i < spawner.count; i++) {
					Projectile p = spawner.entities[i];
					assertTrue(p.power > 0);
					sinceBonus++;
					if (p.type == 1) {
						assertEquals(500, p.kind);
						assertTrue(sinceBonus > spawner.bonusInterval);
						sinceBonus = 1;
					}
				}
			}
		}
	}

	@Test
	public void aMeteorLeavesThroughTheFarEdgeAndEndsTheWave() {
		WaveSpawner spawner = new WaveSpawner();
		for (int mode = 0; mode < 4; mode++) {
			spawner.startWave(mode, 0, 0);
			spawner.spawn(1, 1);
			// Setting count to capacity marks spawning as finished, so the wave ends once the one
			// meteor is gone.
			spawner.count = spawner.capacity;
			for (int tick = 0; tick < 400 && !spawner.allEmpty(); tick++) {
				spawner.update();
			}
			assertTrue("mode " + mode, spawner.allEmpty());
			assertTrue("mode " + mode, spawner.isWaveDone());
		}
	}
}

/*
 * Checks that removeAt shifts later movers down to close the gap and keeps their order. Removing
 * the last mover leaves the movers array null, not empty.
 */
package game.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MoverPoolTest {

	@Test
	public void removingAMoverKeepsTheOthersInOrder() {
		MoverPool pool = new MoverPool();
		for (int i = 0; i < 4; i++) {
			pool.addMover(i, 0);
		}
		// The clone keeps the original references to compare against after each removal.
		Mover[] m = pool.movers.clone();
		pool.removeAt(0);
		assertArrayEquals(new Mover[] {m[1], m[2], m[3]}, pool.movers);
		pool.removeAt(1);
		assertArrayEquals(new Mover[] {m[1], m[3]}, pool.movers);
		pool.removeAt(1);
		assertArrayEquals(new Mover[] {m[1]}, pool.movers);
		pool.removeAt(0);
		assertNull(pool.movers);
	}
}

/*
 * Checks Rect's edge rules. Intersects and overlaps count rectangles that only touch as meeting,
 * but rectsIntersect needs a real overlap. Intersection and union count both edge pixels, so a
 * width is right minus left plus one.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RectTest {

	@Test
	public void sharedEdgesCountForIntersectsButNotForTheStrictTest() {
		Rect r = new Rect(0, 0, 10, 10);
		assertTrue(r.intersects(10, 0, 5, 5));
		assertFalse(r.intersects(11, 0, 5, 5));
		assertFalse(Rect.rectsIntersect(0, 0, 10, 10, 10, 0, 5, 5));
		assertTrue(Rect.rectsIntersect(0, 0, 10, 10, 9, 9, 5, 5));
		assertTrue(r.overlaps(new Rect(-5, -5, 5, 5)));
	}

	@Test
	public void intersectionAndUnionCountBothEdges() {
		Rect r = new Rect(0, 0, 10, 10);
		// The overlap runs from 5 to 10 inclusive, so it is 10-5+1 = 6 wide.
		assertBounds(5, 5, 6, 6, r.intersection(new Rect(5, 5, 10, 10)));
		// The boxes are disjoint in x, so the width comes out 0, while the height still counts
		// both edges: 10-0+1 = 11.
		assertBounds(30, 0, 0, 11, r.intersection(30, 0, 5, 10));
		// The right edges are 10 and 15, so the union is 15-0+1 = 16 wide.
		assertBounds(0, 0, 16, 16, r.union(new Rect(5, 5, 10, 10)));
	}

	private static void assertBounds(int x, int y, int w, int h, Rect r) {
		assertEquals(x, r.x);
		assertEquals(y, r.y);
		assertEquals(w, r.width);
		assertEquals(h, r.height);
	}
}

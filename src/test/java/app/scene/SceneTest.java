/*
 * Checks the app.scene layer classes on images built pixel by pixel: the manager's layer order,
 * view window and translation; sprite frames, sequences, transforms, reference pixel and
 * collisions by rectangle or by opaque pixels; and tiled cells with static and animated tiles.
 * Painted pixels are read back with getRGB, and a recording layer logs paint order and
 * translation.
 */
package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.Emulator;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class SceneTest {

	private static final int RED = 0xFFFF0000;
	private static final int BLUE = 0xFF0000FF;

	@BeforeClass
	public static void startEmulator() throws Exception {
		Emulator.start();
	}

	@Test
	public void theLayerManagerKeepsOneOfEachLayerAndPaintsTheFirstOnTop() throws Exception {
		StringBuilder painted = new StringBuilder();
		Recorder a = new Recorder("a", painted);
		Recorder b = new Recorder("b", painted);
		Recorder c = new Recorder("c", painted);
		LayerManager manager = new LayerManager();
		manager.append(a);
		manager.append(b);
		manager.append(c);
		// a is already in the manager, so insert moves it rather than adding a second copy, giving
		// b, c, a.
		manager.insert(a, 3);
		assertSame(b, manager.getLayerAt(0));
		assertSame(a, manager.getLayerAt(2));
		manager.remove(c);
		assertEquals(2, manager.getLayerCount());
		try {
			manager.getLayerAt(2);
			fail("index 2 of 2 layers");
		} catch (ArrayIndexOutOfBoundsException expected) {
			// out of bounds
		}

		Graphics g = Image.createImage(50, 50).getGraphics();
		manager.paint(g, 0, 0);
		// Painting starts from the last layer, so a at index 1 is drawn before b and b ends on
		// top.
		assertEquals("a b ", painted.toString());

		painted.setLength(0);
		b.setVisible(false);
		a.setPosition(30, 30);
		manager.setViewWindow(30, 30, 10, 10);
		manager.paint(g, 5, 5);
		// b is invisible and skipped; a, at 30,30 inside the window at 30,30, is painted with
		// translation 5 - 30 = -25, which puts it at 5,5.
		assertEquals("a@-25,-25 ", painted.toString());
		painted.setLength(0);
		g.translate(2, 2); // a caller's own translation is kept, not added twice
		manager.paint(g, 5, 5);
		// 2 + 5 - 30 = -23 while a paints, and the caller's 2 is back once paint returns.
		assertEquals("a@-23,-23 ", painted.toString());
		assertEquals(2, g.getTranslateX());
		g.translate(-2, -2);
		a.setPosition(0, 0);
		painted.setLength(0);
		manager.paint(g, 5, 5);
		// At 0,0 the 10 by 10 layer lies outside the window from 30 to 40, so it is not painted.
		assertEquals("", painted.toString());
	}

	@Test
	public void aSpritePlaysItsFrameSequenceAndRefusesFramesItDoesNotHave() {
		Sprite sprite = new Sprite(solid(64, 32, RED), 16, 16);
		// A 64 by 32 image cut into 16 by 16 frames gives 4 columns times 2 rows.
		assertEquals(8, sprite.getFrameCount());
		sprite.prevFrame();
		assertEquals(7, sprite.getFrame());
		sprite.nextFrame();
		assertEquals(0, sprite.getFrame());

		try {
			sprite.setFrameSequence(new int[] {8});
			fail("there is no frame 8");
		} catch (ArrayIndexOutOfBoundsException expected) {
			// out of the frames
		}
		sprite.setFrameSequence(new int[] {3, 5});
		sprite.nextFrame();
		sprite.nextFrame();
		// getFrame gives the position in the sequence, not the frame number: two steps through {3,
		// 5} return to position 0.
		assertEquals(0, sprite.getFrame());
		try {
			sprite.setFrame(2);
			fail("a sequence of two has no index 2");
		} catch (IndexOutOfBoundsException expected) {
			// out of the sequence
		}

		sprite.setImage(solid(64, 48, RED), 16, 16);
		assertEquals(2, sprite.getSequenceLength());
		sprite.setImage(solid(16, 16, RED), 16, 16); // fewer frames: back to the default sequence
		assertEquals(1, sprite.getSequenceLength());
	}

	@Test
	public void everyTransformKeepsTheReferencePixelWhereItWas() {
		Sprite sprite = new Sprite(solid(64, 32, RED), 16, 8);
		sprite.setRefPixelPosition(3, 5);
		sprite.setRefPixelLocation(13, 25);
		// The reference pixel at 3,5 inside the frame sits at 13,25, so the sprite's x is 13 - 3 =
		// 10.
		assertEquals(10, sprite.getX());
		for (int t = 0; t < 8; t++) {
			sprite.setTransform(t);
			assertEquals("transform " + t, 13, sprite.getRefPixelX());
			assertEquals("transform " + t, 25, sprite.getRefPixelY());
			boolean swapped = t == Sprite.TRANS_ROT90 || t == Sprite.TRANS_ROT270
				|| t == Sprite.TRANS_MIRROR_ROT90 || t == Sprite.TRANS_MIRROR_ROT270;
			assertEquals(swapped ? 8 : 16, sprite.getWidth());
		}
		sprite.setTransform(Sprite.TRANS_NONE);
		sprite.setTransform(Sprite.TRANS_MIRROR);
		// Mirrored, reference column 3 lies 16 - 3 = 13 from the left edge, so x = 13 - 13 = 0.
		assertEquals(13 + 3 - 16, sprite.getX());
	}

	@Test
	public void spritesCollideByRectangleOrOnlyWhereBothHaveOpaquePixels() {
		Sprite left = new Sprite(leftHalf(16, 16), 16, 16);
		Sprite other = new Sprite(leftHalf(16, 16), 16, 16);
		other.setRefPixelLocation(16, 0);
		assertFalse(left.collidesWith(other, false)); // edges only touch
		other.setRefPixelLocation(8, 0);
		assertTrue(left.collidesWith(other, false));
		// At x 8, other's opaque columns 8 to 15 lie over left's clear half, so no opaque pixels
		// meet.
		assertFalse(left.collidesWith(other, true)); // clear half over opaque half
		other.setRefPixelLocation(4, 0);
		// At x 4, other's opaque columns 4 to 11 overlap left's opaque 4 to 7.
		assertTrue(left.collidesWith(other, true));
		other.setPosition(40, 0); // the bounds move with the sprite
		assertFalse(left.collidesWith(other, false));
		other.translate(-36, 0);
		assertTrue(left.collidesWith(other, true));
		assertFalse(left.collidesWith(leftHalf(16, 16), 8, 0, true));

		Sprite twoFrames = new Sprite(twoFrames(), 16, 16); // frame 0 clear, frame 1 opaque
		// The bounds overlap, but frame 0 has no opaque pixel.
		assertFalse(twoFrames.collidesWith(left, true));
		twoFrames.setFrame(1);
		assertTrue(twoFrames.collidesWith(left, true));
		assertTrue(left.collidesWith(twoFrames, true));
		assertTrue(twoFrames.collidesWith(leftHalf(16, 16), 0, 0, true));

		Sprite grown = new Sprite(solid(16, 16, RED), 16, 16);
		grown.setRefPixelLocation(20, 20);
		grown.setImage(solid(32, 32, RED), 32, 32);
		other.setRefPixelLocation(45, 45);
		// With 32 by 32 frames the bounds from 20 reach 52, so other at 45,45 overlaps; 16 by 16
		// bounds would end at 36.
		assertTrue(grown.collidesWith(other, false)); // bounds follow the new frame size
		other.setRefPixelLocation(0, 0);
		assertFalse(grown.collidesWith(other, false));

		TiledLayer tiles = new TiledLayer(4, 1, leftHalf(16, 16), 16, 16);
		tiles.setPosition(8, 0);
		assertFalse(left.collidesWith(tiles, false));
		tiles.setCell(0, 0, 1);
		assertTrue(left.collidesWith(tiles, false));
		// Cell 0 spans 8 to 24 and overlaps left's bounds, but its opaque columns 8 to 15 lie
		// under left's clear half.
		assertFalse(left.collidesWith(tiles, true));
	}

	@Test
	public void aMirroredSpriteDrawsItsFrameColumnsReversedAlsoWhenCutOffOnTheLeft() {
		int[] rgb = {0xFF000001, 0xFF000002, 0xFF000003, 0xFF000004, RED, RED, RED, RED};
		Sprite sprite = new Sprite(Image.createRGBImage(rgb, 8, 1, true), 4, 1);
		sprite.setTransform(Sprite.TRANS_MIRROR);
		sprite.setPosition(0, 0);
		Image screen = Image.createImage(4, 1);
		sprite.paint(screen.getGraphics());
		// Mirrored, the frame's last column, 4, is drawn at x 0 and its first at x 3.
		assertEquals(0xFF000004, pixel(screen, 0, 0));
		assertEquals(0xFF000001, pixel(screen, 3, 0));
		sprite.setPosition(-2, 0);
		screen = Image.createImage(4, 1);
		sprite.paint(screen.getGraphics());
		assertEquals(0xFF000002, pixel(screen, 0, 0));
		// At x -2 the mirrored columns 4, 3, 2, 1 fall on -2 to 1, so only 2 and 1 show, at 0 and
		// 1.
		assertEquals(0xFF000001, pixel(screen, 1, 0));
	}

	@Test
	public void tiledCellsHoldStaticOrAnimatedTilesAndPaintThem() {
		TiledLayer layer = new TiledLayer(5, 3, twoTiles(), 16, 16);
		assertEquals(80, layer.getWidth());
		assertEquals(48, layer.getHeight());
		assertEquals(-1, layer.createAnimatedTile(2));
		assertEquals(-2, layer.createAnimatedTile(2));
		layer.setCell(0, 0, 1);
		layer.setCell(1, 0, -2);
		layer.fillCells(0, 1, 5, 2, -1);
		assertEquals(-1, layer.getCell(4, 2));
		// Refused in turn: column 5 of 5 columns, static tile 3 of 2, animated tile -3 of 2, and a
		// fill of 3 columns from column 3.
		refused(() -> layer.setCell(5, 0, 1));
		refused(() -> layer.setCell(0, 0, 3));
		refused(() -> layer.setCell(0, 0, -3));
		refused(() -> layer.fillCells(3, 0, 3, 1, 1));

		layer.setAnimatedTile(-2, 1);
		assertEquals(1, layer.getAnimatedTile(-2));
		Image screen = Image.createImage(80, 48);
		layer.paint(screen.getGraphics());
		// 8,8 is cell 0,0 with red tile 1; 24,8 is cell 1,0, whose animated tile -2 now shows tile
		// 1; 72,40 is cell 4,2, filled with -1, which still shows blue tile 2.
		assertEquals(RED, pixel(screen, 8, 8));
		assertEquals(RED, pixel(screen, 24, 8));
		assertEquals(BLUE, pixel(screen, 72, 40));
		assertEquals(0xFFFFFFFF, pixel(screen, 40, 8)); // empty cell

		layer.setStaticTiles(solid(16, 16, BLUE), 16, 16);
		// With fewer tiles than before, the new set empties every cell and drops the animated
		// tiles, so -1 is refused.
		assertEquals(0, layer.getCell(0, 0));
		refused(() -> layer.getAnimatedTile(-1));
	}

	private static void refused(Runnable call) {
		try {
			call.run();
			fail("accepted");
		} catch (RuntimeException expected) {
			// out of bounds
		}
	}

	private static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0];
	}

	private static Image solid(int w, int h, int argb) {
		int[] rgb = new int[w * h];
		java.util.Arrays.fill(rgb, argb);
		return Image.createRGBImage(rgb, w, h, true);
	}

	/** Opaque red in its left half, clear in its right half. */
	private static Image leftHalf(int w, int h) {
		int[] rgb = new int[w * h];
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] = (i % w < w / 2) ? RED : 0;
		}
		return Image.createRGBImage(rgb, w, h, true);
	}

	/** Frame 0 clear, frame 1 opaque red. */
	private static Image twoFrames() {
		int[] rgb = new int[32 * 16];
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] = (i % 32 < 16) ? 0 : RED;
		}
		return Image.createRGBImage(rgb, 32, 16, true);
	}

	/** Tile 1 red, tile 2 blue. */
	private static Image twoTiles() {
		int[] rgb = new int[32 * 16];
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] = (i % 32 < 16) ? RED : BLUE;
		}
		return Image.createRGBImage(rgb, 32, 16, true);
	}

	/** A layer that notes when, and with which translation, it is painted. */
	private static class Recorder extends Layer {
		private final String name;
		private final StringBuilder painted;

		Recorder(String name, StringBuilder painted) {
			super(10, 10);
			this.name = name;
			this.painted = painted;
		}

		public void paint(Graphics g) {
			painted.append(name);
			// Notes the translation only when there is one, which keeps the plain order checks
			// short.
			if (g.getTranslateX() != 0) {
				painted.append("@" + g.getTranslateX() + "," + g.getTranslateY());
			}
			painted.append(" ");
		}
	}
}

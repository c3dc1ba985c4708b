/*
 * Drives ParticleSystem and ParticleGroup directly. Particle state sits in int arrays indexed by
 * X_INDEX, Y_INDEX and LIFE_INDEX, with positions in 10-bit fixed point, and drawing writes into a
 * row-major byte buffer that blur spreads to neighbours.
 */
package app.particles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class ParticleTest {

	@Test
	public void particlesFallInTenBitFixedPointAndAgeBelowTheGround() {
		ParticleSystem system = new ParticleSystem(2);
		// resetAt places both particles at 5,3; positions are shifted left 10 bits, so x reads 5
		// << 10 = 5120.
		system.resetAt(5, 3, 1);
		assertEquals(5 << 10, system.particles[0][ParticleSystem.X_INDEX]);
		system.update();
		system.update();
		system.update();
		// gravity 50 is added to the vertical speed after each step: 0 + 50 + 100
		assertEquals((3 << 10) + 150, system.particles[1][ParticleSystem.Y_INDEX]);
		assertEquals(1000, system.particles[1][ParticleSystem.LIFE_INDEX]);

		for (int i = 0; i < 10; i++) {
			system.update();
		}
		// from the seventh update on it lies below the ground, one pixel down: 500 a frame
		assertEquals(1000 - 7 * 500, system.particles[0][ParticleSystem.LIFE_INDEX]);
		system.spawn(1, 1);
		assertEquals(1 << 10, system.particles[0][ParticleSystem.X_INDEX]);
	}

	@Test
	public void drawnPointsBlurIntoTheirFourNeighbours() {
		ParticleSystem system = new ParticleSystem(2);
		system.resetAt(2, 1, 10);
		system.particles[1][ParticleSystem.X_INDEX] = 99 << 10; // off the buffer: skipped
		byte[] pixels = new byte[5 * 3];
		system.drawToBuffer(pixels, 5);
		// Particle 0 at 2,1 in the 5-wide buffer lands at index 1 * 5 + 2 = 7 with the value 127.
		assertEquals(127, pixels[5 + 2]);

		byte[] blurred = new byte[15];
		system.blur(pixels, blurred, 5);
		// Only the middle row's inner pixels 6, 7 and 8 change, each to a quarter of its four
		// neighbours' sum: 6 and 8 border the 127 at 7 and get 127 / 4 = 31, while all of 7's
		// neighbours are 0.
		assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 0, 31, 0, 31, 0, 0, 0, 0, 0, 0}, blurred);
		byte[] grouped = new byte[15];
		new ParticleGroup(new Recorder(), 0).blur(pixels, grouped, 5);
		assertArrayEquals(blurred, grouped);
	}

	@Test
	public void aGroupInitialisesEachParticleThenUpdatesBeforeDrawing() {
		Recorder recorder = new Recorder();
		ParticleGroup group = new ParticleGroup(recorder, 2);
		group.drawAll(null);
		// All particles are initialised before any is updated, and each is updated right before it
		// is drawn.
		assertEquals("i0 i1 u0 d0 u1 d1 ", recorder.calls.toString());
	}

	/** A renderer as a caller hands one in, noting each call. */
	private static class Recorder implements ParticleRenderer {
		final StringBuilder calls = new StringBuilder();
		private int count = 0;

		public void initParticle(Particle particle) {
			particle.lifeTime = count++;
			calls.append("i" + particle.lifeTime + " ");
		}

		public void draw(Particle particle, Graphics g) {
			calls.append("d" + particle.lifeTime + " ");
		}

		public void update(Particle particle) {
			calls.append("u" + particle.lifeTime + " ");
		}
	}
}

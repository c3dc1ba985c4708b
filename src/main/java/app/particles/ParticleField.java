/*
 * Keeps particles as rows of an int[count][8] table, with position, velocity, acceleration,
 * gravity, life and decay stored at the index constants. initParticles clears every life and then
 * refills all slots with a random position, a rightward speed and life 700. spawn refills only
 * dead slots, with life 2000. update moves live particles, ages them by their decay and drains any
 * that pass the right edge. render draws live particles only, so slots with life at or below zero
 * are invisible until they are refilled.
 */
package app.particles;

import java.util.Random;

import app.constants.GameConstants;

import javax.microedition.lcdui.Graphics;

/**
 * Simple 2D particle system with position, velocity, lifetime and decay.
 */
public class ParticleField {
    /**
     * Created in the constructor; it supplies every randomized field in initParticles, spawn and
     * update.
     */
    private Random random = null;

    // Array indices for particle attributes
    public static final int X_INDEX = 0;
    public static final int Y_INDEX = 1;
    public static final int VX_INDEX = 2;
    public static final int VY_INDEX = 3;
    public static final int ACCEL_INDEX = 4;
    public static final int GRAVITY_INDEX = 5;
    public static final int LIFE_INDEX = 6;
    public static final int DECAY_INDEX = 7;

    // Particle storage
    private int[][] particles = null;
    public int count;
    /**
     * Copied from SCREEN_WIDTH; in update, any x above 176 triggers the 500-life drain.
     */
    public int width;

    public ParticleField(int count) {
        this.count = count;
        this.random = new Random();
        this.particles = new int[count][8];
        this.width = GameConstants.SCREEN_WIDTH;
    }

    public void initParticles() {
        for (int i = 0; i < count; i++) {
            // Zeroing every life first makes the next loop's life <= 0 test refill every slot, so
            // a reset discards live particles.
            particles[i][LIFE_INDEX] = 0;
        }
        for (int i = 0; i < count; i++) {
            if (particles[i][LIFE_INDEX] <= 0) {
                particles[i][X_INDEX] = Math.abs(random.nextInt()) % GameConstants.SCREEN_WIDTH;
                particles[i][Y_INDEX] = Math.abs(random.nextInt()) % 204;
                // Rightward speed of 1 or 2 pixels per update.
                particles[i][VX_INDEX] = (Math.abs(random.nextInt()) % 2) + 1;
                particles[i][VY_INDEX] = 0;
                particles[i][ACCEL_INDEX] = 0;
                particles[i][GRAVITY_INDEX] = 50;
                particles[i][LIFE_INDEX] = 700;
                // Decay is 0 to 99 per update, so life 700 lasts at least 8 updates (99 times 7 is
                // 693), while a decay of 0 never ages the particle.
                particles[i][DECAY_INDEX] = Math.abs(this.random.nextInt()) % 100;
            }
        }
    }

    public void render(Graphics g) {
        for (int i = 0; i < count; i++) {
            if (particles[i][LIFE_INDEX] <= 0)
                continue;
            // Life under 500 draws a dim 1-by-1 dot; higher life draws a white 2-by-1 dash, so a
            // particle dims as its decay takes it below 500.
            if (particles[i][LIFE_INDEX] < 500) {
                g.setColor(240, 240, 210);
                g.fillRect(particles[i][X_INDEX], particles[i][Y_INDEX], 1, 1);
            } else {
                g.setColor(255, 255, 255);
                g.fillRect(particles[i][X_INDEX], particles[i][Y_INDEX], 2, 1);
            }
        }
    }

    public void handleParticle(Particle particle) {
    }

    public void spawn(int spawnX, int spawnY) {
        for (int i = 0; i < count; i++) {
            // Only dead slots are refilled, so live particles keep their motion; refilled slots
            // get life 2000 rather than 700.
            if (particles[i][LIFE_INDEX] <= 0) {
                particles[i][X_INDEX] = Math.abs(random.nextInt()) % GameConstants.SCREEN_WIDTH;
                particles[i][Y_INDEX] = Math.abs(random.nextInt()) % 204;
                particles[i][VX_INDEX] = (Math.abs(random.nextInt()) % 2) + 1;
                particles[i][VY_INDEX] = 0;
                particles[i][ACCEL_INDEX] = 0;
                particles[i][GRAVITY_INDEX] = 50;
                particles[i][LIFE_INDEX] = 2000;
                particles[i][DECAY_INDEX] = Math.abs(random.nextInt()) % 100;
            }
        }
    }

    public void update() {
        for (int i = 0; i < count; i++) {
            if (particles[i][LIFE_INDEX] > 0) {
                particles[i][X_INDEX] = particles[i][X_INDEX] + particles[i][VX_INDEX];
                particles[i][Y_INDEX] = particles[i][Y_INDEX] + particles[i][VY_INDEX];
                particles[i][LIFE_INDEX] = particles[i][LIFE_INDEX] - particles[i][DECAY_INDEX];
            }
            // This test also runs for dead slots, so a dead particle past the edge keeps losing
            // 500 life each update. For a live particle, the new vertical speed of 0 to 49 moves
            // it down from the next update onward.
            if (particles[i][X_INDEX] > width) {
                particles[i][LIFE_INDEX] = particles[i][LIFE_INDEX] - 500;
                particles[i][VY_INDEX] = Math.abs(this.random.nextInt()) % 50;
            }
        }
    }
}

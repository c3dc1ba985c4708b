/*
 * Runs a particle burst in fixed point with 10 fractional bits (1024 units per pixel) and renders
 * it into byte pixel buffers. resetAt clears every life, respawns all slots at one point and sets
 * a ground line. update moves live particles, adds gravity to vertical speed, subtracts decay and
 * drains life below the ground. drawToBuffer marks each particle's pixel with 127, and blur
 * spreads those marks into a second buffer. spawn and resetAt write position, acceleration,
 * gravity and life but leave velocity and decay as they are in the table.
 */
package app.particles;

import javax.microedition.lcdui.Graphics;

/**
 * Particle system for pixel-buffer based drawing.
 */
public class ParticleSystem {
    public static final int X_INDEX = 0;
    public static final int Y_INDEX = 1;
    public static final int VX_INDEX = 2;
    public static final int VY_INDEX = 3;
    public static final int ACCEL_INDEX = 4;
    public static final int GRAVITY_INDEX = 5;
    public static final int LIFE_INDEX = 6;
    public static final int DECAY_INDEX = 7;

    /**
     * Rows are indexed by the constants above; position, velocity and gravity are all in
     * 1/1024-pixel units.
     */
    int[][] particles;
    private int count;
    /**
     * Stays 0 until resetAt runs, so before then any particle with a positive y counts as below
     * ground.
     */
    private int groundY; // In fixed point

    public ParticleSystem(int count) {
        this.count = count;
        this.particles = new int[count][8];
    }

    public void paintPalette(Graphics g) {
        for (int i = 0; i < 256; i++) {
            // Red is i, green is 0 until 128 and then rises by 2, and blue is 2*i capped at 255;
            // 200 gives (200, 144, 255), and after the loop the colour left set is (255, 254,
            // 255).
            g.setColor(i, (i >= 128) ? (i - 128) * 2 : 0, 2 * i < 255 ? 2 * i : 255);
        }
    }

    /**
     * Zeroing every life makes spawn refill all slots. The ground sits yOffset pixels below the
     * spawn point, so y 100 and offset 8 give 110592.
     */
    public void resetAt(int x, int y, int yOffset) {
        for (int i = 0; i < count; i++) {
            particles[i][LIFE_INDEX] = 0;
        }
        spawn(x, y);
        groundY = (y + yOffset) << 10;
    }

    /**
     * Only slots with life zero or less are reset, so a burst leaves live particles alone.
     */
    public void spawn(int spawnX, int spawnY) {
        // Shifting by 10 converts pixels to fixed point, so 40 becomes 40960.
        int x = spawnX << 10;
        int y = spawnY << 10;
        for (int i = 0; i < count; i++) {
            if (particles[i][LIFE_INDEX] <= 0) {
                particles[i][X_INDEX] = x;
                particles[i][Y_INDEX] = y;
                particles[i][ACCEL_INDEX] = 0;
                particles[i][GRAVITY_INDEX] = 50;
                // With life 1000, two frames below ground end a particle even when its decay is 0,
                // since 1000 minus 500 twice is 0.
                particles[i][LIFE_INDEX] = 1000;
            }
        }
    }

    public void update() {
        for (int i = 0; i < count; i++) {
            if (particles[i][LIFE_INDEX] > 0) {
                particles[i][X_INDEX] += particles[i][VX_INDEX];
                particles[i][Y_INDEX] += particles[i][VY_INDEX];
                // The value in GRAVITY_INDEX is added to vertical speed each frame. With 50,
                // particles gain 50/1024 pixel per frame of downward speed.
                particles[i][VY_INDEX] += particles[i][GRAVITY_INDEX];
                // A fresh table holds 0 in DECAY, so life then falls only through the ground
                // drain.
                particles[i][LIFE_INDEX] -= particles[i][DECAY_INDEX];
            }
            // Below the ground line each frame costs 500 life, whether or not the particle is
            // alive.
            if (particles[i][Y_INDEX] > groundY) {
                particles[i][LIFE_INDEX] -= 500;
            }
        }
    }

    public void drawToBuffer(byte[] pixelBuffer, int scanLength) {
        int row;
        int col;
        int i = 0;
        row = 0;
        col = 0;
        int pixelRows = pixelBuffer.length / scanLength;
        int maxRow = pixelRows - 1;
        int maxCol = scanLength - 1;
        try {
            while (i < count) {
                // The arithmetic shift drops the fraction, so 40960 plus 512 gives pixel 40, and a
                // small negative value such as -1 gives -1, which the bounds test rejects.
                col = particles[i][X_INDEX] >> 10;
                row = particles[i][Y_INDEX] >> 10;
                // With scanLength 176 and a buffer of 176*208 bytes, maxRow is 207 and maxCol is
                // 175, and any particle outside that box is skipped.
                if (row <= maxRow && row >= 0 && col >= 0 && col <= maxCol) {
                    // Writes 127, the largest positive byte, at row*scanLength+col, so overlapping
                    // particles leave the same mark.
                    pixelBuffer[scanLength * (row > maxRow ? maxRow : row) + (col > maxCol ? maxCol : col)] = 127;
                }
                i++;
            }
        } catch (Exception e) {
            System.out.println(e);
            System.out.println("particle[i][X] : " + particles[i][X_INDEX]);
            System.out.println("particle[i][Y] : " + particles[i][Y_INDEX]);
            System.out.println("particle[i][X]>>10 : " + (particles[i][X_INDEX] >> 10));
            System.out.println("particle[i][Y]>>10 : " + (particles[i][Y_INDEX] >> 10));
            System.out.println("scanlength * (row > lastrow ? lastrow : row)+ (col > lastcol ? lastcol : col) :" + (scanLength * (row > maxRow ? maxRow : row) + (col > maxCol ? maxCol : col)));
        }
    }

    public void blur(byte[] source, byte[] target, int scanLength) {
        int pos = scanLength;
        int pixelRows = source.length / scanLength;

        for (int row = 1; row < pixelRows - 1; row++) {
            for (int col = 0; col < scanLength; col++) {
                // The signed sum is divided by 4 with a shift, so a lone 127 beside zeros gives 31
                // to each of its four neighbours.
                target[pos] = (byte) ((source[pos - 1] + source[pos + 1] + source[pos - scanLength] + source[pos + scanLength]) >> 2);
                pos++;
            }
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        // One line per slot with all eight values in index order, printed as raw fixed-point
        // numbers rather than pixels.
        for (int i = 0; i < count; i++) {
            sb.append(particles[i][X_INDEX] + " " +
                    particles[i][Y_INDEX] + " " +
                    particles[i][VX_INDEX] + " " +
                    particles[i][VY_INDEX] + " " +
                    particles[i][ACCEL_INDEX] + " " +
                    particles[i][GRAVITY_INDEX] + " " +
                    particles[i][LIFE_INDEX] + " " +
                    particles[i][DECAY_INDEX] + "\n");
        }
        return sb.toString();
    }
}

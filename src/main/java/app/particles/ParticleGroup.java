/*
 * Ties a fixed array of Particle objects to one ParticleRenderer. The constructor creates each
 * particle and has the renderer initialize it. drawAll then asks the current renderer to update
 * and draw each particle in array order. Swapping the renderer with setRenderer keeps the particle
 * state set up by the earlier one. blur is a separate helper that works on byte pixel buffers.
 */
package app.particles;

import javax.microedition.lcdui.Graphics;

/**
 * Manages a collection of particles and a renderer strategy that handles init/update/draw per particle.
 */
public class ParticleGroup {
    private ParticleRenderer renderer = null;
    Particle[] particles = null;

    public ParticleGroup(ParticleRenderer particleRenderer, int particleCount) {
        setRenderer(particleRenderer);
        particles = new Particle[particleCount];
        for (int i = 0; i < particleCount; i++) {
            particles[i] = new Particle();
            particleRenderer.initParticle(particles[i]);
        }
    }

    public void drawAll(Graphics g) {
        for (int i = 0; i < particles.length; i++) {
            getRenderer().update(particles[i]);
            getRenderer().draw(particles[i], g);
        }
    }

    public void setRenderer(ParticleRenderer particleRenderer) {
        this.renderer = particleRenderer;
    }

    public ParticleRenderer getRenderer() {
        return renderer;
    }

    public void blur(byte[] source, byte[] target, int scanLength) {
        int pos = scanLength;
        int pixelRows = source.length / pos;
        // pos starts on the second row, so the last row must be skipped
        for (int row = 1; row < pixelRows - 1; row++) {
            for (int col = 0; col < scanLength; col++) {
                // Each byte is the sum of its left, right, upper and lower neighbours shifted
                // right by 2, for example 10, 20, 30 and 40 give 25; at column 0 the left
                // neighbour is the last byte of the row above because pos is a flat index.
                target[pos] = (byte) ((source[pos - 1] + source[pos + 1] + source[pos - scanLength] + source[pos + scanLength]) >> 2);
                pos++;
            }
        }
    }
}

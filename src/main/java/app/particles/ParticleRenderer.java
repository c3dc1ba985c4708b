package app.particles;

import javax.microedition.lcdui.Graphics;

/**
 * Strategy interface for initializing, updating and drawing particles.
 */
public interface ParticleRenderer {
    /**
     * Callers invoke initParticle once per particle, then update before draw each frame.
     */
    void initParticle(Particle particle);

    void draw(Particle particle, Graphics g);

    void update(Particle particle);
}

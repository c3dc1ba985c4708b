package app.particles;

/**
 * Represents a single particle with position, velocity, gravity and remaining life.
 */
public class Particle {
    /**
     * Plain mutable fields. The renderer decides their units and how they change.
     */
    public int posX;
    public int posY;
    public int velocityX;
    public int velocityY;
    public int gravity;
    public int lifeTime;
}

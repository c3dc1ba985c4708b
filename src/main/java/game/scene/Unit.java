package game.scene;

public class Unit {

    // source (screen position x)
    public int x;
    
    // source (screen position y)
    public int y;
    
    // target (screen position x)
    public int targetX;
    
    // target (screen position y)
    public int targetY;
    
    // step movement for x and y in units per time unit
    public int stepX;
    public int stepY;
    
    // multiplier for the step size
    public int speedMultiplier;
    
    public int delay;
    
    // movement ended and animation started
    public int done;
    
    // used for custom animation cycles
    public int frame;
        
    public int index;
    
    // grp. assignment
    public int group;
            
    /**
     * done starts at 0, meaning in flight; once it becomes 1, frame is reused as the end animation
     * counter. Steps are multiplied by speedMultiplier+1, so 0 keeps the base step.
     */
    public Unit(int sourcePosX, int sourcePosY, int targetX, int targetY, int stepX, int stepY, int speedMultiplier, int delay, int animationFrame)
    {
        this.x = sourcePosX;
        this.y = sourcePosY;
        
        this.targetX = targetX;
        this.targetY = targetY;
        
        this.stepX = stepX;
        this.stepY = stepY;
        
        this.speedMultiplier = speedMultiplier;
        this.delay = delay;        
        
        this.done = 0;
        this.frame = animationFrame;
    }
    
    public void update()
    {
    }
}

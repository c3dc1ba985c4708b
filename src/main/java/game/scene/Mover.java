/*
 * Holds a position and steps it by a fixed quarter of the distance to a target on each move call.
 */
package game.scene;

public class Mover {
	public int posX = 0;
	public int posY = 0;
	public int kind = 0;
	
	public int stepX = 0;
	public int stepY = 0;
	
	public Mover(int x, int y, int kind)
	{
		posX = x;
		posY = y;
		
		this.kind = kind;
	}
	
	public void setTarget(int x, int y)
	{
		// Division truncates: from 0 toward 10 the step is 2, so four moves stop at 8.
		stepX = ((x - posX) / 4);
		stepY = ((y - posY) / 4);
	}
	
	public void move()
	{
		posX += stepX;
		posY += stepY;
	}
}

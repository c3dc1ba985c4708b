/*
 * Plays a burst of animated particles around a base point: start places one particle on the base,
 * and each render draws and advances every particle, then adds one more at a random offset until
 * maxCount have been spawned.
 */
package game.scene;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.resources.ImageLoader;

public class Sparkle {
	
	private Random random;
	private Image image;
	private int frameWidth;		// frameWidth and frameHeight define the dimensions of each frame
	private int frameHeight;
	private int frameCount;		
	public boolean playing = false;
	private int baseX;
	private int baseY;
	private int spread;
	public int maxCount = 0;
	private int spawned = 0;
	private Vector particles = null;
	
	private int spawnLimit = 8;
	private int tick = 0;
	
	public Sparkle(int maxCount)
	{
		particles = new Vector();
		
		this.maxCount = maxCount;
		spawned = 0;
		
		random = new Random();
	}
	
	public void start(Image image, int baseX, int baseY, int spread, int frameWidth, int frameHeight)
	{
		// setup additional needed fields and go
		
		this.image = image;
		this.baseX = baseX;
		this.baseY = baseY;
		this.spread = spread;
		
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		// Frames fill the sheet as a grid, so a 64x16 sheet with 16x16 frames holds 4*1 = 4.
		this.frameCount = (image.getWidth() / frameWidth) * (image.getHeight() / frameHeight);   
		
		spawned ++;
		
		// x,y,frame
		int[] p = { this.baseX, this.baseY, 0 };
		
		particles.addElement(p);
		
		playing = true;				
	}
	
	public void render(Graphics g)
	{		
		if (playing == false)
			return;
			
		if (particles.isEmpty() == true)
			return;		
		
		for (int i = 0; i < particles.size(); i ++)
		{
			int[] p = (int[]) particles.elementAt(i);
			ImageLoader.drawImageCentered(g, image, p[0], p[1], frameWidth, frameHeight, p[2]);
			
			if (p[2] == frameCount - 1)
				p[2] = 0;
			
			p[2] ++;
			
			// With maxCount 3, the first render draws one particle and adds a second, the next
			// draws two and adds a third, and the third draws three and sets playing false.
			if (i == maxCount - 1)
			{
				playing = false;
			}					
		}
		
		spawnNext();
	}

	public void spawnNext()
	{
		if (spawned >= maxCount)
			return;
		
		spawned ++;
		
		spawnParticle();
	}

	public void spawnParticle()
	{
		// nextInt() % spread keeps the sign, so offsets run from -(spread-1) to spread-1; a spread
		// of zero throws ArithmeticException.
		int x0 = (random.nextInt() % spread) + baseX; 
		int y0 = (random.nextInt() % spread) + baseY;
		
		int[] p = { x0, y0, 0 };
		
		particles.addElement(p);
	}		
}

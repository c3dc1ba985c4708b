/*
 * Keeps a growable array of movers, each given a random kind when created, and draws them all from
 * one sprite sheet whose frame size comes from setup. The array is null when empty and is
 * reallocated one slot larger or smaller on each add or remove, so callers must read movers again
 * after either call.
 */
package game.scene;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.resources.ImageLoader;

public class MoverPool {
	public Mover[] movers = null;
	
	public Random random = new Random();
	
	public Image image;	
	
	public int width = 0;
	public int height = 0;
	
	public void setup(Image image, int width, int height)
	{
		this.image = image;
		
		this.width = width;
		this.height = height;
	}
	
	public void clear()
	{
		movers = null;
	}
	
	public void addMover(int x, int y)
	{
		// kind 0-5 picks both the frame drawn and the target: 4 heads to (168,204), the others to
		// (10,204).
		int kind = Math.abs(random.nextInt() % 6);
		
		// nextInt() % 6 lies in -5..5, so after abs the kind is 0-5.
		Mover mover = new Mover(x, y, kind);
		
		if (kind == 4)
			mover.setTarget(168, 204);
		else
			mover.setTarget(10, 204);
			
		if (movers == null)
		{
			movers = new Mover[1];
			movers[0] = mover; 
		} else {
			Mover[] moversNew = new Mover[movers.length + 1];
			
			System.arraycopy(movers, 0, moversNew, 0, movers.length);
			
			moversNew[movers.length] = mover;
			
			movers = moversNew; 
		}
	}
	
	/**
	 * idx must be a valid index into a non-null array; removing the only mover sets movers back to
	 * null.
	 */
	public void removeAt(int idx)
	{
		if (movers.length == 1)
		{
			movers = null;
			return;
		}
		
		Mover[] moversNew = new Mover[movers.length - 1];
		
		// cut out at -->
		// copy up to idx:
		System.arraycopy(movers, 0, moversNew, 0, idx);
		
		// cut out movers[idx]:
		movers[idx] = null;
		
		// copy rest of array after idx:
		if (idx != movers.length -1)
			System.arraycopy(movers, idx+1, moversNew, idx, movers.length - 1 - idx);
		
		movers = moversNew; 
	}
	
	public void draw(Graphics g)
	{
		if (movers == null)
			return;
		
		for (int i = 0; i < movers.length; i ++)
		{
			ImageLoader.drawImageCentered(g, image, movers[i].posX, movers[i].posY, width, height, movers[i].kind);
		}		
	}
}

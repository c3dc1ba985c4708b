package game.scene;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.resources.ImageLoader;

/**
 * Holds up to count squad units in per-direction slots, and a list of missiles that fly from each
 * active unit to a target and then play an end animation.
 */
public class SquadManager {

	private int xIndex = 0;	// index of x in slots array
	private int yIndex = 1;	// index of y in slots array
	
	private int count = 0;	// max. number of npc's
	
	public Actor[] units = null;	// npc's
	
	public int activeCount = 0;	// number of active npc's
	
	public int direction = 0;	// squad direction index 0-3
	
	/*
	 * slot positions of the npc's per direction: [direction][slot][x/y]
	 */
	public int[][][] slots = {{{24,105},{40,65},{40,153}},{{144,105},{126,65},{126,153}}, {{85,19},{50,30},{110,30}}, {{85,166},{46,159},{110,159}}};	
	
	public Image unitImage = null;	// npc image
	
	public int cellWidth = 0;	// (20 pixels)
	public int cellHeight = 0;	// (20 pixels)
	public int speed = 0;		// normal speed = 8 pixels
	
	public long lastSpawnTime = 0;
		
	/**
	 * Base step on the squad's main axis per missile update, scaled by speedMultiplier+1; with
	 * speedLevel 1 a missile moves 24 pixels per update.
	 */
	public static final int SIZE = 12;	// default step size for spawned missiles
	
	public Image frontImage = null;
	public Image backImage = null;
	public Image dustImage = null;
	public Image debrisImage = null;
	public Image markerImage;
				
	// set of sprites that are being animated
	// they will be removed from screen after animation is done
	public Vector missiles = null;
			
	// angle index lookup table
	public int[] angleTable = { 0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15 };
	
	// ------------------------------------------------------------	
	
	public int speedLevel = 0;
	/**
	 * While powerLevel is at least 1, missiles are drawn with backImage and a second debris ring; it
	 * drops by one each time powerTimer runs out.
	 */
	public int powerLevel = 0;
		
	/**
	 * Counts updateUnits calls; at zero it reloads to 300 and takes one from speedLevel, so each
	 * speed level lasts about 300 calls.
	 */
	public int speedTimer = 300;
	public int powerTimer = 300;
	public int delayTimer = 300;
	
	// next render will displace the units by turnSpeed pixels
	private boolean pendingTurn = false;
	private int turnSpeed = 0;
	
	public SquadManager()
	{			
	    count = 0;
	    activeCount = 0;
	    
	    direction = 0;
	}
	
	public void setImages(Image unitImages, Image frontImage)
	{
		unitImage = unitImages;
		cellWidth = 20;
		cellHeight = 20;
		speed = 8; 
		
		this.frontImage = frontImage;
	}
	
	/**
	 * setupLevel must run first because the unit array is sized from count; a level outside 0-2
	 * keeps the previous count. Setting lastSpawnTime here blocks spawnMissiles for the first 500
	 * ms.
	 */
	public void start(int playerLevel)
	{	
	    setupLevel(playerLevel);
	    
	    units = null;
	    units = new Actor[count];
	    
	    lastSpawnTime = System.currentTimeMillis();
	    
	    missiles = null;
	    missiles = new Vector();
	    
	    pendingTurn = false;
	    turnSpeed = 0;
	}
	
	/**
	 * Slots below activeCount get a fresh unit standing on its slot, the rest are cleared. start
	 * must have sized units first.
	 */
	public void restoreUnits()
	{
	    missiles = null;
        missiles = new Vector();   
        
		for (int slot = 0; slot < count; slot++)
		{
			if (slot <= (activeCount-1))
				initUnit(slot);
			else
				units[slot] = null;				
		}
	}
	
	/**
	 * Places a unit directly on its slot for the current direction, so updateUnits leaves it where
	 * it is.
	 */
	private void initUnit(int slot)
	{
		units[slot] = new Actor();		
		
		// assign initial position
		units[slot].x = slots[direction][slot][xIndex];
		units[slot].y = slots[direction][slot][yIndex];
		
		// moving stays false -> skips moving, x/y = slot pos.
		units[slot].moving = 0;
		
		// assign initial frame
		units[slot].frame = frameFor(slot, direction);
	}
	
	// assign zero to all time counters
	public void resetTimers()
	{		
	    speedLevel = 0;
	    
	    this.powerLevel = 0;
	    this.speedTimer = 0;
	    this.powerTimer = 0;
	    this.delayTimer = 0;
	}
	
	// counter update and movement of the units toward their slots
	public void updateUnits()
	{		
		if (speedTimer > 0)
			speedTimer --;
		else {
		    if (speedLevel > 0)
		    {
		        speedLevel --;
		        
		        speedTimer = 300;		        
		    }
		}
		
		if (powerTimer > 0)
			powerTimer --;
		else {
		    if (powerLevel > 0)
	        {
	            powerLevel --;
	            powerTimer = 300;
	        }
		}
		
		// delayTimer only counts down here; nothing in this method reloads it.
		if (delayTimer > 0)
			delayTimer --;
		
		for (int slot = 0; slot < count; slot++)
		{
			if (units[slot] != null)
			{
				if (units[slot].moving == 1)
				{
					if (units[slot].x > slots[direction][slot][xIndex])
						units[slot].x --;
					if (units[slot].x < slots[direction][slot][xIndex])
						units[slot].x ++;
					if (units[slot].y > slots[direction][slot][yIndex])
						units[slot].y --;
					if (units[slot].y < slots[direction][slot][yIndex])
						units[slot].y ++;
					
					if ((units[slot].y == slots[direction][slot][yIndex]) && (units[slot].x == slots[direction][slot][xIndex]))
					{						
						units[slot].moving = 0;
					}
				}				
			}						
		}		
	}
		
	/**
	 * Missiles are drawn first so the units appear over them.
	 */
	public void render(Graphics g)
	{
	    drawMissiles(g);
	    
	    // offset the npc's for one render after a turn was triggered
	    int renderX = 0;
        int renderY = 0;
	    
		// The offset lasts one render only: pendingTurn clears here whatever the direction is.
		if (pendingTurn)
	    {
            switch (direction)
            {
	            case 0:
	                renderX = turnSpeed;
	                renderY = 0;
	                break;
	            case 1:
	                renderX = -turnSpeed;
	                renderY = 0;
	                break;
	            case 2:
	                renderX = 0;
	                renderY = -turnSpeed;
	                break;
	            case 3:
	                renderX = 0;
	                renderY = turnSpeed;
	                break;
            }
                        
            // turn over
            pendingTurn = false;
        }

		for (int slot = 0; slot < count; slot++)
		{
			if (units[slot] != null)
			{				
				// display npc at its pos. with shift applied
			    
			    ImageLoader.drawImageCentered(g, unitImage, units[slot].x + renderX, units[slot].y + renderY, 29, 29, units[slot].frame);
			}			
		}
	}

	/**
	 * Levels 1 and 2 give the same squad; other values leave count and activeCount as they were.
	 */
	private void setupLevel(int playerLevel)
	{
		// setup npc's inside squad, according to current player level
		// define max count and how many npc's are active
		switch (playerLevel)
		{
			case 0:
				count = 2;
				activeCount = 1;
				break;
			case 1:
				count = 3;
				activeCount = 1;
				break;
			case 2:
				count = 3;
				activeCount = 1;
				break;
		}
	}
	
	/**
	 * Does nothing when the squad is full. The new unit starts at (x,y) with moving set, so
	 * updateUnits walks it into its slot. findFreeSlot returns 0 when no slot is null, and the
	 * unit there is then replaced.
	 */
	public void addUnit(int x, int y)
	{		
		if (activeCount == count)
			return;
		
		activeCount ++;		
		
		// find the first available slot
		int slot = findFreeSlot();
		
		// assign position for the spawned unit in the first slot
		units[slot] = new Actor();
		
		units[slot].x = x;
		units[slot].y = y;
		
		units[slot].moving = 1;		
		
		units[slot].frame = frameFor(slot, direction);
	}
	
	/**
	 * Base frame per direction: 0 uses 2, 1 uses 6, 2 uses 4, 3 uses 0. Slots 3 and 4 turn one
	 * frame back, slot 3 wrapping 0 to 7; slots passed from this class stay below 3.
	 */
	public int frameFor(int slot, int dir)
	{
	    int frame = 0;
	    
	    switch (dir)
        {
            case 0:
                frame = 2;
                break;
            case 1:
                frame = 6;
                break;
            case 2:
                frame = 4;
                break;
            case 3:
                frame = 0;
                break;
        }
	    
	    if (slot == 3)
	        frame = ((frame ==  0) ? 7 : (frame - 1));
	    if (slot == 4)
	        frame = (frame - 1);
	    
        return frame;
	}
	
	/**
	 * The last active unit is never removed.
	 */
	public void removeUnit(int slot)
	{
		if (activeCount == 1)
			return;
		
		activeCount --;
			
		units[slot] = null;	// remove unit from slot
	}		
	
	public int findFreeSlot()
	{
		for (int slot = 0; slot < count; slot++)
		{
			if (units[slot] == null)
				return slot;
		}
		
		return 0;
	}

	/**
	 * At most one volley per 500 ms; the timestamp moves only when a volley is sent. spawnMissilesAt
	 * skips this limit.
	 */
	public void spawnMissiles(int tx, int ty)
	{
		if ((System.currentTimeMillis()-lastSpawnTime) < 500)
			return;
			
		spawnMissilesAt(tx, ty);
		
		lastSpawnTime = System.currentTimeMillis();
	}

	public void spawnMissilesAt(int tx, int ty)
	{
		Unit[] volley = createMissiles(tx, ty);
		
		for (int i = 0; i < volley.length; i++)
			missiles.addElement(volley[i]);		
	}

	/**
	 * A missile that reaches its target in the same update that moved it switches to done with frame
	 * 0, which starts the end animation in drawMissiles.
	 */
	public void updateMissiles()
	{
		if (missiles.isEmpty() == true)
			return;
		
		for (int i = 0; i < missiles.size(); i++)
		{
			Unit missile = (Unit) missiles.elementAt(i);
			if (missile.done == 0)
				advanceMissile(i);																								
			
			if ((missile.x == missile.targetX) && (missile.y == missile.targetY) && (missile.done == 0))
			{
				// target reached, start the missile's end animation
				missile.done = 1;
				missile.frame = 0;					
			}			
		}				
	}

	/**
	 * Flying missiles show their body and a marker at the target. Done missiles show dust and debris
	 * whose frames lag by one to three, advance one frame per render and are removed after frame
	 * 7.
	 */
	public void drawMissiles(Graphics g)
	{
		if (missiles.isEmpty() == true)
			return;		
		
		for (int i = 0; i < missiles.size(); i++)
		{
			Unit missile = (Unit) missiles.elementAt(i);
			if (missile.done == 0)
			{
			    if (powerLevel == 0)
			        ImageLoader.drawImageCentered(g, frontImage, missile.x, missile.y, 20, 20, missile.frame);
			    if (powerLevel >= 1)
			        ImageLoader.drawImageCentered(g, backImage, missile.x, missile.y, 20, 20, missile.frame);
				
			    ImageLoader.drawImageCentered(g, markerImage, missile.targetX, missile.targetY, 30, 30, 1);
			}
			
			if (missile.done == 1)
			{
				ImageLoader.drawImageCentered(g, dustImage, missile.x, missile.y, 40, 40, missile.frame);
	
				ImageLoader.drawImageCentered(g, debrisImage, missile.x+5, missile.y, 40, 40, missile.frame-1);			
				ImageLoader.drawImageCentered(g, debrisImage, missile.x-5, missile.y, 40, 40, missile.frame-2);			
				ImageLoader.drawImageCentered(g, debrisImage, missile.x, missile.y-5, 40, 40, missile.frame-1);			
				ImageLoader.drawImageCentered(g, debrisImage, missile.x, missile.y+5, 40, 40, missile.frame-2);
	
				ImageLoader.drawImageCentered(g, debrisImage, missile.x+5, missile.y+5, 40, 40, missile.frame-3);			
				ImageLoader.drawImageCentered(g, debrisImage, missile.x-5, missile.y-5, 40, 40, missile.frame-3);			
				ImageLoader.drawImageCentered(g, debrisImage, missile.x+5, missile.y-5, 40, 40, missile.frame-3);			
				ImageLoader.drawImageCentered(g, debrisImage, missile.x-5, missile.y+5, 40, 40, missile.frame-3);
				
				if (powerLevel >= 1)
				{
				    ImageLoader.drawImageCentered(g, debrisImage, missile.x+8, missile.y, 40, 40, missile.frame-1);            
                    ImageLoader.drawImageCentered(g, debrisImage, missile.x-8, missile.y, 40, 40, missile.frame-2);         
                    ImageLoader.drawImageCentered(g, debrisImage, missile.x, missile.y-8, 40, 40, missile.frame-1);         
                    ImageLoader.drawImageCentered(g, debrisImage, missile.x, missile.y+8, 40, 40, missile.frame-2);

                    ImageLoader.drawImageCentered(g, debrisImage, missile.x+8, missile.y+8, 40, 40, missile.frame-3);         
                    ImageLoader.drawImageCentered(g, debrisImage, missile.x-8, missile.y-8, 40, 40, missile.frame-3);         
                    ImageLoader.drawImageCentered(g, debrisImage, missile.x+8, missile.y-8, 40, 40, missile.frame-3);         
                    ImageLoader.drawImageCentered(g, debrisImage, missile.x-8, missile.y+8, 40, 40, missile.frame-3);				    
				}
				
				if (missile.frame == 7)
				{
					missiles.removeElementAt(i--);
				} else {
					missile.frame ++;
				}				
			}			
		}
	}

	/**
	 * One missile per active unit, read from the slots that hold a unit.
	 * speedLevel becomes the speed multiplier, powerLevel the delay and the angle index the first frame.
	 */
	private Unit[] createMissiles(int targetX, int targetY)
	{
		Unit[] volley = new Unit[activeCount];
		
		// spawn missiles:
		for (int i = 0, n = 0; i < count; i++)
		{
			if (units[i] == null)
				continue;
			// get step direction for X and Y axis (game units / time unit)
			int[] step = computeStep(units[i].x, targetX, units[i].y, targetY);

			// fill new missile properties
		    volley[n++] = new Unit(
		            units[i].x, units[i].y,
					targetX, targetY,
					step[0], step[1],
					speedLevel,
					powerLevel,
					pickAngle(units[i].x, targetX, units[i].y, targetY)
		    );
		}				
		
		return volley;
	}

	// returns an empty points matrix, one row per active unit
	private int[][] blankTargets(int targetX, int targetY)
	{
		int[][] points = new int[activeCount][2]; 
		
		for (int i = 0; i < activeCount; i++)
		{			
		}			
		
		return points;
	}

	// choose a spawned unit angle, according to:
	// direction of movement and axises relationship
	private int pickAngle(int srcX, int tgtX, int srcY, int tgtY)
	{
		int selIndex = 0;
		
		// vertical
		if (srcX == tgtX)
		{
			if (tgtY < srcY)
				selIndex = angleTable[0];
			else
                selIndex = angleTable[8];

			return selIndex;
		}
				
		int angle = -((tgtY - srcY)*10 / (tgtX - srcX));			
		
		if (angle >= 50)
		{		
			if (tgtX > srcX)
				selIndex = angleTable[0];
			else
				selIndex = angleTable[8];
		} 
		
		if ((angle >= 15) && (angle < 50))
		{			
			if (tgtX > srcX)
				selIndex = angleTable[1];
			else
			    selIndex = angleTable[9];			
		}
		
		if ((angle >= 6) && (angle < 15))
		{			
			if (tgtX > srcX)
				selIndex = angleTable[2];
			else
                selIndex = angleTable[10];						
		}
		
		if ((angle < 6) && (angle >= 2))
		{			
			if (tgtX > srcX)
				selIndex = angleTable[3];
			else
                selIndex = angleTable[11];						
		}				
		
		// angle 2 also passed the previous test; this later test wins and gives the horizontal
		// index.
		if ((angle <= 2) && (angle >= -2))
		{			
			if (tgtX > srcX)
				selIndex = angleTable[4];
			else
                selIndex = angleTable[12];
		}
		
		if ((angle >= -6) && (angle < -2))
		{
			if (tgtX > srcX)
				selIndex = angleTable[5];
			else
                selIndex = angleTable[13];											
		}
		
		if ((angle > -15) && (angle < -6))
		{
			if (tgtX > srcX)
				selIndex = angleTable[6];
			else
                selIndex = angleTable[14];			
		}
		
		if ((angle > -50) && (angle <= -15))
		{			
			if (tgtX > srcX)
				selIndex = angleTable[7];
			else
                selIndex = angleTable[15];			
		}		
		
		if (angle <= -50)
		{						
			if (tgtX > srcX)
				selIndex = angleTable[8];
			else
                selIndex = angleTable[0];			
		}		
		
		return selIndex;          
	}
	
	// compute a step based on src/dest points
	// and the current squad direction
	private int[] computeStep(int srcX, int tgtX, int srcY, int tgtY)
	{
		int[] step = new int[2];
		
		switch (direction)
		{
            case 0:
                step[0] = SIZE;
                step[1] = stepOf(srcY, srcX, tgtY, tgtX, SIZE);
                
                // X offset, Y same
                if ((step[1] == 0) && (tgtY == srcY))
                    step[1] = 0;
                
                // X offset, Y off
                if ((step[1] == 0) && (tgtY != srcY))
                {
                    if (tgtY > srcY)
                        step[1] = 1;
                    else
                        step[1] = -1;
                }
                break;
            case 1:
                step[0] = -SIZE;
                step[1] = -stepOf(srcY, srcX, tgtY, tgtX, SIZE);
                
                // X offset, Y same
                if ((step[1] == 0) && (tgtY == srcY))
                    step[1] = 0;
                
                // X offset, Y off
                if ((step[1] == 0) && (tgtY != srcY))
                {
                    if (tgtY > srcY)
                        step[1] = 1;
                    else
                        step[1] = -1;
                }
                break;
            case 2:
                step[1] = SIZE;
                step[0] = stepOf(srcX, srcY, tgtX, tgtY, SIZE);
                
                // Y offset, X same
                if ((step[0] == 0) && (tgtX == srcX))
                    step[0] = 0;
                
                // Y offset, X off
                if ((step[0] == 0) && (tgtX != srcX))
                {
                    if (tgtX > srcX)
                        step[0] = 1;
                    else
                        step[0] = -1;
                }
                break;
            case 3:
                step[1] = -SIZE;
                step[0] = -stepOf(srcX, srcY, tgtX, tgtY, SIZE);
                
                // Y offset, X same
                if ((step[0] == 0) && (tgtX == srcX))
                    step[0] = 0;
                
                // Y offset, X off
                if ((step[0] == 0) && (tgtX != srcX))
                {
                    if (tgtX > srcX)
                        step[0] = 1;
                    else
                        step[0] = -1;
                }
                break;
		}
		
		return step;
	}
	
	/**
	 * Moves the main axis by step times (speedMultiplier+1) and re-aims the cross axis from the
	 * current position on each call. Direction 0, (24,105) toward (120,57), stepX 12, multiplier
	 * 0: cross step (57-105)*12/96 = -6, giving (36,99).
	 */
	private void advanceMissile(int i) // vector idx
	{	
		Unit missile = (Unit) missiles.elementAt(i);
		int crossStep = 0;
		
		switch (direction) /* indicates axis we are going */
		{
			case 0:
				crossStep = stepOf(
						missile.y,	/* base of vector */
						missile.x,
						missile.targetY,
						missile.targetX,
						(missile.stepX * (missile.speedMultiplier+1))
				);
				
				missile.x += (missile.stepX * (missile.speedMultiplier+1));
				missile.y += crossStep;
				break;
			
			case 1:
				crossStep = stepOf(
						missile.y,	/* base of vector */
						missile.x,
						missile.targetY,
						missile.targetX,
						(missile.stepX * (missile.speedMultiplier+1))						
				);
				
				missile.x += (missile.stepX * (missile.speedMultiplier+1));
				missile.y += crossStep;
				break;
			
			case 2:
				crossStep = stepOf(
						missile.x,	/* base of vector */
						missile.y,
						missile.targetX,
						missile.targetY,
						(missile.stepY * (missile.speedMultiplier+1))						
				);
				
				missile.y += (missile.stepY * (missile.speedMultiplier+1));
				missile.x += crossStep;
				break;
				
			case 3:
				crossStep = stepOf(
						missile.x,
						missile.y,
						missile.targetX,
						missile.targetY,
						(missile.stepY * (missile.speedMultiplier+1))						
				);
				
				missile.y += (missile.stepY * (missile.speedMultiplier+1));
				missile.x += crossStep;
				break;				
		}
		
		// Overshoot snaps to the target so the exact-match test in updateMissiles can fire; only the
		// sign of the stored step decides the snap.
		if ((missile.stepX > 0) && (missile.x >= missile.targetX))
			missile.x = missile.targetX;
		if ((missile.stepX < 0) && (missile.x <= missile.targetX))
			missile.x = missile.targetX;
		if ((missile.stepY > 0) && (missile.y >= missile.targetY))
			missile.y = missile.targetY;
		if ((missile.stepY < 0) && (missile.y <= missile.targetY))
			missile.y = missile.targetY;	
	}

	/**
	 * Returns 0 once the main axis has reached the target, so there is no division by zero.
	 */
	private int stepOf(int crossFrom, int mainFrom, int crossTo, int mainTo, int size)
	{
		if (mainTo == mainFrom)
			return 0;
		
		int value = (((crossTo - crossFrom) * size) / (mainTo - mainFrom));
		
		return value;
	}
	
	/**
	 * Shifts the units 8 pixels for the next render only.
	 */
	public void triggerTurn()
	{
	    pendingTurn = true;
	    turnSpeed = 8;
	}
}

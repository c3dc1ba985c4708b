/*
 * Turns a target point into one of eight facing frames from the integer slope between the actor's
 * x/y and the target, with 0 for up and 4 for down; screen y grows downward, so a smaller y means
 * up.
 */
package game.scene;

public class Actor {

	// unit coordinates & assigned frame in terms of angle
	
	public int x;
	public int y;
	
	public int moving;
	public int frame;
			
	public Actor()
	{		
	}
	
	/**
	 * A target equal to the current position leaves frame unchanged.
	 */
	public void faceToward(int x2, int y2)
	{
	    // if our x is same as x2, we must turn up or down
        if (x2 == x)
        {
            if (y2 > y)
                frame = 4;      // turn down
            if (y2 < y)
                frame = 0;      // turn up
            return;
        }
        
        // get "angle" relative to x
        int angle = -((y2 - y)*10 / (x2 - x));          
        
        // angle is minus ten times dy/dx, truncated: from (0,0) to (10,-5) it is -(-50/10) = 5,
        // which falls in 5-24 and, with the target above, gives frame 1. Above 24 the line counts
        // as straight up or down.
        if (angle > 24)
        {  
            if (y2 < y)
                frame = 0;
            else
                frame = 4;
            return;
        }
        else
        {
            if ((angle <= 24) && (angle > 4))
            {            
                if (y2 < y)
                    frame = 1;
                else
                    frame = 5;
                return;
            }
            
            if ((angle <= 4) && (angle > 0))
            {            
                if (y2 < y)
                    frame = 2;
                else
                    frame = 6;
                return;
            }
            
            if ((angle <= 0) && (angle >= -4))
            {            
                if (x2 < x)
                    frame = 6;
                else
                    frame = 2;
                return;
            }
            
            if ((angle < -4) && (angle > -24))            
            {
                if (x2 < x)
                    frame = 7;
                else
                    frame = 3;
                return;
            }
            
            if (angle <= -24)            
            {
                if (x2 < x)
                    frame = 0;
                else
                    frame = 4;
                return;
            }                        
        }
	}	
}

/*
 * Draws one image centred on (x,y), jittered by one pixel for a time span after startShake, and
 * keeps an energy value that starts at 100. setSlot moves the sprite to one of five fixed points.
 */
package game.scene;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ShakingSprite {

	public int x;
	public int y;
	public int width;
	public int height;
	public Image spriteImage=null;
	public int alpha;
	public long startTime;
	public long duration;
	public int energy;
	private boolean shaking=false;
	private int	shakeStep=0;
	
	public ShakingSprite(){
		this.energy=100;
	}
	
	public void draw(Graphics g){
		if(this.shaking){
			if(System.currentTimeMillis()-this.startTime>this.duration){
				this.shaking=false;
			} 
			if(this.shakeStep==0){ 
				this.shakeStep=1;
			} else if (this.shakeStep ==1){
				this.shakeStep=-1;
			} else {
				this.shakeStep=1;
			}
			// After the first frame the offset alternates +1 and -1 on both axes. The frame on
			// which time runs out is still drawn shaken. x and y are the sprite centre.
			g.drawImage(this.spriteImage, this.x + this.shakeStep  ,this.y + this.shakeStep,Graphics.HCENTER|Graphics.VCENTER);
		} else {
			g.drawImage(this.spriteImage, this.x  ,this.y,Graphics.HCENTER|Graphics.VCENTER);
		}
	}
	
	
	public void update(){
	}
	
	public void setSlot(int slot){
		switch(slot){
		// Slots 0 and 1 are the left and right edge centres, 2 and 3 the top and bottom, and 5 the
		// middle. Any other value leaves x and y unchanged.
		case 0:
			this.x=0;
			this.y=104;
		break;
		case 1:
			this.x=176;
			this.y=104;
		break;
		case 2:
			this.x=88;
			this.y=0;
		break;
		case 3:
			this.x=88;
			this.y=208;
		break;
		case 5:
			this.x=88;
			this.y=104;
		break;
		}
		
	}
	
	public void damage(int amount){
		
		this.energy-=amount;
	}
	
	public void heal(int amount){
		this.energy+=amount;
		// Caps energy at 100, so 95 plus 10 gives 100.
		if(this.energy>100){
			this.energy=100;
		}
	}
		
		
	public void startShake(long duration){
		this.duration=duration;
		this.shaking=true;
		this.startTime=System.currentTimeMillis();
	}
}

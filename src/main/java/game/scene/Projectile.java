/*
 * Holds the position, motion and kind data for one entity that flies from a start point toward a
 * target. launch records the start and target and sets a direction sign for each axis. It then
 * derives the cross-axis speed with computeSpeed and applies the kind parameters; after that, each
 * move call advances one step. WaveSpawner reads state, power, frame and startTime to choose how
 * to move and draw the entity, and start switches it to an explosion.
 */
package game.scene;

public class Projectile {
	
	public int x;   
	public int y;   
	public int targetX;   
	public int targetY;   
	public int startX;  
	public int startY;
	
	public int speedX;
	public int speedY;
	public int offsetX;
	public int offsetY;
	public int dirX;
	public int dirY;
	public int type;
	public int state;
	public int kind;
	public int size;
	public int maxSize;
	public int power;
	public int frame=0;
	public long startTime;
	public int timer;
	public int spare=0;
	
	public Projectile(){
		this.state=0;
		this.frame=0;
	}

	public void move(){

		// a speed of 10 makes the axis follow the straight line to the target
		if(this.speedX==10){
			if (this.targetY != this.startY) {			

				this.x = this.targetX - (((this.targetX - this.startX) 	* (this.targetY - this.y)) / (this.targetY - this.startY));
				
			}
		} else {
			this.x +=this.speedX * this.dirX;
		}
		this.x+=this.offsetX * this.dirX;
		
		if(this.speedY==10){
			if ((this.targetX - this.startX) != 0) { 
				// Interpolates y from the current x on the start-target line. For example, start
				// (206,100), target (0,104) and x=103 give 104 - (4*(0-103))/(0-206) = 104 - 2 =
				// 102.
				this.y =	this.targetY - ((this.targetY - this.startY) * (this.targetX - this.x)	/ (this.targetX - this.startX));
			}
		} else {
			this.y +=this.speedY * this.dirY;
		}
		this.y+=this.offsetY * this.dirY;
		
	}
	
	public void adjust(int delta){
		if(this.speedX!=10){
			this.speedX+=delta;
		}
		if(this.speedY!=10){
			this.speedY+=delta;
		}
		
	}
	
	/**
	 * With power 0 the spawner draws this entity as an explosion starting at frame 2. startTime
	 * restarts its 80 ms frame timer.
	 */
	public void start(){
		this.power=0;
		this.frame=2;
		this.startTime=System.currentTimeMillis();
		
		
	}
	
	public void setKindParams(){
		switch(this.kind){
		case 200:
			this.power=7;
			this.size=15;
			this.maxSize=15;
		break;
		case 500:
			this.power = 9;
			this.size = 20;
			this.maxSize = 20;
		break;
		case 800:
			this.power = 11;
			this.size = 30;
			this.maxSize = 30;
		break;
		// Any other kind leaves power at 0. The spawner then treats the entity as exploding rather
		// than flying.
		default:
		break;
		}
		
	}
	
	public void launch(int x,int y,int targetX,int targetY,int speed,int orientation){
		this.startX=x;
		this.startY=y;
		this.targetX=targetX;
		this.targetY=targetY;
		
		// Equal coordinates leave the sign unchanged, so a new entity keeps 0 there and gets no
		// fixed-speed movement on that axis.
		if(targetX>x){
			this.dirX=1;
		}
		if(targetX<x){
			this.dirX=-1;
		}
		
		if(targetY>y){
			this.dirY=1;
		}
		if(targetY<y){
			this.dirY=-1;
		}
		// Orientation 1 gives x the requested speed and scales y to match; orientation 0 does the
		// reverse.
		if(orientation==1){
			this.speedX=speed;
			this.speedY=this.computeSpeed(x, targetX, y, targetY, speed);
		}
		if(orientation==0){
			this.speedY=speed;
			this.speedX=this.computeSpeed(y, targetY, x, targetX, speed);
		}
		
		this.setKindParams();
	}
	
	public int computeSpeed(int plane1start,int plane1end,int plane2start,int plane2end,int speed){
		int crossSpeed=0;
		// Scales speed by the ratio of the two displacements and truncates. From (206,100) to
		// (0,104) at speed 2 this gives 8/-206 = 0, which becomes 10 because y still has to
		// change, so move then interpolates y along the line.
		crossSpeed=((plane2end-plane2start)*speed)/(plane1end-plane1start);
		if (crossSpeed == 0) {
			if (plane2end != plane2start) {
				if (plane2end > plane2start) {
					crossSpeed = 1*10;
				} else {
					crossSpeed = (-1*10);
				}
			}
		} 
		return Math.abs(crossSpeed);
		
		
	}
	
	public void shiftOffset(int offset){
		this.offsetX+=offset;
		this.offsetY+=offset;
	}
	
	public void updateDirection(int targetX,int targetY){
		
		if(targetX>this.x){
			this.dirX=1;
		}
		if(targetX<this.x){
			this.dirX=-1;
		}
		if(targetX==this.x){
			this.speedX=0;
		}
		
		if(targetY>this.y){
			this.dirY=1;
		}
		if(targetY<this.y){
			this.dirY=-1;
		}
		if(targetY==this.y){
			this.speedY=0;
		}
	}
}

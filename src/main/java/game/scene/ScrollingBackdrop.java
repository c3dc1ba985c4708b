/*
 * Draws a tiled background that scrolls one pixel per draw and wraps, with an optional screen
 * shake and brief sparkles. mode picks the direction: 0 moves right, 1 left, 2 down and 3 up. In
 * each of these a second copy of the image is drawn beside the first to cover the gap. Mode 5
 * draws four copies and only moves through advance. startShake makes draw jitter the axis across
 * the scroll for a set time, and reset seeds the sparkle clock and positions.
 */
package game.scene;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollingBackdrop{

	public int offsetX;
	public int offsetY;
	public Image image=null; 
	public Image sparkleImage;
	public int mode;
		
	private long startTime;
	private long duration;
	private int step=15;
	private boolean shaking;
	private Random random;

	
	int []spawnX=new int[9];
	int []spawnY=new int[9];
	int []visible=new int[9];
				
	private long lastTime;
	
	public ScrollingBackdrop(){
		this.offsetX=0;
		this.offsetY=0;
		this.mode=1;
		random=new Random();
	}
	
	public void reset(){
		this.lastTime=System.currentTimeMillis();
		this.offsetX=0;
		this.offsetY=0;
		for(int i=0;i<6;i++){
			// Taking Math.abs of nextInt()%176 keeps positions in 0..175, and in 0..203 for y,
			// because % keeps the sign of a negative value.
			this.spawnX[i]=Math.abs(random.nextInt()%176);
			this.spawnY[i]=Math.abs(random.nextInt()%204);
			this.visible[i]=Math.abs(random.nextInt()%2);
			this.shaking=false;
		}
	}
	
	public void draw(Graphics g){
		if (this.shaking) {
			switch (this.mode) {
			case 0:
			case 1:
				// Modes 0 and 1 shake vertically: draw adds step and then resets offsetY to 0, so
				// frames alternate between +2 and -2 pixels. The other modes shake offsetX the
				// same way.
				if(System.currentTimeMillis() - this.startTime > this.duration){
					this.shaking=false;
					this.offsetY+=this.step;
				} else {
					this.offsetY+=this.step;
					this.step=-this.step;
				}
				break;
				default:
					if (System.currentTimeMillis() - this.startTime > this.duration) {
						this.shaking = false;
						this.offsetX+=this.step;
					} else {
						this.offsetX+=this.step;
						this.step=-this.step;
					}
				break;
			}
		}
		switch(this.mode){
		
		case 0:
			g.drawImage(this.image, this.offsetX,this.offsetY,Graphics.TOP|Graphics.LEFT);
			g.drawImage(this.image, -this.image.getWidth()+this.offsetX,this.offsetY,Graphics.TOP|Graphics.LEFT);
			this.offsetY=0;
			// Wraps once the offset reaches a full image width; a 176-pixel image runs offsetX
			// through 0..176 and back to 0.
			if(this.offsetX>=this.image.getWidth()){
				this.offsetX=0;
			} else {
				this.offsetX++;
			}
		break;
		
		case 1:
			g.drawImage(this.image, this.offsetX,this.offsetY,Graphics.TOP|Graphics.LEFT);
			g.drawImage(this.image, this.image.getWidth() + this.offsetX,this.offsetY,Graphics.TOP|Graphics.LEFT);
			this.offsetY=0;
			if(this.offsetX<=-this.image.getWidth()){
				this.offsetX=0;
			} else {
				this.offsetX--;
			}
			
			
		break;
		
		case 2:
			g.drawImage(this.image, this.offsetX,this.offsetY,Graphics.TOP|Graphics.LEFT);
			g.drawImage(this.image, this.offsetX,-this.image.getHeight()+this.offsetY,Graphics.TOP|Graphics.LEFT);
			this.offsetX=0;
			if(this.offsetY>=this.image.getHeight()){
				this.offsetY=0;
			} else {
				this.offsetY++;
			}
			
			
		break;
		
		case 3:
			g.drawImage(this.image, this.offsetX,this.offsetY,Graphics.TOP|Graphics.LEFT);
			g.drawImage(this.image, this.offsetX,this.image.getHeight()+this.offsetY,Graphics.TOP|Graphics.LEFT);
			this.offsetX=0;
			if(this.offsetY<=-this.image.getHeight()){
				this.offsetY=0;
			} else {
				this.offsetY--;
			}
		break;
		
		
		case 5:
			g.drawImage(this.image, this.offsetX,this.offsetY,Graphics.TOP|Graphics.LEFT);
			g.drawImage(this.image, -this.image.getWidth()+this.offsetX,this.offsetY,Graphics.TOP|Graphics.LEFT);
			g.drawImage(this.image, this.offsetX,this.image.getHeight()+this.offsetY,Graphics.TOP|Graphics.LEFT);
			g.drawImage(this.image, -this.image.getWidth()+this.offsetX,this.image.getHeight()+this.offsetY,Graphics.TOP|Graphics.LEFT);
		break;
		}
		// Sparkles show for a single frame, at most once per second. Each slot's visibility is
		// then re-rolled to 0 or 1, and positions follow the scroll offsets.
		if(System.currentTimeMillis()-this.lastTime>1000){
			this.lastTime=System.currentTimeMillis();
			for(int i=0;i<9;i++){
				if(this.visible[i]==1){
					g.drawImage(this.sparkleImage, this.offsetX+this.spawnX[i],this.offsetY+this.spawnY[i],Graphics.TOP|Graphics.LEFT);
				}
				this.visible[i]=Math.abs(random.nextInt()%2);
				
			}
		}
	}
	
	public void startShake(long duration){
		this.duration=duration;
		this.startTime=System.currentTimeMillis();
		// Sets the shake amplitude to 2 pixels. The sign flips every frame while shaking.
		this.step=2;
		this.shaking=true;
	}
	/**
	 * Steps the scroll without drawing, using the same wrap rules as draw. In mode 5 it moves the
	 * tiles up and right at once.
	 */
	public void advance(){

		switch(this.mode){
		
		case 0:

			if(this.offsetX>=this.image.getWidth()){
				this.offsetX=0;
			} else {
				this.offsetX++;
			}
		break;
		
		case 1:

			if(this.offsetX<=-this.image.getWidth()){
				this.offsetX=0;
			} else {
				this.offsetX--;
			}
			
			
		break;
		
		case 2:
			if(this.offsetY>=this.image.getHeight()){
				this.offsetY=0;
			} else {
				this.offsetY++;
			}
			
			
		break;
		
		case 3:
			if(this.offsetY<=-this.image.getHeight()){
				this.offsetY=0;
			} else {
				this.offsetY--;
			}
		break;
		
		case 5:
			if(this.offsetY<=-this.image.getHeight()){
				this.offsetY=0;
			} else {
				this.offsetY--;
			}
			if(this.offsetX>=this.image.getWidth()){
				this.offsetX=0;
			} else {
				this.offsetX++;
			}
		}
	}
}

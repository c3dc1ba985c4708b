/*
 * Runs one wave of Projectile entities entering from one side of the screen. startWave picks the
 * mode, loads its lane starts and targets, copies per-type spawn counts from waveTable and
 * allocates an entity array sized from waveSizes. Each update resolves overlaps, honours a freeze,
 * spawns the type chosen by pickType when the interval allows, and moves flying entities, dropping
 * those that cross the far edge. draw animates flying entities, explosions and death animations
 * and frees finished slots, so isWaveDone turns true once every slot was used and emptied.
 */
package game.scene;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.resources.ImageLoader;

public class WaveSpawner{

	public int[] types={1,2,3,4,5,6,7 };
	
	public int bonusInterval=10;
	
	public boolean frozen=false;
	public long freezeTime;
	private long freezeDuration=3000;
	public int spare=2;
		
	public int difficulty=1;
		
	/* modes - 0-right 1-left 2-down 3-up */
	public int [][][]laneCoords={{{206,-30},{206,100},{206,224}},{{-30,-20},{-20,100},{-30,244}},{{-30,250},{88,250},{206,250}},{{-30,-10},{88,-10},{206,-10}}};
	public int [][][]targetCoords={{{0,20},{0,104},{0,188}},{{176,20},{176,104},{176,188}},{{10,0},{88,0},{166,0}},{{10,208},{88,208},{166,208}}};
	
	
	public int[][] waveSizes={{20,25,30,45,60},{30,35,40,55,70},{30,40,50,65,80}};
	
	/**
	 * Indexed [level][wave][type index]: how many of each type in types to spawn. A type t of 3 or
	 * more spawns t-2 entities, so the row {5,3,2,2,2,0,0} yields 5+3+2+2*2+2*3 = 20, matching
	 * waveSizes[0][0].
	 */
	public int[][][] waveTable={
									{
										{5,	3,  2,	2,	  2   ,0,0},
										{10,3,  2,	2,	  2   ,0,0},
										{5,5,6,		2,	2,	1,0},
										{10,8,6,	3,	2,	1,1},
										{10,10,5,	5,	2,	1,3}
									},
									{
										{5,3,2,4,4,0,0},			
										{10,6,5,2,2,1,0},
										{10,7,5,2,2,2,0},
										{10,10,6,4,4,1,1},
										{10,10,10,5,2,1,4}
										
									},
									{
										{8,3,2,4,3,0,0},			
										{10,5,6,2,2,1,1},
										{10,7,8,6,3,1,0},
										{10,10,7,4,4,2,2},
										{10,10,11,7,4,2,3}
										
									}
								};
	
	/**
	 * Kinds in rising tier order; resolveCollision compares them numerically, and setKindParams
	 * maps each to power and size.
	 */
	public int [] kinds={200,500,800,};
	
	private Image bossImage = null;
	private Image mediumImage = null;
	private Image smallImage = null;
	private Image hitImage = null;
	private Image explosionImage=null;
	private Image deathImage=null;

	public int minX   = -10;
	public int minY   = -10;
	public int maxX   = 166+20;
	public int maxY   = 194+20;
	public Random random;
	public int [][]lanes;
	public int[][]targets;
	public int []remaining;
	public int mode;
	public boolean ready=true;
	private long lastSpawnTime;
	private long spawnInterval=4000;

	public int capacity; 	// number of entities in the current wave
	public Projectile entities[] = null;
	public int count=0;
	public boolean bonusPending=false;
	public int sinceBonus;


	public WaveSpawner() {
		this.lanes=new int[3][2];
		this.targets=new int[3][2];
		this.remaining=new int[this.types.length];
		this.capacity=0;
		this.entities=null;
		random=new Random();
		this.mode=0;
		this.sinceBonus=0;
	}
	
	public void setImages(Image boss,Image medium,Image small,Image explosion,Image hit,Image death){
		this.bossImage=boss;
		this.mediumImage=medium;
		this.smallImage=small;
		this.explosionImage=explosion;
		this.hitImage=hit;
		this.deathImage=death;
	}
	
	/**
	 * Must run before update, which reads entities.length. level and wave index waveSizes and
	 * waveTable, so level is 0..2 and wave is 0..4; mode selects rows 0..3.
	 */
	public void startWave(int m,int level, int wave){
		this.mode=m;
		this.lanes=laneCoords[this.mode];
		this.targets=targetCoords[this.mode];
		for(int i=0;i<this.types.length;i++){
			this.remaining[i]=this.waveTable[level][wave][i];
		}
		this.capacity=this.waveSizes[level][wave];
		this.entities=null;
		this.entities=new Projectile[this.capacity];
		for(int i=0;i<this.capacity;i++){
			this.entities[i]=null;
		}
		this.count=0;
		this.ready=true;
	}
	// moves the active entities and spawns the next one when due
	public void update() {
		this.separateOverlaps();
		if(this.frozen){
			// While frozen, spawning and movement pause for freezeDuration (3000 ms) from the
			// freeze call, but overlaps are still resolved.
			if(System.currentTimeMillis()-this.freezeTime<this.freezeDuration){
				return;
			} else {
				this.frozen=false;
			}
		}
		if(System.currentTimeMillis()-this.lastSpawnTime>this.spawnInterval && !this.ready){
			this.ready=true;		
		}
		// The first update after startWave spawns at once because ready starts true; each later
		// spawn waits more than 4000 ms.
		if(this.count<this.entities.length && this.ready){
			this.spawnNext();
			this.ready=false;
			this.lastSpawnTime=System.currentTimeMillis();
		}
		
		switch(this.mode){
		case 0:
			for(int i=0;i<this.capacity;i++){
				if(this.entities[i]!=null){		
						// Only flying entities (power > 0) in state 0 or 4 move. Each mode drops
						// entities that leave through the edge opposite their lane.
						if((this.entities[i].state==0 || this.entities[i].state==4) && this.entities[i].power>0){
							this.entities[i].move();
							if(this.entities[i].x<0)
								this.entities[i]=null;
						}
					}
			}
		break;
		case 1:
			for(int i=0;i<this.capacity;i++){
				if(this.entities[i]!=null){			
						if((this.entities[i].state==0 || this.entities[i].state==4) && this.entities[i].power>0){
							this.entities[i].move();
							if(this.entities[i].x>176)
								this.entities[i]=null;
						}
						
					}
			}
		break;
		case 2:
			for(int i=0;i<this.capacity;i++){
				if(this.entities[i]!=null){			
						if((this.entities[i].state==0 || this.entities[i].state==4) && this.entities[i].power>0){
							this.entities[i].move();
							if(this.entities[i].y<0)
								this.entities[i]=null;
						}
						
					}
			}
		
		break;
		case 3:
			for(int i=0;i<this.capacity;i++){
				if(this.entities[i]!=null){			
						if((this.entities[i].state==0 || this.entities[i].state==4) && this.entities[i].power>0){
							this.entities[i].move();
							if(this.entities[i].y>208)
								this.entities[i]=null;
						}
						
					}
			}
		break;
		}
		
		
	}

	public void spawnNext(){
		// lane is 0..2, since the absolute value of nextInt()%3 cannot exceed 2.
		int lane=Math.abs(random.nextInt()%3);
		this.spawn(this.pickType(),lane);
	}
	// spawns a single entity for types below 3, otherwise a group of type-2 entities
	public void spawn(int type, int startPos) {
		if(type<3){
			if (this.count >= this.capacity) {
				return;
			}
			
			this.entities[count] = new Projectile()	;
			
			
			this.entities[count].x = this.lanes[startPos][0];
			this.entities[count].y = this.lanes[startPos][1];
			this.entities[count].kind=kindFor(type);
			// After bonusInterval spawns, the next entity of kind 500 gets type 1 and is drawn with
			// hitImage.
			if(this.entities[count].kind==this.kinds[1] && this.bonusPending){
				this.entities[count].type=1;
				this.bonusPending=false;
				this.sinceBonus=0;
			} else {
				this.entities[count].type=0;
			}
			
			// The target row depends on the lane (see pickTarget). chooseSpeed gives 1 or 2 for
			// these types, and directionFlag makes x the driven axis in modes 0 and 1.
			int [] target=this.pickTarget(startPos);
			this.entities[count].launch(this.lanes[startPos][0], this.lanes[startPos][1],
					target[0],target[1],chooseSpeed(type),
					this.directionFlag(mode));

			// sinceBonus counts every spawn, group members included. After a bonus the bonus
			// entity itself counts as 1, so with bonusInterval 10 the flag rises again on the
			// ninth spawn after it.
			count++;
			this.sinceBonus++;
			if(this.sinceBonus>=this.bonusInterval){
				this.bonusPending=true;
			}
		} else{
		// Group members sit 32 pixels apart behind the leader on the travel axis. In lanes 0 and 2
		// they also step 32 pixels away from the middle lane, forming a diagonal, while lane 1
		// keeps them in a line.
		int offsetX=32;
		int offsetY=32;	
		
		int speed=this.chooseSpeed(type);
			
			int[] target=pickTarget(startPos);
			int direction=this.directionFlag(mode);
			// Type t spawns t-2 members (i from 0 to t-3), so type 5 spawns three, all sharing one
			// target, speed and direction flag.
			for (int i = 0; i <= type - 3; i++) {	
				this.entities[count] = new Projectile();
				switch (this.mode) {
				case 0:
					this.entities[count].x=this.lanes[startPos][0]+(i*offsetX);
					if(startPos==0){
						this.entities[count].y = this.lanes[startPos][1] - (i * offsetY);
					}
					if(startPos==1){
						this.entities[count].y = this.lanes[startPos][1] ;
					}
					if(startPos==2){
						this.entities[count].y = this.lanes[startPos][1] + (i * offsetY);
					}
				break;
				case 1:
					this.entities[count].x=this.lanes[startPos][0]-(i*offsetX);
					
					if(startPos==0){
						this.entities[count].y = this.lanes[startPos][1] - (i * offsetY);
					}
					if(startPos==1){
						this.entities[count].y = this.lanes[startPos][1] ;
					}
					if(startPos==2){
						this.entities[count].y = this.lanes[startPos][1] + (i * offsetY);
					}
									
				break;
				case 2:
					this.entities[count].y=this.lanes[startPos][1]+(i*offsetY);
					
					if(startPos==0){
						this.entities[count].x = this.lanes[startPos][0] -( i * offsetX);
					}
					if(startPos==1){
						this.entities[count].x = this.lanes[startPos][0] ;
					}
					if(startPos==2){
						this.entities[count].x = this.lanes[startPos][0]+(i * offsetX);
					}
				break;
				case 3:
					this.entities[count].y=this.lanes[startPos][1]-(i*offsetY);
					
					if(startPos==0){
						this.entities[count].x = this.lanes[startPos][0] -( i * offsetX);
					}
					if(startPos==1){
						this.entities[count].x = this.lanes[startPos][0] ;
					}
					if(startPos==2){
						this.entities[count].x = this.lanes[startPos][0]+(i * offsetX);
					}
									
				break;
				}
				
				this.entities[count].kind=kindFor(type);
				if(this.entities[count].kind==this.kinds[1] && this.bonusPending){
					this.entities[count].type=1;
					this.bonusPending=false;
					this.sinceBonus=0;
					
				} else {
					this.entities[count].type=0;
				}
				
				this.entities[count].launch(this.entities[count].x,this.entities[count].y,target[0],target[1],speed,direction);
				count++;
				this.sinceBonus++;
				if(this.sinceBonus>=this.bonusInterval){
					this.bonusPending=true;
				}
			}	
		}
	}
	
	private int kindFor(int type){
		// Types 1, 2 and 3 map to kinds 200, 500 and 800.
		if(type<4){
			if(type==1){
				return this.kinds[0];
			} else if(type==2){
				return this.kinds[1];
			} else if(type==3){
				return this.kinds[2];
			} else {
				return 0;
			}
		} else {
		// Types 4 and up draw a random kind for each member of the group.
		return this.kinds[Math.abs(random.nextInt()%this.kinds.length)];
		}
	}
	
	/**
	 * Lane 0 aims at target 1 or 2, lane 1 at any of the three and lane 2 at target 0 or 1. In
	 * mode 0 this sends the top lane to the middle or bottom of the left edge.
	 */
	private int[] pickTarget(int startPos){
		int selection=0;
		switch (startPos) {
		case 0:
			selection=Math.abs(random.nextInt()%2)+1;
		break;
		case 1:
			selection=Math.abs(random.nextInt()%3);
		break;
		case 2:
			selection=Math.abs(random.nextInt()%2);
		break;
		}
		return this.targets[selection];
	}
	
	private int directionFlag(int mode){
		int direction=0;
		if(mode==0 || mode==1){
			direction=1;
		} else {
			direction=0;
		}
		return direction;
	}
	/**
	 * True only once every slot has been filled and every entity has since been removed, either by
	 * leaving the screen or by finishing its animation.
	 */
	public boolean isWaveDone(){
		if(this.count==this.entities.length && this.allEmpty()){
			return true;
		}
		return false;
	}
	
	
	public boolean allEmpty(){
		boolean result=true;
		for(int i=0;i<this.entities.length;i++){
			if(this.entities[i]!=null){
				result=false;	
				break;
			}
				
		}
		return result;
	}

	
	// draws all entities, removing those whose animation has finished
	public void draw(Graphics g) {
		if (this.entities == null) {
			return;
		}
		
		
		for (int i = 0; i < this.entities.length; i++) {			
			if (this.entities[i] != null) {
				// State 4 plays the death animation backwards, lowering frame on each draw; the
				// slot is freed after frame 0 is drawn.
				if (this.entities[i].state == 4) {
					ImageLoader.drawImageCentered(g, this.deathImage,	this.entities[i].x, this.entities[i].y, 40, 40, this.entities[i].frame);
					if(this.entities[i].frame==0){
						this.entities[i]=null;
					} else {
						this.entities[i].frame--;
					}
				} else if (this.entities[i].power > 0) {
					// Flying frames cycle 0..7, one step per draw. The drawn size follows kind:
					// 15, 20 or 30 pixels, and 20 for a type 1 entity.
					if(this.entities[i].type==1){
						ImageLoader.drawImageCentered(g, this.hitImage,	this.entities[i].x, this.entities[i].y, 20, 20, this.entities[i].frame);
					} else {
						switch (this.entities[i].kind) {
						case 200:
							ImageLoader.drawImageCentered(g, this.smallImage,this.entities[i].x, this.entities[i].y, 15, 15,this.entities[i].frame);
						break;
						case 500:
							ImageLoader.drawImageCentered(g, this.mediumImage,	this.entities[i].x, this.entities[i].y, 20, 20, this.entities[i].frame);
						break;
						case 800:
							ImageLoader.drawImageCentered(g, this.bossImage,this.entities[i].x, this.entities[i].y,30, 30, this.entities[i].frame);
		
						break;
						default:
						break;
						}
					}
					
					if(this.entities[i].frame==7){
						this.entities[i].frame=0;
					} else {
						this.entities[i].frame++;
					}
					
				} else {
					// Power 0 means exploding: frame advances at most once per 80 ms, and the slot
					// is freed once frame 7 has been drawn.
					this.drawExplosion(g,this.entities[i].x,this.entities[i].y,this.entities[i].frame);
					if(this.entities[i].frame==7){
						this.entities[i]=null;
					} else if (System.currentTimeMillis() - this.entities[i].startTime >= 80) {
						this.entities[i].frame++;
						this.entities[i].startTime=System.currentTimeMillis();
					}
				}
			}
		}
	}
	
	/**
	 * Draws five explosion copies: the centre at frame size and four copies offset by size pixels
	 * at frame size-1. At frame 2 the outer copies sit 2 pixels away and show frame 1.
	 */
	private void drawExplosion(Graphics g,int x, int y, int size){
			ImageLoader.drawImageCentered(g, this.explosionImage,x,y,40,40,size);
			ImageLoader.drawImageCentered(g, this.explosionImage,x-size,y-size,40,40,size-1);
			ImageLoader.drawImageCentered(g, this.explosionImage,x+size,y+size,40,40,size-1);
			ImageLoader.drawImageCentered(g, this.explosionImage,x-size,y,40,40,size-1);
			ImageLoader.drawImageCentered(g, this.explosionImage,x,y+size,40,40,size-1);
		
	}
	/**
	 * Turns every flying entity into an explosion starting at frame 5, so it plays three frames up
	 * to 7 instead of six from frame 2.
	 */
	public void fleeAll(){
		for(int i=0;i <this.count ; i++){
			if(this.entities[i]!=null && this.entities[i].power>0){
				this.entities[i].power=0;
				this.entities[i].frame=5;
			}
			
		}
	}
	
	/**
	 * Restarts the freeze window on each call; update clears frozen once freezeDuration has
	 * passed.
	 */
	public void freeze(){
		this.frozen=true;
		this.freezeTime=System.currentTimeMillis();
	}
	
	public void freezeNow(){
		this.frozen=true;
		this.freezeTime=System.currentTimeMillis();
	}
	private int chooseSpeed(int type){
		if(type>=3){
			return 1;
		}
		return Math.abs(random.nextInt()%2)+1;
		
	}
	/**
	 * Collects the indices of types with a count above zero and picks one uniformly, since counter
	 * is 1 and winners ends as the number of such types. For example, remaining {0,3,0,2,0,0,0}
	 * gives type 2 or 4 with equal chance and then lowers that count. At least one count must be
	 * above zero, because winners is the divisor.
	 */
	private int pickType(){
		int counter=1;
		int winners=0;
		int index=0;
		int [] chances=new int[this.remaining.length];
		for (int i=0;i<this.remaining.length;i++){
			if(this.remaining[i]>0){
				chances[index]=i;
				winners+=(counter);
				index++;
			}
			
		}
		int picked=Math.abs(random.nextInt()%(winners));
		int type=this.types[chances[picked]];
		this.remaining[chances[picked]]--;
		return type;
	}  
	
	public void resolveCollision(int a,int b){
		// the lower-tier entity explodes; equal tiers swap their motion
		if(this.entities[a].kind<this.entities[b].kind){
			// start() sets power to 0, which removes the exploding entity from later overlap
			// checks.
			this.entities[a].start();
		}
		if(this.entities[a].kind>this.entities[b].kind){
			this.entities[b].start();
		}
		if(this.entities[a].kind==this.entities[b].kind){
			// Equal kinds trade speed and direction on both axes, so each continues with the
			// other's motion from its own position.
			int temp;
			temp=this.entities[a].speedX;
			this.entities[a].speedX=this.entities[b].speedX;
			this.entities[b].speedX=temp;
			temp=this.entities[a].dirX;
			this.entities[a].dirX=this.entities[b].dirX;
			this.entities[b].dirX=temp;
			temp=this.entities[a].speedY;
			this.entities[a].speedY=this.entities[b].speedY;
			this.entities[b].speedY=temp;		
			temp=this.entities[a].dirY;
			this.entities[a].dirY=this.entities[b].dirY;
			this.entities[b].dirY=temp;		
		}
		
	}
	public void separateOverlaps(){
		for(int i=0;i<this.entities.length;i++){
			if(this.entities[i]!=null && this.entities[i].power>0){
				for(int j=i;j<this.entities.length && this.entities[i].power>0;j++){
					if(this.entities[j]!=null && this.entities[j].power>0){
						// Two entities overlap when both gaps are under the sum of their
						// half-sizes minus 5. Two kind-500 entities (size 20) therefore collide
						// when |dx| and |dy| are both below 15. The inner loop stops once entity i
						// has exploded.
						if(Math.abs(this.entities[i].x-this.entities[j].x)<(((this.entities[i].size /2) + (this.entities[j].size /2)) - 5)&&
							Math.abs(this.entities[i].y-this.entities[j].y)<(((this.entities[i].maxSize /2) + (this.entities[j].maxSize /2)) - 5)){
								this.resolveCollision(i, j);
						}
					}
				}
			}
		}
	}

	public int countFree(){
		int active=0;
		for(int i=0;i<this.count;i++){
			if(this.entities[i]!=null){
				active++;
			}
		}
		// Counts entities not yet spawned plus those still present: capacity 20, count 12 and 5
		// live slots give 13.
		return (this.capacity-this.count)+active;
		 }
}

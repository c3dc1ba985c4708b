package app.screen;

import app.engine.GameEngine;
import app.resources.ImageLoader;
import app.resources.MusicPlayer;
import app.resources.ScoreManager;
import app.ui.ModalContainer;
import app.store.KeyState;
import game.scene.MoverPool;
import game.scene.ScrollingBackdrop;
import game.scene.ShakingSprite;
import game.scene.SquadManager;
import game.scene.Sparkle;
import game.scene.Unit;
import game.scene.WaveSpawner;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Container for the actual gameplay.
 * Contains various different states such as loading, playing, paused, defeat and victory.
 *
 */
public class GameScene extends ModalContainer {
	
	/**
	 * Static, so the sound choice is shared by every scene and kept after this scene finishes.
	 */
	private Font font = Font.getDefaultFont();
	
	public static boolean soundOn;
	public static boolean paused;			
	
	private int stage = 0;
	private int stageIndex = 0;
	/**
	 * 5 loading, 1 playing, 2 paused, 3 game over, 4 victory, 6 confirm exit.
	 */
	private int state = 0;		//Current state
	
	private ShakingSprite earth = null;
	private ScrollingBackdrop backdrop = null;
	private WaveSpawner enemies;
	private SquadManager weapons;
	private MoverPool items;
	private Sparkle explosion;
	
	private int aimX, aimY;							
	private boolean moveLeftHeld = false;
	private boolean moveUpHeld = false;
	private boolean moveDownHeld = false;
	private boolean moveRightHeld = false;
	private int firePower;
	private boolean fireHeld = false;
	private int aimFrame = 0;			//The current frame of the cursor
	private long aimFrameDelay = 300;	//The delay between frames of the cursor
	private long aimFrameTime = 0;		//The start time of the current frame
	private int mode = 0;				//The current game mode

	private Image earthImage = null;
	private Image skyImage = null;
	private Image starImage;
	private Image stoneImage1 = null;
	private Image stoneImage2 = null;
	private Image stoneImage3 = null;
	private Image stoneImage4 = null;
	private Image launcherImage = null;
	private Image missileImage = null;
	private Image missileImage2 = null;
	private Image stoneExplodeImage = null;
	private Image stoneExplodeImage2 = null;
	private Image earthExplodeImage = null;
	private Image earthExplodeEndImage = null;
	private Image missileExplodeImage = null;
	private Image crosshairImage = null;
	private Image menuBackgroundImage = null;
	private Image curtainImage = null;
	private Image curtainTileImage = null;
	private Image titleImage = null;
	private Image progressBarImage = null;
	private Image itemImage = null;
	private Image itemBoxImage = null;
	private Image scoreBoxImage = null;
	private Image digitImage = null;
	private Image digitSmallImage;
	
	private String bgmPath;							//The path for the background music
	private int timer = 0;								
	private int maxTimer = 36;
	private int laserX;
	private int laserEndX;								//The x-position of the lower laser
	private int laserTopY;
	private int laserBottomY;							//The bottom y-position of the laser
	private int resultSelection = 0;						//The game over menu selection
	private int titleX;
	private int titleY;
	private int titleOffset;
	private int menuSelection = 0;	//Current menu selection

	private int[] menuItems = new int[]{0,1,2};
	private int score = 0;
	private long flashStartTime;
	private boolean flashActive;
	private long flashDuration;
	private boolean shutterActive;
	private int shutterTop;
	private int slideY;
	private int curtainX;
	private int shutterBottom;
	private boolean curtainOpening;
	private boolean titleSliding;

	public GameScene(int stage)
	{
		super(null, 0, 0, GameEngine.getInstance().getWidth(), GameEngine.getInstance().getHeight(), 16);
		this.stage = stage;
		//------Create sprites------//
		earth = new ShakingSprite();
		backdrop = new ScrollingBackdrop();
		enemies = new WaveSpawner();
		weapons = new SquadManager();
		items = new MoverPool();
		
		//-----Load images-----//
		loadImages();
		
		resetGame();
		
		titleOffset = 90;
		// Needs curtainTileImage, so it only works after loadImages.
		titleX = width / 2 - curtainTileImage.getWidth() / 2;
		titleY = height / 2 - titleOffset;
	}
	
	private void resetGame() {
		//----Create particle effects-----//
		explosion = new Sparkle(8);
		
		mode = 1;
		
		backdrop.image = skyImage;
		backdrop.sparkleImage = starImage;
		
		enemies.setImages(stoneImage1, stoneImage2, stoneImage3, 
				earthExplodeEndImage, stoneImage4, earthExplodeImage);
		
		weapons.start(stage);
		weapons.setImages(launcherImage, missileImage);
		weapons.dustImage = missileExplodeImage; // 粉尘图像用missileExplode效果
		weapons.debrisImage = earthExplodeEndImage; // 残骸图像用earthExplode碎片
		weapons.markerImage = crosshairImage;
		weapons.backImage = missileImage2;
		weapons.resetTimers();
		items.setup(itemImage, itemImage.getHeight(), itemImage.getHeight());
		
		earth.spriteImage = earthImage;
		earth.height = 1;
		earth.alpha = 42;
		earth.duration = 1000L;
		earth.energy = 100;
		stageIndex = 0;
		score = 0;

		curtainOpening = false;
		titleSliding = false;

		startStage();
		
		clearFlash();

		if (soundOn) {
			//Play bgm
			MusicPlayer.play(-1);
		}
	}
	
	private void clearFlash() {
		this.flashActive = false;
	}

	private void startStage() {
		//Set the state to loading
		this.state = 5;
		timer = maxTimer;
		
		//Apply the mode to the scene objects
		changeMode(mode);
		//Remove all the items
		items.clear();
		//Start the stage
		enemies.startWave(mode, stage, stageIndex);
		// Runs after startWave and resets the aim, the held keys and the crosshair animation for
		// the new stage.
		setupStageState();

		shutterActive = false;
		shutterTop = 0;
		shutterBottom = 0;

		// 每次进入新关卡，蓝板和标题从屏幕外滑入
		resetCurtain();
	}

	/** 开场动画归位：蓝板和标题移到屏幕外并开始滑入 */
	private void resetCurtain() {
		// curtainX goes up by 30 each painted frame: -112, -82, -52, -22, 8. It stops at the first
		// value at or past x.
		curtainOpening = true;
		titleSliding = true;
		curtainX = -112;
		// drawBackground draws at y - slideY, so the background starts 208 px below its resting
		// place. It rises 30 px per frame and stops after seven frames, at 2, once slideY reaches
		// y.
		slideY = -208;          // 标题图在屏幕上方
	}

	private void openShutter() {
		shutterActive = true;
		// Both edges start at mid-height, so at first the two white bands cover the whole screen.
		shutterTop = height / 2;
		shutterBottom = height / 2;
	}
	
	private void setupStageState() {
		switch (mode) {
		case 0:
			aimX = 88;
			aimY = 104;
			firePower = 70;
			break;
		case 1:
			aimX = 88;
			aimY = 104;
			firePower = 100;
			break;
		case 2:
			aimX = 88;
			aimY = 104;
			firePower = 70;
			break;
		case 3:
			aimX = 88;
			aimY = 104;
			firePower = 150;
			break;
		}

		moveLeftHeld = false;
		moveUpHeld = false;
		moveDownHeld = false;
		moveRightHeld = false;
		
		aimFrame = 0;
		fireHeld = false;
		
		aimFrameTime = System.currentTimeMillis();
	}
	
	private void changeMode(int mode) {
		backdrop.reset();
		
		backdrop.mode = mode;
		weapons.direction = mode;
		
		//Restore the units
		weapons.restoreUnits();
		
		earth.setSlot(mode);
	}
	
	/**
	 * Loads images for the animation
	 */
	public void loadImages() {
		skyImage = ImageLoader.getCachedImage("/element/sky.png");
		earthImage = ImageLoader.getCachedImage("/element/earth.png");
		stoneImage1 = ImageLoader.getCachedImage("/element/shitou01.png");
		stoneImage2 = ImageLoader.getCachedImage("/element/shitou02.png");
		stoneImage3 = ImageLoader.getCachedImage("/element/shitou03.png");
		stoneImage4 = ImageLoader.getCachedImage("/element/shitou04.png");
		launcherImage = ImageLoader.getCachedImage("/element/fasheqi.png");
		missileImage = ImageLoader.getCachedImage("/element/daodan03.png");
		stoneExplodeImage2 = ImageLoader.getCachedImage("/element/explode_stone.png");
		earthExplodeImage = ImageLoader.getCachedImage("/element/explode_earth.png");
		earthExplodeEndImage = ImageLoader.getCachedImage("/element/explode_earthend.png");
		missileExplodeImage = ImageLoader.getCachedImage("/element/explode_missiles.png");
		crosshairImage = ImageLoader.getCachedImage("/element/mouses.png");
		missileImage2 = ImageLoader.getCachedImage("/element/daodan01.png");
		menuBackgroundImage = ImageLoader.getCachedImage("/UI/jiemian.png");
		curtainImage = ImageLoader.getCachedImage("/UI/jiemian3.png");
		curtainTileImage = ImageLoader.getCachedImage("/UI/jiemian5.png");
		titleImage = ImageLoader.getCachedImage("/UI/jianmian2.png");
		progressBarImage = ImageLoader.getCachedImage("/UI/xuecao.png");
		itemBoxImage = ImageLoader.getCachedImage("/UI/xiaokuang.png");
		itemImage = ImageLoader.getCachedImage("/UI/daoju.png");
		scoreBoxImage = ImageLoader.getCachedImage("/UI/shuzikuang.png");
		digitImage = ImageLoader.getCachedImage("/UI/shuzi.png");
		digitSmallImage = ImageLoader.getCachedImage("/UI/shuzi1.png");
		starImage = ImageLoader.getCachedImage("/element/star.png");

		// 游戏BGM
		bgmPath = "/audio/bl_btear.mid";
		// The track is loaded only when no player exists yet, so music already loaded by another
		// scene is kept.
		if(MusicPlayer.player==null){
			MusicPlayer.load(bgmPath);
		}
	}
	
	/**
	 * stageIndex runs 0 to 4, so there are five stages. Finishing the fifth shows victory instead
	 * of loading another.
	 */
	private void advanceStage() {
		if (stageIndex == 4) {
			showVictory();
			return;
		}
		stageIndex++;
		// Modes cycle 1 to 3 to 0 to 2 to 1. A new game starts in mode 1, so its stages play modes
		// 1, 3, 0, 2, 1.
		switch (mode) {
		case 0:
			mode = 2;
			break;
		case 1:
			mode = 3;
			break;
		case 2:
			mode = 1;
			break;
		case 3:
			mode = 0;
			break;
		}
		startStage();
	}

	private void showVictory() {
		state = 4;

		laserX = x;
		laserEndX = width;
		laserTopY = height / 2 - 25;
		laserBottomY = height / 2 + 25;
	}
	
	public void paintContent(Graphics g, int x, int y) {
		g.setClip(this.x, this.y, width, height);
		g.setColor(0, 0, 0);
		g.fillRect(this.x, this.y, width, height);

		switch (state) {
		case 5: //Loading
			drawLoading(g);
			break;
			
		case 1: //Playing
			drawBackdrop(g);		//Draw the background
			drawEarth(g);
			drawEnemies(g);
			drawAim(g);
			weapons.render(g);
			explosion.render(g);	//Draw the explosion particles
			drawItems(g);
			drawProgressBar(g);
			drawScore(g);
			drawFlash(g);
			drawStageNumber(g);
			drawShutter(g);
			drawMenuLabel(g);
			break;

		case 2: //Paused
			drawBackdrop(g);
			drawPauseMenu(g);
			break;

		case 3: //Game over
			drawBackdrop(g);
			drawEarth(g);
			
			// The earth drifts 1 px per frame toward the centre. The explosion and laser wait until
			// it arrives.
			if (earth.x == width / 2 && earth.y == height / 2) {
				//Draw the explosion particles
				explosion.render(g);
				//Draw the laser once the explosion is over
				if (!explosion.playing) {
					drawLaser(g);
					// The result text waits until both laser lines have crossed the full width.
					if (laserX >= width && laserEndX <= 0) {
						drawResultText(g);
					}
				}
			}
			break;

		case 4: //Victory
			drawBackdrop(g);
			drawEarth(g);
			
			if (earth.x == width / 2 && earth.y == height / 2) {
				drawLaser(g);
			}
			
			if (laserX >= width && laserEndX <= 0) {
				drawResultText(g);
			}
			break;
			
		case 6: //Confirm exit
			drawBackdrop(g);
			drawConfirm(g);
			explosion.render(g);
			break;

		default:
			break;
		}
	}

	private void drawMenuLabel(Graphics g) {
		int textX = 0;
		int lblY = height - font.getHeight() - 12;
		g.setColor(255, 255, 255);
		g.drawString("菜单", textX, lblY, Graphics.TOP | Graphics.LEFT);
	}

	private void drawShutter(Graphics g) {
		if (shutterActive) {
			g.setColor(255, 255, 255);
			g.fillRect(x, y, width, shutterTop);
			g.fillRect(x, shutterBottom, width, height);
			
			// Each frame the gap widens by 10 px on each side, until both bands are off-screen.
			shutterTop -= 10;
			shutterBottom += 10;
			
			if (shutterTop <= 0 && shutterBottom >= height) {
				shutterActive = false;
			}
		}
	}

	private void drawResultText(Graphics g) {
		int centerX = width / 2;
		int centerY = height / 2;

		String resultText;
		int stringX = centerX;
		if (state == 3) {
			g.setColor(132, 175, 29);
			resultText = "捍卫失败！！";
			stringX = centerX - font.stringWidth(resultText) / 2;
			g.drawString(resultText, stringX, centerY - font.getHeight(), Graphics.TOP | Graphics.LEFT);
			
			if (resultSelection == 0) {
				g.setColor(191, 232, 255);
			} else {
				g.setColor(132, 175, 29);
			}
			
			resultText = "重来/";
			// Places "重来/" so that it and "回主" end 2 px left of centre. "回主界面" then starts 2 px
			// after "重来/".
			stringX = centerX - (font.stringWidth(resultText + "回主") - 2);
			g.drawString(resultText, stringX, centerY + 5, Graphics.TOP | Graphics.LEFT);
			
			if (resultSelection == 1) {
				g.setColor(191, 232, 255);
			} else {
				g.setColor(132, 175, 29);
			}
			
			resultText = "回主界面";
			stringX += font.stringWidth("重来/") + 2;
			g.drawString(resultText, stringX, centerY + 5, Graphics.TOP | Graphics.LEFT);
		} else if (state == 4) {
			g.setColor(132, 175, 29);
			resultText = "胜利！！英雄的捍卫者";
			stringX = centerX - font.stringWidth(resultText) / 2;
			g.drawString(resultText, stringX, centerY - font.getHeight(), Graphics.TOP | Graphics.LEFT);
			
			resultText = "按确定键返回主界面。";
			stringX = centerX - font.stringWidth(resultText) / 2;
			g.drawString(resultText, stringX, centerY + 5, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * The three parts play in order. The background slides first, then the curtain, and the stage
	 * text appears only once the curtain has stopped.
	 */
	private void drawLoading(Graphics g) {
		this.drawBackground(g);

		if (!titleSliding) {
			this.drawCurtain(g);
		}

		if (!curtainOpening) {
			this.drawStageTitle(g);
		}
	}

	private void drawBackground(Graphics g) {
		int titleLeft = 31;
		int titleTop = 170;

		if (titleSliding) {
			slideY += 30; // 向下滑移，每帧30像素
			g.drawImage(menuBackgroundImage, x, y - slideY, Graphics.TOP | Graphics.LEFT);
			g.drawImage(titleImage, titleLeft, titleTop - slideY, Graphics.TOP | Graphics.LEFT);
			if (slideY >= y) {
				titleSliding = false; // 标题到位
			}
		} else {
			g.drawImage(menuBackgroundImage, x, y, Graphics.TOP | Graphics.LEFT);
			g.drawImage(titleImage, titleLeft, titleTop, Graphics.TOP | Graphics.LEFT);
		}
	}

	private void drawCurtain(Graphics g) {
		int drawX = x;
		if (curtainOpening) {
			curtainX += 30; // 向右滑移，每帧30像素
			drawX = curtainX;
		}

		int imgLeft = drawX + 16;
		int imgTop = 66;
		int imgBottom = 165;

		ImageLoader.drawImageUp(g, curtainImage, imgLeft, imgTop, 128, 15, 0);
		ImageLoader.drawImageUp(g, curtainImage, imgLeft, imgBottom - 15, 128, 15, 1);

		for (int i = imgTop + 15; i <= imgBottom - 15; i += 15) {
			g.drawImage(curtainTileImage, imgLeft, i, Graphics.TOP | Graphics.LEFT);
		}

		if (curtainOpening && curtainX >= x) {
			curtainOpening = false; // 到位
		}
	}

	private void drawStageTitle(Graphics g) {
		g.setColor(168, 222, 255);
		String stageText = "第" + (stageIndex + 1) + "关";
		g.drawString(stageText, 80 - font.stringWidth(stageText) / 2, 102, Graphics.TOP | Graphics.LEFT);
		String loadingText = "载入中。。。";
		g.drawString(loadingText, 80 - font.stringWidth(loadingText) / 2, 130, Graphics.TOP | Graphics.LEFT);
	}
	
	private void drawEnemies(Graphics g) {
		enemies.draw(g);
	}
	
	private void drawEarth(Graphics g) {
		
		// Only at the end of a game does the earth drift toward the screen centre, 1 px per axis
		// per frame.
		if (state == 4 || state == 3) {
			if (earth.x > width / 2) {
				earth.x--;
			}
			if (earth.x < width / 2) {
				earth.x++;
			}
			if (earth.y > height / 2) {
				earth.y--;
			}
			if (earth.y < height / 2) {
				earth.y++;
			}
		}
		
		earth.draw(g);
	}
	
	private void drawLaser(Graphics g) {
		g.setColor(255, 0, 0);
		g.drawLine(x, laserTopY, laserX, laserTopY);
		if (laserX < width) {
			laserX += 5;
		}
		
		g.drawLine(laserEndX, laserBottomY, width, laserBottomY);
		if (laserEndX > 0) {
			laserEndX -= 5;
		}
	}
	
	private void drawBackdrop(Graphics g) {
		backdrop.draw(g);
	}
	
	/**
	 * Draw the cursor position, and animate it
	 *
	 */
	private void drawAim(Graphics g) {
		
		ImageLoader.drawImageCentered(g, crosshairImage, aimX, aimY, 30, 30, aimFrame);
		
		// The crosshair cycles through frames 0, 1, 2, with each frame held a little over 300 ms.
		if (System.currentTimeMillis() - aimFrameTime > aimFrameDelay) {
			if (aimFrame == 2) {
				aimFrame = 0;
			} else {
				aimFrame++;
			}
			aimFrameTime = System.currentTimeMillis();
		}
	}
	
	private void drawProgressBar(Graphics g) {
		int x = 107;
		int y = height - 12;
		int barX = 110;
		int barY = height - 6;
		
		int panelWidth = 53;
		// The bar shows energy lost, not energy left. At energy 70 it is 53 * 30 / 100 = 15 px
		// wide, and at full energy it is 0.
		int barWidth = panelWidth * (100 - earth.energy) / 100;
		
		g.drawImage(progressBarImage, x, y, 
				Graphics.TOP | Graphics.LEFT);//Draw the progress bar
		//Draw the progress
		g.setColor(168, 222, 255);
		g.fillRect(barX, barY, barWidth, 2);
	}
	
	private void drawItems(Graphics g) {
		
		items.draw(g);
		
		//Draw the item panel
		int x = 1;
		int y = height - 20;
		// The panel box is drawn only while some item is active. Icons follow 25 px apart: freeze
		// first, then one per speedLevel, then one per powerLevel.
		if (enemies.frozen || weapons.speedLevel + weapons.powerLevel > 0) {
			g.drawImage(itemBoxImage, x, y, 
					Graphics.TOP | Graphics.LEFT);
		}
		//Draw the item icons
		x = 12;
		y = height - 6;
		
		if (enemies.frozen) {
			ImageLoader.drawImageCentered(g, itemImage, x, y, 22, 22, 3);
			x += 25;
		}
		
		for (int i = weapons.speedLevel; i > 0; --i) {
			ImageLoader.drawImageCentered(g, itemImage, x, y, 22, 22, 2);
			x += 25;
		}
		
		for (int i = weapons.powerLevel; i > 0; --i) {
			ImageLoader.drawImageCentered(g, itemImage, x, y, 22, 22, 1);
			x += 25;
		}
	}
	
	private void drawPauseMenu(Graphics g) {
		this.drawCurtain(g);
		
		int stringX = 16 + 64;
		int stringY = 82;
		//Continue button
		if (menuSelection == 0) {
			g.setColor(168, 222, 255);
			g.drawString("继续游戏", stringX - font.stringWidth("继续游戏") / 2, stringY, Graphics.TOP | Graphics.LEFT);
		} else {
			g.setColor(6, 41, 62);
			g.drawString("继续游戏", stringX - font.stringWidth("继续游戏") / 2, stringY, Graphics.TOP | Graphics.LEFT);
		}
		//Toggle sound button
		String buttonText;
		if (soundOn) {
			buttonText = "音乐：开";
		} else {
			buttonText = "音乐：关";
		}
		stringY += font.getHeight() + 2;
		if (menuSelection == 1) {
			//Draw the selection
			g.setColor(168, 222, 255);
			g.drawString(buttonText, stringX - font.stringWidth(buttonText) / 2, stringY, Graphics.TOP | Graphics.LEFT);
		} else {
			g.setColor(6, 41, 62);
			g.drawString(buttonText, stringX - font.stringWidth(buttonText) / 2, stringY, Graphics.TOP | Graphics.LEFT);
		}
		//Return to menu button
		stringY += font.getHeight() + 2;
		if (menuSelection == 2) {
			//Draw the selection
			g.setColor(168, 222, 255);
			g.drawString("回主菜单", stringX - font.stringWidth("回主菜单") / 2, stringY, Graphics.TOP | Graphics.LEFT);
		} else {
			g.setColor(6, 41, 62);
			g.drawString("回主菜单", stringX - font.stringWidth("回主菜单") / 2, stringY, Graphics.TOP | Graphics.LEFT);
		}
	}
	
	private void drawScore(Graphics g) {
		int firstDigitX = 45; // 个位数字的x坐标
        int firstDigitY = 3;
        		
        // 显示分数：从个位数开始向左绘制
        int tempScore = score;
        int digitX = firstDigitX;

        // The loop below draws nothing for 0, so zero gets its own digit.
        if (score == 0) {
            // 如果分数为0，直接显示0
            ImageLoader.drawImageScrolled(g, digitImage, digitX, firstDigitY, 8, 15, 0);
        }

        // Digits are drawn from the units digit leftward, 10 px apart. For 305 that is 5 at x 45,
        // 0 at 35 and 3 at 25.
        while (tempScore != 0) {
            int digit = tempScore % 10; // 获取当前位的数字
            tempScore /= 10; // 去掉当前位
            
            // 使用ImageLoader.drawImageScrolled绘制数字
            ImageLoader.drawImageScrolled(g, digitImage, digitX, firstDigitY, 8, 15, digit);

            // 向左移动10像素（为下一位数字留出空间）
            digitX -= 10;
        }
	}

	private void drawConfirm(Graphics g)
	{
		this.drawCurtain(g);

		int centreX = 16 + 64;
		int confirmY = 106;
		
		g.setColor(168, 222, 255);	
		g.drawString("返回主菜单？", centreX - font.stringWidth("返回主菜单？") / 2, 
				confirmY, Graphics.TOP | Graphics.LEFT);
		
		confirmY = 156 - font.getHeight();
		g.drawString("是", 16 + 6, 
				confirmY, Graphics.TOP | Graphics.LEFT);
		
		g.drawString("否", 138 - font.stringWidth("否"), 
				confirmY, Graphics.TOP | Graphics.LEFT);
	}
	
	private void drawFlash(Graphics g) {
		if (flashActive) {
			if (System.currentTimeMillis() - flashStartTime > flashDuration) {
				flashActive = false;
			} else {
				g.setColor(255, 255, 255);
				g.fillRect(x, y, width, height);
			}
		}
	}

	/**
	 * Draw the stage number and the remaining enemies
	 *
	 */
	private void drawStageNumber(Graphics g) {
		g.drawImage(scoreBoxImage, 127, 2, 
				Graphics.TOP | Graphics.LEFT);
		
		ImageLoader.drawImageScrolled(g, digitSmallImage, 134, 2, 8, 7, stageIndex + 1);
		
		// Shows two digits. For 17 that is 1 at x 151 and 7 at x 161.
		int freeCount = enemies.countFree();
		ImageLoader.drawImageScrolled(g, digitSmallImage, 161, 15, 8, 7, freeCount % 10);
		ImageLoader.drawImageScrolled(g, digitSmallImage, 151, 15, 8, 7, freeCount / 10);
	}
	
	public void onTick(long delta)
	{
		switch (state) {
		case 1: //Playing
			checkStrikes();
			checkHits();
			weapons.updateUnits();
			weapons.updateMissiles();
			enemies.update();
			updateItems();
			updateAll();
			//Check if all enemies are done
			if (enemies.allEmpty() && enemies.count == enemies.capacity) {
				advanceStage();
			}
			break;

		case 5: //Loading
			// The countdown runs per tick, not per painted frame. After 36 countdown ticks plus
			// one more tick the game starts, even if the slide-in animation has not finished.
			if (timer <= 0) {
				state = 1;
			} else {
				timer--;
			}
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * Update the item movers
	 *
	 */
	private void updateItems() {
		if (items.movers == null) {
			return;
		}
		//-----Update items-----//
		for (int i = 0; i < items.movers.length; ++i) {
			//Items of kind 5 become weapon units
			if (items.movers[i].kind == 5) {
				weapons.addUnit(items.movers[i].posX, items.movers[i].posY);
				items.removeAt(i);
				if (items.movers == null) {
					return;
				}
			} else {
				items.movers[i].move();
				//Apply the pickup once the item has travelled far enough
				if (items.movers[i].posY > 204 && items.movers[i].kind != 5) {
					applyPickup(items.movers[i].kind);
					items.removeAt(i);
					if (items.movers == null) {
						return;
					}
				}
			}
		}
	}

	/**
	 * Each active missile is tested against every live enemy.
	 */
	private void checkHits() {
		if (weapons.missiles.isEmpty()) {
			return;
		}
		
		for (int i = 0; i < weapons.missiles.size(); i++) {
			Unit missile = (Unit) weapons.missiles.elementAt(i);
			if (missile == null) {
				continue;
			} else {
				if (missile.done == 1) {
					int missileX = missile.x;
					int missileY = missile.y;
					
					for (int j = 0; j < enemies.entities.length; ++j) {
						if (enemies.entities[j] == null) {
							continue;
						}
						
						//----Check collided with enemy-----//
						if (Math.abs(missileX - enemies.entities[j].x) < 15 && Math.abs(missileY - enemies.entities[j].y) < 15
								&& enemies.entities[j].state == 0 && enemies.entities[j].power > 0) {
							//Add score
							score += enemies.entities[j].power;
							
							//Update the enemy
							enemies.entities[j].start();
							//Check if special item was held
							if (enemies.entities[j].type != 0) {
								//Add item missile
								items.addMover(enemies.entities[j].x, enemies.entities[j].y);
								// Cleared so the same enemy can drop its item only once.
								enemies.entities[j].type = 0;
							}
							
							backdrop.startShake(200);
						} 
						
						// A near miss falls between 15 and 30 px on both axes at once. It knocks
						// the enemy faster along its course, on each tick of the burst, instead of
						// damaging it.
						if (Math.abs(missileX - enemies.entities[j].x) >= 15 && 
								Math.abs(missileX - enemies.entities[j].x) < 30 &&
								Math.abs(missileY - enemies.entities[j].y) >= 15 &&
								Math.abs(missileY - enemies.entities[j].y) < 30 &&
								enemies.entities[j].state == 0 && enemies.entities[j].power > 0) {
							
							enemies.entities[j].shiftOffset(1);
						}
					}
				}
			}
		}
	}

	/**
	 * Kinds 1 and 2 stack a count but only start their 300-tick timer when it is not already
	 * running. Stacking never restarts the timer.
	 */
	private void applyPickup(int kind) {
		if (kind == 3) {
			// The shutter turns the whole screen white and opens from the middle while the enemies
			// freeze.
			openShutter();
			enemies.freezeNow();
		} else if (kind == 4) {
			//Energy boost
			earth.heal(30);
		} else if (kind == 0) {
			enemies.fleeAll();
		} else if (kind == 1) {
			weapons.powerLevel++;
			if (weapons.powerTimer <= 0) {
				weapons.powerTimer = 300;
			}
		} else if (kind == 2) {
			weapons.speedLevel++;
			if (weapons.speedTimer <= 0) {
				weapons.speedTimer = 300;
			}
		}
	}

	/**
	 * Check if the player was hit by an enemy
	 *
	 */
	private void checkStrikes() {
		// An enemy within 35 px of the earth strikes it.
		for (int i = 0; i < enemies.entities.length; i++) {
			if (enemies.entities[i] == null) {
				continue;
			}
			//Check if the player has been hit
			if (Math.abs(enemies.entities[i].x - earth.x) < 35 && Math.abs(enemies.entities[i].y - earth.y) < 35) {
				// Setting state 4 here means each enemy deals damage only once, even if it stays
				// in range for later ticks, and plays its dying frames from 2 only once.
				if (enemies.entities[i].state != 4) {
					enemies.entities[i].frame = 2;
					enemies.entities[i].state = 4;
					enemies.entities[i].timer = 7;
					enemies.entities[i].updateDirection(earth.x, earth.y);
					
					//Lose energy
					takeDamage(enemies.entities[i].power);
				}
			}
		}
	}
	
	/**
	 * Damage equals the striking enemy's power. Energy at or below zero ends the game on this same
	 * tick.
	 */
	private void takeDamage(int damage) {
		earth.energy -= damage;
		earth.startShake(100);
		backdrop.startShake(200);
		if (earth.energy <= 0) {
			triggerDefeat();
		}
	}

	private void submitScore() {
		ScoreManager.saveScore(score);
	}

	private void exitToMenu() {
		// The score is saved before the music stops and the scene finishes.
		submitScore();
		MusicPlayer.stop();
		finish(-1);
	}

	public boolean keyPressed(int keyCode)
	{
		switch (state) {
		case 1: //Playing
			//Check if the player is firing
			if (keyCode == KeyState.KEY_FIRE || keyCode == KeyState.KEY_5) {
				weapons.spawnMissiles(aimX, aimY);
				weapons.triggerTurn();
				fireHeld = true;
			}
			if (keyCode == KeyState.KEY_LEFT || keyCode == KeyState.KEY_4) {
				moveLeftHeld = true;
			}
			if (keyCode == KeyState.KEY_RIGHT || keyCode == KeyState.KEY_6) {
				moveRightHeld = true;
			}
			if (keyCode == KeyState.KEY_UP || keyCode == KeyState.KEY_2) {
				moveUpHeld = true;
			}
			if (keyCode == KeyState.KEY_DOWN || keyCode == KeyState.KEY_8) {
				moveDownHeld = true;
			}
			//Soft key -6 opens the pause menu
			if (keyCode == KeyState.KEY_SOFT1) {
				state = 2;
			}
			//Soft key -7 asks to return to the main menu
			if (keyCode == KeyState.KEY_SOFT2) {
				state = 6;
			}
			break;

		case 2: //Paused
			//Check if the player is selecting an option
			if (keyCode == KeyState.KEY_FIRE) {
				//Continue
				if (menuSelection == 0) {
					state = 1;
					// Returning false skips the container's own key handling after the state
					// change. Toggling sound still falls through to it.
					return false;
				//Toggle sound on/off
				} else if (menuSelection == 1) {
					if (soundOn) {
						soundOn = false;
						MusicPlayer.stop();
					} else {
						soundOn = true;
						MusicPlayer.play(-1);
					}
				}
				//Return to menu
				if (menuSelection == 2) {
					state = 6;
					return false;
				}
			}
			//Check if the player is changing the selected item
			if (keyCode == KeyState.KEY_UP) {
				// Up from the first item wraps to the last, and down from the last wraps to the
				// first.
				if (menuSelection == 0) {
					menuSelection = menuItems.length - 1;
				} else {
					menuSelection--;
				}
			}
			if (keyCode == KeyState.KEY_DOWN) {
				if (menuSelection == menuItems.length - 1) {
					menuSelection = 0;
				} else {
					menuSelection++;
				}
			}
			break;
			
		case 3: //Game over
			//Fire to return
			if (keyCode == KeyState.KEY_FIRE) {
				//Retry
				if (resultSelection == 0) {
					// Retry restarts from the first stage with zero score. resultSelection keeps
					// its last value.
					resetGame();
				//Return to menu
				} else {
					exitToMenu();
				}
			}
			if (keyCode == KeyState.KEY_LEFT) {
				resultSelection = 0;
			}
			if (keyCode == KeyState.KEY_RIGHT) {
				resultSelection = 1;
			}
			break;
			
		case 4: //Victory
			//Fire to return
			if (keyCode == KeyState.KEY_FIRE) {
				exitToMenu();
			}
			break;
			
		case 6: //Confirm exit
			// In the confirm prompt, -6 means yes and -7 means no. No always resumes play, even
			// when the prompt was opened from the pause menu.
			if (keyCode == KeyState.KEY_SOFT1) {
				exitToMenu();
			}
			if (keyCode == KeyState.KEY_SOFT2) {
				state = 1;
				return false;
			}
			break;

		default:
			break;
		}

		return super.keyPressed(keyCode);
	}
	
	public boolean keyReleased(int keyCode) {
		switch (state) {
		case 1: //Playing
			//Stop moving the cursor
			if (keyCode == KeyState.KEY_LEFT || keyCode == KeyState.KEY_4) {
				moveLeftHeld = false;
			}
			if (keyCode == KeyState.KEY_RIGHT || keyCode == KeyState.KEY_6) {
				moveRightHeld = false;
			}
			if (keyCode == KeyState.KEY_UP || keyCode == KeyState.KEY_2) {
				moveUpHeld = false;
			}
			if (keyCode == KeyState.KEY_DOWN || keyCode == KeyState.KEY_8) {
				moveDownHeld = false;
			}
			break;

		default:
			break;
		}
		
		// Releases are never passed on to the container.
		return false;
	}

	public void updateAll() {
		moveLeft();
		moveDown();
		moveRight();
		moveUp();
		updateWeapons();
	}

	private void moveLeft() {
		if (moveLeftHeld) {
			// A held key moves the aim 5 px per tick. The check happens before the step, so the
			// aim can end up to 4 px past the margin.
			if (aimX <= this.x + (crosshairImage.getWidth() / 4))
				return;
			aimX -= 5;
		}
	}

	private void moveRight() {
		if (moveRightHeld) {
			if (aimX >= width - (crosshairImage.getWidth() / 4))
				return;
			aimX += 5;
		}
	}

	private void moveUp() {
		if (moveUpHeld) {
			if (aimY <= this.y + (crosshairImage.getHeight() / 2))
				return;
			aimY -= 5;
		}
	}

	private void moveDown() {
		if (moveDownHeld) {
			if (aimY >= height - (crosshairImage.getHeight() / 2))
				return;
			aimY += 5;
		}
	}

	private void updateWeapons() {
		// Every unit re-aims at the crosshair each tick.
		for(int i = 0; i < weapons.units.length; i++) {
			if(weapons.units[i] != null) {
				weapons.units[i].faceToward(aimX, aimY);
			}
		}
	}

	private void startFlash(long flashDuration) {
		this.flashActive = true;
		this.flashStartTime = System.currentTimeMillis();
		this.flashDuration = flashDuration;
	}

	private void triggerDefeat() {
		state = 3;

		laserX = x;
		laserEndX = width;
		laserTopY = height / 2 - 25;
		laserBottomY = height / 2 + 25;

		explosion.start(stoneExplodeImage2, width / 2, height / 2, 40, 40, 40);
		explosion.maxCount = 20;
	}
}

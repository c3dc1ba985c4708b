/*
 * Shows a logo centred on a white full-screen modal. It closes itself with -1 once more than 1500
 * ms have passed since construction, which is checked on each onTick call. finish drops the logo
 * and requests garbage collection before passing the result on.
 */
package app.screen;

import app.engine.GameEngine;
import app.resources.ImageLoader;
import app.ui.ModalContainer;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen2 extends ModalContainer {
	private long displayDuration =1500;
	private long startTime;

	private Image logoImage;

	private int logoX = 0;

	private int logoY = 0;

	public SplashScreen2() {
		super(null, 0, 0, GameEngine.getInstance().getWidth(), GameEngine.getInstance().getHeight(), 0);
		startTime = System.currentTimeMillis();
		logoImage = ImageLoader.getImage("/logo/monternet.png");
		// Centres the logo. For example, a 176-pixel width and a 100-pixel image give logoX 38.
		logoX = (width - logoImage.getWidth()) / 2;
		logoY = (height - logoImage.getHeight()) / 2;
	}

	public void paintContent(Graphics g, int tx, int ty) {
		g.setColor(0xffffff);
		g.setClip(0,0,this.width,this.height);
		g.fillRect(x, y, this.width, this.height);
		
		g.drawImage(logoImage, logoX, logoY, Graphics.LEFT | Graphics.TOP);
		
	}

	public void onTick(long tick) {
		long current = System.currentTimeMillis();
		// Strict comparison, so the screen lasts slightly over displayDuration, measured from
		// construction rather than first paint.
		if (current - startTime > displayDuration) {
			finish(-1);
		}
	}

	public void releaseResources() {
		logoImage = null;
		System.gc();
	}
	
	public void finish(int result){
		releaseResources();
		super.finish(result);
	}
}

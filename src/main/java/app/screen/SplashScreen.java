/*
 * Shows a centred logo on a white screen for a little over one second. The constructor records the
 * start time and loads and centres the image. onTick finishes the screen once the elapsed time
 * passes displayMillis, and finish drops the logo before handing over.
 */
package app.screen;

import app.resources.ImageLoader;
import app.engine.GameEngine;
import app.ui.ModalContainer;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 启动屏幕
 */
public class SplashScreen extends ModalContainer {
	/** 延迟时间,这里的时间为1秒 */
	private long displayMillis = 1000;	

	/** 开始显示的时间 */
	private long startTime; 	
	private Image logo = null;
	private int logoX = 0;
	private int logoY = 0;
	
	public SplashScreen(){
		super(null, 0, 0, GameEngine.getInstance().getWidth(), GameEngine.getInstance().getHeight(), 1);

		// Taken at construction, so the delay counts from when the screen is created, not from its
		// first paint.
		this.startTime = System.currentTimeMillis();
		this.logo = ImageLoader.getImage("/logo/sp.png");
		// Centring example: a 240 px wide screen and a 100 px logo give logoX = 70.
		this.logoX = (this.width - this.logo.getWidth()) / 2;
		this.logoY = (this.height - this.logo.getHeight()) / 2;
	}
	/**
	 * 绘制
	 */
	public void paintContent(Graphics g, int tx, int ty){
		g.setColor(0xffffff);
		// 裁剪区域
		g.setClip(0, 0, width, height);	
		g.fillRect(x, y, width, height);// 填充背景色
		g.setColor(0x80e4d3);
		// The null check keeps painting valid after releaseLogo has cleared the image.
		if(logo!=null){
			g.drawImage(logo, logoX, logoY, 
			Graphics.LEFT|Graphics.TOP);
		}
		
        

	}
	//时间
	public void onTick(long elapsed) {
		System.gc();
		//判断时间是否结束
		if((System.currentTimeMillis() - this.startTime) > this.displayMillis){
			// The strict comparison means the screen finishes on the first tick after more than
			// 1000 ms, for example at 1001 ms.
			finish(-1);
		}
	}
	
	public void releaseLogo(){
		logo = null;
		System.gc();
	}
	
	public void finish(int finishCode){
		releaseLogo();
		super.finish(finishCode);
	}
}

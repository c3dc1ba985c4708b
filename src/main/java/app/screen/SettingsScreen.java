/*
 * Lets the player switch sound and vibration. The constructor builds the labels from the passed-in
 * flags. keyPressed toggles the focused option on the fire key and closes on the right soft key
 * with code 0. The sound toggle also writes the static GameScene.soundOn, so it takes effect
 * outside this screen, while the vibration toggle changes only vibrateOn. The vibration label
 * starts hidden with focus on sound, and switchFocus moves focus, colour and cursorY between the
 * two rows.
 */
package app.screen;

import app.resources.ImageLoader;
import app.engine.GameEngine;
import app.ui.ModalContainer;
import app.ui.TextLabel;
import app.store.KeyState;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SettingsScreen extends ModalContainer {
	private Font font=Font.getDefaultFont();
	private Image background;	// 背景图片
	private TextLabel soundButton;	// 音效和震动按钮
	private TextLabel vibrateButton;
	/**
	 * font is declared above this field, so it is already set when this initializer measures the
	 * label.
	 */
	private TextLabel backButton=new TextLabel(this,"返回",146-font.stringWidth("返回"),180,120,40,2);	// 返回按钮
	private int buttonX=43;	// 按钮的初始位置
	private int buttonY=101;
	private int selectedIndex=0;	// 当前选中哪个项目 0表示音效打开关闭 1表示震动打开关闭
	
	public  boolean soundOn=true;	// 是否开启声音	
	public  boolean vibrateOn=true;	// 是否开启震动

	private int mode=0;
	// 光标位置x,y
	private int offsetX=33;
	/**
	 * Tracks the focused row: 101 for sound and 128 (buttonY + 27) for vibration.
	 */
	private int cursorY=buttonY;
	private int step=1;

		private Image frameImage;
	private Image tileImage;

	public SettingsScreen(boolean soundOn,boolean vibrateOn){// 构造函数中传入参数表示声音和震动的开关状态
		super(null, 0, 0,
		GameEngine.getInstance().getWidth(),
		GameEngine.getInstance().getHeight(),
		12);
		background=ImageLoader.getCachedImage("/UI/jiemian.png");	// 加载背景图片
		soundButton=new TextLabel(this,"音效: 打开",buttonX,buttonY,120,40, 0);
		vibrateButton=new TextLabel(this,"震动: 打开",buttonX,buttonY+27,120,40, 1);
		// Hidden at start, so only the sound option row shows.
		vibrateButton.setVisible(false);
		
		backButton.setColor(0xffffff);
		// 0x24e1ff marks the focused item and white marks the other; switchFocus swaps the two
		// colours.
		soundButton.setColor(0x24e1ff);//默认选中音效项
		vibrateButton.setColor(0xffffff);
		
		this.soundOn=soundOn;
		this.vibrateOn=vibrateOn;
		// Runs after the flags are copied, so the texts reflect the passed-in state rather than
		// the initial 打开.
		updateLabels();

			// 加载边框和平铺图片
		this.frameImage = ImageLoader.getCachedImage("/UI/jiemian3.png");
		this.tileImage = ImageLoader.getCachedImage("/UI/jiemian5.png");
	}

	public void paintContent(Graphics g, int tx, int ty){
		//裁剪区域
		g.setClip(x,y,width,height);
			g.setColor(0);// 背景色
		g.fillRect(x, y, width, height);	// 填充背景色
			//绘制背景图片跟帮助的背景图片一样
		g.drawImage(background,x,y,Graphics.LEFT|Graphics.TOP);
		int startX = 20;
int startY = 65;
int centerY = startY;
// 绘制顶部边框
ImageLoader.drawImageUp(g, frameImage, startX, centerY, frameImage.getWidth(), frameImage.getHeight() / 2, 0);
centerY += frameImage.getHeight() / 2;

// 绘制中间部分（循环绘制平铺图片）
for (int i = 0; i < 5; i++) {
g.drawImage(tileImage, startX, centerY, 0);
centerY += tileImage.getHeight();
}

// 绘制底部边框
ImageLoader.drawImageUp(g, frameImage, startX, centerY, frameImage.getWidth(), frameImage.getHeight() / 2, 1);
	}

	
	public void updateLabels(){//刷新界面
		if(soundOn){
			soundButton.setText("音效: 打开");//刷新声音开关
		}
		else{
			soundButton.setText("音效: 关闭");
		}
		
		if(vibrateOn){
			vibrateButton.setText("震动: 打开");
		}
		else{
			 vibrateButton.setText("震动: 关闭");
		}
	}

	public void toggleSound(){// 切换声音状态
		if(soundOn){
			soundOn=false;
			// Kept in step with the local flag so GameScene sees the change.
			GameScene.soundOn=false;
			
			soundButton.setText("音效: 关闭");
		}
		else{
			soundOn=true;
			GameScene.soundOn=true;
			soundButton.setText("音效: 打开");
		}
	}
	public void toggleVibrate(){// 切换震动状态
		if(vibrateOn){
			vibrateOn=false;
			vibrateButton.setText("震动: 关闭");
		}
		else{
			vibrateOn=true;
			vibrateButton.setText("震动: 打开");
		}
	}
	
	public void switchFocus(){ // 切换选中项
		if(selectedIndex==0){
			selectedIndex=1;
			soundButton.setColor(0xffffff);
			vibrateButton.setColor(0x24e1ff);
			cursorY = 128;
		}
		else{
			selectedIndex=0;
			soundButton.setColor(0x24e1ff);
			vibrateButton.setColor(0xffffff);
			cursorY = 101;
		}
	}


	

	public boolean keyPressed(int keyCode){
		// The container gets the key first, then this screen acts on it.
		super.keyPressed(keyCode);
		if(keyCode==KeyState.KEY_SOFT2){// 右软键按下，相当于点击返回按钮
				// Finishes with code 0, where the other screens' close keys pass -1.
				finish(0);
		}
		else if(keyCode==KeyState.KEY_FIRE){
			// selectedIndex changes only in switchFocus; the fire key acts on whichever row it
			// points to.
			if(selectedIndex==0){
				toggleSound();
			}
			else if(selectedIndex==1){
				toggleVibrate();
			}
		}
		return false;
	}

	public void releaseResources(){
		// The font is reset to the default rather than cleared, and soundOn and vibrateOn are
		// kept, so the caller can still read them after finish.
		font=Font.getDefaultFont();
		background=null;
		soundButton=null;
		vibrateButton=null;
	}

	public void finish(int finishCode){
		releaseResources();
		super.finish(finishCode);
	}
}

/*
 * Runs the main menu. The six entries in menuIds form a wrap-around list, keyPressed moves
 * selectedIndex or confirms it, and paintContent shows three rows at a time with the selected
 * entry in the middle. Confirming finishes the screen with the chosen entry's id as the finish
 * code. Several of these ids equal the last constructor argument of other screens (11 HelpScreen,
 * 12 SettingsScreen, 15 LevelScreen). finish drops every image reference, then requests garbage
 * collection after the container's finish.
 */
package app.screen;

import app.resources.ImageLoader;
import app.engine.GameEngine;
import app.ui.ModalContainer;
import app.store.KeyState;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainMenu extends ModalContainer {
	private Font font = Font.getDefaultFont();
	private Image background = null; 	
	private Image arrowImage = null;		//箭头图片
	private Image itemImage = null;		//菜单条
	private Image itemImageAlt = null;		//中间菜单条
	private Image footerImage = null;		//底部图片
	// 当前选中菜单的索引
	private int selectedIndex = 0;	
	/**
	 * The array order sets the list order. labelFor turns each id into text, and the selected id
	 * becomes the finish code.
	 */
	private int[] menuIds={
		16, //新游戏
		12, //设置
		15, //排行榜
		11, //帮助
		13, //关于
		14  //退出
	}; 	
	public MainMenu(){
		super(null, 0, 0, GameEngine.getInstance().getWidth(),
		GameEngine.getInstance().getHeight(), 10);
		//加载图片
		loadImages();
	}
	public void loadImages(){
		this.background=ImageLoader.getCachedImage("/UI/jiemian.png");	// 加载背景图片
		this.itemImage=ImageLoader.getCachedImage("/UI/jiemian3.png");// 加载菜单条
		this.arrowImage=ImageLoader.getCachedImage("/UI/jiantou.png");	// 加载箭头图片
		this.itemImageAlt=ImageLoader.getCachedImage("/UI/jiemian4.png");// 加载中间菜单条
		this.footerImage=ImageLoader.getCachedImage("/UI/jianmian2.png");// 加载底部图片
		// The reset happens here, so reloading images also returns the cursor to the first entry.
		selectedIndex=0;	// 默认选中新游戏
	}
	/**
	 * 菜单绘制
	 */
	public void paintContent(Graphics g, int tx, int ty){
		// 裁剪区域
		g.setClip(x, y, width, height);	// 设置裁剪区域，防止绘制超出范围
		g.setColor(0, 0, 0);// 背景色
        g.fillRect(x, y, width, height);	// 填充背景色
        // 绘制背景图片
		g.drawImage(background,x,y,Graphics.LEFT|Graphics.TOP);	// 绘制背景图片
        //绘制上下箭头
		ImageLoader.drawImageUp(g,arrowImage, 16,47, 
		arrowImage.getWidth(),arrowImage.getHeight()/2,0);
		// The arrows sit above and below the list at y = 47 and y = 172, drawn with flags 0 and 1.
		ImageLoader.drawImageUp(g,arrowImage, 16, 172, arrowImage.getWidth(), arrowImage.getHeight()/2, 1);
		//起始点X
		int x = 23;
		//起始点Y
		int y = 61;
		// 竖线长度
		int length = 109;
		// 用3条竖线实现立体效果
		g.setColor(0x84af1d);
		// The local x and y declared above shadow the container's fields. From here to the end of
		// the method they mean the bar origin (23, 61), not the screen position.
		g.drawLine(x, y ,  x, y + length);
		g.drawLine(x+2, y ,  x+2, y + length);
		g.setColor(0x335007);
		// Two light lines at x = 23 and 25 enclose a dark one at x = 24, each running 109 px from
		// y = 61 to y = 170.
		g.drawLine(x+1, y ,  x+1, y + length);	// 中间的深色线
		// 绘制菜单条
		g.drawImage(itemImage, 16, 66, Graphics.LEFT|Graphics.TOP);
		// The three bars at y = 66, 101 and 135 hold the previous, selected and next labels; the
		// middle bar uses the alternate image.
		g.drawImage(itemImageAlt, 16, 101, Graphics.LEFT|Graphics.TOP);
		g.drawImage(itemImage, 16, 135, Graphics.LEFT|Graphics.TOP);
		g.drawImage(footerImage, 31, 170, Graphics.LEFT|Graphics.TOP);
		// 绘制文字,从选中项索引-1开始,共显示3项
		g.setColor(0xbfe8ff);
		int baseX = 78;
		int baseY =79;
		// Each label is centred at x = 78 by subtracting half its width, and vertically on y = 79,
		// 115 or 150 by subtracting half the font height. Example: with selectedIndex 0 the rows
		// read 退出, 新游戏, 设置, because peekPrevious wraps to index 5.
		String previousLabel=labelFor(menuIds[peekPrevious()]);
		g.drawString(previousLabel,baseX - font.stringWidth(previousLabel)/2,
		baseY-font.getHeight()/2, 
		Graphics.LEFT|Graphics.TOP );
		String selectedLabel=labelFor(menuIds[selectedIndex]);
		g.drawString(selectedLabel,baseX - font.stringWidth(selectedLabel)/2,
		115-font.getHeight()/2, 
		Graphics.LEFT|Graphics.TOP );	// 选中项
		String nextLabel=labelFor(menuIds[peekNext()]);
		g.drawString(nextLabel,baseX -font.stringWidth(nextLabel)/2,
		150-font.getHeight()/2, 
		Graphics.LEFT|Graphics.TOP );
	}
	/** 选择上一个菜单项 */
	private void selectPrevious() {
		// Wraps from the first entry to the last, while selectNext wraps the other way, so the
		// list is circular.
		if (selectedIndex == 0) {
			selectedIndex = menuIds.length - 1;
		} else {
			selectedIndex--;
		}
	}
	/** 选择下一个菜单项 */
	private void selectNext() {
		if (selectedIndex == menuIds.length - 1) {
			selectedIndex = 0;
		} else {
			selectedIndex++;
		}
	}

	/** 获取下一个索引（不改变当前索引） */
	private int peekNext() {
		if (selectedIndex == menuIds.length - 1) return 0;
		return selectedIndex + 1;
	}

	/** 获取上一个索引（不改变当前索引） */
	private int peekPrevious() {
		// The peek methods mirror the select methods' wrap rule without changing selectedIndex, so
		// the drawn neighbours always match what the next key press would select.
		if (selectedIndex == 0) return menuIds.length - 1;
		return selectedIndex - 1;
	}
	/** 根据菜单ID获取显示的标签文本 */
	private String labelFor(int menuId) {
		// Ids without a case return an empty string.
		String txt = "";
		switch (menuId) {
			case 11:
				txt="帮  助";
				break;
			case 12:
				txt="设  置";
				break;
			case 13:
				txt="关  于";
				break;
			case 14:
				txt="退  出";
				break;
			case 15:
				txt="排行榜";
				break;
			case 16:
				txt="新游戏";
				break;
			case 18:
				txt="读取进度";
				break;
			default:
				break;
		}
		return txt;
	}
	
	//按键响应
	public boolean keyPressed(int keyCode){
		// 确定键或5表示选择当前项并进入下一个界面
		if(keyCode == KeyState.KEY_FIRE || keyCode == KeyState.KEY_5){
			// The finish code is the id of the selected entry, for example 16 when 新游戏 is chosen.
			finish(this.menuIds[this.selectedIndex]);
			return false;
		}else if(keyCode==KeyState.KEY_UP || keyCode==KeyState.KEY_2){
			selectPrevious();
		}else if (keyCode == KeyState.KEY_DOWN || keyCode == KeyState.KEY_8) {
			selectNext();
		}
		
		return false;
	}
	
	public void finish(int finishCode){
		//释放图片资源
		itemImage=null;	
		itemImageAlt=null;	
		footerImage=null;	
		background=null;	
		arrowImage=null;	
		super.finish(finishCode);
		// Garbage collection is requested after the container's finish, once this screen no longer
		// references the images.
		System.gc();
	}
	


}

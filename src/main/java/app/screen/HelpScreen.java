/*
 * Shows a scrollable help page. loadAndLayout loads the panel images and splits helpText into
 * display lines. paintContent then draws the background, a framed panel and the visible slice of
 * those lines, and handleKeyPressed scrolls or closes the page. wrapText fills lines, lineCount
 * and visibleLines, which scrollUp, scrollDown and drawText all read through the shared
 * scrollOffset. loadAndLayout must run before the first paint, because paintContent reads
 * frameImage's size directly.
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

public class HelpScreen extends ModalContainer {
	/** 帮助文本内容 */
	public String helpText = 
	"〖游戏简介〗\n"

	+"故事就发生在从现在开始的200年后，由于人类不断扩张的本性和对大自然的好奇，人类的活动范围已经扩展到了整个太阳系，破坏了宇宙生态平衡引起一场空前绝后的宇宙大爆炸,随之爆炸后的碎片和陨石向地球蜂拥而至,人类又再次踏上太空战履.操纵你的终结卫星阻止陨石群靠近人们赖以生存的地球吧!\n"
	+"游戏玩法\n"
	+"游戏分三种难度：噩梦、地狱、末日.可选择难度进入游戏\n"
	+"〖操作说明〗\n"
	+"菜单操作\n"
	
	+"方向键上键：向上\n"
	+"方向键下键：向下\n"
	+"方向键左键：向左\n"
	+"方向键右键：向右\n"
	+"方向键中央键:确定\n"
	+"数字键2 ：向上\n"
	+"数字键4 ：向左\n"
	+"数字键6 ：向右\n"
	+"数字键8 ：向下\n"
	+"左右软键：对应相应界面提示\n"
	+"游戏操作：方向键左键或数字键4：向左移动\n"
	+"方向键右键或数字键6：向右移动\n"
	+"方向键上键或数字键2:向上移动\n"
	+"方向键下键或数字键8:向下移动\n"
	+"方向键中央键或数字键5：导弹发射\n"
	+"左软键：菜单呼叫\n"
	+"右软键：返回或退出\n";
	private Font font = Font.getDefaultFont();
	/**
	 * Read only when computing visibleLines; drawText is given font.getHeight() instead.
	 */
	private int fontHeight = Font.getDefaultFont().getHeight();
	/** 背景图片 */
	private Image background = null;

	/** 行数 */
	private int lineCount = 0;

	/** 可见行数 */
	private int visibleLines =0;
	/**
	 * Index of the first line shown. It never goes below 0, and scrollDown stops once the last
	 * line is on screen.
	 */
	private int scrollOffset = 0;
	/** 内容 */
	private String [] lines;

	public TextLabel backButton;

	private int textX=28;
	private int textY=74;

	/**
	 * Public so the opener can choose which soft key closes the page; any value other than 0 or 1
	 * disables both close keys.
	 */
	public int menuState=0;//为0时按-7键关闭，为1时按-6键关闭

		private Image frameImage;
	private Image tileImage;

	public HelpScreen(){
		super(null, 0, 0, GameEngine.getInstance().getWidth(),
		GameEngine.getInstance().getHeight(), 11);
		
		// Subtracting the label width from 146 right-aligns the text so it ends at x = 146.
		this.backButton= new TextLabel(this, "返回", 146-font.stringWidth("返回"),
		180,
		 120, 40, 2);
		
		backButton.setColor(0xffffff);
		
		
		background=ImageLoader.getCachedImage("/UI/jiemian.png");

		
	}
	public void loadAndLayout(){

		frameImage = ImageLoader.getCachedImage("/UI/jiemian3.png");
	this.tileImage = ImageLoader.getCachedImage("/UI/jiemian5.png");
	// The wrap box starts at the text origin (28, 74) and is 116 px wide and 80 px tall; the
	// height decides how many lines fit.
	wrapText(textX, textY, 116, 80);
	}
	public void paintContent(Graphics g, int tx, int ty){

		// 裁剪区域
		g.setClip(x,y,width,height);
	g.setColor(0);// 背景色
		g.fillRect(x, y, width, height);	// 填充背景色
	
	// 绘制背景图片（从屏幕左上角 (x, y) 开始绘制）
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

		// 绘制文本
				drawText(g, textX, textY, font.getHeight());

	}
	public boolean handleKeyPressed(int keyCode){
		// Both checks run, so with menuState 0 only the right soft key closes the page, and with 1
		// only the left one does.
		if(keyCode==KeyState.KEY_SOFT2 && menuState==0){
				finish(-1);
		}
		if(keyCode==KeyState.KEY_SOFT1 && menuState==1){
					finish(-1);
		}
		
		if(keyCode==KeyState.KEY_UP||keyCode==KeyState.KEY_2){//$方向键上 向上滚动一行
			scrollUp();
		}
		if(keyCode==KeyState.KEY_DOWN ||keyCode==KeyState.KEY_8){//$方向键下 向下滚动一行
			scrollDown();
		}
		// Returns false on every path, including after a scroll or a close.
		return false;
	}
	
	/** 向下滚动一行 
	 * */
	private void scrollDown(){
		if(scrollOffset+visibleLines>= lineCount){
			return;
		}
		scrollOffset++;
	}
	/** 向上滚动一行 
	 * */
	private void scrollUp(){
		if(scrollOffset==0){
			return;
		}
		scrollOffset--;
	}
	/** 绘制边框
	 * @param g
	 */
	public void drawBorder(Graphics g){
		g.setColor(0x402870);
		g.drawLine(x, y, width, y);
		g.drawLine(x, height , width , height);
		g.drawLine(x, y, x, height);
		g.drawLine(width, y , width, height);
	}
	/** 绘制文本
	 * @param g
	 * @param nLeft 文字X轴的坐标
	 * @param nTop 文字y轴的坐标
	 * @param nLineHeight 行高
	 */
	public void drawText(Graphics g, int nLeft, int nTop, int nLineHeight){
		int nNext =  nTop;
		g.setColor(255,255,255);
		int s = scrollOffset;
		// Clamping the end index means a text shorter than the view draws only the lines that
		// exist. Before wrapText runs, lineCount is 0 and nothing is drawn.
		int e = s+visibleLines;
		if(e >= lineCount){
			e = lineCount;
		}
		for(int i = s; i < e; i++){
			g.drawString(lines[i], nLeft, nNext, Graphics.TOP | Graphics.LEFT);
			// Rows advance by the line height plus one pixel of spacing.
			nNext += nLineHeight+1;
		}

	}
	/** 自动折行
	 * @param x X轴坐标
	 * @param y Y轴坐标
	 * @param width 绘制宽度
	 * @param height 绘制高度
	 */
	private void wrapText(int x, int y, int width, int height){
	
		int length = helpText.length();
		// Widths are measured from x, so with x = 28 and width = 116 a line may span at most 111
		// px (right = 139).
		int right = x + width - 5;
		int ntempCount = 0;
		String strLine="";
		for(int i = 0; i < length; i++){
			//遇到换行符则结束当前行
			if(helpText.charAt(i)== '\n'){
				// lines is regrown by one slot for each finished line, and the earlier entries are
				// copied across.
				String[] tempLines=lines;
				lines = new String[ntempCount+1];
				if(tempLines!=null){
				
				System.arraycopy(tempLines, 0, lines, 0, ntempCount);
				}
				
				lines[ntempCount]=strLine;
				
				ntempCount++;
				strLine = "";
			}else{
				// After appending, the line is flushed if it is too wide or this is the last
				// character, so text without a trailing newline still yields its final line.
				strLine=strLine+helpText.substring(i, i+1); 
				
					//判断x+文字本身的长度
					if(x + font.stringWidth(strLine)> right ||i == length - 1){
						// The character that overflows starts the next line.
						if(x + font.stringWidth(strLine)> right && strLine.length() > 1){
							// Dropping the overflowing character and stepping i back makes the
							// loop read it again as the first character of the next line. A single
							// character wider than the limit is kept on its own line so the loop
							// still advances.
							strLine = strLine.substring(0, strLine.length() - 1);
							i--;
						}
						String[] tempLines=lines;
				lines = new String[ntempCount+1];
						if(tempLines!=null){
				
							System.arraycopy(tempLines, 0, lines, 0, ntempCount);
						}
						lines[ntempCount]=strLine;
				        
        				ntempCount++;
						//开始新的一行
						strLine = "";

					}
				
			}
			
		}
		lineCount = ntempCount;
		// Integer division: with an 80 px box and a 16 px font, 5 lines are visible.
		visibleLines = height / fontHeight;
				
	}
	
	//释放资源
	public void releaseResources(){
		font=null;
		fontHeight = 0;
		background=null;
	}

	public void finish(int finishCode){
		releaseResources();
		super.finish(finishCode);
	}
}

/*
 * Shows a scrollable block of contact and credit text over a background image as a full-screen
 * modal. The constructor loads the images and calls wrapText once, which fills lines, lineCount
 * and visibleLineCount. paintContent draws a decorative scroll bar and then calls drawText, which
 * shows the window of lines starting at scrollOffset. The up and down keys move that window by one
 * line, and soft key 2 closes the screen. finish releases resources before passing the result to
 * the container.
 */
package app.screen;

import app.engine.GameEngine;
import app.resources.ImageLoader;
import app.ui.ModalContainer;
import app.ui.TextLabel;
import app.store.KeyState;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 关于界面
 * 
 */
public class AboutScreen extends ModalContainer{
	private String aboutText = "发行商:\n示例发行\n网站:\n" +
			"www.publisher.example\nwap.publisher.example\n" +
			"客服电话：\n000-00000000\n10000000000\n" +
			"客服E-MAIL：\nsupport@publisher.example\n" +
			"开发商：\n示例开发\n";

	private Font font = Font.getDefaultFont();

	private int fontHeight = Font.getDefaultFont().getHeight();

	private Image background = null;

	private int lineCount = 0; // 字符串行数

	private int visibleLineCount = 0; // 可见行数目

	/**
	 * Kept between 0 and lineCount - visibleLineCount by scrollUp and scrollDown, or at 0 when
	 * every line fits.
	 */
	private int scrollOffset = 0; // 从字符串第scrollOffset行开始显示

	private String[] lines; // 分行后的字符串

	private TextLabel backButton; // 返回按钮

	private int textX = 28;

	private int textY = 74;

	private Image scrollCapImage;
	
	private Image scrollTrackImage;

	public AboutScreen() {
		super(null, 0, 0, GameEngine.getInstance().getWidth(),
				GameEngine.getInstance().getHeight(), 11);

		backButton = new TextLabel(this, "返回", 146 - font.stringWidth("返回"), 180,
				120, 40, 2);
		backButton.setColor(0xffffff);

		background = ImageLoader.getCachedImage("/UI/jiemian.png");
		// Must run before any paint, because lines stays null until wrapText builds it.
		wrapText(textX, textY, 116, 80);
		scrollCapImage = ImageLoader.getCachedImage("/UI/jiemian3.png");
		scrollTrackImage = ImageLoader.getCachedImage("/UI/jiemian5.png");
	}

	public void paintContent(Graphics g, int tx, int ty) {
		g.setClip(x, y, this.width, this.height);
		g.setColor(0x00000000);
		g.fillRect(x, y, this.width, this.height);
		
		g.drawImage(background, x, y, Graphics.LEFT | Graphics.TOP);
		
		int imgx = 20, imgy = 65;
		ImageLoader.drawImageUp(g, scrollCapImage, imgx, imgy, scrollCapImage
				.getWidth(), scrollCapImage.getHeight() / 2, 0);
		imgy += scrollCapImage.getHeight() / 2;
		// The bar is a top cap half, five stacked track tiles, and then the other cap half below
		// them.
		for (int i = 0; i < 5; i++) {
			g.drawImage(scrollTrackImage, imgx,imgy, 0);
			imgy += scrollTrackImage.getHeight();
		}
		
		ImageLoader.drawImageUp(g, scrollCapImage, imgx, imgy, scrollCapImage
				.getWidth(), scrollCapImage.getHeight() / 2, 1);
		
		drawText(g, textX, textY, font.getHeight());
	}

	public boolean handleKeyPressed(int keyCode) {
		if (keyCode == KeyState.KEY_SOFT2) {
			finish(-1);
			releaseResources();
		}

		// up key or '2'
		if (keyCode == KeyState.KEY_UP || keyCode == KeyState.KEY_2) {
			scrollUp();
		}

		// down key or '8'
		if (keyCode == KeyState.KEY_DOWN || keyCode == KeyState.KEY_8) {
			scrollDown();
		}
		return false;
	}

	private void scrollDown() {
		// Stops once the last line is already visible. For example, with 10 lines and 5 visible,
		// the offset can reach 5 but not 6.
		if (scrollOffset + visibleLineCount >= lineCount) {
			return;
		}
		scrollOffset++;
	}

	private void scrollUp() {
		if (scrollOffset == 0) {
			return;
		}
		scrollOffset--;
	}

	public void drawBorder(Graphics g) {
		g.setColor(0x402870);
		g.drawLine(x, y, width, y);
		g.drawLine(x, height, width, height);
		g.drawLine(x, y, x, height);
		g.drawLine(width, y, width, height);
	}

	public void drawText(Graphics g, int x, int y, int lineHeight) {
		int currentY = y;

		g.setColor(0xffffff);
		// Clamped so that a window reaching past the text draws only the remaining lines.
		int end = (scrollOffset) + visibleLineCount;
		if (end >= lineCount) {
			end = lineCount;
		}
		for (int i = scrollOffset; i < end; i++) {
			g.drawString(lines[i], x, currentY, Graphics.LEFT
					| Graphics.TOP);
			currentY = currentY + lineHeight + 1;
		}
	}

	/**
	 * Splits aboutText at each '\n' and wherever a line would get too wide. The test x1 +
	 * stringWidth > x1 + width1 - 5 reduces to stringWidth > 111 for the constructor's values. The
	 * overflowing character is removed and i-- makes the loop read it again as the first character
	 * of the next line. A single character too wide is still kept alone so the loop advances. Each
	 * stored line grows the array by one through a copy. Text is only stored when a line break or
	 * an overflow ends it, and aboutText ends with '\n', so its last line is kept.
	 */
	private void wrapText(int x1, int y1, int width1, int height1) {
		int count = aboutText.length();
		int r = 0;
		int right = x1 + width1 - 5;
		String temp = "";
		for (int i = 0; i < count; i++) {
			if (aboutText.charAt(i) == '\n') {
				String[] tempLines = lines;
				lines = new String[r + 1];
				if (tempLines != null)
					System.arraycopy(tempLines, 0, lines, 0, r);
				lines[r] = temp;
				r++;
				temp = "";
				continue;
			}

			temp = temp + aboutText.substring(i, i + 1);
			// The character that crosses the limit starts the next line.
			if (x1 + font.stringWidth(temp) > right) {
				if (temp.length() > 1) {
					temp = temp.substring(0, temp.length() - 1);
					i--;
				}
				String tempLines[] = lines;
				lines = new String[r + 1];
				if (tempLines != null)
					System.arraycopy(tempLines, 0, lines, 0, r);
				lines[r] = temp;
				r++;
				temp = "";
			}
		}
		lineCount = r;
		// Whole lines that fit in the 80-pixel area. For example, a font height of 16 gives 5.
		visibleLineCount = height1 / fontHeight;
	}

	public void releaseResources() {
		aboutText = null;
		background = null;
		lines = null;
		backButton = null;
	}
	
	public void finish(int result){
		releaseResources();
		super.finish(result);
	}
}

/*
 * Full-screen modal for choosing one of three difficulty levels. Up and down keys move
 * selectedIndex with wrap-around. paintContent shows the previous, current and next level names in
 * three stacked slots, with the current one in the highlighted middle slot. Fire or soft key 1
 * finishes with the selected level value, and soft key 2 finishes with -1. finish clears fields
 * through releaseResources before handing the result to the container.
 */
package app.screen;

import app.engine.GameEngine;
import app.resources.ImageLoader;
import app.ui.ModalContainer;
import app.store.KeyState;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 选择难度关卡进入游戏
 * 
 * 
 */
public class DifficultyScreen extends ModalContainer {
	private Font font = Font.getDefaultFont();

	/**
	 * These values are what finish reports and what levelName maps to display names. The index
	 * into this array is selectedIndex.
	 */
	private int[] levels = { 0, 1, 2 };

	private Image background;

	private Image arrowImage = null;

	private Image slotImage = null;

	private Image highlightImage = null;

	private Image lastSlotImage = null;

	private int selectedIndex = 0;

	public DifficultyScreen() {
		super(null, 0, 0, GameEngine.getInstance().getWidth(), GameEngine.getInstance().getHeight(), 19);
		background = ImageLoader.getCachedImage("/UI/jiemian.png");
		slotImage = ImageLoader.getCachedImage("/UI/jiemian3.png");
		arrowImage = ImageLoader.getCachedImage("/UI/jiantou.png");
		highlightImage = ImageLoader.getCachedImage("/UI/jiemian4.png");
		lastSlotImage = ImageLoader.getCachedImage("/UI/jianmian2.png");
	}

	public boolean handleKeyPressed(int keyCode) {
		if (keyCode == KeyState.KEY_FIRE || keyCode == KeyState.KEY_SOFT1) {
			finish(levels[selectedIndex]);
		}
		if (keyCode == KeyState.KEY_SOFT2) {
			finish(-1);
		}
		// up key or '2'
		if (keyCode == KeyState.KEY_UP || keyCode == KeyState.KEY_2) {
			selectPrevious();
		}

		// down key or '8'
		if (keyCode == KeyState.KEY_DOWN || keyCode == KeyState.KEY_8) {
			selectNext();
		}
		return false;
	}

	public void paintContent(Graphics g, int tx, int ty) {
		int x, y;
		g.setClip(0, 0, this.width, this.height);
		g.setColor(0, 0, 0);
		g.fillRect(this.x, this.y, this.width, this.height);
		
		g.drawImage(background, this.x, this.y, Graphics.LEFT | Graphics.TOP);

		ImageLoader.drawImageUp(g, arrowImage, 16, 47, arrowImage.getWidth(),
				arrowImage.getHeight() / 2, 0);
		ImageLoader.drawImageUp(g, arrowImage, 16, 172, arrowImage.getWidth(),
				arrowImage.getHeight() / 2, 1);

		// Two light lines around a dark centre line form the bar running between the two arrows,
		// from y 61 to 170.
		g.setColor(0x84af1d);
		g.drawLine(23, 61, 23, 170);
		g.drawLine(25, 61, 25, 170);
		g.setColor(0x335007);
		g.drawLine(24, 61, 24, 170);

		g.drawImage(slotImage, 16, 66, Graphics.TOP | Graphics.LEFT);
		g.drawImage(highlightImage, 16, 101, Graphics.TOP | Graphics.LEFT);
		g.drawImage(slotImage, 16, 135, Graphics.TOP | Graphics.LEFT);
		g.drawImage(lastSlotImage, 31, 170, Graphics.TOP | Graphics.LEFT);

		g.setColor(0xbfe8ff);
		x = 78;
		y = 79;

		// Uses the wrapped neighbours, so with index 0 selected the top slot names level 2 and the
		// bottom slot names level 1.
		String prev = levelName(levels[previousLevelIndex()]);
		g.drawString(prev, x - font.stringWidth(prev) / 2,
				y - this.font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);

		String current = levelName(levels[selectedIndex]);
		g.drawString(current, x - font.stringWidth(current) / 2,
				115 - this.font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);

		String next = levelName(levels[nextLevelIndex()]);
		g.drawString(next, x - font.stringWidth(next) / 2, 150
				- this.font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
		
		// Labels for the soft keys: back on the right edge and continue at the left.
		g.drawString("返回", this.width - font.stringWidth("返回"), 184, Graphics.TOP | Graphics.LEFT);
		g.drawString("继续", this.x, 184, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Any value other than 0, 1 or 2 yields an empty string.
	 */
	private String levelName(int level) {
		String name = "";
		switch (level) {
		case 0:
			name = "噩梦";
			break;
		case 1:
			name = "地狱";
			break;
		case 2:
			name = "末日";
			break;
		}
		return name;
	}

	private void moveSelection(int direction) {
		if (direction == -1) { // down
			if (selectedIndex == levels.length - 1) {
				return;
			}
			selectedIndex++;
		} else if (direction == 1) { // up
			if (selectedIndex == 0) {
				return;
			}
			selectedIndex--;
		}
	}
	
	/**
	 * Wraps from the first entry to the last. For example, 0 becomes 2.
	 */
	private void selectPrevious() {
		if (selectedIndex == 0) {
			selectedIndex = levels.length - 1;
		} else {
			selectedIndex--;
		}
	}

	/**
	 * Wraps from the last entry to the first. For example, 2 becomes 0.
	 */
	private void selectNext() {
		if (selectedIndex == levels.length - 1) {
			selectedIndex = 0;
		} else {
			selectedIndex++;
		}
	}

	/**
	 * Index shown in the lower slot, wrapping 2 to 0. It does not change the selection.
	 */
	private int nextLevelIndex() {
		if (selectedIndex == levels.length - 1) {
			return 0;
		}
		return selectedIndex + 1;
	}

	/**
	 * Index shown in the upper slot, wrapping 0 to 2. It does not change the selection.
	 */
	private int previousLevelIndex() {
		if (selectedIndex == 0) {
			return levels.length - 1;
		}
		return selectedIndex - 1;
	}

	public void releaseResources() {
		font = null;
		levels = null;
		background = null;
	}
	
	public void finish(int result){
		releaseResources();
		super.finish(result);
	}

}

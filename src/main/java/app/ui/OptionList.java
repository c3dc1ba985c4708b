/*
 * Presents labelled integer values laid out in rows of a fixed number of columns. They sit inside
 * a drawn frame with a vertical title down its left side. Values and labels are stored as parallel
 * arrays, and selected is an index into both that the arrow keys or keypad digits move with
 * wraparound. paintContent draws the frame and title, then every label, with the selected one in
 * red; getSelectedValue reads the value at that index.
 */
package app.ui;

import app.resources.ImageLoader;
import app.store.KeyState;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class OptionList extends ModalContainer {
    private int columns = 1;
    private int selected = 0;
    /**
     * values and labels grow together in addItem and always have the same length.
     */
    private int[] values = new int[0];
    private String[] labels = new String[0];
    private String title = " ";
    private Image frameImage = null;
	private Image closeImage = null;
	private Image arrowImage = null;
	private Image tabImage = null;
    
    /**
     * Regular constructor
     * @param columns number of items shown in each row
     */
    public OptionList(Widget parent, int x, int y, int w, int h, int actionCode, int columns) {
        super(parent, x, y, w, h, actionCode);
        this.columns = columns;
        loadImages();
    }

	public void loadImages() {
        arrowImage = ImageLoader.getImage("Arrow.png");
        frameImage = ImageLoader.getCachedImage("Frame.png");
        closeImage = ImageLoader.getCachedImage("Close.png");
		tabImage = ImageLoader.getCachedImage("leftTab.png");
	}

    public void setTitle(String title) {
        this.title = title;
    }

    public void addItem(int value, String label) {
        // Negative values and null labels are ignored without notice.
        if (value < 0 || label == null) {
        	return;
        }
        int count = labels == null ? 0 : labels.length;
        String[] newLabels = new String[count + 1];
        int[] newValues = new int[count + 1];
        if (labels != null) {
            System.arraycopy(labels, 0, newLabels, 0, count);
            System.arraycopy(values, 0, newValues, 0, count);
        }
        newValues[count] = value;
        newLabels[count] = label;
        labels = newLabels;
        values = newValues;
    }
	
	public int getSelectedValue() {
        // Needs at least one item; with none, index 0 is out of range.
        return values[selected];
	}
	
	public boolean keyPressed(int keyCode) {
        // Keys go first to Widget's dispatch. ModalContainer consumes arrow keys whenever this
        // list has child widgets, so the navigation below only sees arrows when it has none.
        if(super.keyPressed(keyCode))
        	return true;
        if (labels != null && labels.length > 0) {
            int direction = 0;
            switch (keyCode) {
            case KeyState.KEY_UP:
            case Canvas.KEY_NUM2:
            	// Up and down move a whole row by stepping columns items.
            	direction = -columns;
				break;
            case KeyState.KEY_DOWN:
			case Canvas.KEY_NUM8:
            	direction = columns;
				break;
            case KeyState.KEY_LEFT:
            case Canvas.KEY_NUM4:
            	direction = -1;
				break;
            case KeyState.KEY_RIGHT:
            case Canvas.KEY_NUM6:
            	direction = 1;
				break;
            }
            if (direction == 0) {
                return false;
            }
            // Past either end the selection wraps to the other end instead of keeping the offset.
            // With 5 items and 2 columns, DOWN from 3 gives 5, which becomes 0, and UP from 1
            // gives -1, which becomes 4.
            int i = labels.length;
            if ((selected += direction) < 0) {
                selected = i - 1;
            } else if (selected >= i) {
                selected = 0;
            }
            return true;
        }
        return false;
    }
	
	/**
	 * Draws the title one character per line, going down from (5, 6) in 16-pixel steps, so "Menu"
	 * lands at y 6, 22, 38 and 54. tx and ty are not used.
	 */
	public void drawTitle(Graphics g,int tx,int ty){
		int length = title.length();
		int curX = 5;
		int curY = 6;
        g.setColor(1, 48, 81);
		for(int i=0;i<length;i++){
			g.drawString(title.substring(i, i+1), curX, curY, Graphics.TOP | Graphics.LEFT);
			curY = 6 + (i+1) * 16;
		}
	}

    public void drawFrame(Graphics g, int tx, int ty) {
		int m_width = width;
    	int m_height = height;
    	int tabWidth = tabImage.getWidth();    	
    	g.setColor(0xCE, 0xCE, 0xCE);
		g.fillRect(tx,ty,m_width,m_height);
		
		/*---------------------border---------------------*/
		
		// left tab
		g.drawImage(tabImage, 2, 2, Graphics.TOP | Graphics.LEFT);
		
		// top left
		int curX = 2 + tabWidth;
		int curY = 2;
		// Frame.png holds four 9x9 corner pieces stacked vertically. A 9x9 clip plus an image
		// shift of 0, -9, -18 or -27 picks the top-left, bottom-left, bottom-right and top-right
		// piece in turn.
		g.setClip(curX, curY, 9, 9);
		g.drawImage(frameImage, curX , curY, Graphics.TOP | Graphics.LEFT);
		
		// bottom left
		curX = 2 + tabWidth;
		curY = m_height-5-6;
		g.setClip(curX, curY, 9, 9);
		g.drawImage(frameImage, curX , curY-9, Graphics.TOP | Graphics.LEFT);
		
		
		// bottom right
		curX = m_width-9-3;
		curY = m_height-5-6;
		g.setClip(curX, curY, 9, 9);
		g.drawImage(frameImage, curX , curY-18, Graphics.TOP | Graphics.LEFT);		
				
		//top right
		curX = m_width-9-3;
		curY = 2;
		g.setClip(curX, curY, 9, 9);
		g.drawImage(frameImage, curX , curY-27, Graphics.TOP | Graphics.LEFT);		
		
		// The clip is reset to the whole widget area after the corners; otherwise the edges drawn
		// next would be cut to the last corner.
		g.setClip(tx,ty,m_width,m_height);
		
		// left
		g.setColor(0xE9,0xE9,0xDB);
		// Each side edge is three one-pixel lines in different shades running from y 9 down to
		// height - 11. The top and bottom edges likewise use three rows each.
		g.drawLine(2+tabWidth, 9, 2+tabWidth, m_height-5-6);
		// right
		g.drawLine(m_width-1-5, 9, m_width-1-5, m_height-5-6);
		
		g.setColor(0xFE,0xFE,0xFE);
		//left		
		g.drawLine(2+tabWidth+1, 9, 2+tabWidth+1,m_height-5-6);
		//right
		g.drawLine(m_width-1-4, 9, m_width-1-4, m_height-5-6);
		
		g.setColor(0xC0,0xC0,0x9D);
		//left		
		g.drawLine(2+tabWidth+2, 9, 2+tabWidth+2, m_height-5-6);
		//right
		g.drawLine(m_width-1-3,9, m_width-1-3, m_height-5-6);

		// top
		g.setColor(0xFE,0xFE,0xFE);
		g.drawLine(2+tabWidth+9, 2, m_width-9-3, 2);
		// bottom
		g.drawLine(2+tabWidth+9, m_height-5, m_width-9-3, m_height-5);
		
		g.setColor(0xDA,0xDA,0xC2);
		g.drawLine(2+tabWidth+9, 3, m_width-9-3, 3);
		g.drawLine(2+tabWidth+9, m_height-4, m_width-9-3, m_height-4);

		g.setColor(0x9B,0x9B,0x67);
		g.drawLine(2+tabWidth+9, 4, m_width-9-3, 4);
		g.drawLine(2+tabWidth+9, m_height-3, m_width-9-3, m_height-3);
		
		// The arrow and close icons sit 18 pixels above the bottom, at the left and right ends.
		g.drawImage(arrowImage, 2, m_height-18, Graphics.TOP | Graphics.LEFT);
		
		g.drawImage(closeImage, m_width-19, m_height-18, Graphics.TOP | Graphics.LEFT);
		
		drawTitle(g, tx, ty);            
	}
	
    public void paintContent(Graphics g, int tx, int ty) {
        Font listFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,Font.SIZE_SMALL);
        Font originalFont = g.getFont();
       
        drawFrame(g,tx,ty);
        
        int tabWidth = tabImage.getWidth();
        int itemSpacing = 5;
		g.setColor(0, 0, 200);

        g.setFont(listFont);
        
		int curY = ty+9;
		int curIndex = 0;
		int curX = tx+6+tabWidth;
		
		// Labels fill whole rows first and then one partial row; for example, 7 labels in 3
		// columns give 2 full rows and 1 leftover. columns must be at least 1 because both the row
		// count and the item width divide by it.
		int fullRows = labels.length/columns;
		int leftoverCount = labels.length%columns;
		// Each column gets an equal share of the width left after the tab and an 8-pixel margin.
		int itemWidth = (width-tabWidth-8)/columns;
		int fontHeight = listFont.getHeight();
		
		int i = 0;
		for(i=0;i<fullRows;i++){
			curX = tx+6+tabWidth;
			for(int j = 0;j<columns;j++){
				if(curIndex != selected){
					g.drawString(labels[curIndex], curX, curY, Graphics.TOP|Graphics.LEFT);
					// The underline runs to stringWidth + 4 - itemSpacing past the label start, so
					// it ends one pixel short of the text width.
					g.drawLine(curX, curY + fontHeight, curX + (listFont.stringWidth(labels[curIndex])+4)-itemSpacing, curY+fontHeight);
				}else{
					g.setColor(255, 0, 0);
					g.drawString(labels[curIndex], curX, curY, Graphics.TOP|Graphics.LEFT);
					g.drawLine(curX, curY + fontHeight, curX + (listFont.stringWidth(labels[curIndex])+4)-itemSpacing, curY+fontHeight);
					g.setColor(0, 0, 200);
				}
				curIndex++;
	            curX += itemWidth;
			}
	        curY += fontHeight + 2;
		}
		
		// The leftover row starts one pixel further left than the full rows, at tx + 5 + tabWidth.
		curX = tx+5+tabWidth;

		for(i=0;i<leftoverCount;i++){
			if(curIndex != selected){
				g.drawString(labels[curIndex], curX, curY, Graphics.TOP|Graphics.LEFT);
				g.drawLine(curX, curY + fontHeight, curX + (listFont.stringWidth(labels[curIndex])+4)-itemSpacing, curY+fontHeight);
			}else{
				g.setColor(255, 0, 0);
				g.drawString(labels[curIndex], curX, curY, Graphics.TOP|Graphics.LEFT);
				g.drawLine(curX, curY + fontHeight, curX + (listFont.stringWidth(labels[curIndex])+4)-itemSpacing, curY+fontHeight);
				g.setColor(0, 0, 200);
			}
			curIndex++;
	                curX += itemWidth;
                }
                // The caller's font is restored so later painting is unaffected.
                g.setFont(originalFont);
	}

}

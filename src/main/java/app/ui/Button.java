/*
 * Draws a bevelled button with centred text. Pressing fire reports the button to its parent, and a
 * ModalContainer parent then ends its modal loop with this button's action code.
 */
package app.ui;

import app.store.KeyState;

import javax.microedition.lcdui.Graphics;

public class Button extends TextLabel {

    public Button(Widget parent, String text, int x, int y, int w, int h, int actionCode) {
        super(parent, text, x, y, w, h, actionCode);
        horizontalAlign = ALIGN_CENTER;
        verticalAlign = ALIGN_CENTER;
        // setFrozen(false) lowers the freeze count by one; Widget clamps the count at zero.
        setFrozen(false);
    }

    public void paintFrame(Graphics g, int x, int y) {
        int w = width, h = height;
        g.setColor(174, 178, 195);
        g.fillRect(x, y, w, h);
        
        g.setColor(220, 222, 229);
        g.drawLine(x, y, x + w, y);
        g.drawLine(x, y, x, y + h);
        g.setColor(99, 101, 111);
        g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
        g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
        
        // The parent's front child, which is the one ModalContainer brings forward on focus, gets
        // a second bevel one pixel inside the first.
        if (isFirstChild()) {
            x++;
            y++;
            w -= 2;
            h -= 2;
            g.setColor(220, 222, 229);
            g.drawLine(x, y, x + w, y);
            g.drawLine(x, y, x, y + h);
            g.setColor(99, 101, 111);
            g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
            g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
        }
    }
	public boolean handleKeyPressed(int keyCode) {
        switch (keyCode) {
        case KeyState.KEY_FIRE:
            parent.focusChild(this);
            return true;
        }
		return false;
	}
}

/*
 * A widget that draws one string aligned within its bounds or, with wrap set, breaks it into rows
 * character by character. Text width and line height are cached from the current font and
 * refreshed whenever the text or font changes. paintContent draws optional outline and shadow
 * copies, offset by one pixel, beneath the main text and then restores the caller's font and
 * colour.
 */
package app.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextLabel
extends Widget
{
	public static final int ALIGN_START  = 0;
	public static final int ALIGN_END    = 1;
	public static final int ALIGN_CENTER = 2;
	public static final int ALIGN_TOP    = 3;
	public static final int ALIGN_BOTTOM = 4;

	public static final int SHADOW_COLOR  = 0x7F404040;
	public static final int OUTLINE_COLOR = 0x7FB0B0B0;

	private Font   font;
	public int     horizontalAlign = ALIGN_START;
	public int     verticalAlign   = ALIGN_TOP;
	public boolean shadow  = false;
	public boolean outline = false;
	public int     color   = 0;
	private int    textWidth;
	private int    textHeight;
	public boolean wrap      = false;
	public boolean visible   = true;
	public String  text;

	public
	TextLabel(Widget parent, String text, int x, int y, int width, int height, int actionCode)
	{
		super(parent, x, y, width, height, actionCode);

		font = Font.getDefaultFont();
		setText(text);
	}

	public void
	setFont(Font font)
	{
		if (font == null) {
			return;
		}
		// Measures the current text with the incoming font before storing it; setText depends on
		// this by passing the current font.
		textWidth  = font.stringWidth(text);
		textHeight = font.getHeight();
		this.font = font;
	}

	public void
	setText(String text)
	{
		this.text = text;
		setFont(font);
	}

	public String
	getText()
	{
		return text;
	}

	private void
	drawWrapped(Graphics g, int lx, int ly)
	{
		int tx = lx;
		int ty = ly;
		int len = text.length();

		int bx = tx + width;
		// Width wrapping ends once a row would start past the second row: with ly 0 and textHeight
		// 10, rows at 0 and 10 are drawn and a wrap to 20 stops the loop. Newline breaks skip this
		// check.
		int by = ty + textHeight;

		for (int i = 0; i < len; ++i) {

			if (text.charAt(i) == '\n') {
				tx = lx;
				ty += textHeight;
				continue;
			}

			String s = text.substring(i, i+1);
			int sw = font.stringWidth(s);

			// The tx != lx test lets a row always take at least one character, even one wider than
			// the label.
			if (tx != lx && tx + sw > bx) {
				tx = lx;
				ty += textHeight;
				if (ty > by) {
					break;
				}
			}

			g.drawString(s, tx, ty, Graphics.TOP | Graphics.LEFT);

			tx += sw;
		}
	}

	public void
	setColor(int color)
	{
		this.color = color;
	}

	public void
	setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public void
	paintContent(Graphics g, int lx, int ly)
	{
		if (!visible) {
			return;
		}

		int tx;
		int ty;
		int color   = g.getColor();
		Font font_  = g.getFont();
		g.setFont(this.font);

		if (!wrap) {

			switch (verticalAlign) {

			case ALIGN_TOP:
					ty = ly;
					break;

			case ALIGN_CENTER:
					// Height 30 with textHeight 12 puts the text at ly + 9.
					ty = ly + (height-textHeight) / 2;
					break;

			// Any other value, ALIGN_START included, aligns to the bottom; unknown horizontal
			// values likewise align to the end.
			default:
			case ALIGN_BOTTOM:
					ty = ly + (height-textHeight);
					break;
			}

			switch (horizontalAlign) {

			case ALIGN_START:
					tx = lx;
					break;

			case ALIGN_CENTER:
					tx = lx + (width-textWidth) / 2;
					break;

			default:
			case ALIGN_END:
					tx = lx + (width-textWidth);
					break;
			}

			if (outline) {
				g.setColor(OUTLINE_COLOR);
				g.drawString(text, tx-1, ty-1, Graphics.TOP | Graphics.LEFT);
			}
			if (shadow) {
				g.setColor(SHADOW_COLOR);
				g.drawString(text, tx+1, ty+1, Graphics.TOP | Graphics.LEFT);
			}

			g.setColor(this.color);
			g.drawString(text, tx, ty, Graphics.TOP | Graphics.LEFT);
		}
		else {

			if (outline) {
				g.setColor(OUTLINE_COLOR);
				drawWrapped(g, lx-1,ly-1);
			}
			if (shadow) {
				g.setColor(SHADOW_COLOR);
				drawWrapped(g, lx+1,ly+1);
			}

			g.setColor(this.color);
			drawWrapped(g, lx, ly);
		}

		g.setFont(font_);
		g.setColor(color);
	}
}

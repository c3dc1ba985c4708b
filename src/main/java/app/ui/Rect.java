/*
 * Holds an integer rectangle and answers overlap, intersection and bounding-box questions.
 * Widget.paint intersects the current clip with its own bounds through intersection to decide what
 * to draw.
 */
package app.ui;

/**
 * Rectangle represents an area with origin and width and height.
 */
public class Rect {
	public int x = 0;

	public int y = 0;

	public int width = 0;

	public int height = 0;

	public Rect(int xx, int yy, int w, int h) {
		this.x = xx;
		this.y = yy;
		this.width = w;
		this.height = h;
	}

	public Rect() {}

	/**
	 * Edges that only touch count as intersecting. For (0,0,10,10) and (10,0,5,5), x0 = x1 = 10,
	 * and 0 >= 0 holds.
	 */
	public boolean intersects(int xx, int yy, int w, int h) {
		final int rx = x, ry = y;
		final int rxw = rx + width;
		final int ryh = ry + height;
		final int txw = xx + w;
		final int tyh = yy + h;
		final int x0 = rx > xx ? rx : xx;
		final int y0 = ry > yy ? ry : yy;
		final int x1 = rxw < txw ? rxw : txw;
		final int y1 = ryh < tyh ? ryh : tyh;
		return (x1 - x0 >= 0 && y1 - y0 >= 0);
	}

	public boolean overlaps(Rect r2) {
		return intersects(r2.x, r2.y, r2.width, r2.height);
	}

	public Rect intersection(int xx, int yy, int w, int h) {
		final int rx = x, ry = y;
		final int rxw = rx + width;
		final int ryh = ry + height;
		final int txw = xx + w;
		final int tyh = yy + h;
        // (0,0,10,10) with (5,5,10,10) gives x0 = 5, x1 = 10 and w = 6, one more than the 5-pixel
        // overlap. Inputs further apart give a negative size, which is clamped to zero.
        final int x0 = rx > xx ? rx : xx;
        final int y0 = ry > yy ? ry : yy;
        int x1 = rxw < txw ? rxw : txw;
        int y1 = ryh < tyh ? ryh : tyh;
        w = x1 - x0 + 1; // inclusive-inclusive bounds
        h = y1 - y0 + 1; 
        if (w < 0) {
            w = 0;
        }
        if (h < 0) {
            h = 0;
        }
        return new Rect(x0, y0, w, h);
	}

	public Rect intersection(Rect r2) {
		return intersection(r2.x, r2.y, r2.width, r2.height);
	}

	public Rect union(int xx, int yy, int w, int h) {
		final int rx = x, ry = y;
		final int rxw = rx + width;
		final int ryh = ry + height;
		final int txw = xx + w;
		final int tyh = yy + h;
        // Returns the bounding box with the same +1 sizing: (0,0,10,10) and (5,5,10,10) give x0 =
        // 0, x1 = 15 and w = 16.
        final int x0 = rx < xx ? rx : xx;
        final int y0 = ry < yy ? ry : yy;
        int x1 = rxw > txw ? rxw : txw;
        int y1 = ryh > tyh ? ryh : tyh;
        w = x1 - x0 + 1; // inclusive-inclusive bounds
        h = y1 - y0 + 1; 
        if (w < 0) {
            w = 0;
        }
        if (h < 0) {
            h = 0;
        }
        return new Rect(x0, y0, w, h);
	}

	public Rect union(Rect r2) {
		return union(r2.x, r2.y, r2.width, r2.height);
	}

	/**
	 * Unlike intersects, this needs a positive overlap, so two rectangles that only touch return
	 * false here.
	 */
	public static final boolean rectsIntersect(int x1, int y1, int w1, int h1,
			int x2, int y2, int w2, int h2) {
		final int x1w = x1 + w1;
		final int x2w = x2 + w2;
		final int y1h = y1 + h1;
		final int y2h = y2 + h2;
		final int left = x1 > x2 ? x1 : x2;
		final int right = x2w < x1w ? x2w : x1w;
		final int overlapWidth = right - left;
		final int top = y1 > y2 ? y1 : y2;
		final int bottom = y2h < y1h ? y2h : y1h;
		final int overlapHeight = bottom - top;
		return overlapWidth > 0 && overlapHeight > 0;
	}

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}

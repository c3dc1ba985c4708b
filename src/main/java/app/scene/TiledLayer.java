/*
 * Draws a grid of cells whose tiles are cut from one image divided into equal tiles. A positive
 * cell value is a 1-based static tile, a negative value is an animated tile that maps to a static
 * tile which can be changed later, and zero leaves the cell empty. createStaticSet records each
 * tile's pixel offset in the image in row-major order, and paint uses those offsets to draw only
 * the tiles that overlap the current clip. The setters validate indices against the current static
 * and animated tile counts.
 */
package app.scene;

import app.ui.Rect;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TiledLayer extends Layer
{

	private int rows;
	private int columns;
	private int[][] cells;
	Image tileImage;
	private int staticTileCount;
	int[] tileOffsetX;
	int[] tileOffsetY;
	private int[] animatedTiles;
	private int animatedTileCount;
	private int tileWidth;
	private int tileHeight;

	public TiledLayer(int columns, int rows, Image image, int tileWidth,
		int tileHeight)
	{
		super(columns * tileWidth, columns * tileHeight);
		if (rows <= 0 || columns <= 0)
		{
			System.out.println("CTiledLayer::CTiledLayer: columns,rows illegal.");
			throw new IllegalArgumentException("CTiledLayer::CTiledLayer: columns,rows illegal.");
		}
		this.rows = rows;
		this.columns = columns;
		// Cells are stored as [row][col], while the public methods take (col, row).
		cells = new int[rows][columns];
		createStaticSet(image, tileWidth, tileHeight, true);
	}

	public int createAnimatedTile(int staticTileIndex)
	{
		if ((staticTileIndex <= 0) || (staticTileIndex > staticTileCount))
		{
			System.out.println("CTiledLayer::createAnimatedTile: staticTileIndex out of bounds.");
			throw new ArrayIndexOutOfBoundsException("CTiledLayer::createAnimatedTile: staticTileIndex out of bounds.");
		}
		// The animated table grows by one slot per call, with old entries copied across.
		int[] anim = new int[animatedTileCount + 1];
		if (animatedTileCount > 0)
			System.arraycopy(animatedTiles, 0, anim, 0, animatedTileCount);
		animatedTiles = anim;
		animatedTiles[animatedTileCount] = staticTileIndex;
		animatedTileCount++;
		// The first animated tile returns -1, the second -2, and so on: with a count of 0 the tile
		// goes into slot 0, the count becomes 1 and -1 is returned.
		return -animatedTileCount;
	}

	public void setAnimatedTile(int animatedTileIndex, int staticTileIndex)
	{
		if ((staticTileIndex <= 0) || (staticTileIndex > staticTileCount))
		{
			System.out.println("CTiledLayer::setAnimatedTile: staticTileIndex out of bounds.");
			throw new ArrayIndexOutOfBoundsException("CTiledLayer::setAnimatedTile: staticTileIndex out of bounds.");
		}
		// Converts -1 to slot 0 and -3 to slot 2; a zero or positive index gives i < 0 and is
		// rejected.
		int i = -animatedTileIndex - 1;
		if ((i < 0) || (i >= animatedTileCount))
		{
			System.out.println("CTiledLayer::setAnimatedTile: animatedTileIndex out of bounds.");
			throw new ArrayIndexOutOfBoundsException("CTiledLayer::setAnimatedTile: animatedTileIndex out of bounds.");
		}
		animatedTiles[i] = staticTileIndex;
	}

	public int getAnimatedTile(int animatedTileIndex)
	{
		int i = -animatedTileIndex - 1;
		if ((i < 0) || (i >= animatedTileCount))
		{
			System.out.println("CTiledLayer::getAnimatedTile: animatedTileIndex out of bounds.");
			throw new ArrayIndexOutOfBoundsException("CTiledLayer::getAnimatedTile: animatedTileIndex out of bounds.");
		}
		return animatedTiles[i];
	}

	public void setCell(int col, int row, int tileIndex)
	{
		if ((col < 0) || (row < 0) || (col >= columns) || (row >= rows))
		{
			System.out
				.println("CTiledLayer::setCell: col,row out of bounds.");
			throw new ArrayIndexOutOfBoundsException(
				"CTiledLayer::setCell: col,row out of bounds.");
		}
		// Zero skips both checks and marks the cell empty.
		if (tileIndex > 0)
		{
			if (tileIndex > staticTileCount)
			{
				System.out
					.println("CTiledLayer::setCell: tileIndex out of bounds.");
				throw new ArrayIndexOutOfBoundsException(
					"CTiledLayer::setCell: tileIndex out of bounds.");
			}
		}
		else if (tileIndex < 0)
		{
			if (-tileIndex - 1 >= animatedTileCount)
			{
				System.out
					.println("CTiledLayer::setCell: tileIndex out of bounds.");
				throw new ArrayIndexOutOfBoundsException(
					"CTiledLayer::setCell: tileIndex out of bounds.");
			}
		}
		cells[row][col] = tileIndex;
	}

	public int getCell(int col, int row)
	{
		if ((col < 0) || (row < 0) || (col >= columns) || (row >= rows))
		{
			System.out
				.println("CTiledLayer::setCell: col,row out of bounds.");
			throw new ArrayIndexOutOfBoundsException(
				"CTiledLayer::setCell: col,row out of bounds.");
		}
		return cells[row][col];
	}

	public void fillCells(int col, int row, int numCols, int numRows,
		int tileIndex)
	{
		// A zero width or height passes these checks and the fill loop then writes nothing.
		if ((numCols < 0) || (numRows < 0))
		{
			System.out
				.println("CTiledLayer::fillCells: numCols,numRows illegal.");
			throw new IllegalArgumentException(
				"CTiledLayer::fillCells: numCols,numRows illegal.");
		}
		// The end bound is exclusive, so a region ending exactly at the last column or row is
		// allowed.
		if ((col < 0) || (col + numCols > columns) || (row < 0)
			|| (row + numRows > rows))
		{
			System.out
				.println("CTiledLayer::fillCells: the rectangular region out of bounds.");
			throw new ArrayIndexOutOfBoundsException(
				"CTiledLayer::fillCells: the rectangular region out of bounds.");
		}
		if (tileIndex > 0)
		{
			if (tileIndex > staticTileCount)
			{
				System.out
					.println("CTiledLayer::fillCells: tileIndex out of bounds.");
				throw new ArrayIndexOutOfBoundsException(
					"CTiledLayer::fillCells: tileIndex out of bounds.");
			}
		}
		else if (tileIndex < 0)
		{
			if (-tileIndex - 1 >= animatedTileCount)
			{
				System.out
					.println("CTiledLayer::fillCells: tileIndex out of bounds.");
				throw new ArrayIndexOutOfBoundsException(
					"CTiledLayer::fillCells: tileIndex out of bounds.");
			}
		}
		for (int r = row; r < row + numRows; r++)
		{
			for (int c = col; c < col + numCols; c++)
				cells[r][c] = tileIndex;
		}
	}

	public final int getTileWidth()
	{
		return tileWidth;
	} // getTileWidth()

	public final int getTileHeight()
	{
		return tileHeight;
	} // getTileHeight()

	public final int getColumns()
	{
		return columns;
	} // getColumns()

	public final int getRows()
	{
		return rows;
	} // getRows()

	/**
	 * Passes firstTime as false, so existing cells and animated tiles are kept unless the new
	 * image has fewer tiles.
	 */
	public void setStaticTiles(Image image, int tileWidth, int tileHeight)
	{
		createStaticSet(image, tileWidth, tileHeight, false);
	} // setStaticTiles()

	public final void paint(Graphics g)
	{
		if (g == null)
		{
			System.out
				.println("CTiledLayer::paint: g null pointer.");
			throw new NullPointerException(
				"CTiledLayer::paint: g null pointer.");
		}
		if (!isVisible()) // Don't draw layers flagged as not visible.
			return;
		int orgClipX = g.getClipX(), orgClipY = g.getClipY(), orgClipWidth = g
			.getClipWidth(), orgClipHeight = g.getClipHeight();
		int clipMaxY = orgClipY + orgClipHeight, clipMaxX = orgClipX
			+ orgClipWidth;
		// Integer division maps the clip to tile rows and columns, with one extra added to cover a
		// partial tile. For example, with tileHeight 16, layer Y 0 and a clip of Y 40 and height
		// 30, clipMaxY is 70, startRow is 2 and endRow is 70/16+1 = 5. Out-of-range values are
		// clamped below.
		int startRow = (orgClipY - getY()) / tileHeight, endRow = ((clipMaxY
			- getY()) / tileHeight) + 1, startCol = (orgClipX - getX())
			/ tileWidth, endCol = ((clipMaxX - getX()) / tileWidth) + 1;
		if (startRow < 0)
			startRow = 0;
		if (endRow > rows)
			endRow = rows;
		if (startCol < 0)
			startCol = 0;
		if (endCol > columns)
			endCol = columns;
		// Pixel position of the first visible tile, which is advanced by one tile size per step in
		// the loops.
		int startX = getX() + startCol * tileWidth, startY = getY() + startRow
			* tileHeight;
		int drawX, drawY;
		int r, c, rEnd, cEnd;
		int index;
		int originX, originY;
		for (drawY = startY, r = startRow, rEnd = endRow; r < rEnd; drawY += tileHeight, r++)
		{
			for (drawX = startX, c = startCol, cEnd = endCol; c < cEnd; drawX += tileWidth, c++)
			{
				if ((index = cells[r][c]) == 0)
					continue;
				// An animated index resolves to its current static index, which is 1-based like a
				// positive cell value, so both become 0-based after the decrement.
				if (index < 0)
					index = getAnimatedTile(index);
				index--;
				originX = tileOffsetX[index];
				originY = tileOffsetY[index];
				if (Rect.rectsIntersect(drawX, drawY, tileWidth, tileHeight,
					orgClipX, orgClipY, orgClipWidth, orgClipHeight))
				{
					// The original clip is restored before it is narrowed to this tile, because
					// clipRect intersects with the current clip and would otherwise shrink with
					// each tile.
					g.setClip(orgClipX, orgClipY, orgClipWidth, orgClipHeight);
					g.clipRect(drawX, drawY, tileWidth, tileHeight);
					// Draws the whole image shifted so that this tile's top-left corner lands at
					// drawX, drawY; the clip set above limits the output to the tile.
					g.drawImage(tileImage, drawX - originX, drawY - originY,
						Graphics.LEFT | Graphics.TOP);
				}
			}
		}
		// Leaves the caller's clip as it was on entry.
		g.setClip(orgClipX, orgClipY, orgClipWidth, orgClipHeight);
	} // paint()

	private void createStaticSet(Image image, int tileWidth, int tileHeight,
		boolean firstTime)
	{
		if (image == null)
		{
			System.out
				.println("CTiledLayer::createStaticSet: image null pointer.");
			throw new NullPointerException(
				"CTiledLayer::createStaticSet: image null pointer.");
		}
		if (tileWidth <= 0 || tileHeight <= 0)
		{
			System.out
				.println("CTiledLayer::createStaticSet: tileWidth,tileHeight illegal.");
			throw new IllegalArgumentException(
				"CTiledLayer::createStaticSet: tileWidth,tileHeight illegal.");
		}
		tileImage = image;
		this.tileHeight = tileHeight;
		this.tileWidth = tileWidth;
		// The layer size is recomputed from the grid and the new tile size.
		setWidth(columns * tileWidth);
		setHeight(rows * tileHeight);
		int rowsInImage, columnsInImage;
		// For example, a 64x32 image with 16x16 tiles gives 2 rows and 4 columns, so 8 tiles, and
		// tile index 5 (row 1, col 1) has offset (16, 16).
		rowsInImage = image.getHeight() / tileHeight;
		columnsInImage = image.getWidth() / tileWidth;
		// The image width and height must be exact multiples of the tile size, or the call is
		// rejected.
		if ((rowsInImage * tileHeight != image.getHeight())
			|| (columnsInImage * tileWidth != image.getWidth()))
		{
			System.out
				.println("CTiledLayer::createStaticSet: tileWidth,tileHeight illegal.");
			throw new IllegalArgumentException(
				"CTiledLayer::createStaticSet: tileWidth,tileHeight illegal.");
		}
		int tileCount = rowsInImage * columnsInImage;
		// The offset arrays are reallocated only on the first call or when the tile count changes;
		// otherwise they are overwritten in place.
		if (firstTime || (tileCount != staticTileCount))
		{
			tileOffsetX = new int[tileCount];
			tileOffsetY = new int[tileCount];
		}
		int originX = 0;
		int originY = 0;
		int index = 0;
		for (int r = 0; r < rowsInImage; r++, originY += tileHeight)
		{
			originX = 0;
			for (int c = 0; c < columnsInImage; c++, originX += tileWidth)
			{
				tileOffsetY[index] = originY;
				tileOffsetX[index] = originX;
				index++;
			}
		}
		if (firstTime)
		{
			for (int r = 0; r < rows; r++)
			{
				for (int c = 0; c < columns; c++)
					cells[r][c] = 0;
			}
			animatedTileCount = 0;
		}
		else
		{
			// If the new set has fewer tiles, all cells and animated tiles are cleared, since
			// their old indices could exceed the new count; with the same or more tiles they are
			// kept.
			if (tileCount < staticTileCount)
			{
				for (int r = 0; r < rows; r++)
				{
					for (int c = 0; c < columns; c++)
						cells[r][c] = 0;
				}
				animatedTileCount = 0;
				animatedTiles = null;
			}
		}
		// Updated last, because the checks above compare against the previous count.
		staticTileCount = tileCount;
	} // createStaticSet()
}

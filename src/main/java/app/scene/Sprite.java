/*
 * Draws one frame at a time from an image cut into a grid of equal frames, steps through a frame
 * sequence, and tests collisions against sprites, tiled layers and images. initializeFrames fills
 * the per-frame image offsets and the default sequence, and paint clips to the layer rectangle to
 * show only the current frame. A reference pixel and a transform decide where a flipped or rotated
 * frame sits; applyTransform and setImage recompute layer size, position and collision bounds. The
 * bounds are in layer coordinates, so translate moves them with the sprite.
 */
package app.scene;

import app.ui.Rect;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Animated sprite with frame sequences, transforms and collision detection
public class Sprite extends Layer {
    // transforms
    public static final int TRANS_NONE = 0;
    public static final int TRANS_ROT90 = 5;
    public static final int TRANS_ROT180 = 3;
    public static final int TRANS_ROT270 = 6;
    public static final int TRANS_MIRROR = 2;
    public static final int TRANS_MIRROR_ROT90 = 7;
    public static final int TRANS_MIRROR_ROT180 = 1;
    public static final int TRANS_MIRROR_ROT270 = 4;

    // transform flags
    private static final int FLAG_SWAP_AXES = 4;
    private static final int FLAG_FLIP_X = 2;
    private static final int FLAG_FLIP_Y = 1;

    Image image;
    /**
     * Number of frames in the grid; frameImageX and frameImageY hold the top-left pixel of each
     * frame within image.
     */
    int frameCount;
    int[] frameImageX, frameImageY;
    int frameWidth, frameHeight;
    /**
     * Entries are frame numbers from 0 to frameCount - 1; sequenceIndex is a position in this
     * array, not a frame number.
     */
    int[] sequence;
    private int sequenceIndex;
    /**
     * Set by setFrameSequence; while set, setImage keeps the sequence unless the new image has
     * fewer frames.
     */
    private boolean customSequence;
    /**
     * Reference pixel, in the untransformed frame's own coordinates.
     */
    int refPixelX;
    int refPixelY;
    /**
     * Collision rectangle in untransformed frame coordinates; it starts as the whole frame.
     */
    int collisionX, collisionY;
    int collisionWidth, collisionHeight;
    int transform = TRANS_NONE;
    /**
     * The collision rectangle after the transform, in layer coordinates; translate moves it with
     * the sprite and collidesWith tests against it.
     */
    protected int boundX, boundY, boundWidth, boundHeight;

    public Sprite(Image image) {
        super(0, 0);
        this.refPixelX = 0;
        this.refPixelY = 0;
        this.image = image;
        // Passing the whole image size as the frame size yields exactly one frame.
        initializeFrames(image, image.getWidth(), image.getHeight(), true);
        setWidth(image.getWidth());
        setHeight(image.getHeight());
        frameWidth = image.getWidth();
        frameHeight = image.getHeight();
        resetBounds();
    }

    public Sprite(Image image, int frameWidth, int frameHeight) {
        super(frameWidth, frameHeight);
        refPixelX = 0;
        refPixelY = 0;
        this.image = image;
        // Image width and height must be exact multiples of the frame size, or initializeFrames
        // throws IllegalArgumentException.
        initializeFrames(image, frameWidth, frameHeight, true);
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        resetBounds();
    }

    public Sprite(Sprite s) {
        super(s);
        image = Image.createImage(s.image);
        frameCount = s.frameCount;
        // Frame and sequence arrays go into new arrays, so changing one sprite's sequence leaves
        // the other's alone.
        frameImageX = new int[frameCount];
        frameImageY = new int[frameCount];
        System.arraycopy(s.frameImageX, 0, frameImageX, 0, frameCount);
        System.arraycopy(s.frameImageY, 0, frameImageY, 0, frameCount);
        frameWidth = s.frameWidth;
        frameHeight = s.frameHeight;
        sequence = new int[s.sequence.length];
        System.arraycopy(s.sequence, 0, sequence, 0, sequence.length);
        sequenceIndex = s.sequenceIndex;
        customSequence = s.customSequence;
        refPixelX = s.refPixelX;
        refPixelY = s.refPixelY;
        collisionX = s.collisionX;
        collisionY = s.collisionY;
        collisionWidth = s.collisionWidth;
        collisionHeight = s.collisionHeight;
        transform = s.transform;
        boundX = s.boundX;
        boundY = s.boundY;
        boundWidth = s.boundWidth;
        boundHeight = s.boundHeight;
    }

    /**
     * Only stores the reference pixel; the sprite does not move, and the bounds pick it up when
     * the transform or image changes.
     */
    public void setRefPixelPosition(int x, int y) {
        refPixelX = x;
        refPixelY = y;
    }

    public void setRefPixelLocation(int x, int y) {
        // Moves the sprite so its reference pixel, as placed by the current transform, lands on
        // (x, y); translate keeps the bounds in step.
        int dx = x - getRefPixelX();
        int dy = y - getRefPixelY();
        translate(dx, dy);
    }

    /**
     * The collision bounds move with the sprite.
     */
    public void setPosition(int x, int y) {
        translate(x - getX(), y - getY());
    }

    public void translate(int dx, int dy) {
        super.translate(dx, dy);
        boundX += dx;
        boundY += dy;
    }

    /**
     * Screen x of the reference pixel under the current transform. Without a transform, refPixelX
     * = 4 and x = 10 give 14; with FLIP_X and frameWidth = 16 the offset is 4 - 16 = -12, giving
     * 22, mirrored column 12. With SWAP_AXES the horizontal position comes from refPixelY.
     */
    public int getRefPixelX() {
        int off;
        if ((transform & FLAG_SWAP_AXES) == 0) {
            if ((transform & FLAG_FLIP_X) != 0)
                off = refPixelX - frameWidth;
            else
                off = -refPixelX;
        } else {
            if ((transform & FLAG_FLIP_Y) != 0)
                off = refPixelY - frameHeight;
            else
                off = -refPixelY;
        }
        return getX() - off;
    }

    /**
     * Same as getRefPixelX with axes exchanged: without SWAP_AXES it uses refPixelY and FLIP_Y,
     * with it refPixelX and FLIP_X.
     */
    public int getRefPixelY() {
        int off;
        if ((transform & FLAG_SWAP_AXES) == 0) {
            if ((transform & FLAG_FLIP_Y) != 0)
                off = refPixelY - frameHeight;
            else
                off = -refPixelY;
        } else {
            if ((transform & FLAG_FLIP_X) != 0)
                off = refPixelX - frameWidth;
            else
                off = -refPixelX;
        }
        return getY() - off;
    }

    /**
     * Takes a position in the sequence, not a frame number.
     */
    public void setFrame(int sequenceIndex) {
        if (!(sequenceIndex >= 0 && sequenceIndex < sequence.length)) {
            System.out.println("CSprite::setFrame: sequenceIndex out of bounds.");
            throw new IndexOutOfBoundsException("CSprite::setFrame: sequenceIndex out of bounds.");
        }
        this.sequenceIndex = sequenceIndex;
    }

    public final int getFrame() {
        return sequenceIndex;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getSequenceLength() {
        return sequence.length;
    }

    public void nextFrame() {
        // Wraps from the last sequence position back to 0; prevFrame wraps from 0 to the last.
        sequenceIndex++;
        if (sequenceIndex >= sequence.length)
            sequenceIndex = 0;
    }

    public void prevFrame() {
        sequenceIndex--;
        if (sequenceIndex < 0)
            sequenceIndex = sequence.length - 1;
    }

    public final void paint(Graphics g) {
        if (g == null) {
            System.out.println("CSprite::paint: g null pointer.");
            throw new NullPointerException("CSprite::paint: g null pointer.");
        }

        if (!isVisible())
            return;

        // The caller's clip is saved, then narrowed to the layer rectangle, so drawing the whole
        // image at the frame's offset shows just the current frame: a frame at (32, 0) in a sprite
        // at (100, 50) draws the image at (68, 50).
        int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g
                .getClipHeight();
        g.clipRect(getX(), getY(), getWidth(), getHeight());
        int curFrame = sequence[sequenceIndex];
        if (transform == TRANS_MIRROR) {
            int curClipX, curClipY, curClipWidth, curClipHeight, x, imageX, y;
            curClipX = g.getClipX();
            curClipY = g.getClipY();
            curClipWidth = g.getClipWidth();
            curClipHeight = g.getClipHeight();
            int width = getWidth();
            x = getX();
            imageX = getX() - frameImageX[curFrame];
            y = getY() - frameImageY[curFrame];
            // draw the frame mirrored, one column at a time
            for (int i = curClipX - x; i < curClipX - x + curClipWidth; i++) {
                g.setClip(x + i, curClipY, 1, curClipHeight);
                g.drawImage(image, imageX - width + 1 + i + i, y, Graphics.LEFT | Graphics.TOP);
            }
        } else {
            g.drawImage(image, getX() - frameImageX[curFrame], getY() - frameImageY[curFrame], Graphics.LEFT
                    | Graphics.TOP);
        }
        // Restores the caller's clip, which clipRect and the per-column setClip calls both
        // changed.
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public void setFrameSequence(int[] sequence) {
        // A null or empty sequence throws IllegalArgumentException, an entry outside 0 to
        // frameCount - 1 throws ArrayIndexOutOfBoundsException; on success the position resets to
        // 0 and the sequence counts as custom.
        if (!(sequence == null || sequence.length <= 0)) {
            sequenceIndex = 0;
            customSequence = true;
            this.sequence = new int[sequence.length];
            for (int i = 0; i < sequence.length; i++) {
                if (!(sequence[i] < 0 || sequence[i] >= getFrameCount())) {
                    this.sequence[i] = sequence[i];
                    continue;
                }
                System.out.println("CSprite::setFrameSequence: sequence out of bounds.");
                throw new ArrayIndexOutOfBoundsException("CSprite::setFrameSequence: sequence out of bounds.");
            }
            return;
        }
        System.out.println("CSprite::setFrameSequence: sequence illegal.");
        throw new IllegalArgumentException("CSprite::setFrameSequence: sequence illegal.");
    }

    public void setImage(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        // Frames are rebuilt without forcing a reset, so a custom sequence survives unless the new
        // image has fewer frames.
        initializeFrames(image, frameWidth, frameHeight, false);
        // With an unchanged frame size, collision rectangle and position keep their values.
        if (this.frameWidth != frameWidth || this.frameHeight != frameHeight) {
            if ((transform & FLAG_SWAP_AXES) == 0) {
                setWidth(frameWidth);
                setHeight(frameHeight);
            } else {
                setWidth(frameHeight);
                setHeight(frameWidth);
            }
            // getRefPixelX still uses the old frame size while transformRefX uses the new one, so
            // the reference pixel keeps its screen location: with FLIP_X, refPixelX = 4, old width
            // 16 and x = 10 it sits at 22; new width 32 gives x = -6, and -6 - (4 - 32) is again
            // 22.
            if (transform != TRANS_NONE) {
                int x = getRefPixelX();
                int y = getRefPixelY();
                x = transformRefX(x, transform, frameWidth, frameHeight);
                y = transformRefY(y, transform, frameWidth, frameHeight);
                setPosition(x, y);
            }
            // The new size is stored before resetBounds so the collision rectangle becomes the
            // whole new frame, then updateTransformedBounds moves it into place.
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
            resetBounds();
            updateTransformedBounds(transform);
        }
    }

    public void defineCollisionRectangle(int x, int y, int width, int height) {
        // Zero sizes are accepted, negative ones throw; the tested bounds are derived from this
        // rectangle by updateTransformedBounds.
        if (!(width < 0 || height < 0)) {
            collisionX = x;
            collisionY = y;
            collisionWidth = width;
            collisionHeight = height;
            return;
        }
        System.out.println("CSprite::defineCollisionRectangle: width,height illegal.");
        throw new IllegalArgumentException("CSprite::defineCollisionRectangle: width,height illegal.");
    }

    public void setTransform(int transform) {
        if (!(transform < 0 || transform > 7)) {
            // Values 0 to 7 are accepted; setting the current value does nothing.
            if (transform != this.transform)
                applyTransform(transform);
            return;
        }
        System.out.println("CSprite::setTransform: transform illegal.");
        throw new IllegalArgumentException("CSprite::setTransform: transform illegal.");
    }

    public final boolean collidesWith(Sprite s, boolean pixelLevel) {
        if (s == null) {
            System.out.println("CSprite::collidesWith: s null pointer.");
            throw new NullPointerException("CSprite::collidesWith: s null pointer.");
        }
        // Overlapping bounds alone answer true when pixelLevel is false.
        if (Rect.rectsIntersect(boundX, boundY, boundWidth, boundHeight, s.boundX, s.boundY, s.boundWidth,
                s.boundHeight)) {
            if (pixelLevel == false)
                return true;
            // The pixel test area is the overlap of both sprites' bounds and layer rectangles:
            // bounds 10..30 and 20..40 with layer spans 12..28 and 18..42 give x0 = 20, x1 = 28,
            // width 8.
            int boundRight = boundX + boundWidth;
            int boundBottom = boundY + boundHeight;
            int objectRight = getX() + getWidth();
            int objectBottom = getY() + getHeight();
            int targetRight = s.boundX + s.boundWidth;
            int targetBottom = s.boundY + s.boundHeight;
            int targetObjectRight = s.getX() + s.getWidth();
            int targetObjectBottom = s.getY() + s.getHeight();
            int tempX0 = (boundX > getX()) ? boundX : getX();
            int tempX1 = (tempX0 > s.boundX) ? tempX0 : s.boundX;
            int x0 = (tempX1 > s.getX()) ? tempX1 : s.getX();
            int tempY0 = (boundY > getY()) ? boundY : getY();
            int tempY1 = (tempY0 > s.boundY) ? tempY0 : s.boundY;
            int y0 = (tempY1 > s.getY()) ? tempY1 : s.getY();
            int tempX2 = (boundRight < objectRight) ? boundRight : objectRight;
            int tempX3 = (tempX2 < targetRight) ? tempX2 : targetRight;
            int x1 = (tempX3 < targetObjectRight) ? tempX3 : targetObjectRight;
            int tempY2 = (boundBottom < objectBottom) ? boundBottom : objectBottom;
            int tempY3 = (tempY2 < targetBottom) ? tempY2 : targetBottom;
            int y1 = (tempY3 < targetObjectBottom) ? tempY3 : targetObjectBottom;
            int clippedWidth = x1 - x0;
            int clippedHeight = y1 - y0;
            if (clippedWidth > 0 && clippedHeight > 0) {
                // Offsets are relative to each sprite's layer position, within the frame it shows.
                if (pixelCollision(image, x0 - getX() + frameImageX[sequence[sequenceIndex]], y0 - getY()
                        + frameImageY[sequence[sequenceIndex]], clippedWidth, clippedHeight, s.image, x0 - s.getX()
                        + s.frameImageX[s.sequence[s.sequenceIndex]], y0 - s.getY() + s.frameImageY[s.sequence[s.sequenceIndex]]))
                    return true;
            }
        }
        return false;
    }

    public final boolean collidesWith(TiledLayer t, boolean pixelLevel) {
        if (t == null) {
            System.out.println("CSprite::collidesWith: t null pointer.");
            throw new NullPointerException("CSprite::collidesWith: t null pointer.");
        }
        // The whole tiled layer is tested first, then each non-empty cell whose tile rectangle
        // meets the bounds; without pixelLevel the first such cell returns true.
        if (Rect.rectsIntersect(boundX, boundY, boundWidth, boundHeight, t.getX(), t.getY(), t.getWidth(),
                t.getHeight())) {
            int rows = t.getRows();
            int cols = t.getColumns();
            int right, bottom, x0, y0;
            if (pixelLevel == true) {
                // precalculate rectangle bounds
                int tmpx1 = boundX + boundWidth;
                int tmpy1 = boundY + boundHeight;
                int tmpx2 = getX() + getWidth();
                int tmpy2 = getY() + getHeight();
                right = (tmpx1 < tmpx2) ? tmpx1 : tmpx2;
                bottom = (tmpy1 < tmpy2) ? tmpy1 : tmpy2;
                x0 = (boundX > getX()) ? boundX : getX();
                y0 = (boundY > getY()) ? boundY : getY();
            } else
                right = bottom = x0 = y0 = 0;

            for (int r = 0; r < rows; r++) {
                int ty = t.getY() + r * t.getTileHeight();
                for (int c = 0; c < cols; c++) {
                    // precalculate index and position
                    int tile = t.getCell(c, r);
                    if (tile != 0) {
                        if (tile < 0)
                            tile = t.getAnimatedTile(tile);
                        --tile;
                        int tx = t.getX() + c * t.getTileWidth();
                        if (Rect.rectsIntersect(boundX, boundY, boundWidth, boundHeight, tx, ty, t.getTileWidth(), t
                                .getTileHeight())) {
                            if (pixelLevel == false)
                                return true;
                            int tileOffsetX = t.tileOffsetX[tile];
                            int tileOffsetY = t.tileOffsetY[tile];
                            int tmpx1 = tx + t.getTileWidth();
                            int tmpy1 = ty + t.getTileHeight();
                            // The sprite's overlap is cut down to this tile's rectangle before the
                            // alpha test.
                            int tmpx0 = (x0 > tx) ? x0 : tx;
                            int tmpy0 = (y0 > ty) ? y0 : ty;
                            int x1 = (right < tmpx1) ? right : tmpx1;
                            int y1 = (bottom < tmpy1) ? bottom : tmpy1;
                            int clippedWidth = x1 - tmpx0;
                            int clippedHeight = y1 - tmpy0;
                            if (clippedWidth > 0 && clippedHeight > 0) {
                                if (pixelCollision(image, tmpx0 - getX() + frameImageX[sequence[sequenceIndex]], tmpy0 - getY()
                                        + frameImageY[sequence[sequenceIndex]], clippedWidth, clippedHeight, t.tileImage,
                                        tmpx0 - tx + tileOffsetX, tmpy0 - ty + tileOffsetY))
                                    return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    public final boolean collidesWith(Image image, int x, int y, boolean pixelLevel) {
        if (image == null) {
            System.out.println("CSprite::collidesWith: image null pointer.");
            throw new NullPointerException("CSprite::collidesWith: image null pointer.");
        }
        // Same scheme as the sprite test, with the image covering its full size at (x, y) and read
        // from its own top-left.
        if (Rect.rectsIntersect(boundX, boundY, boundWidth, boundHeight, x, y, image.getWidth(), image.getHeight())) {
            if (pixelLevel == false)
                return true;
            int boundRight = boundX + boundWidth;
            int boundBottom = boundY + boundHeight;
            int objectRight = getX() + getWidth();
            int objectBottom = getY() + getHeight();
            int targetRight = x + image.getWidth();
            int targetBottom = y + image.getHeight();
            int tempX0 = (boundX > getX()) ? boundX : getX();
            int x0 = (tempX0 > x) ? tempX0 : x;
            int tempY0 = (boundY > getY()) ? boundY : getY();
            int y0 = (tempY0 > y) ? tempY0 : y;
            int tempX2 = (boundRight < objectRight) ? boundRight : objectRight;
            int x1 = (tempX2 < targetRight) ? tempX2 : targetRight;
            int tempY2 = (boundBottom < objectBottom) ? boundBottom : objectBottom;
            int y1 = (tempY2 < targetBottom) ? tempY2 : targetBottom;
            int clippedWidth = x1 - x0;
            int clippedHeight = y1 - y0;
            if (clippedWidth > 0 && clippedHeight > 0) {
                if (pixelCollision(this.image, x0 - getX() + frameImageX[sequence[sequenceIndex]], y0 - getY()
                        + frameImageY[sequence[sequenceIndex]], clippedWidth, clippedHeight, image, x0 - x, y0 - y))
                    return true;
            }
        }
        return false;
    }

    /**
     * Frames are numbered row by row from the top-left: a 64x32 image with 16x16 frames gives 4
     * columns by 2 rows, 8 frames, and frame 5 starts at (16, 16). A size that is not positive or
     * does not divide the image exactly throws IllegalArgumentException.
     */
    private void initializeFrames(Image image, int frameWidth, int frameHeight, boolean replace) {
        if (image == null) {
            System.out.println("CSprite::initializeFrames: img null pointer.");
            throw new NullPointerException("CSprite::initializeFrames: img null pointer.");
        }
        if (!(frameWidth <= 0 || frameHeight <= 0)) {
            int numFramesX, numFramesY, numFrames, offsetX, offsetY, index;
            numFramesY = image.getHeight() / frameHeight;
            numFramesX = image.getWidth() / frameWidth;
            if (numFramesY * frameHeight == image.getHeight() && numFramesX * frameWidth == image.getWidth()) {
                numFrames = numFramesY * numFramesX;
                // The offset arrays are reused when not replacing and the frame count is
                // unchanged.
                if (replace || numFrames != frameCount) {
                    frameImageX = new int[numFrames];
                    frameImageY = new int[numFrames];
                }
                offsetX = offsetY = 0;
                index = 0;
                for (int i = 0; i < numFramesY; i++) {
                    offsetX = 0;
                    for (int j = 0; j < numFramesX; j++) {
                        frameImageY[index] = offsetY;
                        frameImageX[index++] = offsetX;
                        offsetX += frameWidth;
                    }
                    offsetY += frameHeight;
                }
                // Fewer frames force a reset, since the existing sequence may name frames that no
                // longer exist.
                if (replace == false && numFrames < frameCount)
                    replace = true;
                if (replace) {
                    sequenceIndex = 0;
                    customSequence = false;
                    sequence = new int[numFrames];
                    for (int i = 0; i < numFrames; i++)
                        sequence[i] = i;
                } else {
                    // Without a reset, a custom sequence is kept and a default one is rebuilt for
                    // the new count.
                    if (customSequence == false) {
                        sequence = new int[numFrames];
                        for (int i = 0; i < numFrames; i++)
                            sequence[i] = i;
                    }
                }
                // frameCount is updated last because the checks above compare against the old
                // count.
                frameCount = numFrames;
                return;
            }
        } else {
            System.out.println("CSprite::initializeFrames: frameWidth,frameHeight illegal.");
            throw new IllegalArgumentException("CSprite::initializeFrames: frameWidth,frameHeight illegal.");
        }
        System.out.println("CSprite::initializeFrames: frameWidth,frameHeight illegal.");
        throw new IllegalArgumentException("CSprite::initializeFrames: frameWidth,frameHeight illegal.");
    }

    /**
     * Makes the collision rectangle the whole frame and places the bounds at (0, 0), which matches
     * a new sprite at layer position (0, 0); setImage follows it with updateTransformedBounds.
     */
    private void resetBounds() {
        collisionX = 0;
        collisionY = 0;
        collisionWidth = frameWidth;
        collisionHeight = frameHeight;
        boundX = collisionX;
        boundY = collisionY;
        boundWidth = collisionWidth;
        boundHeight = collisionHeight;
    }

    /**
     * Reads a w1 by h1 block of ARGB pixels from each image at its offset and reports a hit when
     * any position has nonzero alpha in both.
     */
    private static boolean pixelCollision(Image image1, int x1, int y1, int w1, int h1, Image image2, int x2, int y2) {
        if (image1 == null) {
            System.out.println("CSprite::doPixelCollision: image1 null pointer.");
            throw new NullPointerException("CSprite::doPixelCollision: image1 null pointer.");
        }
        // get rgb data from both images
        int rgbBuffer[] = new int[w1 * h1];
        int rgbBuffer2[] = new int[w1 * h1];
        image1.getRGB(rgbBuffer, 0, w1, x1, y1, w1, h1);
        image2.getRGB(rgbBuffer2, 0, w1, x2, y2, w1, h1);
        // test for alpha collision
        for (int i = 0; i < w1 * h1; i++) {
            if ((rgbBuffer[i] & 0xFF000000) != 0x00000000 && (rgbBuffer2[i] & 0xFF000000) != 0x00000000)
                return true;
        }
        return false;
    }

    /**
     * Inverse of getRefPixelX: returns the layer x that puts the reference pixel at refX for the
     * given transform and frame size; with TRANS_MIRROR, refPixelX = 4 and width 16 it returns
     * refX - 12.
     */
    private int transformRefX(int refX, int transform, int width, int height) {
        int off;
        if ((transform & FLAG_SWAP_AXES) == 0) {
            if ((transform & FLAG_FLIP_X) != 0)
                off = refPixelX - width;
            else
                off = -refPixelX;
        } else {
            if ((transform & FLAG_FLIP_Y) != 0)
                off = refPixelY - height;
            else
                off = -refPixelY;
        }
        return off + refX;
    }

    /**
     * Vertical counterpart of transformRefX: refPixelY and FLIP_Y without SWAP_AXES, refPixelX and
     * FLIP_X with it.
     */
    private int transformRefY(int refY, int transform, int width, int height) {
        int off;
        if ((transform & FLAG_SWAP_AXES) == 0) {
            if ((transform & FLAG_FLIP_Y) != 0)
                off = refPixelY - height;
            else
                off = -refPixelY;
        } else {
            if ((transform & FLAG_FLIP_X) != 0)
                off = refPixelX - width;
            else
                off = -refPixelX;
        }
        return off + refY;
    }

    /**
     * The reference pixel's screen position is read while this.transform still holds the old value
     * and the new top-left is computed for the new one, so the reference pixel stays put; the
     * field is set only afterwards. From no transform, refPixelX = 4, width 16 and x = 10, the
     * reference is at 14, and TRANS_MIRROR moves x to 2.
     */
    private void applyTransform(int transform) {
        if ((transform & FLAG_SWAP_AXES) == 0) {
            setWidth(frameWidth);
            setHeight(frameHeight);
        } else {
            setWidth(frameHeight);
            setHeight(frameWidth);
        }
        int x = getRefPixelX();
        int y = getRefPixelY();
        x = transformRefX(x, transform, frameWidth, frameHeight);
        y = transformRefY(y, transform, frameWidth, frameHeight);
        setPosition(x, y);
        this.transform = transform;
        updateTransformedBounds(transform);
    }

    /**
     * Places the collision rectangle relative to the reference pixel, flips it, swaps its axes,
     * then adds the reference pixel's screen position. With collision (2, 0, 8, 16), reference (0,
     * 0), width 16, FLIP_X and x = 10, x0 becomes -2 - 8 = -10 and the reference sits at 26, so
     * boundX = 16.
     */
    private void updateTransformedBounds(int transform) {
        int x0, y0;
        if ((transform & FLAG_SWAP_AXES) == 0) {
            boundWidth = collisionWidth;
            boundHeight = collisionHeight;
        } else {
            boundWidth = collisionHeight;
            boundHeight = collisionWidth;
        }
        x0 = collisionX - refPixelX;
        y0 = collisionY - refPixelY;
        if ((transform & FLAG_FLIP_X) != 0)
            x0 = -x0 - collisionWidth;
        if ((transform & FLAG_FLIP_Y) != 0)
            y0 = -y0 - collisionHeight;
        if ((transform & FLAG_SWAP_AXES) != 0) {
            int tmp = x0;
            x0 = y0;
            y0 = tmp;
        }
        x0 += getRefPixelX();
        y0 += getRefPixelY();
        boundX = x0;
        boundY = y0;
    }
}

package app.resources;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static helpers for loading images and drawing one frame of a strip through a temporary clip.
 */
public class ImageLoader {

    /**
     * Load image from resource path. Accepts both "/path" and "path".
     */
    public static Image loadImage(String path) {
        // Null or blank paths return null without touching resources.
        if (path == null || path.trim().equals("")) {
            return null;
        }

        // Check if leading "/" exists
        if (!path.substring(0, 1).equals("/")) {
            path = "/" + path;
        }

        Image retImage = null;
        try {
            // A load failure is logged and null returned, so callers must check for null.
            retImage = Image.createImage(path);
        } catch (Exception e) {
            System.err.println(path + " Open Error!!");
        }

        return retImage;
    }

    /**
     * Load image, taking it from the cache if present, without caching a newly loaded one
     */
    public static Image getImage(String imgName) {
        // A miss loads from resources on every call, and the result is not stored.
        Image retImg = (Image) ImageCache.getCache().get(imgName);
        if (retImg == null) {
            retImg = loadImage(imgName);
        }
        return retImg;
    }

    /**
     * Load image with cache support
     * Images are automatically cached after first access
     *
     * @param imgName resource path
     * @return cached or loaded image
     */
    public static Image getCachedImage(String imgName) {
        Image retImg = (Image) ImageCache.getCache().get(imgName);
        if (retImg == null) {
            retImg = loadImage(imgName);
            // Null results are not cached, so a missing image is retried on every call.
            if (retImg != null) {
                ImageCache.put(imgName, retImg);
            }
        }
        return retImg;
    }

    /**
     * Draw scrolled image (horizontal)
     */
    public static void drawImageScrolled(Graphics g, Image img, int x, int y, int width, int height, int pos) {
        int cacheX = g.getClipX();
        int cacheY = g.getClipY();
        int cacheWidth = g.getClipWidth();
        int cacheHeight = g.getClipHeight();
        // setClip replaces the clip rather than narrowing it. The saved clip is restored
        // afterwards.
        g.setClip(x, y, width, height);
        // Shifting left by width * pos shows frame pos of a horizontal strip. Width 16 and pos 2
        // put image columns 32 to 47 in view.
        g.drawImage(img, x - width * pos, y, Graphics.TOP | Graphics.LEFT);
        g.setClip(cacheX, cacheY, cacheWidth, cacheHeight);
    }

    /**
     * Draw image centered at (x, y)
     */
    public static void drawImageCentered(Graphics g, Image img, int x, int y, int width, int height, int pos) {
        int cacheX = g.getClipX();
        int cacheY = g.getClipY();
        int cacheWidth = g.getClipWidth();
        int cacheHeight = g.getClipHeight();
        // The window is centred on (x, y), and frames are picked as in drawImageScrolled.
        g.setClip(x - width / 2, y - height / 2, width, height);
        g.drawImage(img, x - width / 2 - width * pos, y - height / 2, Graphics.TOP | Graphics.LEFT);
        g.setClip(cacheX, cacheY, cacheWidth, cacheHeight);
    }

    /**
     * Draw scrolled image (vertical)
     */
    public static void drawImageUp(Graphics g, Image img, int x, int y, int width, int height, int pos) {
        int cacheX = g.getClipX();
        int cacheY = g.getClipY();
        int cacheWidth = g.getClipWidth();
        int cacheHeight = g.getClipHeight();
        g.setClip(x, y, width, height);
        // Frames are stacked vertically. Height 20 and pos 3 show image rows 60 to 79.
        g.drawImage(img, x, y - pos * height, Graphics.TOP | Graphics.LEFT);
        g.setClip(cacheX, cacheY, cacheWidth, cacheHeight);
    }

    /**
     * Draw image mirrored horizontally, one column at a time
     */
    private void drawMirroredHorizontal(Graphics g, Image img, int x, int y) {
        if (img == null) return;

        int tileWidth = img.getWidth();
        int tileHeight = img.getHeight();

        // Each screen column is drawn through its own 1-pixel clip. With width 10, i = 3 draws the
        // image at x - 4 and shows its column 7.
        for (int i = 0; i < tileWidth; i++) {
            g.setClip(x + i, y, 1, tileHeight);
            g.drawImage(img, x - tileWidth + 2 * i, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draw image mirrored vertically, one row at a time
     */
    private void drawMirroredVertical(Graphics g, Image img, int x, int y) {
        if (img == null) return;

        int tileWidth = img.getWidth();
        int tileHeight = img.getHeight();

        // Same per-row technique. With height 10, row i = 3 shows image row 7.
        for (int i = 0; i < tileHeight; i++) {
            g.setClip(x, y + i, tileWidth, 1);
            g.drawImage(img, x, y - tileHeight + 2 * i, Graphics.TOP | Graphics.LEFT);
        }
    }
}

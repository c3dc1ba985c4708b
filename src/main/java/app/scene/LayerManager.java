/*
 * Keeps an ordered list of layers and paints them through a movable view window. The array is
 * reallocated to exactly layerCount entries on every insert and removal, and a layer appears in it
 * at most once. paint draws from the last index down to index 0, so index 0 ends up on top, and it
 * restores the caller's translation and clip when done.
 */
package app.scene;

import app.ui.Rect;
import javax.microedition.lcdui.Graphics;

public class LayerManager {

    /**
     * layers stays null until the first insert; from then on its length always equals layerCount.
     */
    private int layerCount = 0;
    private Layer[] layers;
    protected int viewX = 0;
    protected int viewY = 0;
    protected int viewWidth = Integer.MAX_VALUE;
    protected int viewHeight = Integer.MAX_VALUE;

    public void append(Layer l) {
        insertImpl(l, layerCount);
    }

    /**
     * index may run from 0 to layerCount inclusive; a layer already in the list is moved, not
     * added twice.
     */
    public void insert(Layer l, int index) {
        insertImpl(l, index);
    }

    public Layer getLayerAt(int index) {
        if (index >= 0 && index < layerCount) {
            return layers[index];
        }
        System.out.println("CLayerManager::getLayerAt: index out of bounds.");
        throw new ArrayIndexOutOfBoundsException("CLayerManager::getLayerAt: index out of bounds.");
    }

    public int getLayerCount() {
        return layerCount;
    }

    /**
     * A layer not in the list is ignored without error.
     */
    public void remove(Layer l) {
        removeImpl(l);
    }

    public void paint(Graphics g, int x, int y) {
        if (g == null) {
            System.out.println("CLayerManager::paint: g null pointer.");
            throw new NullPointerException("CLayerManager::paint: g null pointer.");
        }
        int oldX = g.getTranslateX();
        int oldY = g.getTranslateY();
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        // The clip is narrowed to the view window at (x, y), then the origin shifts so view point
        // (viewX, viewY) lands at (x, y): with x = 10 and viewX = 50 the shift is -40, so a layer
        // at 50 draws at 10.
        g.clipRect(x, y, viewWidth, viewHeight);
        g.translate(x - viewX, y - viewY);
        // The clip is read after translating, so it is in layer coordinates and compares directly
        // with each layer's bounds.
        int translatedClipX = g.getClipX();
        int translatedClipY = g.getClipY();
        int translatedClipWidth = g.getClipWidth();
        int translatedClipHeight = g.getClipHeight();
        for (int i = layerCount - 1; i >= 0; i--) {
            if (layers[i].isVisible() && Rect.rectsIntersect(layers[i].getX(), layers[i].getY(), layers[i]
                    .getWidth(), layers[i].getHeight(), translatedClipX, translatedClipY, translatedClipWidth,
                    translatedClipHeight))
                layers[i].paint(g);
        }
        // translate is relative, so applying the difference between saved and current origin
        // returns to the saved one.
        g.translate(oldX - g.getTranslateX(), oldY - g.getTranslateY());
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public void setViewWindow(int x, int y, int width, int height) {
        // Zero sizes are accepted; only negative ones throw.
        if (width >= 0 && height >= 0) {
            viewX = x;
            viewY = y;
            viewWidth = width;
            viewHeight = height;
        } else {
            System.out.println("CLayerManager::setViewWindow: width,height illegal.");
            throw new IllegalArgumentException("CLayerManager::setViewWindow: width,height illegal.");
        }
    }

    private void insertImpl(Layer l, int index) {
        if (l == null) {
            System.out.println("CLayerManager::addImpl: l null pointer.");
            throw new NullPointerException("CLayerManager::addImpl: l null pointer.");
        }
        if (index < 0 || index > layerCount) {
            System.out.println("CLayerManager::addImpl: index out of bounds.");
            throw new ArrayIndexOutOfBoundsException("CLayerManager::addImpl: index out of bounds.");
        } else {
            // search for duplicate
            for (int i = 0; i < layerCount; i++) {
                if (layers[i] == l) {
                    removeAt(i);
                    if (i < index)
                        index--;
                    break;
                }
            }
            // insert new layer
            Layer[] tmp = new Layer[layerCount + 1];
            for (int i = 0; i < index; i++)
                tmp[i] = layers[i];
            tmp[index] = l;
            for (int i = index; i < layerCount; i++)
                tmp[i + 1] = layers[i];
            layers = tmp;
            layerCount++;
        }
    }

    private void removeImpl(Layer l) {
        if (l == null) {
            System.out.println("CLayerManager::removeImpl: l null pointer.");
            throw new NullPointerException("CLayerManager::removeImpl: l null pointer.");
        } else {
            for (int i = 0; i < layerCount; i++) {
                if (layers[i] == l) {
                    removeAt(i);
                    break;
                }
            }
        }
    }

    private void removeAt(int index) {
        Layer[] tmp = new Layer[layerCount - 1];
        for (int i = 0; i < index; i++)
            tmp[i] = layers[i];
        for (int i = index; i < layerCount - 1; i++)
            tmp[i] = layers[i + 1];
        layers = tmp;
        layerCount--;
    }
}

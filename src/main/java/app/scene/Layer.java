/*
 * Base type for drawable scene layers: it keeps a position, a size and a visibility flag, and
 * leaves paint to subclasses. LayerManager reads these values to decide what to paint, and Sprite
 * resizes itself through the package-private setters.
 */
package app.scene;

import javax.microedition.lcdui.Graphics;

public abstract class Layer {

    int x;
    int y;
    int width;
    int height;
    boolean visible;

    Layer(int width, int height) {
        x = 0;
        y = 0;
        this.width = width;
        this.height = height;
        this.visible = true;
    }

    /**
     * Copies all five fields of l; a null l is printed to standard output and then rejected with
     * NullPointerException.
     */
    Layer(Layer l) {
        if (l == null) {
            System.out.println("CLayer::CLayer: l null pointer.");
            throw new NullPointerException("CLayer::CLayer: l null pointer.");
        }
        x = l.x;
        y = l.y;
        width = l.width;
        height = l.height;
        visible = l.visible;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void translate(int dx, int dy) {
        x += dx;
        y += dy;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public void setVisible(boolean b) {
        visible = b;
    }

    public final boolean isVisible() {
        return visible;
    }

    public abstract void paint(Graphics g);

    void setWidth(int w) {
        width = w;
    }

    void setHeight(int h) {
        height = h;
    }
}

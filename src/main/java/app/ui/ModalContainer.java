/*
 * Runs its own frame loop on the GameEngine until finish is called, then returns the value passed
 * to finish. Children are kept twice. Widget's children list changes order through bringToFront,
 * while childArray keeps insertion order, so the arrow keys cycle focusIndex predictably. A child
 * reports a choice through focusChild, which ends the loop with that child's action code.
 */
package app.ui;

import app.engine.GameEngine;
import app.store.KeyState;

public class ModalContainer extends Widget {
    private GameEngine engine;
    /**
     * Starts true, so finish does nothing before runModal has set engine and pushed the screen.
     */
    private volatile boolean stopped = true;
    private int result;
    private int focusIndex = 0;
    private Widget[] childArray = new Widget[0];

    public ModalContainer(Widget parent, int x, int y, int w, int h, int actionCode) {
        super(parent, x, y, w, h, actionCode);
    }

    /**
     * Focus moves to the first child with this action code even when bringToFront skips that child
     * for being frozen or hidden.
     */
    public boolean selectByKey(int actionCode) {
        for (int i = 0, count = childArray.length; i < count; i++) {
            if (actionCode == childArray[i].actionCode) {
                focusIndex = i;
                childArray[i].bringToFront();
                return true;
            }
        }
        return false;
    }

    /**
     * Only a top-level container can run modally; one with a parent returns -1 at once.
     */
    public int runModal() {
        if (parent != null) {
            return -1;
        }

        engine = GameEngine.getInstance();
        engine.pushScreen(this);

        KeyState.reset();
        // removeChild can leave focusIndex at -1 once the last child is gone, so it is clamped
        // back into range here.
        if (childArray != null && childArray.length > 0) {
            if (focusIndex < 0) {
                focusIndex = 0;
            } else if (focusIndex >= childArray.length) {
                focusIndex = childArray.length - 1;
            }
            childArray[focusIndex].bringToFront();
        }

        stopped = false;
        while (!stopped) {
            long now = System.currentTimeMillis();
            engine.update(now);
            engine.repaint();
            engine.throttleFrame();
            // If the engine stops running, the loop ends with result -1.
            if (!engine.running) {
                finish(-1);
            }
        }

        KeyState.reset();
        
        return result;
    }

    public void detach() {
        finish(-1);
        super.detach();
    }

    /**
     * Guarded by stopped, so only the first call in each run records its result and pops the
     * screen.
     */
    public synchronized void finish(int result) {
        if (!stopped) {
            stopped = true;
            this.result = result;
            engine.popScreen();
        }
    }

    public void addChild(Widget child) {
        super.addChild(child);
        int newIndex = (childArray == null ? 0 : childArray.length);
        Widget[] newArray = new Widget[newIndex + 1];
        if (childArray != null) {
            System.arraycopy(childArray, 0, newArray, 0, newIndex);
        }
        newArray[newIndex] = child;
        childArray = newArray;
    }

    public void removeChild(Widget child) {
        super.removeChild(child);
        int count = (childArray == null ? 0 : childArray.length);
        for (int i = 0; i < count; i++) {
            if (childArray[i] == child) {
                Widget[] newArray = new Widget[count - 1];
                System.arraycopy(childArray, 0, newArray, 0, i);
                if (i + 1 < count) { // we removed not the last element
                    System.arraycopy(childArray, i + 1, newArray, i, count - i - 1);
                }
                childArray = newArray;
                if (focusIndex >= childArray.length) {
                    focusIndex = childArray.length - 1;
                }
                break;
            }
        }
    }

    public boolean handleKeyPressed(int key) {
        if (childArray == null || childArray.length <= 0) {
            return false;
        }
        int direction = 0;
        switch (key) {
        case KeyState.KEY_UP:
        case KeyState.KEY_LEFT:
            direction = -1; break;
        case KeyState.KEY_DOWN:
        case KeyState.KEY_RIGHT:
            direction = 1; break;
        }
        if (direction == 0) {
            return false;
        } else if (childArray != null) {
            // move focus to the next child that is neither frozen nor hidden
            for (int i = childArray.length - 1, index = focusIndex; i-- > 0;) {
                index += direction;
                if (index == focusIndex) {
                	break;
                }
                if (index < 0) {
                    index = childArray.length - 1;
                } else {
                    index = index % childArray.length;
                }
                if (!childArray[index].isFrozen() && !childArray[index].hidden) {
                    focusIndex = index;
                    childArray[index].bringToFront();
                    break;
                }
            }
        }
        // Arrow keys count as handled even when no other child could take focus.
        return true;
    }

    public void focusChild(Widget child) {
        finish(child.actionCode);
    }
}

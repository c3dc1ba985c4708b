package app.ui;

import app.list.DoubleList;
import app.list.ListNode;

import javax.microedition.lcdui.Graphics;

/**
 * Widget is a basic building block of user interface. A widget's x, y specify
 * its offset from the upper left corner of the parent. A frozen widget does not
 * accept keys: keyPressed and keyReleased return false and are not passed on to
 * its children. Every setFrozen(true) call has to be balanced by a
 * setFrozen(false) call before the widget accepts keys again.
 */
public class Widget extends Rect {
    public final Widget parent;
    public final int actionCode;
    public final DoubleList children = new DoubleList();
    /**
     * Counts nested setFrozen(true) calls. The widget is frozen while the count is above zero.
     */
    private int freezeCount = 0;
    public boolean hidden = false;
    
	public Widget(Widget parent, int x, int y, int w, int h, int actionCode) {
		super(x, y, w, h);
        this.actionCode = actionCode;
        this.parent = parent;
        if (parent != null) {
            parent.addChild(this);
        }
	}

	/**
	 * Each child removes itself from this list during the walk. The loop still reaches the next
	 * node because DoubleList.remove leaves node.next set.
	 */
	public void detach() {
        // first detach all children
        for (ListNode childNode = children.getHead(); childNode != null; childNode = childNode.next) {
            Widget childWidget = (Widget)childNode.item;
            childWidget.detach();
        }
        // then detach from parent
        if (parent != null) {
            parent.removeChild(this);
        }
    }
	public boolean isFrozen() {
		return freezeCount != 0;
	}

	/**
	 * The count never drops below zero, so extra setFrozen(false) calls are ignored. Every current
	 * child gets the same change and keeps its own count.
	 */
	public void setFrozen(boolean frozen) {
        freezeCount += (frozen ? 1 : -1);
        if (freezeCount < 0) freezeCount = 0;
        for (ListNode childNode = children.getHead(); childNode != null; 
                childNode = childNode.next) {
            Widget cw = (Widget)childNode.item;
            cw.setFrozen(frozen);
        }
	}

	/**
	 * Frozen or hidden widgets never move. At the head of the list, a widget is painted last and
	 * is the one offered keys.
	 */
	public void bringToFront() {
		if (freezeCount != 0 || hidden) {
            return;
        }
        if (parent != null) {
            ListNode node = null;
            for (node = parent.children.getHead(); node != null; node = node.next) {
                Widget w = (Widget)node.item;
                if (w == this) {
                    break;
                }
            }
            if (node != null) {
                parent.children.remove(node);
                // The same node is reused, so its item is unchanged and no new node is created.
                parent.children.addFirst(node);
            }
        }	
	}

	/**
	 * New children go to the tail, the back. Only bringToFront moves one to the head, where it
	 * receives keys.
	 */
	public void addChild(Widget w) {
        ListNode node = new ListNode(w);
        children.addLast(node);		
	}

	public void removeChild(Widget w) {
        ListNode node = null;
        for (node = children.getHead(); node != null; node = node.next) {
            Widget curWidget = (Widget)node.item;
            if (curWidget == w) {
                children.remove(node);
                break;
            }
        }
	}

	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x,y,w,h);
	}
	
    /**
     * tx, ty are the parent's absolute origin. Adding this widget's offset gives the origin for
     * its own drawing and its children. Every early return comes before setClip, so the caller's
     * clip is always restored.
     */
    public void paint(Graphics g, int tx, int ty) {
        if (hidden) {
            return;
        }
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        tx += x;
        ty += y;
        Rect clip = (new Rect(clipX,clipY,clipW,clipH)).intersection(tx, ty, width, height);
        if (clip.width <= 0 || clip.height <= 0) {
            return;
        }
        g.setClip(clip.x, clip.y, clip.width, clip.height);

        /* paint frame */
        paintFrame(g, tx, ty);
        
        /* paint content */
        paintContent(g, tx, ty);
        
        /* paint children, from the back to the front */
        for (ListNode childNode = children.getTail(); childNode != null; childNode = childNode.prev) {
            Widget childWidget = (Widget)childNode.item;
            childWidget.paint(g, tx, ty);
        }
        
        g.setClip(clipX, clipY, clipW, clipH);
    }

	public void paintFrame(Graphics g, int tx, int ty) {
	}

	public void paintContent(Graphics g, int tx, int ty) {
	}

	/**
	 * Children tick before this widget's own onTick.
	 */
	public void tick(long t) {
		for (ListNode childNode = children.getHead(); childNode != null; childNode = childNode.next) {
            Widget childWidget = (Widget)childNode.item;
            childWidget.tick(t);
        }
        onTick(t);		
	}

	public void onTick(long t) {
	}

	/** @return true if the key_down event was handled, false if the widget is frozen
     *     or nobody handled it.
     *     The event goes first to the front child widget, then to handleKeyPressed.
     */
	public boolean keyPressed(int keyCode) {
		if (freezeCount != 0) {
            return false;
        }
        // Only the head child, the front one, is offered the key. Other children never see it.
        ListNode childNode = children.getHead();
        if (null != childNode) {
            Widget childWidget = (Widget)childNode.item;
            if (childWidget.keyPressed(keyCode)) {
                return true;
            }
        }
        return handleKeyPressed(keyCode);
	}

	/** @return true if the key_up event was handled, false if the widget is frozen
     *     or nobody handled it.
     *     The event goes first to the front child widget, then to handleKeyReleased.
     */
	public boolean keyReleased(int keyCode) {
		if (freezeCount != 0) {
            return false;
        }
        ListNode childNode = children.getHead();
        if (null != childNode) {
            Widget childWidget = (Widget)childNode.item;
            if (childWidget.keyReleased(keyCode)) {
                return true;
            }
        }
        return handleKeyReleased(keyCode);
	}

	/** @return true if this widget handled the key_down event itself.
     */
    public boolean handleKeyPressed(int keyCode) {
        return false;
    }

    public boolean handleKeyReleased(int keyCode) {
        return false;
    }

    public boolean matches(Object o) {
        return false;
    }

	/**
	 * A root widget counts as first. Otherwise the parent's list must be non-empty, which holds
	 * while this widget is attached.
	 */
	public boolean isFirstChild() {
        if (parent == null) {
            return true;
        } else {
            return (Widget)parent.children.getHead().item == this;
        }
	}

	public void focusChild(Widget w) {
	}

}

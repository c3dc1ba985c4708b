/*
 * Keeps a doubly linked chain of ListNode objects whose prev and next links are rewritten in
 * place, with head, tail and size updated by each add and remove. Widget holds its children in it,
 * front first.
 */
package app.list;

public class DoubleList {
    public ListNode head = null;
    public ListNode tail = null;
    public int size = 0;
    
    public ListNode getHead() {
        return head;
    }

    public ListNode getTail() {
        return tail;
    }

    public int getSize() {
    	return size;
    }

    public void addFirst(ListNode node) {
    	size++;
        if (null == head) {
            head = tail = node;
        } else {
            node.prev = null;
            node.next = head;
            head.prev = node;
            head = node;
        }
    }
    
    public void addLast(ListNode node) {
    	size++;
        if (null == tail) {
            head = tail = node;
        } else {
            node.prev = tail;
            node.next = null;
            tail.next = node;
            tail = node;
        }
    }
    
    /**
     * existingNode must already be in this list; when it is the head, newNode becomes the new
     * head.
     */
    public void insertBefore(ListNode existingNode, ListNode newNode) {
    	size++;
        newNode.prev = existingNode.prev;
        newNode.next = existingNode;
        if (null != existingNode.prev) {
            existingNode.prev.next = newNode;
        } else {
            head = newNode;
        }
        existingNode.prev = newNode;
    }
    
    public void insertAfter(ListNode existingNode, ListNode newNode) {
    	size++;
        newNode.prev = existingNode;
        newNode.next = existingNode.next;
        if (null != existingNode.next) {
            existingNode.next.prev = newNode;
        } else {
            tail = newNode;
        }
        existingNode.next = newNode;
    }    
    
    /**
     * The node must belong to this list. Its neighbours are bridged over it, and head or tail move
     * when it sat at an end, but its own prev and next are left untouched.
     */
    public void remove(ListNode node) {
        if (null != node.prev) {
            node.prev.next = node.next;
        } else {
            head = node.next;
        }
        if (null != node.next) {
            node.next.prev = node.prev;
        } else {
            tail = node.prev;
        }
        size--;
    }
    
    /**
     * Does nothing on an empty list; removing the only remaining node empties both head and tail.
     */
    public void removeFirst() {
    	if (null != head) {
    		head = head.next;
    		if (null == head) {
    			tail = null;
    		} else {
    			head.prev = null;
    		}
    		size--;
    	}
    }
    
    public void removeLast() {
    	if (null != tail) {
    		tail = tail.prev;
    		if (null == tail) {
    			head = null;
    		} else {
    			tail.next = null;
    		}
    		size--;
    	}
    }
    
    /**
     * Walks from the head and cuts each node's links in both directions, so no node keeps a
     * reference into the chain, then resets tail and size.
     */
    public void clear() {
        while (null != head) {
            head.prev = null;
            head = head.next;
            if (null != head) {
                head.prev.next = null;
            }
        }
        tail = null;
        size = 0;
    }
}

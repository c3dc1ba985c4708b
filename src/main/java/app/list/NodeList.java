/*
 * Adds synchronized stack and queue operations on top of DoubleList, so pushes or adds from one
 * thread and pops from another each run under the list's lock.
 */
package app.list;

/**
 * A DoubleList of items used as a stack or a queue: push and pop work at the head, the top of the
 * stack; add puts an item at the tail, so pop takes queued items in the order they came. The
 * canvas callbacks add key events on another thread than the one that pops them.
 */
public class NodeList extends DoubleList {

    public synchronized void push(Object item) {
        addFirst(new ListNode(item));
    }

    public synchronized void add(Object item) {
        addLast(new ListNode(item));
    }

    /**
     * Removes the head and returns its item; null when the list is empty.
     */
    public synchronized Object pop() {
        Object item = peek();
        // On an empty list peek has already given null, and removeFirst leaves the list as it is.
        removeFirst();
        return item;
    }

    public synchronized Object peek() {
        return (head == null) ? null : head.item;
    }

    public synchronized boolean isEmpty() {
        return head == null;
    }
}

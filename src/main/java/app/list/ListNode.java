/*
 * Holds one item and its links to the nodes on either side; both links stay null until the node is
 * linked in.
 */
package app.list;

/**
 * One link of a DoubleList, carrying the item it holds.
 */
public class ListNode {
    public Object item;
    public ListNode next = null;
    public ListNode prev = null;

    public ListNode(Object item) {
        this.item = item;
    }
}

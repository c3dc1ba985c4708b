/*
 * Builds DoubleList and NodeList contents and checks them by walking both the next and the prev
 * links, so every insert and removal must keep both directions and the size in step.
 */
package app.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ListTest {

	@Test
	public void nodesStayLinkedBothWaysThroughInsertsAndRemovals() {
		DoubleList list = new DoubleList();
		ListNode b = new ListNode("b");
		ListNode d = new ListNode("d");
		list.addLast(b);
		list.addLast(d);
		list.addFirst(new ListNode("a"));
		list.insertAfter(b, new ListNode("c"));
		// Inserting before the head gives the list a new head.
		list.insertBefore(list.head, new ListNode("0"));
		list.addLast(new ListNode("e"));
		assertOrder(list, "0abcde");

		list.remove(d);
		assertSame(d.next, list.tail); // a removed node keeps its links
		list.removeFirst();
		list.removeLast();
		assertOrder(list, "abc");

		ListNode a = list.head;
		list.clear();
		assertNull(list.head);
		assertNull(list.tail);
		assertEquals(0, list.size);
		// clear also unlinks the nodes it drops.
		assertNull(a.next);
		// Removing from an empty list leaves it empty with size 0.
		list.removeFirst();
		assertEquals(0, list.size);
	}

	@Test
	public void aNodeListPopsPushedItemsLastFirstAndAddedItemsInOrder() {
		NodeList stack = new NodeList();
		stack.push("bottom");
		stack.push("top");
		assertEquals("top", stack.peek());
		assertEquals("top", stack.pop());
		assertEquals("bottom", stack.pop());
		assertTrue(stack.isEmpty());
		assertNull(stack.pop());
		assertNull(stack.peek());

		NodeList queue = new NodeList();
		queue.add("first");
		queue.add("second");
		// A push lands in front of the queued items, so it is popped first.
		queue.push("urgent");
		assertEquals("urgent", queue.pop());
		assertEquals("first", queue.pop());
		assertEquals("second", queue.pop());
		// Popping the last item also clears the tail.
		assertNull(queue.tail);
	}

	private static void assertOrder(DoubleList list, String items) {
		StringBuilder forward = new StringBuilder();
		for (ListNode n = list.head; n != null; n = n.next) {
			forward.append(n.item);
		}
		StringBuilder backward = new StringBuilder();
		// The backward walk catches a broken prev link that the forward walk would miss.
		for (ListNode n = list.tail; n != null; n = n.prev) {
			backward.insert(0, n.item);
		}
		assertEquals(items, forward.toString());
		assertEquals(items, backward.toString());
		assertEquals(items.length(), list.size);
	}
}

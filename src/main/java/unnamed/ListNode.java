/*
 * Singly linked list node holding an int value, an object payload and the next node.
 */
package unnamed;

class ListNode {

    int value;
    Object payload;
    ListNode next;
}

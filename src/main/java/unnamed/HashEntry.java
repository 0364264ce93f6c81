/*
 * Bucket chain node for IntHashMap: int key, value and next link.
 */
package unnamed;

class HashEntry {
   int hashKey;
   Object value;
   HashEntry next;
}

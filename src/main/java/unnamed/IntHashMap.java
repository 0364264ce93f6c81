/*
 * Maps int keys to objects with separate chaining. put and get both pick a bucket from the key
 * with its sign bit cleared, then walk that bucket's linked HashEntry chain comparing keys. put
 * replaces the value of an existing key. Otherwise it links a new entry at the chain head, first
 * growing the table through rehash once the entry count reaches three quarters of the bucket
 * count. Entries are never removed, so count only grows.
 */
package unnamed;

public class IntHashMap {
   private HashEntry[] buckets;
   private int count;
   private int threshold;

   public IntHashMap(int capacity) {
      // A capacity of zero or less becomes 1, giving threshold 0. The first put then grows the
      // table to 3 buckets with threshold 2.
      capacity = Math.max(1, capacity);
      this.buckets = new HashEntry[capacity];
      this.threshold = capacity * 3 >> 2;
   }

   private void rehash() {
      int i = this.buckets.length;
      HashEntry[] oldBuckets = this.buckets;
      // The table grows to 2n+1 buckets, e.g. 16 becomes 33 with threshold 99 >> 2 = 24.
      int newCapacity = (i << 1) + 1;
      HashEntry[] newBuckets = new HashEntry[newCapacity];
      this.threshold = newCapacity * 3 >> 2;
      this.buckets = newBuckets;

      while(--i >= 0) {
         HashEntry nextEntry;
         for(HashEntry e = oldBuckets[i]; e != null; e = nextEntry) {
            nextEntry = e.next;
            // Each entry is re-indexed against the new length and pushed onto its chain head,
            // which reverses relative order within a chain; lookups compare keys and do not depend
            // on that order.
            int index = (e.hashKey & Integer.MAX_VALUE) % newCapacity;
            e.next = newBuckets[index];
            newBuckets[index] = e;
         }
      }

   }

   public Object put(int key, Object value) {
      HashEntry[] localBuckets = this.buckets;
      // Masking the sign bit keeps the index non-negative: key -1 becomes Integer.MAX_VALUE, which
      // in 16 buckets lands in bucket 15.
      int index = (key & Integer.MAX_VALUE) % localBuckets.length;
      HashEntry current = localBuckets[index];

      while(current != null) {
         if(current.hashKey == key) {
            Object oldValue = current.value;
            current.value = value;
            return oldValue;
         }

         current = current.next;
      }

      // The retry after rehash indexes into the new, larger array. The new threshold is above the
      // current count, so the retry inserts without growing again.
      if(this.count >= this.threshold) {
         this.rehash();
         return this.put(key, value);
      } else {
         current = new HashEntry();
         current.hashKey = key;
         current.value = value;
         current.next = localBuckets[index];
         localBuckets[index] = current;
         ++this.count;
         return null;
      }
   }

   public Object get(int key) {
      HashEntry[] localBuckets = this.buckets;
      int index = (key & Integer.MAX_VALUE) % localBuckets.length;

      for(HashEntry current = localBuckets[index]; current != null; current = current.next) {
         if(current.hashKey == key) {
            return current.value;
         }
      }

      // Null comes back both for an absent key and for a key stored with a null value.
      return null;
   }
}

/*
 * A growable array of slots held in a volatile field. Reads past the end return null, and writes
 * past the end replace the array with a larger copy.
 */
package app.dispatch;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SlotArray {
   private volatile AtomicReferenceArray array;

   public SlotArray(int initialSize) {
      this.array = new AtomicReferenceArray(initialSize);
   }

   public final int size() {
      return this.array.length();
   }

   public final Object getSlot( int index) {
      AtomicReferenceArray current = this.array;
      return index < current.length()?current.get(index):null;
   }

   public final void setSlot(int index, Object slot) {
      AtomicReferenceArray oldArray = this.array;
      int oldSize = oldArray.length();
      if(index < oldSize) {
         oldArray.set(index, slot);
      } else {
         // The new length is the larger of index + 1 and double the old size. Size 4 with index 5
         // gives 8; with index 20 it gives 21.
         AtomicReferenceArray newArray = new AtomicReferenceArray(kotlin.ranges.RangesKt.coerceAtLeast(index + 1, oldSize * 2));

         for(int i = 0; i < oldSize; ++i) {
            newArray.set(i, oldArray.get(i));
         }

         newArray.set(index, slot);
         this.array = newArray;
      }

   }
}

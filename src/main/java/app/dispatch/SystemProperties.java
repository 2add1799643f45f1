/*
 * Static wrappers that forward int, long, boolean and string property reads, and the processor
 * count, to the kotlinx-coroutines systemProp helpers. The $default variants take a mask that
 * replaces omitted bounds.
 */
package app.dispatch;

import kotlinx.coroutines.internal.SystemPropsKt;

public abstract class SystemProperties {

   public static final int getProcessorCount(){
      return SystemPropsKt.getAVAILABLE_PROCESSORS();
   }

   public static final int getIntProperty(String name, int defaultValue, int minValue, int maxValue){
      return SystemPropsKt.systemProp(name, defaultValue, minValue, maxValue);
   }

   public static final long getLongProperty(String name, long defaultValue, long minValue, long maxValue){
      return SystemPropsKt.systemProp(name, defaultValue, minValue, maxValue);
   }

   public static final String getProperty(String name){
      return SystemPropsKt.systemProp(name);
   }

   public static final boolean getBooleanProperty(String name, boolean defaultValue){
      return SystemPropsKt.systemProp(name, defaultValue);
   }

   public static int getIntProperty$default(String name, int defaultValue, int minValue, int maxValue, int mask, Object marker) {
      // Bit 4 sets the minimum to 1 and bit 8 sets the maximum to Integer.MAX_VALUE, so mask 12
      // reads with bounds 1 to Integer.MAX_VALUE. The name and the default are always used as
      // given.
      return SystemPropsKt.systemProp(name, defaultValue, (mask & 4) != 0 ? 1 : minValue, (mask & 8) != 0 ? Integer.MAX_VALUE : maxValue);
   }

   public static long getLongProperty$default(String name, long defaultValue, long minValue, long maxValue, int mask, Object marker) {
      // Same mask rule as the int form, using 1L and Long.MAX_VALUE.
      return SystemPropsKt.systemProp(name, defaultValue, (mask & 4) != 0 ? 1L : minValue, (mask & 8) != 0 ? Long.MAX_VALUE : maxValue);
   }

}

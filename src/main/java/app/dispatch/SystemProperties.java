package app.dispatch;

/**
 * A static facade. Every method passes its arguments unchanged to PropertyReader or SystemInfo, so
 * defaults and range handling live there.
 */
public abstract class SystemProperties {

   public static final int getProcessorCount(){
      return SystemInfo.getAvailableProcessors();
   }

   public static final int getIntProperty(String name, int defaultValue, int minValue, int maxValue){
      return PropertyReader.getInt(name, defaultValue, minValue, maxValue);
   }

   public static final long getLongProperty(String name, long defaultValue, long minValue, long maxValue){
      return PropertyReader.getLong(name, defaultValue, minValue, maxValue);
   }

   public static final String getProperty(String name){
      return SystemInfo.getProperty(name);
   }

   /**
    * MainDispatcherLoader reads its fast-service-loader flag through this method.
    */
   public static final boolean getBooleanProperty(String name, boolean defaultValue){
      return PropertyReader.getBoolean(name, defaultValue);
   }

   /**
    * The mask and marker pass through untouched for PropertyReader to interpret.
    */
   public static int getIntProperty$default(String name, int defaultValue, int minValue, int maxValue, int mask, Object marker) {
      return PropertyReader.getInt$default(name, defaultValue, minValue, maxValue, mask, marker);
   }

   public static long getLongProperty$default(String name, long defaultValue, long minValue, long maxValue, int mask, Object marker) {
      return PropertyReader.getLong$default(name, defaultValue, minValue, maxValue, mask, marker);
   }

}

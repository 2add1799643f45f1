/*
 * Chooses and builds the coroutine main dispatcher once, when the class is initialized. The static
 * block creates the singleton before asking it to load, because loadMainDispatcher is called on
 * INSTANCE. Loading finds the MainDispatcherFactory services, keeps the one with the highest load
 * priority and hands it the full factory list through MainDispatchers. Any failure goes to
 * MainDispatchers.createMissingDispatcher.
 */
package app.dispatch;

import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.internal.FastServiceLoader;
import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class MainDispatcherLoader {
   private final static boolean FAST_SERVICE_LOADER_ENABLED;
   public final static MainDispatcherLoader INSTANCE;
   public final static MainCoroutineDispatcher dispatcher;

   static {
      FAST_SERVICE_LOADER_ENABLED = false;
      INSTANCE = new MainDispatcherLoader();
      // The property is still read, but the fast loader stays disabled.
      SystemProperties.getBooleanProperty("kotlinx.coroutines.fast.service.loader", true);
      dispatcher = INSTANCE.loadMainDispatcher();
   }

   private MainDispatcherLoader() {
   }

   private final MainCoroutineDispatcher loadMainDispatcher() {
      MainCoroutineDispatcher result;
      try {
         // With the flag false, services come from ServiceLoader using the factory interface's own
         // class loader. They are copied into a List because the same list is both scanned here
         // and passed to the chosen factory.
         List factories = FAST_SERVICE_LOADER_ENABLED ? FastServiceLoader.INSTANCE.loadMainDispatcherFactory$kotlinx_coroutines_core() : kotlin.sequences.SequencesKt.toList(kotlin.sequences.SequencesKt.asSequence(ServiceLoader.load(MainDispatcherFactory.class, MainDispatcherFactory.class.getClassLoader()).iterator()));
         Iterator iterator = factories.iterator();
         // Picks the factory with the highest load priority.
         Object best;
         if(iterator.hasNext()) {
            best = iterator.next();
            if(iterator.hasNext()) {
               int maxPriority = ((MainDispatcherFactory)best).getLoadPriority();

               int priority;
               Object candidate;
               do {
                  candidate = iterator.next();
                  priority = ((MainDispatcherFactory)candidate).getLoadPriority();
                  // The strict comparison keeps the earlier factory on a tie; priorities 1, 5, 5
                  // pick the second factory.
                  if(maxPriority < priority) {
                     best = candidate;
                     maxPriority = priority;
                  }
               } while(iterator.hasNext());
            }
         } else {
            best = null;
         }

         MainDispatcherFactory factory = (MainDispatcherFactory)best;
         if(factory == null) {
            result = null;
         } else {
            result = MainDispatchers.createDispatcher(factory, factories);
         }

         // This is reached with null when no factory was found or the factory returned null. Mask
         // 3 forces both the cause and the hint to null.
         if(result == null) {
            result = MainDispatchers.createMissingDispatcher$default((Throwable)null, (String)null, 3, (Object)null);
         }
      } catch (Throwable e) {
         result = MainDispatchers.createMissingDispatcher(e, (String)null);
      }

      return result;
   }
}

/*
 * Builds main dispatchers from a factory and handles the case where none can be made. With
 * SUPPORT_MISSING false, createMissingDispatcher never returns a MissingMainDispatcher. Instead it
 * rethrows the given cause unchecked, or, with no cause, throws the IllegalStateException from
 * throwMissingMainError.
 */
package app.dispatch;

import java.util.List;

import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.internal.MainDispatcherFactory;

public abstract class MainDispatchers {
   private final static boolean SUPPORT_MISSING;

   static {
      SUPPORT_MISSING = false;
   }

   public final static MainCoroutineDispatcher createDispatcher(MainDispatcherFactory factory, List factories) {
      try {
         return factory.createDispatcher(factories);
      } catch (Throwable e) {
         // A factory failure is reported together with that factory's own hint text.
         return createMissingDispatcher(e, factory.hintOnError());
      }
   }

   static final MissingMainDispatcher createMissingDispatcher(Throwable cause, String hintOnError) {
      if (SUPPORT_MISSING) {
         return new MissingMainDispatcher(cause, hintOnError);
      } else if (cause != null) {
         throw MainDispatchers.<RuntimeException>sneakyThrow(cause);
      } else {
         throwMissingMainError();
         throw new kotlin.KotlinNothingValueException();
      }
   }

   static MissingMainDispatcher createMissingDispatcher$default(Throwable cause, String hintOnError, int mask, Object marker) {
      // Bit 1 of the mask drops the cause and bit 2 drops the hint, so mask 3 passes null for
      // both.
      return createMissingDispatcher((mask & 1) != 0 ? null : cause, (mask & 2) != 0 ? null : hintOnError);
   }

   public final static boolean isMissingDispatcher(MainCoroutineDispatcher dispatcher) {
      // A MissingMainDispatcher returns itself as its immediate dispatcher, which is what this
      // test relies on.
      return dispatcher.getImmediate() instanceof MissingMainDispatcher;
   }

   public final static Void throwMissingMainError() {
      throw new IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, " + "e.g. 'kotlinx-coroutines-android'" + " and ensure it has the same version" + " as 'kotlinx-coroutines-core'");
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}

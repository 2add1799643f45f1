/*
 * A main dispatcher whose dispatch and isDispatchNeeded both throw through throwInitFailure, using
 * the stored cause and hint. getImmediate returns the object itself.
 */
package app.dispatch;

import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;

final class MissingMainDispatcher extends MainCoroutineDispatcher {
   private final Throwable cause;
   private final String message;

   public MissingMainDispatcher(Throwable cause, String message) {
      this.cause = cause;
      this.message = message;
   }

   @Override
   public void dispatch(CoroutineContext context, Runnable block) {
      this.dispatchOrThrow(context, block);
   }

   @Override
   public boolean isDispatchNeeded(CoroutineContext context) {
      this.throwInitFailure();
      // The throwInitFailure call never returns, so this line is never reached; it only satisfies
      // the return type.
      throw new kotlin.KotlinNothingValueException();
   }

   @Override
   public MainCoroutineDispatcher getImmediate() {
      return this;
   }

   public Void dispatchOrThrow(CoroutineContext context, Runnable block) {
      this.throwInitFailure();
      throw new kotlin.KotlinNothingValueException();
   }

   public String toString() {
      // With no cause the text is "Dispatchers.Main[missing]"; otherwise the cause follows after
      // ", cause=".
      String causeText = this.cause != null?Intrinsics.stringPlus(", cause=", this.cause):"";
      return "Dispatchers.Main[missing" + causeText + ']';
   }

   private final Void throwInitFailure() {
      // Without a cause, the generic missing-module error is thrown. With a cause, the message
      // gets ". " plus the hint when one is present, and the cause is chained to the exception.
      if(this.cause == null) {
         MainDispatchers.throwMissingMainError();
         throw new kotlin.KotlinNothingValueException();
      } else {
         String prefix = "Module with the Main dispatcher had failed to initialize";
         String hint = "";
         if(this.message != null) {
            String suffix = Intrinsics.stringPlus(". ", this.message);
            if(suffix != null) {
               hint = suffix;
            }
         }

         String fullMessage = Intrinsics.stringPlus(prefix, hint);
         throw new IllegalStateException(fullMessage, this.cause);
      }
   }
}

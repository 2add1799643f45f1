package app.dispatch;

import m1.v_2;

/**
 * Stands in for the main dispatcher: every dispatch or check throws the stored failure instead of
 * running anything.
 */
final class MissingMainDispatcher extends v_2 implements m1.j_2 {
   private final Throwable cause;
   private final String message;

   public MissingMainDispatcher(Throwable cause, String message) {
      this.cause = cause;
      this.message = message;
   }

   @Override
   public void a(y0.e_2 context, Runnable block) {
      this.dispatchOrThrow(context, block);
   }

   @Override
   public boolean b(y0.e_2 context) {
      this.throwInitFailure();
      // Not reached, because throwInitFailure always throws.
      throw new w0.c_2();
   }

   @Override
   public v_2 d() {
      return this;
   }

   public Void dispatchOrThrow(y0.e_2 context, Runnable block) {
      this.throwInitFailure();
      throw new w0.c_2();
   }

   public String toString() {
      // With no cause, this prints Dispatchers.Main[missing].
      String causeText = this.cause != null?f1.f_2.j(", cause=", this.cause):"";
      return "Dispatchers.Main[missing" + causeText + ']';
   }

   /**
    * A null cause gives the generic missing-module error. Otherwise the cause is attached, and the
    * hint is added only when message is non-null.
    */
   private final Void throwInitFailure() {
      if(this.cause == null) {
         MainDispatchers.throwMissingMainError();
         throw new w0.c_2();
      } else {
         String prefix = "Module with the Main dispatcher had failed to initialize";
         String hint = "";
         if(this.message != null) {
            String suffix = f1.f_2.j(". ", this.message);
            if(suffix != null) {
               hint = suffix;
            }
         }

         String fullMessage = f1.f_2.j(prefix, hint);
         throw new IllegalStateException(fullMessage, this.cause);
      }
   }
}

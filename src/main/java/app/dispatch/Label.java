/*
 * Holds one string and renders it in angle brackets, e.g. "<ok>".
 */
package app.dispatch;

public final class Label {
   public final String label;

   public Label(String label) {
      this.label = label;
   }

   public String toString() {
      return '<' + this.label + '>';
   }
}

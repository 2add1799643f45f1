/*
 * A two-state checked flag; ToggleClickSpan implements it to pick its text color.
 */
package app.text;

public interface Checkable {
	boolean isChecked();
	void setChecked(boolean checked);
}

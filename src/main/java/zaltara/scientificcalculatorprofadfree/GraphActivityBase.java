/*
 * Abstract base for graph screens that holds the shared x, y and z bounds, step size and theme
 * colors, while subclasses supply view setup, axis refresh and graph drawing.
 */
package zaltara.scientificcalculatorprofadfree;

import app.filepicker.FilePickerActivity;
import app.theme.ThemeColors;
import stats.StoppableThread;

public abstract class GraphActivityBase extends FilePickerActivity
{
	public abstract void setupViews();
	public abstract void refreshAxes();
	public abstract void drawGraph();
	/**
	 * Adds nothing to StoppableThread, so graph subclasses share one thread base type.
	 */
	public abstract static class ViewBase extends StoppableThread {}

	/**
	 * Each axis starts symmetric from -12 to 12, a span of 24 units.
	 */
	public double xMin = -12;
	public double xMax = 12;
	public double yMin = -12;
	public double yMax = 12;
	public double zMin = -12;
	public double zMax = 12;
	
	public float  stepSize = 0.1f;

	public double deltaYMin;
	public double deltaYMax;
	public double deltaZMin;
	public double targetYMin;
	public double targetYMax;
	public double targetZMin;
	public double targetZMax;

	public double deltaZMax;
	public double targetXMin;
	public double targetXMax;
	public double deltaXMin;
	public double deltaXMax;

	public ThemeColors themeColors;
}

package zaltara.scientificcalculatorprofadfree;

public class Graph3DActivity extends GraphActivityBase
{
	public void setupViews() {}
	public void refreshAxes() {}
	public void drawGraph() {}
	public static class CancellableThread extends Thread { public volatile boolean cancelled; }
}

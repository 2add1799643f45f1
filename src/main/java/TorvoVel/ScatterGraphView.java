/*
 * Plots one or more data series as point markers on the GraphView viewport and overlays one fitted
 * curve per series. setData converts BigDecimal column pairs into per-series double arrays,
 * allocates all per-series state and sets the viewport. setFunctionType and the parameter setters
 * go through updateCurve, which checks point counts and starts a FitTask on its own thread. The
 * task's result is posted back through applyFitResult, cached in fitCurves by series and type, and
 * turned into a 300-sample Path by setRegPath. onLabelsUpdated re-projects points and curves, and
 * onTouchEvent hit-tests them to report selection and taps to the listener; setData must run
 * before layout, drawing or touch, because those paths index the arrays it allocates.
 */
package TorvoVel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.core.content.res.ResourcesCompat;

import app.theme.AppSettings;
import app.theme.LanguageHelper;

import graph.GraphView;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.Arrays;

import stats.DistributionMath;
import stats.StoppableThread;
import stats.UnitScale;

import zaltara.scientificcalculatorprofadfree.R;

public class ScatterGraphView extends GraphView
{
	/**
	 * Runs one fit for one series and one type index off the UI thread; the type numbering is
	 * shared with computePoint, setRegPath and validateData.
	 */
	public class FitTask extends StoppableThread
	{
		/**
		 * data is the same [x values, y values] array object that updateCurve passes from
		 * dataPoints.
		 */
		double[] [] data;
		int type, degree;
		/**
		 * Each parameter is read by only one type: paramA by 9, paramB by 10 and paramC by 12.
		 */
		double paramA, paramB, paramC;
		int seriesIndex;

		public FitTask(double[] [] data, int seriesIndex, int type, int degree, double paramA, double paramB, double paramC)
		{
			this.data = data;
			this.seriesIndex = seriesIndex;
			this.type = type;
			this.degree = degree;
			this.paramA = paramA;
			this.paramB = paramB;
			this.paramC = paramC;
		}

		@Override
		public void run()
		{
			double[] results;
			switch (type)
			{
				case 0:
					results = DistributionMath.linearLeastSquares(data);
					break;
				case 1:
					results = DistributionMath.fitQuadraticCoefficients(data);
					break;
				case 2:
					results = DistributionMath.fitCubic(data);
					break;
				case 3:
					// Passes degree + 1, so degree 4 gives 5, the same count validateData requires
					// as the minimum number of points for type 3.
					results = DistributionMath.polynomialCoefficients(data, degree + 1);
					break;
				case 4:
					results = DistributionMath.fitPowerLaw(data);
					break;
				case 5:
					results = DistributionMath.solveExponentialCoefficients(data);
					break;
				case 6:
					results = DistributionMath.fitLogLinear(data);
					break;
				case 7:
					results = DistributionMath.fitMedianMedianLine(data);
					break;
				case 8:
					results = DistributionMath.fitSineFromCrossings(data);
					break;
				case 9:
					results = DistributionMath.fitSineWave(data, paramA);
					break;
				case 10:
					results = DistributionMath.fitSinusoid(data, paramB);
					break;
				case 11:
					results = DistributionMath.fitLogisticCurve(data);
					// Flips the sign of results[1] before storing, because computePoint case 11
					// evaluates results[2] / (1 + results[0]·exp(results[1]·x)).
					if (results != null)
						results[1] *= -1.0;
					break;
				case 12:
					results = DistributionMath.fitLogisticWithLimit(data, paramC);
					if (results != null)
						results = new double[] {results[0], -results[1], paramC};
					break;
				default:
					results = null;
			}
			// A task flagged by cancelFits or by a parameter setter during the fit posts nothing;
			// applyFitResult checks the flag a second time on the UI thread.
			if (!stopRequested)
				applyFitResult(results, seriesIndex, type, this);
		}
	}

	/**
	 * The view reports through this interface. onSelectionChanged gets a series id, or -1 when the
	 * selection is cleared. onBarTouched gets window coordinates. onCurveUpdated gets a non-null
	 * message only when validation rejected the data.
	 */
	public interface ScatterGraphListener
	{
		void onBarTouched(int series, float screenX, float screenY);

		void onSelectionChanged(int series);

		void onCurveUpdated(double[] coefficients, int type, int seriesIndex, String message);
	}

	/**
	 * Can be null; onTouchEvent and applyFitResult check it before each call.
	 */
	ScatterGraphListener listener;
	Paint pointPaint, linePaint, regPaint, selectedLinePaint, selectedPointPaint, selectedRegPaint;
	float pointRadius;
	/**
	 * 0 draws filled circles and 1 draws X crosses; any other value draws no markers at all.
	 */
	int coordType;
	/**
	 * Indexed [series][0 for x, 1 for y][point], and both inner arrays have the same length.
	 */
	double[] [] [] dataPoints;
	/**
	 * One slot per series and type, 13 in all; a slot is set when updateCurve starts a fit and is
	 * cleared only by cancelFits and the parameter setters, not when the task finishes.
	 */
	FitTask[] [] fitTasks;
	/**
	 * Pixel position of each data point; entries start at (0,0) until onLabelsUpdated projects
	 * them.
	 */
	PointF[] [] screenPoints;
	/**
	 * One reusable path per series, holding nothing until a fit for the selected type exists.
	 */
	Path[] curvePaths;
	float touchDownX, touchDownY;
	/**
	 * The selected fit type per series; -1 means no curve, and 0 to 12 index into fitCurves and
	 * fitTasks.
	 */
	int[] functionTypes;

	/**
	 * A buffer reused by getLocationInWindow on each ACTION_UP.
	 */
	int[] windowLocation = new int[2];
	int[] degrees;

	boolean dragging;

	AppSettings settings;
	int[] seriesIds;
	/**
	 * Both hold series ids taken from seriesIds, not array indices, with -1 for none.
	 */
	int selectedSeries;
	int touchedSeries;
	/**
	 * Multipliers applied to baseWidth and baseHeight when onMeasure computes the desired size.
	 */
	float sizeScaleX, sizeScaleY;
	float baseWidth, baseHeight;
	double[] paramA, paramB, paramC;

	/**
	 * regWidth is the stroke width of the curves and also sets how far from a curve a touch still
	 * counts as a hit.
	 */
	float scale, regWidth;

	/**
	 * Coefficient arrays kept per series and type, so switching back to a type already fitted
	 * reuses its result without refitting.
	 */
	double[] [] [] fitCurves;


	public ScatterGraphView(Context context)
	{
		super(context);
		this.touchedSeries = -1;
		selectedSeries = -1;
		dragging = false;
		coordType = 1;
		windowLocation = new int[2];
		sizeScaleX = 1.0f;
		sizeScaleY = 1.0f;
		initView(context);
	}

	/**
	 * Evaluates the series' selected model at x and maps (x, y) to view pixels, flipping y so that
	 * larger values appear higher. For example, with xMin 0, xMax 10 and width 500, x = 2 gives
	 * 100 px; y = yMax maps to 0 and y = yMin maps to the view's height. Types 8 to 10 share the
	 * form a·sin(b·x + c) + d.
	 */
	private void computePoint(double x, float[] point, int seriesIndex)
	{
		double y = 0.0;
		switch (functionTypes[seriesIndex])
		{
			case 0:
				y = fitCurves[seriesIndex] [0] [0] + fitCurves[seriesIndex] [0] [1] * x;
				break;
			case 1:
				y = fitCurves[seriesIndex] [1] [0] + fitCurves[seriesIndex] [1] [1] * x + fitCurves[seriesIndex] [1] [2] * x * x;
				break;
			case 2:
				y = fitCurves[seriesIndex] [2] [0] + fitCurves[seriesIndex] [2] [1] * x + fitCurves[seriesIndex] [2] [2] * x * x + fitCurves[seriesIndex] [2] [3] * x * x * x;
				break;
			case 3:
				// Coefficient i multiplies x to the power i, so the array is read in ascending
				// order of power.
				for (int i = 0; i < fitCurves[seriesIndex] [3].length; i++)
					y += fitCurves[seriesIndex] [3] [i] * Math.pow(x, i);
				break;
			case 4:
				y = fitCurves[seriesIndex] [4] [0] * Math.pow(x, fitCurves[seriesIndex] [4] [1]);
				break;
			case 5:
				y = fitCurves[seriesIndex] [5] [0] * Math.exp(fitCurves[seriesIndex] [5] [1] * x);
				break;
			case 6:
				y = fitCurves[seriesIndex] [6] [0] + fitCurves[seriesIndex] [6] [1] * Math.log(x);
				break;
			case 7:
				y = fitCurves[seriesIndex] [7] [0] + fitCurves[seriesIndex] [7] [1] * x;
				break;
			case 8:
				y = fitCurves[seriesIndex] [8] [0] * Math.sin((fitCurves[seriesIndex] [8] [1] * x) + fitCurves[seriesIndex] [8] [2]) + fitCurves[seriesIndex] [8] [3];
				break;
			case 9:
				y = fitCurves[seriesIndex] [9] [0] * Math.sin((fitCurves[seriesIndex] [9] [1] * x) + fitCurves[seriesIndex] [9] [2]) + fitCurves[seriesIndex] [9] [3];
				break;
			case 10:
				y = fitCurves[seriesIndex] [10] [0] * Math.sin((fitCurves[seriesIndex] [10] [1] * x) + fitCurves[seriesIndex] [10] [2]) + fitCurves[seriesIndex] [10] [3];
				break;
			case 11:
				y = fitCurves[seriesIndex] [11] [2] / (1.0 + fitCurves[seriesIndex] [11] [0] * Math.exp(fitCurves[seriesIndex] [11] [1] * x));
				break;
			case 12:
				y = fitCurves[seriesIndex] [12] [2] / (1.0 + fitCurves[seriesIndex] [12] [0] * Math.exp(fitCurves[seriesIndex] [12] [1] * x));
				break;
		}
		// xMin, xMax, yMin and yMax are the viewport bounds inherited from GraphView.
		point[0] = getWidth() * (float)((x - xMin) / (xMax - xMin));
		point[1] = getHeight() * (float)(1.0 - ((y - yMin) / (yMax - yMin)));
	}

	/**
	 * The argument i is a series id compared against selectedSeries; markers of the selected
	 * series are drawn a second time in the translucent selection colour.
	 */
	private void drawPoints(Canvas canvas, PointF[] points, int color, int i)
	{
		if (coordType == 0)
		{
			pointPaint.setColor(color);
			for (PointF p : points)
			{
				canvas.drawCircle(p.x, p.y, pointRadius, pointPaint);
				if (i == selectedSeries)
					canvas.drawCircle(p.x, p.y, pointRadius, selectedPointPaint);
			}
		}
		if (coordType == 1)
		{
			linePaint.setColor(color);
			for (PointF p : points)
			{
				// The two diagonals span 2·pointRadius in each direction and form an X centred on
				// the point.
				canvas.drawLine(p.x - pointRadius, p.y - pointRadius, p.x + pointRadius, p.y + pointRadius, linePaint);
				canvas.drawLine(p.x + pointRadius, p.y - pointRadius, p.x - pointRadius, p.y + pointRadius, linePaint);
				if (i == selectedSeries)
				{
					canvas.drawLine(p.x - pointRadius, p.y - pointRadius, p.x + pointRadius, p.y + pointRadius, selectedLinePaint);
					canvas.drawLine(p.x + pointRadius, p.y - pointRadius, p.x - pointRadius, p.y + pointRadius, selectedLinePaint);
				}
			}
		}
	}

	/**
	 * The second argument is a full measure spec, not just a mode. EXACTLY takes the spec size,
	 * AT_MOST caps the desired value, and UNSPECIFIED keeps the desired value; for example,
	 * desired 400 with AT_MOST 300 gives 300.
	 */
	private int resolveDimension(int desiredValue, int measureSpecMode)
	{
		final int specWidth = MeasureSpec.getSize(measureSpecMode);
		int h = desiredValue;
		int specMode = MeasureSpec.getMode(measureSpecMode);

		// Decide layout size
		if (specMode == MeasureSpec.EXACTLY)
		{
			// Parent has imposed the view size
			h = specWidth;
		}
		else if (specMode == MeasureSpec.AT_MOST)
		{
			// The view can be as big as the parent wants but no bigger
			h = Math.min(desiredValue, specWidth);
		}

		return h;
	}

	// Starts a fit for the given type unless a result or a running fit already exists
	private void updateCurve(int type, int i)
	{
		// When a fit is already cached, or a task for this type is still pending, only the path is
		// rebuilt; setRegPath leaves the path unchanged while the result is still null.
		if ((fitCurves[i] [type] == null) && (fitTasks[i] [type] == null))
		{
			// If validation fails, no task is started and the listener receives the message along
			// with the cached coefficients, which are null here.
			String message = validateData(dataPoints[i], type, degrees[i]);
			if (message == null)
			{
				fitTasks[i] [type] = new FitTask(dataPoints[i], i, type, degrees[i], paramA[i], paramB[i], paramC[i]);
				fitTasks[i] [type].start();
			}
			else
				listener.onCurveUpdated(fitCurves[i] [type], type, i, message);
		}
		else
			setRegPath(i);
		invalidate();
	}

	/**
	 * Compares squared lengths so no square root is needed, and uses pointRadius as the slop; with
	 * radius 20, a move of (12, 16) is exactly 20 away and still counts as inside.
	 */
	private boolean isOutsideTouchSlop(float x, float y)
	{
		float dragXDist = x - touchDownX;
		float dragYDist = y - touchDownY;
		return dragXDist * dragXDist + dragYDist * dragYDist > pointRadius * pointRadius;
	}

	/**
	 * A negative type hides the curve but keeps cached fits; a non-negative type starts a fit or
	 * reuses a cached one. setFunctionTypeValue stores the type without either step.
	 */
	public void setFunctionType(int type, int i)
	{
		functionTypes[i] = type;
		if (type >= 0)
			updateCurve(type, i);
		else
			invalidate();
	}

	/**
	 * Sizes derive from R.dimen.sizeMult. The point radius is 10·scale through UnitScale, and the
	 * cross and curve strokes are half that radius. The selection paints share one translucent
	 * colour and are drawn over the normal paints.
	 */
	public void initView(Context context)
	{
		TypedValue value = new TypedValue();
		context.getResources().getValue(R.dimen.sizeMult, value, true);
		scale = value.getFloat();
		baseWidth = 350f * scale;
		baseHeight = 350f * scale;
		pointRadius = UnitScale.scaleUp(10f * scale);
		pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(0.5f * pointRadius);
		regWidth = 0.5f * pointRadius;
		regPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		regPaint.setStyle(Paint.Style.STROKE);
		regPaint.setStrokeWidth(regWidth);
		selectedLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectedLinePaint.setStyle(Paint.Style.STROKE);
		selectedLinePaint.setStrokeWidth(0.5f * pointRadius);
		selectedLinePaint.setColor(ResourcesCompat.getColor(getResources(), R.color.transparentselect, null));
		selectedPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectedPointPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.transparentselect, null));
		selectedRegPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectedRegPaint.setStyle(Paint.Style.STROKE);
		selectedRegPaint.setStrokeWidth(regWidth);
		selectedRegPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.transparentselect, null));
		settings = AppSettings.getInstance();
	}

	/**
	 * Point markers are tested first, each within pointRadius. After that, up to 100 bisection
	 * probes over the curve's arc length look for the spot whose x lies within 1 px of the touch.
	 * This relies on setRegPath emitting samples in increasing x.
	 */
	private boolean hitTest(PointF[] points, Path curve, float x, float y)
	{
		float pointRadiusSq = pointRadius * pointRadius;
		for (PointF p : points)
		{
			float dx = p.x - x;
			float dy = p.y - y;
			if (dx * dx + dy * dy < pointRadiusSq)
				return true;
		}
		if (!curve.isEmpty())
		{
			PathMeasure pathMeasure = new PathMeasure(curve, false);
			float pathLength = pathMeasure.getLength();
			float sectionLength = pathLength;
			float distance = pathLength * 0.5f;
			float[] point = new float[2];
			float[] tan = new float[2];
			for (int i = 0; i < 100; i++)
			{
				pathMeasure.getPosTan(distance, point, tan);
				if (Math.abs(x - point[0]) < 1.0f)
				{
					// The allowed vertical gap is half the stroke width divided by the absolute
					// cosine of the tangent angle, so steep sections accept a taller band; for
					// example, at 45° with regWidth 10 the band is 5 / 0.707 ≈ 7.07 px.
					return Math.abs(y - point[1]) < 0.5 * regWidth / Math.abs(tan[0] / Math.sqrt(tan[0] * tan[0] + tan[1] * tan[1]));
				}
				sectionLength *= 0.5f;
				if (point[0] > x)
					distance -= sectionLength;
				else
					distance += sectionLength;
			}
		}
		return false;
	}

	/**
	 * Uses the same linear mapping as computePoint to reproject every data point for the current
	 * bounds and size, then rebuilds the path of each series that has a type selected.
	 */
	@Override
	public void onLabelsUpdated()
	{
		int width = getWidth();
		int height = getHeight();
		for (int i = 0; i < dataPoints.length; i++)
		{
			for (int j = 0; j < dataPoints[i] [0].length; j++)
			{
				screenPoints[i] [j].x = (float)(width * (dataPoints[i] [0] [j] - xMin) / (xMax - xMin));
				screenPoints[i] [j].y = (float)(height * (1.0 - (dataPoints[i] [1] [j] - yMin) / (yMax - yMin)));
			}
		}
		for (int i = 0; i < seriesIds.length; i++)
		{
			if (functionTypes[i] >= 0)
				setRegPath(i);
		}
	}

	/**
	 * Markers are drawn before the curve, so the curve lies on top; a curve appears only once
	 * coefficients exist for the selected type.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		for (int i = 0; i < screenPoints.length; i++)
		{
			drawPoints(canvas, screenPoints[i], settings.scatterColors[seriesIds[i]], seriesIds[i]);
			if ((functionTypes[i] >= 0) && (fitCurves[i] [functionTypes[i]] != null))
			{
				regPaint.setColor(settings.scatterColors[seriesIds[i]]);
				canvas.drawPath(curvePaths[i], regPaint);
				if (seriesIds[i] == selectedSeries)
					canvas.drawPath(curvePaths[i], selectedRegPaint);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The desired size is the base size times the size scale, passed through UnitScale, plus
		// padding.
		int desiredWidth = getDesiredWidth() + getPaddingLeft() + getPaddingRight();
		int desiredHeight = getDesiredHeight() + getPaddingTop() + getPaddingBottom();
		int w = resolveDimension(desiredWidth, widthMeasureSpec);
		int h = resolveDimension(desiredHeight, heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	/**
	 * Calls updateCurve for each series with a selected type, so fits that have not started begin
	 * here and cached curves are resampled for the new size.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		for (int i = 0; i < seriesIds.length; i++)
		{
			if (functionTypes[i] >= 0)
				updateCurve(functionTypes[i], i);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// getAction() is not masked, so pointer-down and pointer-up events from extra fingers
		// match none of the branches and go to the base class.
		int action = event.getAction();

		if (action == MotionEvent.ACTION_DOWN)
		{
			// Series are tested in array order, and the first hit wins; the base class still
			// receives the down event whether or not anything was hit.
			for (int i = 0; i < screenPoints.length; i++)
			{
				// A series with no visible curve is tested against an empty Path, so only its
				// points can be hit.
				if (hitTest(screenPoints[i], ((functionTypes[i] >= 0) && (fitCurves[i] [functionTypes[i]] != null)) ? curvePaths[i] : new Path(), event.getX(), event.getY()))
				{
					touchDownX = event.getX();
					touchDownY = event.getY();
					dragging = true;
					touchedSeries = seriesIds[i];
					if (listener != null)
					{
						listener.onSelectionChanged(touchedSeries);
					}
					super.onTouchEvent(event);
					return true;
				}
			}
			super.onTouchEvent(event);
			return true;
		}
		else if (action == MotionEvent.ACTION_MOVE)
		{
			if (dragging)
			{
				// Once the finger leaves the slop, the selection is cleared so ACTION_UP will not
				// report a tap. dragging stays true, so every later move is consumed here and
				// never reaches the base class.
				if (isOutsideTouchSlop(event.getX(), event.getY()))
				{
					touchedSeries = -1;
					if (listener != null)
						listener.onSelectionChanged(touchedSeries);
				}
				return true;
			}
			else
			{
				return super.onTouchEvent(event);
			}
		}
		else if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL))
		{
			if ((action == MotionEvent.ACTION_UP) && (touchedSeries >= 0) && (listener != null))
			{
				getLocationInWindow(windowLocation);
				float combinedScaleX = getTotalScaleX();
				float combinedScaleY = getTotalScaleY();
				// Adds the touch offset, scaled by the combined ancestor scale, to the view's
				// window position; a view at (100, 200) with a touch at (50, 40) and parent scale
				// 2 gives (200, 280).
				float screenX = windowLocation[0] + event.getX() * combinedScaleX;
				float screenY = windowLocation[1] + event.getY() * combinedScaleY;
				listener.onBarTouched(touchedSeries, screenX, screenY);
			}
			touchedSeries = -1;
			if (listener != null)
			{
				listener.onSelectionChanged(touchedSeries);
			}
			dragging = false;
			super.onTouchEvent(event);
			return true;
		}

		// Delegate rest of the event processing to the base class
		return super.onTouchEvent(event);
	}

	/**
	 * Lets callers supply coefficients directly; with no task attached, the result is never
	 * discarded as stopped.
	 */
	public void applyFitResult(double[] results, int seriesIndex, int type)
	{
		applyFitResult(results, seriesIndex, type, null);
	}

	private void applyFitResult(double[] results, int seriesIndex, int type, FitTask task)
	{
		// post() runs the update on the UI thread, so fitCurves, the paths and the listener are
		// only touched there even when a FitTask thread calls this.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				// A task stopped after its own check but before this runs leaves its result unused.
				if ((task != null) && task.stopRequested)
					return;
				// Every result is stored and reported to the listener, but the path is rebuilt
				// only if its type is still the one selected for that series.
				fitCurves[seriesIndex] [type] = results;
				if (listener != null)
					listener.onCurveUpdated(fitCurves[seriesIndex] [type], type, seriesIndex, null);
				if (functionTypes[seriesIndex] == type)
				{
					setRegPath(seriesIndex);
					invalidate();
				}
			}
		});
	}

	/**
	 * Pads the bounding box of all points by 10% of its span on each side; x values 0..10 become
	 * -1..11.
	 */
	public void autoFitBounds()
	{
		double minX = Double.POSITIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;
		for (double[] [] s : dataPoints)
		{
			for (int i = 0; i < s[0].length; i++)
			{
				minX = Math.min(minX, s[0] [i]);
				minY = Math.min(minY, s[1] [i]);
				maxX = Math.max(maxX, s[0] [i]);
				maxY = Math.max(maxY, s[1] [i]);
			}
		}
		double xPadding = 0.1 * (maxX - minX);
		double yPadding = 0.1 * (maxY - minY);
		setViewport(minX - xPadding, minY - yPadding, maxX + xPadding, maxY + yPadding);
	}

	/**
	 * Flags each task to stop and empties all 13 slots per series so updateCurve can start new
	 * fits; cached results in fitCurves are kept.
	 */
	public void cancelFits()
	{
		for (int i = 0; i < fitTasks.length; i++)
		{
			for (int j = 0; j < 13; j++)
			{
				if (fitTasks[i] [j] != null)
					fitTasks[i] [j].stopRequested = true;
				fitTasks[i] [j] = null;
			}
		}
	}

	/**
	 * Multiplies the scaleX of each View ancestor and stops at the first parent that is not a
	 * View, such as the view root.
	 */
	public float getTotalScaleX()
	{
		ViewParent parent = getParent();
		float combinedScaleX = 1.0f;
		while (parent instanceof View)
		{
			View parentView = ((View)parent);
			combinedScaleX *= parentView.getScaleX();
			parent = parentView.getParent();
		}
		return combinedScaleX;
	}

	/**
	 * Works like getTotalScaleX, using scaleY.
	 */
	public float getTotalScaleY()
	{
		ViewParent parent = getParent();
		float combinedScaleY = 1.0f;
		while (parent instanceof View)
		{
			View parentView = ((View)parent);
			combinedScaleY *= parentView.getScaleY();
			parent = parentView.getParent();
		}
		return combinedScaleY;
	}

	private int getDesiredHeight()
	{
		return (int) UnitScale.scaleUp(baseHeight * sizeScaleY);
	}

	private int getDesiredWidth()
	{
		return (int) UnitScale.scaleUp(baseWidth * sizeScaleX);
	}

	public void setCoordType(int coordType)
	{
		this.coordType = coordType;
		invalidate();
	}

	/**
	 * Series i reads its x values from data[2i] and its y values from data[2i + 1]; the y column
	 * must be at least as long as the x column. Every per-series state is reset: degree 4,
	 * parameters 1.0, type -1, empty paths and empty task slots.
	 */
	public void setData(BigDecimal[] [] data, int[] seriesIds)
	{
		this.seriesIds = seriesIds;
		dataPoints = new double[seriesIds.length] [2] [];
		screenPoints = new PointF[seriesIds.length] [];
		fitCurves = new double[seriesIds.length] [13] [];
		curvePaths = new Path[seriesIds.length];
		functionTypes = new int[seriesIds.length];
		degrees = new int[seriesIds.length];
		paramA = new double[seriesIds.length];
		paramB = new double[seriesIds.length];
		paramC = new double[seriesIds.length];
		fitTasks = new FitTask[seriesIds.length] [13];
		Arrays.fill(degrees, 4);
		Arrays.fill(paramA, 1.0);
		Arrays.fill(paramB, 1.0);
		Arrays.fill(paramC, 1.0);
		for (int i = 0; i < curvePaths.length; i++)
		{
			curvePaths[i] = new Path();
		}
		Arrays.fill(functionTypes, -1);
		double minX = Double.POSITIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < dataPoints.length; i++)
		{
			dataPoints[i] [0] = new double[data[2 * i].length];
			dataPoints[i] [1] = new double[data[2 * i].length];
			screenPoints[i] = new PointF[data[2 * i].length];
			for (int j = 0; j < dataPoints[i] [0].length; j++)
			{
				dataPoints[i] [0] [j] = data[2 * i] [j].doubleValue();
				dataPoints[i] [1] [j] = data[2 * i + 1] [j].doubleValue();
				minX = Math.min(minX, dataPoints[i] [0] [j]);
				minY = Math.min(minY, dataPoints[i] [1] [j]);
				maxX = Math.max(maxX, dataPoints[i] [0] [j]);
				maxY = Math.max(maxY, dataPoints[i] [1] [j]);
				screenPoints[i] [j] = new PointF();
			}
		}
		double xPadding = 0.1 * (maxX - minX);
		double yPadding = 0.1 * (maxY - minY);
		double xMinWithPadding = minX - xPadding;
		double xMaxWithPadding = maxX + xPadding;
		double yMinWithPadding = minY - yPadding;
		double yMaxWithPadding = maxY + yPadding;
		AppSettings settings = AppSettings.getInstance();
		// Computes the padded data bounds only when the settings flag is set, and then clears the
		// flag; otherwise the stored scatter limits are restored. Neither branch refreshes the
		// view.
		if (settings.resetScatterGraphLimits)
		{
			setViewportWithoutRefresh(xMinWithPadding, yMinWithPadding, xMaxWithPadding, yMaxWithPadding);
			settings.resetScatterGraphLimits = false;
		}
		else
		{
			setViewportWithoutRefresh(settings.x1Scatter, settings.y1Scatter, settings.x2Scatter, settings.y2Scatter);
		}
	}

	/**
	 * Only stores the degree; while a type-3 result is cached, updateCurve keeps reusing it.
	 * setPolynomialDegree discards the cached fit and refits.
	 */
	public void setDegree(int degree, int seriesIndex)
	{
		degrees[seriesIndex] = degree;
	}

	/**
	 * Stores the type without starting a fit or redrawing.
	 */
	public void setFunctionTypeValue(int type, int seriesIndex)
	{
		functionTypes[seriesIndex] = type;
	}

	/**
	 * Discards the cached type-9 fit and any running type-9 task, selects type 9, and fits again
	 * with the new value.
	 */
	public void setParamA(double paramA, int seriesIndex)
	{
		this.paramA[seriesIndex] = paramA;
		functionTypes[seriesIndex] = 9;
		fitCurves[seriesIndex] [9] = null;
		if (fitTasks[seriesIndex] [9] != null)
			fitTasks[seriesIndex] [9].stopRequested = true;
		fitTasks[seriesIndex] [9] = null;
		updateCurve(9, seriesIndex);
	}

	/**
	 * Only stores the value; a cached type-9 fit stays in use until setParamA or setData clears
	 * it.
	 */
	public void setParamAValue(double paramA, int seriesIndex)
	{
		this.paramA[seriesIndex] = paramA;
	}

	/**
	 * Works like setParamA, for type 10.
	 */
	public void setParamB(double paramB, int seriesIndex)
	{
		this.paramB[seriesIndex] = paramB;
		functionTypes[seriesIndex] = 10;
		fitCurves[seriesIndex] [10] = null;
		if (fitTasks[seriesIndex] [10] != null)
			fitTasks[seriesIndex] [10].stopRequested = true;
		fitTasks[seriesIndex] [10] = null;
		updateCurve(10, seriesIndex);
	}

	public void setParamBValue(double paramB, int seriesIndex)
	{
		this.paramB[seriesIndex] = paramB;
	}

	/**
	 * Works like setParamA, for type 12, whose curve uses paramC as its numerator.
	 */
	public void setParamC(double paramC, int seriesIndex)
	{
		this.paramC[seriesIndex] = paramC;
		functionTypes[seriesIndex] = 12;
		fitCurves[seriesIndex] [12] = null;
		if (fitTasks[seriesIndex] [12] != null)
			fitTasks[seriesIndex] [12].stopRequested = true;
		fitTasks[seriesIndex] [12] = null;
		updateCurve(12, seriesIndex);
	}

	public void setParamCValue(double paramC, int seriesIndex)
	{
		this.paramC[seriesIndex] = paramC;
	}

	/**
	 * Besides marker size, the radius sets the point hit area and the drag slop.
	 */
	public void setPointSize(float size)
	{
		pointRadius = UnitScale.scaleUp(10f * size);
		linePaint.setStrokeWidth(0.5f * pointRadius);
		selectedLinePaint.setStrokeWidth(0.5f * pointRadius);
		invalidate();
	}

	/**
	 * Works like setParamA, for type 3 with the new degree.
	 */
	public void setPolynomialDegree(int degree, int seriesIndex)
	{
		degrees[seriesIndex] = degree;
		functionTypes[seriesIndex] = 3;
		fitCurves[seriesIndex] [3] = null;
		if (fitTasks[seriesIndex] [3] != null)
			fitTasks[seriesIndex] [3].stopRequested = true;
		fitTasks[seriesIndex] [3] = null;
		updateCurve(3, seriesIndex);
	}

	/**
	 * A wider curve stroke also widens the band that hitTest accepts around the curve.
	 */
	public void setRegWidth(float width)
	{
		regWidth = UnitScale.scaleUp(10f * width);
		regPaint.setStrokeWidth(regWidth);
		selectedRegPaint.setStrokeWidth(regWidth);
		invalidate();
	}

	/**
	 * Samples the model at 300 evenly spaced x values across the viewport, 299 intervals in all;
	 * with xMin 0 and xMax 299, the step is 1. Type 4 with a negative xMin and type 6 with xMin at
	 * or below 0 start the path with moveTo at the first sample inside their domain.
	 */
	private void setRegPath(int i)
	{
		if (fitCurves[i] [functionTypes[i]] != null)
		{
			// rewind() empties the path but keeps its storage for reuse on each rebuild.
			curvePaths[i].rewind();
			float[] point = new float[2];
			double x;
			boolean validRegion;
			if (((functionTypes[i] == 4) && (xMin < 0)) ||
					((functionTypes[i] == 6) && (xMin <= 0)))
				validRegion = false;
			else
			{
				computePoint(xMin, point, i);
				curvePaths[i].moveTo(point[0], point[1]);
				validRegion = true;
			}
			double increment = (xMax - xMin) / 299.0;
			for (int j = 1; j < 300; j++)
			{
				x = xMin + j * increment;
				if (validRegion)
				{
					computePoint(x, point, i);
					curvePaths[i].lineTo(point[0], point[1]);
				}
				else if (j < 299)
				{
					if (((functionTypes[i] == 4) && (x >= 0)) ||
						((functionTypes[i] == 6) && (x > 0)))
					{
						computePoint(x, point, i);
						curvePaths[i].moveTo(point[0], point[1]);
						validRegion = true;
					}
				}
			}
		}
	}

	public void setScatterGraphListener(ScatterGraphListener listener)
	{
		this.listener = listener;
	}

	/**
	 * The value is a series id, matched against seriesIds entries when drawing.
	 */
	public void setSelectedSector(int selectedSector)
	{
		this.selectedSeries = selectedSector;
		invalidate();
	}

	public void setSizeScaleX(float sizeScaleX)
	{
		this.sizeScaleX = sizeScaleX;
		requestLayout();
	}

	public void setSizeScaleY(float sizeScaleY)
	{
		this.sizeScaleY = sizeScaleY;
		requestLayout();
	}

	/**
	 * Returns a localized message naming the minimum point count, or null when there are enough
	 * points or the type is not listed. Types 0, 4, 5 and 6 need 2 points; types 1, 7, 10, 11 and
	 * 12 need 3; types 2, 8 and 9 need 4; type 3 needs degree + 1. Only the length of the x column
	 * is checked.
	 */
	public String validateData(double[] [] data, int function, int degree)
	{
		switch (function)
		{
			case 0:
			case 4:
			case 5:
			case 6:
				if (data[0].length < 2)
					return LanguageHelper.getInstance().getResources().getString(R.string.Insufficient_data_points, "2");
				break;
			case 1:
			case 7:
			case 10:
			case 11:
			case 12:
				if (data[0].length < 3)
					return LanguageHelper.getInstance().getResources().getString(R.string.Insufficient_data_points, "3");
				break;
			case 2:
			case 8:
			case 9:
				if (data[0].length < 4)
					return LanguageHelper.getInstance().getResources().getString(R.string.Insufficient_data_points, "4");
				break;
			case 3:
				if (data[0].length < degree + 1)
					return LanguageHelper.getInstance().getResources().getString(R.string.Insufficient_data_points, "" + (degree + 1));
				break;
		}
		return null;
	}
}

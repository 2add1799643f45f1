/*
 * Builds the panel of regression pickers shown beside a scatter chart. setUp takes the children of
 * the holder layout. It binds each one to an enabled data sector and that sector's stored
 * regression type, and hides children beyond the enabled sectors. The index-based setters push
 * initial parameters into single elements, and setTexts localizes the title and the choice list.
 * setUp must run before any other method, since they all read the elements array, which stays null
 * until then.
 */
package MelsaNo;

import ElleBex.AnswersTitle;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.theme.AppSettings;
import app.theme.LanguageHelper;

import zaltara.scientificcalculatorprofadfree.R;

/**
 * Forwards each RegressionElement callback to the RegressionListener as the matching
 * event, passing index and value unchanged; with no listener set, events are dropped.
 */
public class Regressions extends ScrollView implements RegressionElement.RegressionListener {
	
	/**
	 * Filled by setUp in child order, so array index i is always child i of the holder, hidden or
	 * not.
	 */
	public RegressionElement elements[];
	/**
	 * One less than the holder's child count, because the last child is not taken as an element; a
	 * holder with 5 children gives 4 elements.
	 */
	int elementCount;
	RegressionListener listener;
	public AnswersTitle title;

	/**
	 * Like the three setters below, expects setUp to have run and index below elementCount, or the
	 * array access throws.
	 */
	public void setInitialLog(double initialValue, int index){
		elements[index].setInitialLog_L(initialValue);
	}

	public void setInitialPoly(int initialValue, int index){
		elements[index].setInitialPoly_N(initialValue);
	}

	public void setInitialP(double value, int index){
		elements[index].setInitialP(value);
	}

	public void setInitialApproxP(double value, int index){
		elements[index].setInitialApproxP(value);
	}
	
	/**RegElement Listeners*/
	
	public interface RegressionListener {
		void onRegressionTypeChanged(int index, int regIndex);
		void onApproxPChanged(int index, double p);
		void onPChanged(int index, double p);
		void onLChanged(int index, double L);
		void onNChanged(int index, int N);
	}
	
	/**
	 * Reaches hidden elements too, since every slot of the array is filled.
	 */
	public void setTextColors(int saveCol, int lineCol){
		for (RegressionElement element : elements){
			element.setColors(saveCol, lineCol);
		}
	}

	@Override
	public void onApproxPChanged(int index, double value) {
		if (listener != null){listener.onApproxPChanged(index, value);}
	}

	@Override
	public void onPChanged(int index, double value) {
		if (listener != null){listener.onPChanged(index, value);}
	}

	@Override
	public void onLChanged(int index, double value) {
		if (listener != null){listener.onLChanged(index, value);}
	}

	@Override
	public void onNChanged(int index, int value) {
		if (listener != null){listener.onNChanged(index, value);}
	}

	@Override
	public void onRegressionTypeChanged(int index, int regIndex) {
		if (listener != null){listener.onRegressionTypeChanged(index, regIndex);}
	}

	public void setTexts(LanguageHelper languageHelper){
		title.setTitle(languageHelper.getString(R.string.Regressions));

		String regression = languageHelper.getString(R.string.Regression);
		// Entries are read by position, and position 0 is "none", which is what the +1 offset in
		// setUp accounts for. Positions 9–11 all show the sine label and 12–13 the logistic label,
		// giving 14 entries.
		String[] regressionNames = {
				languageHelper.getString(R.string.none),
				languageHelper.getString(R.string.linear),
				languageHelper.getString(R.string.quadratic),
				languageHelper.getString(R.string.cubic),
				languageHelper.getString(R.string.polynomial),
				languageHelper.getString(R.string.power),
				languageHelper.getString(R.string.exponential),
				languageHelper.getString(R.string.logarithmic),
				languageHelper.getString(R.string.median_median),
				languageHelper.getString(R.string.sine),
				languageHelper.getString(R.string.sine),
				languageHelper.getString(R.string.sine),
				languageHelper.getString(R.string.logistic),
				languageHelper.getString(R.string.logistic),
		};

		// Hidden elements get the labels as well.
		for (RegressionElement element : elements){
			element.setTitle(regression);
			element.setRegressionNames(regressionNames, languageHelper.getString(R.string.calculating));
		}
	}
	
	//Constructor
	public Regressions(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/****
	 * Set the listener notified of regression changes
	 * @param listener
	 */
	public void setRegressionsListener(RegressionListener listener){
		this.listener = listener;
	}

	public void setUp(int[] sectorsEnabled){
		//Load data
		AppSettings settings = AppSettings.getInstance();

		Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Regular.ttf");
		LinearLayout regElementHolder;
		regElementHolder = (LinearLayout) findViewById(R.id.regressionsElementHolder);

		elementCount = regElementHolder.getChildCount() - 1;
		elements = new RegressionElement[elementCount];

		title = (AnswersTitle) findViewById(R.id.regressionsTitle);
		title.setFont(typeface);

		for (int i = 0; i < elementCount; i++) {
			// Elements past the enabled sectors get no index, sector or listener, so they are
			// hidden and never report changes.
			if (i < sectorsEnabled.length) {
				elements[i] = (RegressionElement) regElementHolder.getChildAt(i);
				elements[i].setIndex(i);
				elements[i].setSector(sectorsEnabled[i]);
				//Offset by one because index 0 is "none".
				elements[i].setRegIndex(settings.scatterRegTypes[sectorsEnabled[i]] + 1);
				// Events come back to this view tagged with the index set just above, and are
				// relayed from here.
				elements[i].setRegressionElementListener(this);
			}
			else{
				elements[i] = (RegressionElement) regElementHolder.getChildAt(i);
				elements[i].setVisibility(View.GONE);
			}
		}
	}
}

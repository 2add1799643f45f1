package ElleBex;

import app.dialog.ConfirmDialog;
import app.dialog.SaveEquationDialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import zaltara.scientificcalculatorprofadfree.CalculatorActivity;
import zaltara.scientificcalculatorprofadfree.R;

import stats.KeyFeedback;

/**
 * Defines a view that shows a table of previous answers, plus the
 * ability to save answers, locked into place.
 */
public class Answers extends ScrollView implements View.OnClickListener, View.OnLongClickListener, SaveEquationDialog.SaveSlotListener, ConfirmDialog.DialogListener {
	/**
	 * Receives the stored calculation text of the tapped pane, not its result.
	 */
	public interface AnswerListener {
		public void onAnswerSelected(String text);
	}

	public AnswersTitle answersTitle;
	public AnswersTitle savedAnswersTitle;
	public int answersCount = 10;
	public int savedCount = 5;
	/**
	 * All three arrays are sized once, here, from the two counts: 10 + 5 = 15 slots. Indices 0..9
	 * are the history and 10..14 the saved slots. Changing either count later does not resize
	 * them.
	 */
	public AnswersElement[] elements = new AnswersElement[answersCount + savedCount];
	public String[] previousCalculations = new String[elements.length];
	public String[] previousResults = new String[elements.length];
	public int longPressIndex, selectedIndex;
	public boolean touchDisabled = false;

	public AnswerListener listener;
	/**
	 * The scrolled content, set by init; the calculator asks it for a new layout.
	 */
	public View contentView;

	public Answers(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Set the listener that will receive a callback when
	 * a calculation/result panel is tapped.
	 */
	public void setAnswersListener(AnswerListener listener) {
		this.listener = listener;
	}

	// This is called when one of the element panes is tapped
	@Override
	public void onClick(View v) {
		KeyFeedback.playKeyFeedback();

		// Do nothing if there's no listener
		if(listener == null) return;

		// Send the callback
		listener.onAnswerSelected(previousCalculations[((AnswersElement)v).getIndex()]);
	}


	/**
	 * Returning false from both the touch path and the intercept path while touch is disabled
	 * stops this scroll view from scrolling or taking gestures away from its children.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(touchDisabled) return false;
		else return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(touchDisabled) return false;
		else return super.onInterceptTouchEvent(ev);
	}

	/**
	 * This is called when one of the panes is long pressed.
	 */
	@Override
	public boolean onLongClick(View v) {
		AnswersElement element = (AnswersElement)v;
		int index = element.getIndex();

		// If tapped an answers slot
		if(index < answersCount) {
			// Kept so that the save-slot dialog's later callback knows which history row was long
			// pressed.
			longPressIndex = index;

			// Show the dialog box UI for which saved slot to save this to
			SaveEquationDialog dlg = new SaveEquationDialog(getContext());
			dlg.setListener(this);
			int[] location = new int[2];
			v.getLocationInWindow(location);
			// The dialog is anchored at the centre of the pane, in window coordinates.
			dlg.setAnchorX(location[0] + v.getWidth() * 0.5f);
			dlg.setAnchorY(location[1] + v.getHeight() * 0.5f);
			dlg.show();
		}

		// If tapped a saved answers slot
		else {
			selectedIndex = ((AnswersElement) v).getIndex();
			int[] location = new int[2];
			// Id 23532 marks this dialog as a saved-slot delete for onConfirmResult.
			ConfirmDialog confirm = new ConfirmDialog(getContext(), R.string.delete_saved_calculation, 23532);
			confirm.setListener(this);
			confirm.setTouchable(true);
			confirm.setAnimated(true);
			v.getLocationInWindow(location);
			confirm.setAnchorX(location[0] + v.getWidth() * 0.5f);
			confirm.setAnchorY(location[1] + v.getHeight() * 0.5f);
			confirm.show();
		}

		return true;
	}

	/**
	 * This is called when the dialog box for confirming a delete is answered with yes or no
	 */
	@Override
	public void onConfirmResult(boolean success, int id) {
		// 23532 asks if you really want to delete a saved equation
		if(success && id == 23532) {
			// A saved slot is blanked in place; the saved slots are never shifted.
			previousCalculations[selectedIndex] = "";
			previousResults[selectedIndex] = "";
			elements[selectedIndex].setContent(previousCalculations[selectedIndex], previousResults[selectedIndex]);
		}

		// 35832 asks if you really want to delete a calculation from the history
		if(success && id == 35832) {
			// Rows below the deleted one move up by one, from selectedIndex to answersCount - 2,
			// and then the last history row is blanked. Each row takes its neighbour's drawn
			// groups rather than rebuilding them. Saved slots are untouched.
			for(int i = selectedIndex; i < answersCount - 1; i++) {
				previousCalculations[i] = previousCalculations[i + 1];
				previousResults[i] = previousResults[i + 1];
				elements[i].setDrawLines(elements[i + 1].getDrawLines());
			}
			previousCalculations[answersCount - 1] = "";
			previousResults[answersCount - 1] = "";
			elements[answersCount - 1].setContent(previousCalculations[answersCount - 1], previousResults[answersCount - 1]);
		}
	}

	/**
	 * This is called when the dialog that asks for which save slot gives an answer
	 */
	@Override
	public void onSaveSlotSelected(int slot) {
		// If the delete button was pressed
		if(slot == 15) {
			// Deleting from the history reuses the long pressed index and id 35832, so
			// onConfirmResult takes the shifting branch.
			selectedIndex = longPressIndex;
			// Launch the delete confirmation dialog
			int[] location = new int[2];
			ConfirmDialog confirm = new ConfirmDialog(getContext(), R.string.delete_saved_calculation, 35832);
			confirm.setListener(this);
			confirm.setTouchable(true);
			confirm.setAnimated(true);
			View panel = elements[selectedIndex];
			panel.getLocationInWindow(location);
			confirm.setAnchorX(location[0] + panel.getWidth() * 0.5f);
			confirm.setAnchorY(location[1] + panel.getHeight() * 0.5f);
			confirm.show();
		}

		// Else the equation should be saved in a slot
		else {
			// Copy the long pressed answer into the chosen slot
			previousCalculations[slot] = previousCalculations[longPressIndex];
			// slot indexes the arrays directly, so here it must be a saved-slot index in 10..14.
			// The delete value 15 equals the array length and never reaches this branch. The drawn
			// groups are shared with the history row, not rebuilt.
			previousResults[slot] = previousResults[longPressIndex];
			elements[slot].setDrawLines(elements[longPressIndex].getDrawLines());
		}

	}

	/**
	 * This is called whenever the user goes to a new
	 * equation on the main screen, to clear and start anew
	 */
	public void collapse() {
		// Only the scroll and fling state of each pane is reset; the stored texts stay.
		for(int i = 0; i < answersCount+savedCount; i++) elements[i].reset();
		scrollTo(0, 0);
	}

	/**
	 * This is called when the calculator is started up, to restore
	 * the answers if we have any. It loads from the preferences
	 */
	public void load(SharedPreferences preferences) {
		// Requires init to have run, because elements is filled there. The keys are
		// "previousCalculation" and "previousResult" plus a slot index 0..14, matching
		// save.
		for(int i = 0; i < answersCount + savedCount; i++) {
			try {
				previousCalculations[i] = preferences.getString("previousCalculation" + i, "");
				previousResults[i] = preferences.getString("previousResult" + i, "");
				elements[i].setContent(previousCalculations[i], previousResults[i]);
			} catch(Exception ex) {
				// A value stored under one of these keys with a non-string type makes getString
				// throw. That slot is then blanked instead of aborting the whole load.
				previousCalculations[i] = previousResults[i] = "";
				elements[i].setContent("", "");
			}
		}
	}

	/**
	 * This is called when the calculator app
	 * closes, so that we can save the saved
	 * equations for use next time
	 */
	public void save(SharedPreferences.Editor editor) {
		// This only stages the values; committing or applying the editor is left to the caller.
		for (int i = 0; i < answersCount + savedCount; i++) {
			editor.putString("previousCalculation" + i, previousCalculations[i]);
			editor.putString("previousResult" + i, previousResults[i]);
		}
	}

	/**
	 * This is called once right upon starting up the calculator
	 * application so that we can obtain references to all the
	 * child views, set their text fonts, attach themselves as
	 * a listener, etc etc
	 */
	public void init() {
		Typeface font = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Regular.ttf");
		contentView = getChildAt(0);
		int textColor = CalculatorActivity.originalTextColor;
		// Child order in each holder fixes the slot index. The history holder needs at least
		// answersCount children and the saved holder at least savedCount.
		LinearLayout historyHolder = (LinearLayout) findViewById(R.id.answersElementHolder);
		LinearLayout savedHolder = (LinearLayout) findViewById(R.id.savedAnswersElementHolder);

		// Inject the fonts into the panels
		answersTitle = (AnswersTitle) findViewById(R.id.answersTitle);
		answersTitle.setFont(font);

		savedAnswersTitle = (AnswersTitle) findViewById(R.id.savedAnswersTitle);
		// Only the top title sits under the top inset.
		savedAnswersTitle.insetTop = false;
		savedAnswersTitle.setFont(font);

		for (int i = 0; i < answersCount; i++) {
			elements[i] = (AnswersElement) historyHolder.getChildAt(i);
			elements[i].setFont(font);
			elements[i].setTextColor(textColor);
			elements[i].setIndex(i);
			elements[i].setOnClickListener(this);
			elements[i].setOnLongClickListener(this);
			elements[i].setOwner(this);
		}

		// Fill out the saved answers array indices too
		for (int i = answersCount; i < answersCount + savedCount; i++) {
			elements[i] = (AnswersElement) savedHolder.getChildAt(i - answersCount);
			elements[i].setFont(font);
			elements[i].setTextColor(textColor);
			elements[i].setIndex(i);
			elements[i].setOnClickListener(this);
			elements[i].setOnLongClickListener(this);
			elements[i].setOwner(this);
		}


	}

	/**
	 * Inserts a recently performed calculation into the
	 * equations view
	 */
	public void addAnswer(String calculation, String result) {
		// If it's a new calculation and not the same calculation
		// as last time to try to push it to the 0 index already
		if(!calculation.equals(this.previousCalculations[0])) {

			// Move everything one higher, so that
			// the last answer gets bumped off, and
			// the top index (0) is left free
			for(int i = answersCount - 1; i > 0; i--) {
				// Copying runs from the bottom up so that each row is read before it is
				// overwritten; the content of row 9 is dropped.
				previousCalculations[i] = previousCalculations[i - 1];
				previousResults[i] = previousResults[i - 1];
				elements[i].setDrawLines(elements[i - 1].getDrawLines());
			}
		}

		// When the calculation repeats the top row, only the top row is overwritten, so its result
		// is refreshed without adding a duplicate entry. Saved slots are never touched here.
		previousCalculations[0] = calculation;
		previousResults[0] = result;
		elements[0].setContent(previousCalculations[0], previousResults[0]);
	}
}

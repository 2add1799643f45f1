/*
 * A tappable View that shows a title, the chosen regression name with an optional parameter
 * suffix, and the fitted equation for that regression as styled text. A tap cycles regIndex
 * through names and a long press on the parameter-bearing entries (4, 10, 11, 13) opens a pop-up
 * keypad; the entered value updates the label and is reported to the RegressionListener. Fitted
 * coefficients arrive through updatePoints, which formats them into texts on the UI thread. names
 * and labels are indexed by regIndex and texts by regIndex-1, so entry 0 has no equation.
 * onMeasure builds the StaticLayouts that onDraw and getKeyboardPos later read, so layout must run
 * before either.
 */
package MelsaNo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.AttributeSet;
import android.view.View;

import app.keyboard.PopUpNumberKeyboard;
import app.theme.AppSettings;
import app.theme.LanguageHelper;

import stats.KeyFeedback;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.util.Arrays;

import zaltara.scientificcalculatorprofadfree.R;

public class RegressionElement extends View implements PopUpNumberKeyboard.OnNumberEnteredListener {
	
	/**
	 * Every callback carries the element's index so one listener can serve several elements;
	 * onRegressionTypeChanged receives regIndex-1, which is -1 while entry 0 is selected.
	 */
	public interface RegressionListener {
		//General
		void onRegressionTypeChanged(int index, int regression);
		
		//Parameters
		void onNChanged(int index, int n);
		void onApproxPChanged(int index, double approxP);
		void onPChanged(int index, double p);
		void onLChanged(int index, double logL);
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	public void setSector(int sector) {
		this.sector = sector;
	}
	
	/**
	 * The name and suffix strings change with the index, so the view must be measured again.
	 */
	public void setRegIndex(int regIndex) {
		this.regIndex = regIndex;
		requestLayout();
	}
	
	public void setRegressionElementListener(RegressionListener listener) {
		this.listener = listener;
	}
	
	int index;
	int sector;
	RegressionListener listener;
	
	String title;
	/**
	 * Indexed by regIndex; only the entries that take a parameter (4, 10, 11, 13) are non-empty.
	 */
	String[] labels = new String[14]; //Parameter suffixes shown after each regression name
	
	TextPaint titlePaint;
	TextPaint valuePaint;
	TextPaint detailPaint;
	
	StaticLayout titleLayout;
	StaticLayout valueLayout;
	StaticLayout detailLayout;
	
	String[] names;
	int regIndex;

	/**
	 * Equation text per regression, indexed by regIndex-1; a slot is dirty until updatePoints
	 * writes a valid result into it.
	 */
	SpannableStringBuilder[] texts = new SpannableStringBuilder[13];
	boolean[] dirty = new boolean[texts.length];
	
	/**
	 * Fitted values closer to zero than this are shown as 0.
	 */
	double epsilon = 1e-12;
	/**
	 * Significant digits kept by formatNumber.
	 */
	int precision = 12;
	private int polyN = 4;
    private double pApprox = 1;
    private double pValue = 1;
    private double logL = 1;
	/**
	 * Vertical gap between the title, name and equation lines, in pixels.
	 */
	int lineSpacing;
	PopUpNumberKeyboard keypad;
	/**
	 * Reused buffers for getKeyboardPos: the view's window position, the keypad's top-left and the
	 * point its anchor aims at.
	 */
	int[] windowLocation = new int[2];
	float[] keyboardPos = new float[2];
	float[] anchorPos = new float[2];
	
	public RegressionElement(Context context, AttributeSet attrs) {
		super(context, attrs);		
    	// All sizes scale with the drawer width. For a 300 px drawer: title text 21 px, value text
    	// 18 px, side padding 21 px, top and bottom padding 15 px, and lineSpacing 1 (1.5
    	// truncated).
    	float width = getResources().getDimension(R.dimen.drawer_width);
		
		for (int i = 0; i < texts.length; i++) {
			texts[i] = new SpannableStringBuilder("");
		}
    	
		Arrays.fill(labels, "");
		// These initial suffixes match the field defaults polyN = 4 and pApprox = pValue = logL =
		// 1.
		labels[4] = "  (n = 4)";

		labels[10] = "  (p \u2248 1)";
		labels[11] = "  (p = 1)";
		labels[13] = "  (L = 1)";
    	
    	keypad = new PopUpNumberKeyboard(context);
    	// This view receives the keypad's result in onNumberEntered.
    	keypad.setPopUpNumberKeyboardListener(this);
		
		lineSpacing = (int) (0.005f * width);
		
		float titleSize = (0.07f * width);
		int padding = (int) titleSize;
		setPadding(padding, (int) (0.05f * width), padding, (int) (0.05f * width));
		
		float valueSize = width * 0.06f;
		
		Typeface roboto = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
		
		titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setTextSize(titleSize);
		
		valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTextSize(valueSize);
		valuePaint.setTypeface(roboto);

		detailPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		detailPaint.setTextSize(valueSize);
		detailPaint.setTypeface(roboto);

		setClickable(true);
        setLongClickable(true);

        // Marking every slot dirty makes the first setRegressionNames fill all of them with the
        // placeholder text.
        Arrays.fill(dirty, true);
	}
	
	/**
	 * Sets the stored value and its suffix only; the listener is not called and no layout is
	 * requested, so the new label shows at the next measure.
	 */
	public void setInitialLog_L(double logL) {
		this.logL = logL;
		
    	labels[13] = "  (L = " + localize(String.valueOf(logL)) + ")";
	}
	
	public void setInitialP(double p) {
		pValue = p;
		
    	labels[11] = "  (p = " + localize(String.valueOf(p)) + ")";
	}
	
	public void setInitialApproxP(double p) {
		pApprox = p;
		
    	labels[10] = "  (p \u2248 " + localize(String.valueOf(p)) + ")";
	}
	
	public void setInitialPoly_N(int n) {
		polyN = n;

    	labels[4] = "  (n = " + localize(String.valueOf(polyN)) + ")";
	}
	
	/**
	 * Reads sector at call time, so setSector must come first. Sectors 0 to 4 append a list pair
	 * such as "L3:L4" for sector 1; any other sector leaves just the trailing space.
	 */
	public void setTitle(String title) {
		title += " ";
		switch (sector) {
		case 0: title += "L1:L2"; 	break;
		case 1: title += "L3:L4";	break;
		case 2: title += "L5:L6"; 	break;
		case 3: title += "L7:L8";	break;
		case 4: title += "L9:L10";	break;
		default:;
		}
		
		this.title = title;
		requestLayout();
	}
	
	/**
	 * names must be set before the first measure because getDesiredWidth and measureHeight read
	 * names[regIndex]. Each dirty slot is reset to the given text, and the listener is called once
	 * per dirty slot with the same arguments.
	 */
	public void setRegressionNames(String[] names, String predicting) {
		this.names = names;
		
		for (int i = 0; i < texts.length; i++) {
			if (dirty[i]) {
				texts[i].clearSpans();
				texts[i].clear();
				texts[i].append(predicting);
				
				if (listener != null) {
					listener.onRegressionTypeChanged(index, regIndex-1);
				}
			}
		}
		
		requestLayout();
	}
	
	/**
	 * Width is the widest of the title, the name plus suffix and, when an equation is shown, the
	 * equation, rounded up to whole pixels.
	 */
	private int getDesiredWidth() {
		float width = 0;
		
		if (regIndex > 0)
			width = Layout.getDesiredWidth(texts[regIndex-1], valuePaint);
		
		return (int)Math.ceil(Math.max(width, Math.max(Layout.getDesiredWidth(title, titlePaint), Layout.getDesiredWidth(names[regIndex]+labels[regIndex], valuePaint))));
	}
	
	/**
	 * Builds the three layouts at the given content width and sums their heights with a gap after
	 * the title and one after the name line.
	 */
	private int measureHeight(int availableWidth) {
		int height = 0;
		
		titleLayout = new StaticLayout(title, titlePaint, availableWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		height += titleLayout.getHeight() + lineSpacing;
		valueLayout = new StaticLayout(names[regIndex]+labels[regIndex], valuePaint, availableWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		height += valueLayout.getHeight();
		
		if (regIndex > 0) {
			height += lineSpacing;
			detailLayout = new StaticLayout(texts[regIndex-1], detailPaint, availableWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		} else {
			// With no equation an empty layout is still built, so at least one line of height is
			// reserved and detailLayout is never null when onDraw runs.
			height += lineSpacing;
			detailLayout = new StaticLayout("", detailPaint, availableWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		}
		
		height += detailLayout.getHeight();
		
		return height;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.save();
		
		canvas.translate(getPaddingLeft(), getPaddingTop());
		
		titleLayout.draw(canvas);
		
		// Each translate is relative to the previous one, so the name line sits below the title
		// and the equation below the name.
		canvas.translate(0, titleLayout.getHeight() + lineSpacing);
		valueLayout.draw(canvas);
		
		if (regIndex > 0) {
			canvas.translate(0, valueLayout.getHeight() + lineSpacing);
			detailLayout.draw(canvas);
		}
		
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height depends on the resolved width because the layouts wrap: a desired width of 200
		// under an AT_MOST 150 spec is cut to 150, and the text is laid out in 150 minus the side
		// padding.
		int partialWidth = getDesiredWidth() + getPaddingLeft() + getPaddingRight();
		int partialHeight = measureHeight(resolveToSpec(partialWidth, widthMeasureSpec) - getPaddingLeft() - getPaddingRight()) + getPaddingTop() + getPaddingBottom();
		
		setMeasuredDimension(resolveToSpec(partialWidth, widthMeasureSpec), resolveToSpec(partialHeight, heightMeasureSpec));
	}
	
	/**
	 * EXACTLY returns the spec size, AT_MOST the smaller of the two (size 200, spec 150 gives
	 * 150), and UNSPECIFIED keeps the desired size.
	 */
	private int resolveToSpec(int size, int spec) {
		int result = size;
		int specSize =  MeasureSpec.getSize(spec);
		
		switch (MeasureSpec.getMode(spec)) {
		case MeasureSpec.EXACTLY:	result = specSize;				break;
		case MeasureSpec.AT_MOST:	result = Math.min(size, specSize);	break;
		default: break;
		}
		
		return result;
	}
	
	public void getKeyboardPos() {
    	getLocationInWindow(windowLocation);
    	
    	// The keypad is measured without limits so its natural size can be used to centre it over
    	// this view.
    	keypad.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

    	keyboardPos[0] = ((float)windowLocation[0]) + ((float)(getWidth() - keypad.getMeasuredWidth()))*0.5f;
    	keyboardPos[1] = ((float)windowLocation[1]) + ((float)(getHeight() - keypad.getMeasuredHeight()))*0.5f;
    	
    	// The anchor points at the '=' or '≈' of a parameter suffix; the x is the midpoint of that
    	// character's left and right edges. Without either sign it falls back to the view's
    	// horizontal centre.
    	int relativeX = valueLayout.getText().toString().indexOf('=');
    	
    	if (relativeX < 0)
    		relativeX = valueLayout.getText().toString().indexOf('\u2248');
    	
    	if (relativeX < 0) {
    		anchorPos[0] = windowLocation[0] + 0.5f * getWidth();
    	} else {
    		anchorPos[0] = windowLocation[0] + getPaddingLeft() + 0.5f * (valueLayout.getPrimaryHorizontal(relativeX) + valueLayout.getPrimaryHorizontal(relativeX+1));
    	}
    	
    	// The vertical anchor is the middle of the name line, below the top padding, the title and
    	// one lineSpacing.
    	anchorPos[1] = windowLocation[1] + getPaddingTop() + lineSpacing + titleLayout.getHeight() + 0.5f * valueLayout.getHeight();
    }
	
	@Override
    public boolean performClick() {
		super.performClick();
		
		KeyFeedback.playKeyFeedback();

        // Wraps to 0 after the last name, so entry 0 is part of the cycle.
        regIndex++;
		if (regIndex >= names.length) {
			regIndex = 0; //Reset
		}
		
		if (listener != null) {
			listener.onRegressionTypeChanged(index, regIndex-1);
		}
		
		requestLayout();
		
		return true;
    }
	
	@Override
    public boolean performLongClick() {
		// Entry 4 edits an integer from 1 to 100 inclusive; entries 10, 11 and 13 edit a decimal
		// in the range (0, 1E100], where the lower bound is excluded. The entry number is passed
		// as the keypad id and comes back in onNumberEntered.
		if (regIndex == 4) {
			KeyFeedback.playKeyFeedback();

            keypad.setType(0);
            keypad.setInclusiveMin(true);
            keypad.setInclusiveMax(true);
            keypad.setIntRange(1, 100);
            getKeyboardPos();
            keypad.showWithValue(localize(String.valueOf(polyN)), 4, keyboardPos[0], keyboardPos[1], anchorPos[0], anchorPos[1]);
			return true;
		} else if (regIndex == 10) {
			KeyFeedback.playKeyFeedback();
			
            keypad.setType(1);
            keypad.setInclusiveMin(false);
            keypad.setInclusiveMax(true);
            keypad.setDecimalRange(BigDecimal.ZERO, new BigDecimal("1E100"));
            getKeyboardPos();
            keypad.showWithValue(localize(String.valueOf(pApprox)), 10, keyboardPos[0], keyboardPos[1], anchorPos[0], anchorPos[1]);
			
            return true;
		} else if (regIndex == 11) {
			KeyFeedback.playKeyFeedback();
			
            keypad.setType(1);
            keypad.setInclusiveMin(false);
            keypad.setInclusiveMax(true);
            keypad.setDecimalRange(BigDecimal.ZERO, new BigDecimal("1E100"));
            getKeyboardPos();
            keypad.showWithValue(localize(String.valueOf(pValue)), 11, keyboardPos[0], keyboardPos[1], anchorPos[0], anchorPos[1]);
			
            return true;
		} else if (regIndex == 13) {
			KeyFeedback.playKeyFeedback();
			
            keypad.setType(1);
            keypad.setInclusiveMin(false);
            keypad.setInclusiveMax(true);
            keypad.setDecimalRange(BigDecimal.ZERO, new BigDecimal("1E100"));
            getKeyboardPos();
            keypad.showWithValue(localize(String.valueOf(logL)), 13, keyboardPos[0], keyboardPos[1], anchorPos[0], anchorPos[1]);
			
            return true;
		}
		
    	// Entries without a parameter keep the default long-click handling.
    	return super.performLongClick();
    }

    @Override
	public void onNumberEntered(Object number, int id) {
    	if (id == 4) {
    		// Type 0 input arrives as BigInteger and type 1 input as BigDecimal, matching the
    		// types set in performLongClick.
    		BigInteger nBig = (BigInteger)number;
    		
    		int n = nBig.intValue();
    		
    		// Re-entering the current value changes nothing and sends no callback.
    		if (n != polyN) {
	    		polyN = n;

				// texts[3] belongs to entry 4 (regIndex-1). It shows the calculating text and is
				// marked dirty until updatePoints delivers the new fit.
				texts[3].clearSpans();
				texts[3].clear();
				texts[3].append(LanguageHelper.getInstance().getString(R.string.calculating));
	    		dirty[3] = true;
	    		
		    	labels[4] = "  (n = " + localize(String.valueOf(polyN)) + ")";
		    	
		    	if (listener != null) {
					listener.onNChanged(index, polyN);
				}
				
		    	requestLayout();
    		}
    	} else if (id == 10) {
    		// Entry 10 maps to texts[9], entry 11 to texts[10] and entry 13 to texts[12], each by
    		// the same regIndex-1 offset.
    		BigDecimal pBig = (BigDecimal)number;
    		
    		double p = pBig.doubleValue();
    		
    		if (p != pApprox) {
	    		pApprox = p;

				texts[9].clearSpans();
				texts[9].clear();
				texts[9].append(LanguageHelper.getInstance().getString(R.string.calculating));
	    		dirty[9] = true;
	    		
		    	labels[10] = "  (p \u2248 " + localize(String.valueOf(pApprox)) + ")";
		    	
		    	if (listener != null) {
					listener.onApproxPChanged(index, pApprox);
				}
				
		    	requestLayout();
    		}
    	} else if (id == 11) {
    		BigDecimal pBig = (BigDecimal)number;
    		
    		double p = pBig.doubleValue();
    		
    		if (p != pValue) {
	    		pValue = p;

				texts[10].clearSpans();
				texts[10].clear();
				texts[10].append(LanguageHelper.getInstance().getString(R.string.calculating));
	    		dirty[10] = true;
	    		
		    	labels[11] = "  (p = " + localize(String.valueOf(pValue)) + ")";

				if (listener != null) {
					listener.onPChanged(index, pValue);
				}

		    	requestLayout();
    		}
    	} else if (id == 13) {
    		BigDecimal LBig = (BigDecimal)number;
    		
    		double L = LBig.doubleValue();
    		
    		if (L != logL) {
	    		logL = L;

				texts[12].clearSpans();
				texts[12].clear();
				texts[12].append(LanguageHelper.getInstance().getString(R.string.calculating));
	    		dirty[12] = true;

		    	labels[13] = "  (L = " + localize(String.valueOf(logL)) + ")";
		    	
		    	if (listener != null) {
					listener.onLChanged(index, logL);
				}

		    	requestLayout();
    		}
    	}
	}
	
    /**
     * The title uses the main colour; the name line and equation share the smaller-text colour.
     */
    public void setColors(int fontColor, int fontSmallColor) {
    	titlePaint.setColor(fontColor);
    	valuePaint.setColor(fontSmallColor);
    	detailPaint.setColor(fontSmallColor);
    	
    	invalidate();
	}
    
	public void updatePoints(final double[] values, final int slot, final String message) {
		// Posted so callers on other threads can deliver results; all text and layout changes
		// happen on the UI thread.
		post(new Runnable() {
			@Override
			public void run() {
				// A null array, any NaN or infinite value, or fewer than two polynomial
				// coefficients makes the result invalid.
				boolean valid = true;
				
				if (values != null) {
					for (int i = 0; i < values.length; i++) {
						if (Double.isNaN(values[i]) || Double.isInfinite(values[i])) {
							valid = false;
							break;
						}
						
						// Tiny values are zeroed in the caller's array itself, so the append
						// methods skip those terms.
						if (Math.abs(values[i]) < epsilon)
							values[i] = 0;
					}
					
					if (slot == 3 && values.length < 2) {
						valid = false;
					}
				}
				
		    	//Update display
		    	texts[slot].clearSpans();
		    	texts[slot].clear();
		    	
				if (values != null && valid) {
					// Each formatter expects its own coefficient order; for linear slots values[0]
					// is the intercept and values[1] the slope.
					texts[slot].append("\ue900=");
			    	
					switch(slot) {
					case 0: appendLinear(texts[slot], values[1], values[0], false);					break;
					case 1: appendQuadratic(texts[slot], values[2], values[1], values[0], false);	break;
					case 2: appendCubic(texts[slot], values[3], values[2], values[1], values[0], false);	break;
					case 3: appendPolynomial(texts[slot], values, false, values.length);			break;
					case 4: appendPower(texts[slot], values[0], values[1]);							break;
					case 5: appendExponential(texts[slot], values[0], values[1]);					break;
					case 6: appendLogarithm(texts[slot], values[0], values[1]);						break;
					case 7: appendLinear(texts[slot], values[1], values[0], false);					break;
					case 8:
					case 9:
					case 10: appendSine(texts[slot], values[0], values[1], values[2], values[3]);	break;
					case 11:
					case 12: appendFraction(texts[slot], values[2], values[0], values[1]);
					default:;
					}
					
					// Only a formatted result clears the dirty flag; on failure the slot stays
					// dirty and setRegressionNames can reset it later.
					dirty[slot] = false;
				} else {
					// A caller-supplied message replaces the generic invalid-data text.
					if (message == null) {
				    	texts[slot].append(LanguageHelper.getInstance().getString(R.string.invalid_data));
					} else {
						texts[slot].append(message);
					}
				}
				
				requestLayout();
			}
		});
	}
	
	
	/**
	 * new BigDecimal(double) keeps the exact binary value, then rounds to 12 significant digits
	 * and drops trailing zeros. 0.1 becomes "0.1", while 1200 becomes "1.2E+3", which localize
	 * turns into exponent notation without the plus sign.
	 */
	public String formatNumber(double num) {
		return localize(new BigDecimal(num, new MathContext(precision)).stripTrailingZeros().toString());
	}
	
	/**
	 * Writes a·x + b. Only the first term written uses an ASCII '-'; later terms use '+' or the
	 * Unicode minus. A coefficient of 1 is omitted, so a = -1, b = 3 gives "-x+3". If both are
	 * zero and nothing came before, "0" is written.
	 */
	private void appendLinear(SpannableStringBuilder builder, double a, double b, boolean wroteFirst) {
		if (a != 0) {
			if (a < 0) {
				if (wroteFirst)
					builder.append('\u2212');
				else
					builder.append('-');
				
				a = -a;
			} else {
				if (wroteFirst)
					builder.append('+');
			}
			
			wroteFirst = true;
		
	    	String numStr = formatNumber(a);
	    	if (!numStr.equals("1"))
	    		builder.append(numStr);
	    	
			builder.append('\ue8e7');
		}
		
		if (b != 0) {
			if (b < 0) {
				if (wroteFirst)
					builder.append('\u2212');
				else
					builder.append('-');
				
				b = -b;
			} else {
				if (wroteFirst)
					builder.append('+');
			}
			
			wroteFirst = true;
			
		   	String numStr = formatNumber(b);
			builder.append(numStr);
		}
		
		if (!wroteFirst) {
			builder.append('0');
		}
	}
	
	/**
	 * Writes the x² term, superscripting only the '2' at 65% size, then passes wroteFirst on so
	 * the linear part knows whether to prefix a sign.
	 */
	public void appendQuadratic(SpannableStringBuilder builder, double a, double b, double c, boolean wroteFirst) {
		if (a != 0) {
			if (a < 0) {
				if (wroteFirst)
					builder.append('\u2212');
				else
					builder.append('-');
				
				a = -a;
			} else {
				if (wroteFirst)
					builder.append('+');
			}
			
			wroteFirst = true;
		
	    	String numStr = formatNumber(a);
	    	if (!numStr.equals("1"))
	    		builder.append(numStr);
	    	
			builder.append('\ue8e7');
			builder.append('2');
	    	builder.setSpan(new SuperscriptSpan(), builder.length()-1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    	builder.setSpan(new RelativeSizeSpan(0.65f), builder.length()-1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		appendLinear(builder, b, c, wroteFirst);
	}
	
	/**
	 * Same chaining one degree higher: the cubic term, then appendQuadratic for the rest.
	 */
	public void appendCubic(SpannableStringBuilder builder, double a, double b, double c, double d, boolean wroteFirst) {
		if (a != 0) {
			if (a < 0) {
				if (wroteFirst)
					builder.append('\u2212');
				else
					builder.append('-');
				
				a = -a;
			} else {
				if (wroteFirst)
					builder.append('+');
			}
			
			wroteFirst = true;
		
	    	String numStr = formatNumber(a);
	    	if (!numStr.equals("1"))
	    		builder.append(numStr);
	    	
			builder.append('\ue8e7');
			builder.append('3');
	    	builder.setSpan(new SuperscriptSpan(), builder.length()-1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    	builder.setSpan(new RelativeSizeSpan(0.65f), builder.length()-1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		appendQuadratic(builder, b, c, d, wroteFirst);
	}
	
	/**
	 * a[i] is the coefficient of xⁱ and power starts as the array length. For a length of 4 this
	 * writes the a[3] term, recurses with power 2 for a[2], then reaches power 1 and hands a[1]
	 * and a[0] to appendLinear. The array needs at least two entries, which updatePoints checks.
	 */
	public void appendPolynomial(SpannableStringBuilder builder, double[] a, boolean wroteFirst, int power) {
		power--;
		
		if (power == 1) {
			appendLinear(builder, a[power], a[power-1], wroteFirst);
		} else {
			double coeff = a[power];
			
			if (coeff != 0) {
				if (coeff < 0) {
					if (wroteFirst)
						builder.append('\u2212');
					else
						builder.append('-');
					
					coeff = -coeff;
				} else {
					if (wroteFirst)
						builder.append('+');
				}
				
				wroteFirst = true;
			
		    	String numStr = formatNumber(coeff);
		    	if (!numStr.equals("1"))
		    		builder.append(numStr);
		    	
				builder.append('\ue8e7');
				numStr = String.valueOf(power);
				builder.append(numStr);
		    	// The span covers the whole exponent string, so a power of 10 superscripts both
		    	// digits.
		    	builder.setSpan(new SuperscriptSpan(), builder.length()-numStr.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    	builder.setSpan(new RelativeSizeSpan(0.65f), builder.length()-numStr.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			appendPolynomial(builder, a, wroteFirst, power);
		}
	}
	
	/**
	 * Writes a·x^b. The full formatted exponent, including any minus sign, is superscripted; the
	 * coefficient 1 is omitted.
	 */
	public void appendPower(SpannableStringBuilder builder, double a, double b) {
		if (a < 0) {
			builder.append('-');
			
			a = -a;
		}
		
    	String numStr = formatNumber(a);
    	if (!numStr.equals("1"))
    		builder.append(numStr);
    	
		builder.append('\ue8e7');
		numStr = formatNumber(b);
		builder.append(numStr);
    	builder.setSpan(new SuperscriptSpan(), builder.length()-numStr.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	builder.setSpan(new RelativeSizeSpan(0.65f), builder.length()-numStr.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	
	public void appendExponential(SpannableStringBuilder builder, double a, double b) {
		if (a < 0) {
			builder.append('-');
			
			a = -a;
		}
		
    	String numStr = formatNumber(a);
    	if (!numStr.equals("1"))
    		builder.append(numStr);
    	
		// VPrime marks where the exponent starts, so the superscript covers the sign, the
		// coefficient b and the variable glyph together.
		builder.append('\ue94a');
		int VPrime = builder.length();
		
		if (b < 0) {
			builder.append('-');
			
			b = -b;
		}
		
		numStr = formatNumber(b);
		
		if (!numStr.equals("1"))
    		builder.append(numStr);
		
		builder.append('\ue8e7');
		
    	builder.setSpan(new SuperscriptSpan(), VPrime, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	builder.setSpan(new RelativeSizeSpan(0.65f), VPrime, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	
	/**
	 * Writes a + b·ln(x). The constant is written whenever it is non-zero, even when it is 1; only
	 * b drops a unit coefficient. Both zero gives "0".
	 */
	public void appendLogarithm(SpannableStringBuilder builder, double a, double b) {
		boolean wroteFirst = false;
		
		if (a != 0) {
			if (a < 0) {
				builder.append('-');
				
				a = -a;
			}
			
			builder.append(formatNumber(a));
			
			wroteFirst = true;
		}
		
		if (b != 0) {
			if (b < 0) {
				if (wroteFirst)
					builder.append('\u2212');
				else
					builder.append('-');
				
				b = -b;
			} else {
				if (wroteFirst)
					builder.append('+');
			}
			
			wroteFirst = true;
		
	    	String numStr = formatNumber(b);
	    	if (!numStr.equals("1"))
	    		builder.append(numStr);
	    	
			builder.append("ln(").append('\ue8e7').append(")");
		}
		
		if (!wroteFirst) {
			builder.append('0');
		}
	}
	
	/**
	 * Writes a/(1 + b·e^(c·x)) using the same exponent spans as appendExponential. U+2060 is a
	 * word joiner, which keeps the line from breaking right after the slash.
	 */
	public void appendFraction(SpannableStringBuilder builder, double a, double b, double c) {
		builder.append(formatNumber(a));
		builder.append("/\u2060(1");
		
		if (b < 0) {
			builder.append('-');
			
			b = -b;
		} else {
			builder.append('+');
		}
		
    	String numStr = formatNumber(b);
    	if (!numStr.equals("1"))
    		builder.append(numStr);
    	
		builder.append('\ue94a');
		int VPrime = builder.length();
		
		if (c < 0) {
			builder.append('-');
			
			c = -c;
		}
		
		numStr = formatNumber(c);
		
		if (!numStr.equals("1"))
    		builder.append(numStr);
		
		builder.append('\ue8e7');
		
    	builder.setSpan(new SuperscriptSpan(), VPrime, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	builder.setSpan(new RelativeSizeSpan(0.65f), VPrime, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	
    	builder.append(')');
	}
	
	/**
	 * Writes a·sin(bx + c) + d. The phase and offset are left out when zero and otherwise take '+'
	 * or the Unicode minus.
	 */
	public void appendSine(SpannableStringBuilder builder, double a, double b, double c, double d) {
		if (a < 0) {
			builder.append('-');
			
			a = -a;
		}
		
    	String numStr = formatNumber(a);
    	if (!numStr.equals("1"))
    		builder.append(numStr);
    	
    	builder.append("sin(");
    	
    	if (b < 0) {
			builder.append('-');
		
			b = -b;
		}
    	
    	numStr = formatNumber(b);
    	if (!numStr.equals("1"))
    		builder.append(numStr);
    	
    	builder.append("x");
    	
    	if (c != 0) {
    		if (c < 0) {
    			builder.append('\u2212');
    			
    			c = -c;
    		} else {
    			builder.append('+');
    		}
    		
    		builder.append(formatNumber(c));
    	}
    	
    	builder.append(')');
    	
    	if (d != 0) {
    		if (d < 0) {
    			builder.append('\u2212');
    			
    			d = -d;
    		} else {
    			builder.append('+');
    		}
    		
    		builder.append(formatNumber(d));
    	}
	}
	
	/**
	 * Formats a number string for display; the string must not be empty because charAt(0) is read
	 * when grouping.
	 */
	public String localize(String num) {
		if (num.contains("E")) {
			//Removes the exponent's plus sign
			int plusLocation = num.indexOf('+');
			
			// Only the first '+' is removed, which in BigDecimal or Double notation is the
			// exponent's sign: "1.2E+3" becomes "1.2E3" before E is replaced.
			if (plusLocation != -1) {
				num = num.substring(0, plusLocation) + num.substring(plusLocation+1);
			}
			
			num = num.replace('E', '\ue86d');
		} else {
			if (AppSettings.getInstance().isSeparator) {
				//Insert group separators into the integer part
				int offset = num.indexOf('.');
				
				if (offset == -1) {
					offset = num.length();
				}
				
				char specialGroupSeparator;
				
				if (AppSettings.getInstance().separatorType == 1) {
					if (AppSettings.getInstance().decimalMarker == 0) {
						specialGroupSeparator = '\ue921';
					} else {
						specialGroupSeparator = '\ue922';
					}
				} else {
					// U+2009 is a thin space; the other separator style picks a glyph by the
					// decimal marker setting.
					specialGroupSeparator = '\u2009';
				}
				
				int start = num.charAt(0) == '-' ? 1 : 0;
				
				// Separators are inserted from the decimal point leftwards, so earlier indices
				// stay valid. "-1234567.5" has offset 8 and start 1: i = 5 gives "-1234,567.5", i
				// = 2 gives "-1,234,567.5", and the loop stops at -1. The start index keeps a
				// leading '-' from getting a separator after it.
				for (int i = offset-3; i > start; i -= 3) {
					num = num.substring(0, i) + specialGroupSeparator + num.substring(i);
				}
			}
		}
		
		// Applied to every string, including exponent forms, after grouping, so a group separator
		// is never confused with the decimal comma.
		if (AppSettings.getInstance().decimalMarker == 1) {
			num = num.replace('.', ',');
		}
		
		return num;
    }

}

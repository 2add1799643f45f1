/*
 * Holds one app-wide set of interface strings in the chosen language and pushes them into the
 * app's screens. The constructor builds parallel arrays of numeric language codes and display
 * names, init keeps a single instance, and setLocale replaces the shared resources field with
 * Resources built from a copied Configuration that carries a forced Locale. After that swap, a
 * screen calls its title method (the apply…/update… group) to retitle settings rows, checkboxes,
 * sliders and headers, and its options method (the setup…/refresh…/updateTexts group) to refill
 * choice labels and select the stored value. populateAboutScreen builds the about dialog's styled
 * sections from the same field. init must run before getInstance is used, and setLocale changes no
 * view until those methods run again.
 */
package app.theme;

import ElleBex.AnswersTitle;

import ZendaTix.SimpleTextView;

import SettingsPackage.SettingsTitle;

import app.dialog.AboutDialog;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import app.formula.ChartItem;

import zaltara.scientificcalculatorprofadfree.BarChartActivity;
import zaltara.scientificcalculatorprofadfree.CalculatorActivity;
import zaltara.scientificcalculatorprofadfree.EquationEditActivity;
import zaltara.scientificcalculatorprofadfree.FileSelectActivity;
import zaltara.scientificcalculatorprofadfree.FunctionZActivity;
import zaltara.scientificcalculatorprofadfree.Graph3DActivity;
import zaltara.scientificcalculatorprofadfree.GraphActivity;
import zaltara.scientificcalculatorprofadfree.LineGraphActivity;
import zaltara.scientificcalculatorprofadfree.ListEditorActivity;
import zaltara.scientificcalculatorprofadfree.PieChartActivity;
import zaltara.scientificcalculatorprofadfree.R;
import zaltara.scientificcalculatorprofadfree.ScatterGraphActivity;
import zaltara.scientificcalculatorprofadfree.TableActivity;

import app.text.RawTextLoader;

/**
 * Shared state is small: the two language arrays are fixed at construction except slot 0 of the
 * names, and resources changes on every setLocale. Views fetched with findViewById are cast
 * straight to SimpleTextView, SettingsTitle or AnswersTitle, so a layout without that id gives a
 * null and the following call throws a NullPointerException, and a view of another class throws a
 * ClassCastException.
 */
public class LanguageHelper {
	/**
	 * Numeric language codes in menu order, paired by position with languageNames. A stored
	 * languageIndex is a position in these arrays, not a code. The codes are appended in ascending
	 * order, but a code's position depends on which optional entries the constructor added.
	 * findLanguageIndex and setLocale are the readers in this class.
	 */
	public final Integer[] languageCodes;
	/**
	 * Display names resolved once from the Context passed to init, so after a language switch they
	 * keep that first language. Slot 0, the automatic entry, is the only one rewritten later: each
	 * options method re-reads it from the current resources before handing the array to a settings
	 * row.
	 */
	private final String[] languageNames;
	/**
	 * The Resources that every string lookup in this class reads. It starts as the init context's
	 * resources and is replaced by setLocale. Because it is public and mutable, any assignment to
	 * it changes what all later title, option and about-screen calls show, on every screen, since
	 * the instance is shared.
	 */
	public Resources resources;

	/**
	 * Builds the list in two stages. It always starts with code 0 for automatic, then tries to add
	 * the full list against the system asset locales, adding five entries (300, 450, 800, 850,
	 * 1100) only when their lookup in that sorted list succeeds. If anything in the try block
	 * throws, both lists are discarded and rebuilt as a fixed ten-entry list without those five
	 * optional codes.
	 */
	private LanguageHelper(Context c) { // Initialiser...
		ArrayList<Integer> codes = new ArrayList<>();
		ArrayList<String> names = new ArrayList<>();

		// Code 0 must stay at position 0. setLocale treats index 0 as "keep the activity's own
		// Resources", and findLanguageIndex returns 0 for any code it cannot find, so this slot
		// doubles as the fallback selection.
		codes.add(0); names.add(c.getString(R.string.automatic));
		try {
			// Checks which languages the system supports
			String[] options = Resources.getSystem().getAssets().getLocales();
			// Reduces each locale tag to its bare language part, in place. For example, "en-US"
			// and "en-GB" both become "en", so region variants compare equal. The resulting
			// duplicates do not affect the lookups below, which only ask whether a key is present.
			for (int x = 0; x < options.length; x++)
				options[x] = Locale.forLanguageTag(options[x]).getLanguage();
			// Sorting is required before the binarySearch calls below. Arrays.binarySearch gives
			// an undefined result on an unsorted array, so without this line the optional entries
			// could be added or skipped at random.
			Arrays.sort(options);

			// Unconditional entries are interleaved with the optional ones in ascending code
			// order, so both arrays stay sorted by code. Positions still shift by one for each
			// optional entry left out before them. For example, French (400) sits at position 3
			// without the 300 entry and at 4 with it.
			codes.add(100); names.add(c.getString(R.string.english));
			codes.add(200); names.add(c.getString(R.string.spanish));
			// binarySearch returns a non-negative index only when the exact key is in the sorted
			// array, so this pair is appended only on a hit. The same presence test guards each
			// optional code below, and codes and names are always added together, so the two lists
			// keep equal length.
			if (Arrays.binarySearch(options, "")>=0) {
				codes.add(300);
				names.add(c.getString(R.string.chinese));
			}
			codes.add(400); names.add(c.getString(R.string.french));
			if (Arrays.binarySearch(options, "")>=0) {
				codes.add(450);
				names.add(c.getString(R.string.arabic));
			}
			codes.add(500); names.add(c.getString(R.string.german));
			codes.add(650); names.add(c.getString(R.string.indonesian));
			codes.add(700); names.add(c.getString(R.string.italian));
			if (Arrays.binarySearch(options, "")>=0) {
				codes.add(800);
				names.add(c.getString(R.string.japanese));
			}
			if (Arrays.binarySearch(options, "")>=0) {
				codes.add(850);
				names.add(c.getString(R.string.korean));
			}
			codes.add(875); names.add(c.getString(R.string.dutch));
			codes.add(900); names.add(c.getString(R.string.portuguese));
			codes.add(1000); names.add(c.getString(R.string.russian));
			if (Arrays.binarySearch(options, "")>=0) {
				codes.add(1100);
				names.add(c.getString(R.string.hindi));
			}
		} catch (Exception ignored){
			// Fresh lists drop whatever the try block had already appended. A failure part way
			// through therefore never leaves a half-built list, for example one with a duplicate
			// automatic entry at the start. The fallback list repeats the unconditional entries in
			// the same order, so their relative order matches the try path.
			codes = new ArrayList<>();
			names = new ArrayList<>();

			codes.add(0); names.add(c.getString(R.string.automatic));
			codes.add(100); names.add(c.getString(R.string.english));
			codes.add(200); names.add(c.getString(R.string.spanish));
			codes.add(400); names.add(c.getString(R.string.french));
			codes.add(500); names.add(c.getString(R.string.german));
			codes.add(650); names.add(c.getString(R.string.indonesian));
			codes.add(700); names.add(c.getString(R.string.italian));
			codes.add(875); names.add(c.getString(R.string.dutch));
			codes.add(900); names.add(c.getString(R.string.portuguese));
			codes.add(1000); names.add(c.getString(R.string.russian));
		}

		// Converting both lists here fixes the arrays at equal length, so a position that is valid
		// in languageCodes is also valid in languageNames. The zero-length argument only tells
		// toArray the element type; it allocates a correctly sized array itself.
		languageCodes = codes.toArray(new Integer[0]);
		languageNames = names.toArray(new String[0]);
		// The initial Resources come from the init context. Texts therefore follow that context's
		// configuration until setLocale is first called, and index 0 in setLocale behaves the same
		// way for the activity passed there.
		resources = c.getResources();
	}

	// Singleton
	private static LanguageHelper instance;
	/**
	 * Creates the instance only on the first call. Later calls, even with another Context, are
	 * ignored and keep the existing language lists and Resources. Calling init again therefore
	 * does not refresh the language names after a configuration change.
	 */
	public static void init(Context context) {
		if (instance == null)
			instance = new LanguageHelper(context);
    }

	/**
	 * Returns null until init has run, so every caller depends on init having been called earlier,
	 * typically with an application or first-activity Context.
	 */
	public static LanguageHelper getInstance(){
		return instance;
	}

	/**
	 * Pushes the current resources into the pie chart screen's captions, in this order: settings
	 * menu row titles, the activity's applyResources, checkbox and slider captions, the sector
	 * color label, the toolbar and settings headers, then the pie sheet's own titles. Only
	 * captions change here. The same menu's choice labels and selections are refilled by
	 * refreshTexts, so a language switch on this screen needs both calls.
	 */
	public void applyLocale(PieChartActivity c){ // Apply settings to Pie Chart
		// Pie Chart settings
		c.settingsMenu.getItemById(R.id.language).setTitleText(resources.getString(R.string.language));
		c.settingsMenu.getItemById(R.id.volume).setTitleText(resources.getString(R.string.volume_noise));
		c.settingsMenu.getItemById(R.id.hapticFeedback).setTitleText(resources.getString(R.string.haptic));
		c.settingsMenu.getItemById(R.id.selectSaveFile).setTitleText(resources.getString(R.string.select_save_file));
		c.settingsMenu.getItemById(R.id.keepPhoneOn).setTitleText(resources.getString(R.string.keep_phone_on));
		c.settingsMenu.getItemById(R.id.hideStatusBar).setTitleText(resources.getString(R.string.hide_status_bar));
		c.settingsMenu.getItemById(R.id.hideNavigationBar).setTitleText(resources.getString(R.string.hide_navigation_bar));
		c.settingsMenu.getItemById(R.id.piesPerRow).setTitleText(resources.getString(R.string.pies_per_row));
		c.settingsMenu.getItemById(R.id.mainTitleSize).setTitleText(resources.getString(R.string.main_title_size));
		c.settingsMenu.getItemById(R.id.titleSize).setTitleText(resources.getString(R.string.pie_title_size));
		c.settingsMenu.getItemById(R.id.legendSize).setTitleText(resources.getString(R.string.legend_size));
		c.settingsMenu.getItemById(R.id.marginSize).setTitleText(resources.getString(R.string.margin_size));
		c.settingsMenu.getItemById(R.id.spacingSize).setTitleText(resources.getString(R.string.pie_spacing));
		c.settingsMenu.getItemById(R.id.textColor).setTitleText(resources.getString(R.string.text_color));
		c.settingsMenu.getItemById(R.id.backgroundColor).setTitleText(resources.getString(R.string.background_color));
		c.settingsMenu.getItemById(R.id.saveLoadPieColors).setTitleText(resources.getString(R.string.save_load_pie_colors));
		c.settingsMenu.getItemById(R.id.resetPieColors).setTitleText(resources.getString(R.string.reset_pie_colors));
		c.settingsMenu.getItemById(R.id.screenShotSize).setTitleText(resources.getString(R.string.screenshot_size));
		c.settingsMenu.getItemById(R.id.screenShotBackground).setTitleText(resources.getString(R.string.screenshot_background));
		c.settingsMenu.getItemById(R.id.colorScheme).setTitleText(resources.getString(R.string.color_scheme));
		c.settingsMenu.getItemById(R.id.customNumber).setTitleText(resources.getString(R.string.chart_editor_colors));
		c.settingsMenu.getItemById(R.id.resetColors).setTitleText(resources.getString(R.string.reset_colors));
		c.settingsMenu.getItemById(R.id.themeColor).setTitleText(resources.getString(R.string.theme_color));
		c.settingsMenu.getItemById(R.id.themeTextColor).setTitleText(resources.getString(R.string.theme_text_color));
		c.settingsMenu.getItemById(R.id.themeControlsBackground).setTitleText(resources.getString(R.string.controls_background_color));
		c.settingsMenu.getItemById(R.id.themeControlsText).setTitleText(resources.getString(R.string.controls_text_color));

		// The activity receives this helper's Resources instead of using its own. When a language
		// is forced, setLocale never changes the activity's configuration, so the activity's
		// getResources() still resolves strings in the system language. Anything the activity
		// relabels from this argument follows the chosen language.
		c.applyResources(resources);

		//Checkboxes
		c.mainTitleCheckBox.setText(resources.getString(R.string.main_title));
		c.pieTitlesCheckBox.setText(resources.getString(R.string.pie_chart_titles));
		c.legendCheckBox.setText(resources.getString(R.string.legend));

		// Seek bars
		c.donutSizeSlider.setTitleText(resources.getString(R.string.donut_size));
		c.startAngleSlider.setTitleText(resources.getString(R.string.start_angle));

		// Pie chart sheet
		// Sector color
		c.pieChartSheet.sectorColor.setLabel(resources.getString(R.string.Sector_color));

		// Header
		((SimpleTextView)c.findViewById(R.id.appTitile)).setText    ( resources.getString(R.string.Pie_Chart              )  );
		((SettingsTitle)c.findViewById(R.id.settingsTitle)).setTitle( resources.getString(R.string.app_name                    ) );

		// The sheet rebuilds its titles after the sector color label and both headers are set. The
		// sheet's own texts are not set by this method, so they change language only through this
		// call.
		c.pieChartSheet.updateTitles();
		c.aboutButton.setText( resources.getString(R.string.about_application ) ) ;
	}

	/**
	 * Scatter graph version of applyLocale, in the same order: menu titles, applyResources,
	 * checkboxes, sliders, the scatter color label, headers, then the graph sheet's labels. Unlike
	 * the pie version, it also passes this helper itself to the regression sheet's setTexts, so
	 * that sheet gets the shared instance with its current resources rather than individual
	 * strings.
	 */
	public void applyScatterGraphSettings( ScatterGraphActivity c ){
		// Scatter Graph Settings
		c.settingsMenu.getItemById(R.id.language).setTitleText       (  resources.getString( R.string.language                          )  ) ;
		c.settingsMenu.getItemById(R.id.volume).setTitleText         (  resources.getString( R.string.volume_noise                      )  ) ;
		c.settingsMenu.getItemById(R.id.hapticFeedback).setTitleText    ( resources.getString( R.string.haptic                          ) ) ;
		c.settingsMenu.getItemById(R.id.selectSaveFile).setTitleText   (  resources.getString( R.string.select_save_file                )  ) ;
		c.settingsMenu.getItemById(R.id.fabLongPress).setTitleText     (  resources.getString( R.string.action_button_lp                    )  ) ;
		c.settingsMenu.getItemById(R.id.keepPhoneOn).setTitleText     (  resources.getString( R.string.keep_phone_on                     )  ) ;
		c.settingsMenu.getItemById(R.id.hideStatusBar).setTitleText      (  resources.getString( R.string.hide_status_bar               )    ) ;
		c.settingsMenu.getItemById(R.id.hideNavigationBar).setTitleText     (  resources.getString( R.string.hide_navigation_bar                        )      ) ;
		c.settingsMenu.getItemById(R.id.gridNumResX).setTitleText     (  resources.getString( R.string.grid_num_res_X                    )  ) ;
		c.settingsMenu.getItemById(R.id.gridNumResY).setTitleText      (  resources.getString( R.string.grid_num_res_Y                         )) ;
		c.settingsMenu.getItemById(R.id.coordShape).setTitleText(resources.getString(R.string.Coordinate_marker));
		c.settingsMenu.getItemById(R.id.lockAspectRatio).setTitleText  (  resources.getString( R.string.lock_aspect                       )  ) ;
		c.settingsMenu.getItemById(R.id.mainTitleSize).setTitleText   (  resources.getString( R.string.main_title_size                  )  ) ;
		c.settingsMenu.getItemById(R.id.legendSize).setTitleText      (  resources.getString( R.string.legend_size                       )  ) ;
		c.settingsMenu.getItemById(R.id.horizAxisLabelSize).setTitleText  (  resources.getString( R.string.horiz_axis_label_size              )  ) ;
		c.settingsMenu.getItemById(R.id.vertAxisLabelSize).setTitleText   (  resources.getString( R.string.vert_axis_label_size               )  ) ;
		c.settingsMenu.getItemById(R.id.numbersSize).setTitleText  (  resources.getString( R.string.graph_numbers_size                    )  ) ;
		c.settingsMenu.getItemById(R.id.marginSize).setTitleText      (  resources.getString( R.string.margin_size                       )  ) ;
		c.settingsMenu.getItemById(R.id.textColor).setTitleText   (  resources.getString( R.string.text_color                          )  ) ;
		c.settingsMenu.getItemById(R.id.backgroundColor).setTitleText  (  resources.getString( R.string.background_color                     )  ) ;
		c.settingsMenu.getItemById(R.id.transparentChartBack).setTitleText (resources.getString(R.string.transparent_chart_background)); ;
		c.settingsMenu.getItemById(R.id.chartBackgroundColor).setTitleText  (  resources.getString( R.string.chart_background_color               )  ) ;
		c.settingsMenu.getItemById(R.id.chartGridColor).setTitleText      (  resources.getString( R.string.chart_grid_color                  )  ) ;
		c.settingsMenu.getItemById(R.id.chartAxisColor).setTitleText  (  resources.getString( R.string.Axis_color                       )  ) ;
		c.settingsMenu.getItemById(R.id.saveLoadScatterColors).setTitleText ( resources.getString(R.string.save_load_scatter_colors   ) ) ;
		c.settingsMenu.getItemById(R.id.resetScatterColors).setTitleText( resources.getString(R.string.reset_scatter_colors)) ;
		c.settingsMenu.getItemById(R.id.screenShotSize).setTitleText (  resources.getString( R.string.screenshot_size                    )  ) ;
		c.settingsMenu.getItemById(R.id.screenShotBackground).setTitleText(  resources.getString( R.string.screenshot_background               )  ) ;
		c.settingsMenu.getItemById(R.id.vertLabOrient).setTitleText (  resources.getString( R.string.vert_axis_label_orient             )  ) ;
		c.settingsMenu.getItemById(R.id.colorScheme).setTitleText (  resources.getString( R.string.color_scheme                       )  ) ;
		c.settingsMenu.getItemById(R.id.customNumber).setTitleText( resources.getString (R.string.chart_editor_colors                  )) ;
		c.settingsMenu.getItemById(R.id.resetColors).setTitleText( resources.getString ( R.string.reset_colors                      )) ;
		c.settingsMenu.getItemById(R.id.themeColor).setTitleText (  resources.getString( R.string.theme_color                     )  ) ;
		c.settingsMenu.getItemById(R.id.themeTextColor).setTitleText (  resources.getString( R.string.theme_text_color                     )  ) ;
		c.settingsMenu.getItemById(R.id.themeControlsBackground).setTitleText (  resources.getString( R.string.controls_background_color                     )  ) ;
		c.settingsMenu.getItemById(R.id.themeControlsText).setTitleText (  resources.getString( R.string.controls_text_color                     )  ) ;

		// The hand-off happens after every menu title above is set and before the checkbox
		// captions. Moving it changes the order in which texts appear but not which Resources they
		// use, since all of them read the same field.
		c.applyResources( resources ) ;

		//Checkboxes
		c.scrollGraphCheck.setText( resources.getString( R.string.scroll_scale_graph         )  ) ;
		c.mainTitleCheck.setText( resources.getString( R.string.main_title            )  ) ;
		c.legendCheck.setText(resources.getString(R.string.legend              ));
		c.horizLabelCheck.setText(resources.getString(R.string.horiz_axis_label             ));
		c.vertLabelCheck.setText(resources.getString(R.string.vert_axis_label              ));
		c.gridNumbersCheck.setText(resources.getString(R.string.grid_numbers               ));

		// Seek bars
		c.pointSizeSlider.setTitleText( resources.getString( R.string.coordinate_size           )  ) ;
		c.regWidthSlider.setTitleText( resources.getString( R.string.line_width                )  ) ;
		c.fadeResXSlider.setTitleText(resources.getString(R.string.grid_fade_X              ));
		c.fadeResYSlider.setTitleText(resources.getString(R.string.grid_fade_Y              ));
		c.numFadeXSlider.setTitleText( resources.getString( R.string.num_fade_X                )  ) ;
		c.numFadeYSlider.setTitleText( resources.getString( R.string.num_fade_Y                )  ) ;
		c.graphWidthSlider.setTitleText( resources.getString( R.string.graph_width                )  ) ;
		c.graphHeightSlider.setTitleText( resources.getString( R.string.graph_height              )  ) ;


		//Graph sheet
		// Scatter Color
		c.graphSheet.scatterColor.setLabel(resources.getString(R.string.Scatter_color));

		//Regression sheet
		c.regressions.setTexts( this ) ;

		// Header
		((SimpleTextView)c.findViewById(R.id.appTitile)).setText    ( resources.getString(R.string.Scatter_Graph              )  );
		((SettingsTitle)c.findViewById(R.id.settingsTitle)).setTitle( resources.getString(R.string.app_name                    ) );

		// The graph sheet refreshes its labels only after its scatterColor label and both headers
		// have been given new text. It must be called again whenever resources changes.
		c.graphSheet.updateLabels();

		c.aboutButton.setText( resources.getString(R.string.about_application ) ) ;
	}

	/**
	 * Retitles the table screen's settings menu, including a row whose title depends on the
	 * rounding method. It then passes Resources to the activity and sets the toolbar, settings and
	 * equations headers. The graph A–E color ids are titled y1 to y5 here, while the graph screens
	 * title the same ids graph A to E. The table's choice labels come from setupTableOptions.
	 */
	public void applyTableSettings( TableActivity c ){
		// Table settings
		c.settingsMenu.getItemById(R.id.language).setTitleText       (  resources.getString( R.string.language                          )  ) ;
		c.settingsMenu.getItemById(R.id.volume).setTitleText         (  resources.getString( R.string.volume_noise                      )  ) ;
		c.settingsMenu.getItemById(R.id.hapticFeedback).setTitleText    ( resources.getString( R.string.haptic                          ) ) ;
		c.settingsMenu.getItemById(R.id.selectSaveFile).setTitleText   (  resources.getString( R.string.select_save_file                )  ) ;
		c.settingsMenu.getItemById(R.id.precision).setTitleText   (resources.getString( R.string.precision_method )) ;
		// A roundingMethod of 0 titles the row as significant figures, and any other value titles
		// it as decimal places. This pairs with setupTableOptions, where precision label 0 is
		// sigfigs and 1 is dps. After the rounding method changes, both methods must run for the
		// row title and the selected choice to agree.
		if ( c.appSettings.roundingMethod == 0 ) ( c.settingsMenu.getItemById(R.id.dps)).setTitleText( resources.getString( R.string.sigfigs                            )); else
		( c.settingsMenu.getItemById(R.id.dps)).setTitleText( resources.getString( R.string.dps                            ));


		c.settingsMenu.getItemById(R.id.scrTeHeight).setTitleText (  resources.getString( R.string.screen_text_height              )  ) ;
		c.settingsMenu.getItemById(R.id.keepPhoneOn).setTitleText     ( resources.getString(R.string.keep_phone_on                    ) ) ;
		c.settingsMenu.getItemById(R.id.hideStatusBar).setTitleText     ( resources.getString(R.string.hide_status_bar                     ) ) ;
		c.settingsMenu.getItemById(R.id.hideNavigationBar).setTitleText       (resources.getString(R.string.hide_navigation_bar)   ) ;
		c.settingsMenu.getItemById(R.id.axesReset).setTitleText         (  resources.getString( R.string.show_axes_reset                )  ) ;
		c.settingsMenu.getItemById(R.id.fabFunc).setTitleText( resources.getString(R.string.action_button_function       )  ) ;
		c.settingsMenu.getItemById(R.id.fabLongPress).setTitleText( resources.getString(R.string.action_button_lp         )  ) ;
		c.settingsMenu.getItemById(R.id.tableType).setTitleText( resources.getString (R.string.table_type                  )  ) ;
		c.settingsMenu.getItemById(R.id.decimalMarker).setTitleText( resources.getString (R.string.decimal_marker                 )) ;
		c.settingsMenu.getItemById(R.id.thouSep).setTitleText(resources.getString(R.string.thousands_separator)  ) ;
		c.settingsMenu.getItemById(R.id.thouSepType).setTitleText(resources.getString( R.string.separator_type    ) ) ;
		c.settingsMenu.getItemById(R.id.hiddenMultiplySelect).setTitleText(resources.getString(R.string.hidden_multiply)  ) ;
		c.settingsMenu.getItemById(R.id.defaultOutput).setTitleText(             resources.getString(R.string.default_output          )  ) ;
		c.settingsMenu.getItemById(R.id.decimalOutput).setTitleText(  resources.getString( R.string.decimal_output             )  ) ;
		c.settingsMenu.getItemById(R.id.rootPiOutput).setTitleText(resources.getString( R.string.root_pi_output) ) ;
		c.settingsMenu.getItemById(R.id.logBits).setTitleText(resources.getString( R.string.logic_bits)) ;
		c.settingsMenu.getItemById(R.id.logDecOutput).setTitleText(  resources.getString( R.string.log_dec_out                    )  ) ;
		c.settingsMenu.getItemById(R.id.compNumOnOff).setTitleText (resources.getString(R.string.complex_numbers)) ;
		c.settingsMenu.getItemById(R.id.complexOutput).setTitleText(resources.getString(R.string.complex_output)) ;
		c.settingsMenu.getItemById(R.id.colorScheme).setTitleText(  resources.getString( R.string.color_scheme                     )  ) ;
		c.settingsMenu.getItemById(R.id.customNumber).setTitleText( resources.getString (R.string.Table_colors                  )) ;
		c.settingsMenu.getItemById(R.id.resetColors).setTitleText( resources.getString(R.string.reset_colors                        )) ;
		c.settingsMenu.getItemById(R.id.themeColor).setTitleText(    resources.getString( R.string.theme_color                       )  ) ;
		c.settingsMenu.getItemById(R.id.themeTextColor).setTitleText(  resources.getString( R.string.theme_text_color                  )  ) ;
		c.settingsMenu.getItemById(R.id.backgroundColor).setTitleText(  resources.getString( R.string.background_color                 )  ) ;
		c.settingsMenu.getItemById(R.id.textColor).setTitleText(resources.getString(R.string.text_color)); ;

		c.settingsMenu.getItemById(R.id.graphAColor).setTitleText(resources.getString(R.string.y1_color)) ;
		c.settingsMenu.getItemById(R.id.graphBColor).setTitleText((resources.getString(R.string.y2_color))) ;
		c.settingsMenu.getItemById(R.id.graphCColor).setTitleText(resources.getString(R.string.y3_color)) ;
		c.settingsMenu.getItemById(R.id.graphDColor).setTitleText(resources.getString(R.string.y4_color)) ;
		c.settingsMenu.getItemById(R.id.graphEColor).setTitleText(resources.getString(R.string.y5_color)) ;
		c.settingsMenu.getItemById(R.id.linesColor).setTitleText(resources.getString(R.string.line_color)) ;

		// Runs after every menu row title and before the three headers. The headers are resolved
		// here from this class's Resources, not from anything the activity does in applyResources.
		c.applyResources( resources ) ;

		// Header
		((SimpleTextView)c.findViewById(R.id.appTitile)).setText    ( resources.getString(R.string.table_title           )  );
		((SettingsTitle)c.findViewById(R.id.settingsTitle)).setTitle( resources.getString( R.string.app_name                  )  );
		((AnswersTitle)c.findViewById(R.id.equationsTitle)).setTitle( resources.getString(R.string.equations) );
		c.aboutButton.setText( resources.getString(R.string.about_application )            ) ;
	}

	/**
	 * Maps the code stored at position index to a Locale and replaces the shared resources. No
	 * view changes here: the caller must follow with the screen's title and options methods for
	 * the new language to appear. index must lie within languageCodes, otherwise the array read
	 * throws ArrayIndexOutOfBoundsException before anything changes.
	 */
	public void setLocale(  AppCompatActivity c, int index ){ // Sets Application Language
		Resources newResources; Locale location;


		// The switch reads the unboxed code, not the position, so a code selects the same case
		// whichever optional entries exist. Worked example: with the fixed ten-entry list,
		// findLanguageIndex(400) gives 3, languageCodes[3] is 400, and Locale.FRENCH is chosen.
		// With the 300 entry present, the same code sits at position 4 and still reaches this
		// case.
		switch ( languageCodes[index]) {
			case 100:
				// Cases that name a predefined Locale constant use it directly. The remaining
				// cases build a Locale from literal strings, and only case 300 adds a region.
				location = Locale.US;
				break;
			case 200:
				location = new Locale( "" );
				break;
			case 300:
				// This case copies the region from Locale.getDefault() at the time of the call, so
				// the same stored code can give a different full Locale on devices set to
				// different regions.
				location = new Locale( "", Locale.getDefault().getCountry() );
				break;
			case 400:
				location = Locale.FRENCH; // French
				break;
			case 450:
				location = new Locale( "");
				break;
			case 500:
				location = Locale.GERMAN; // German
				break;
			case 650:
				location = new Locale( "" );
				break;
			case 700:
				location = Locale.ITALIAN; // Italian
				break;
			case 800:
				location = Locale.JAPANESE; // Japanese
				break;
			case 850:
				location = Locale.KOREAN; // Korean
				break;
			case 875:
				location = new Locale( "" );
				break;
			case 900:
				location = new Locale( "" );
				break;
			case 1000:
				location = new Locale("" );
				break;
			case 1100:
				location = new Locale( "");
				break;
			case 1200:
				location = new Locale( "" , "" );
				break;
			// Codes with no case, including 0, fall back to the JVM default Locale. For index 0
			// this value is not used, because the branch below keeps the activity's own Resources.
			default:
				location = Locale.getDefault();
		}


		// Position 0 is the automatic entry. The activity's existing Resources are kept as they
		// are, so strings follow whatever configuration the activity already has, including any
		// later system language change once it is recreated.
		if ( index == 0 ) { // Use System Default
			newResources = c.getResources();
		} else {// Force Language
			// The Configuration is copied before its locale is set, so the activity's own
			// configuration object is left untouched. createConfigurationContext then returns a
			// separate Context whose Resources resolve strings for the forced Locale. All other
			// fields, such as screen size and density, are taken from the copy.
			Configuration config = new Configuration( c.getResources().getConfiguration() );
			config.setLocale( location );
			newResources = c.createConfigurationContext( config ).getResources();
		}

		// Replacing the shared field affects every later lookup on the single instance, on any
		// screen, not just the activity passed in. Screens that do not rerun their title and
		// options methods keep showing the old texts.
		resources = newResources;
	}

	/**
	 * Turns a stored language code back into a menu position. A code is stable across devices, but
	 * its position shifts with the optional entries, so callers convert codes to positions through
	 * this method.
	 */
	public int findLanguageIndex( int i ) { // returns language index from ID code
		for ( int I = 0 ; I < languageCodes.length ; I++ ) {
			// languageCodes[I] is an Integer and i is an int, so == unboxes and compares
			// numerically. The first match wins; the constructor never adds a code twice.
			if ( languageCodes[I] == i )  return I;
		}
		// An unknown code, for example 300 on a device where that optional entry was not added,
		// yields position 0, the automatic entry. A stored language that is no longer offered
		// therefore falls back to following the system.
		return 0 ;
	}

	/**
	 * Returns the current shared Resources. When a language is forced, these differ from any
	 * activity's own getResources().
	 */
	public Resources getResources() {
		return resources ;
	}

	/**
	 * Resolves the id against the current resources, so the result follows the last setLocale. An
	 * id the Resources cannot find makes the underlying getString throw
	 * Resources.NotFoundException.
	 */
	public String getString( int i ){
		return resources.getString( i ) ;
	}

	/**
	 * Fills the about dialog's sections from the current resources. Each titled section is one
	 * SpannableString built as heading, two newlines and body: the heading is bold, the second
	 * newline carries an absolute pixel size that sets the gap, and the body is drawn at 0.9 of
	 * normal size. The What's New, developer message and privacy sections come from raw resources
	 * through RawTextLoader. The Context argument is used for the gap dimension and for loading.
	 */
	public void populateAboutScreen( Context c, AboutDialog d ) {
		// The dialog title uses About_Application, a separate resource from the about_application
		// text that the title methods put on each screen's about button.
		d.titleBar.setTitle( resources.getString( R.string.About_Application ) );
		// Versions section
		String apkName = resources.getString( R.string.app_android_name ) + "";
		// One bold, one relative-size and one absolute-size span object are created once here and
		// attached to every titled section below, as well as the two bold headings.
		StyleSpan bold = new StyleSpan(Typeface.BOLD); // Bold span
		RelativeSizeSpan smaller = new RelativeSizeSpan(0.9f); // Relative proportion
		// The gap height is a dimension read from the Context's own Resources, not from the
		// forced-language ones. AbsoluteSizeSpan with an int treats the value as pixels, which is
		// what getDimensionPixelSize returns.
		int verticalPadding = c.getResources().getDimensionPixelSize(R.dimen.about_application_para_space);
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(verticalPadding);
		String subTitle = resources.getString(R.string.Application_version);
		SpannableString versionInfo = new SpannableString(subTitle + "\n\n" + apkName);
		// Worked example with a 7-character heading: the text is 7 + 2 + body characters long.
		// Bold covers [0,7), the absolute size covers [8,9), which is the second newline, and the
		// 0.9 scale covers [9, end). The same three offsets are reused for every titled section
		// below. EXCLUSIVE_EXCLUSIVE keeps each range from growing when text is inserted at its
		// edges.
		versionInfo.setSpan(bold, 0, subTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // Bold the title
		versionInfo.setSpan(smaller, subTitle.length() + 2, versionInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // Scale body
		// Only the second newline carries the absolute size, so the blank line between heading and
		// body is sized by the dimen while the first newline ends the bold heading at its normal
		// size.
		versionInfo.setSpan(sizeSpan, subTitle.length() + 1, subTitle.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // Paragraph spacing after heading

		d.versionView.setText( versionInfo );

		// What's New section (pull info from res/raw)
		RawTextLoader whatsNew = new RawTextLoader(resources, R.raw.whats_new);
		// Each RawTextLoader is built from the shared resources and a raw resource id, and load
		// receives the caller's Context. The result is a SpannableString, so any styling it
		// carries reaches the view unchanged.
		SpannableString whatsNewText = whatsNew.load(c);
		// Only the What's New text is trimmed by one character before display; the developer
		// message and privacy policy are set whole. If the loaded text were empty, the end index
		// would be -1 and subSequence would throw IndexOutOfBoundsException.
		d.updateView.setText(whatsNewText.subSequence(0, whatsNewText.length()-1));

		// Developer section
		String contact = resources.getString( R.string.Developer );
		String developer = resources.getString( R.string.developer);
		// Uses the same heading, gap and body layout as the version section. Here the offsets come
		// from contact.length(), so the heading length of this section alone decides where the
		// bold ends and the scaled body begins.
		SpannableString contactInfo = new SpannableString(contact + "\n\n" + developer);
		contactInfo.setSpan(bold, 0, contact.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // Bold the title
		contactInfo.setSpan(smaller, contact.length() + 2, contactInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // Scale body
		contactInfo.setSpan(sizeSpan, contact.length() + 1, contact.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // Paragraph spacing after heading
		d.developerView.setText(contactInfo);
		// Developer message (pull info from res/raw)
		RawTextLoader messageText = new RawTextLoader(resources, R.raw.developer_message);
		// Set on its own view with no added spans, so only styling that the loader itself applied
		// shows up.
		SpannableString messageContents = messageText.load(c);
		d.developerMessageView.setText(messageContents);

		// Contact information
		subTitle = resources.getString( R.string.Contact_information );
		// The contact section reuses the subTitle and contactInfo variables. Reassigning
		// contactInfo creates a new SpannableString, so the developer view keeps the string it was
		// given above.
		String address = resources.getString(R.string.email_address);
		contactInfo = new SpannableString(subTitle + "\n\n" + address);
		contactInfo.setSpan(bold, 0, subTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // Bold the title
		contactInfo.setSpan(smaller, subTitle.length() + 2, contactInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // Scale body
		contactInfo.setSpan(sizeSpan, subTitle.length() + 1, subTitle.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // Paragraph spacing after heading

		d.contactView.setText( contactInfo );

		// Legal information
		subTitle = resources.getString(R.string.Legal_information);
		String copyright = resources.getString(R.string.copyright_message);
		SpannableString copyrightInfo = new SpannableString(subTitle + "\n\n" + copyright);
		copyrightInfo.setSpan(bold, 0, subTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // Bold the title
		copyrightInfo.setSpan( smaller, subTitle.length() + 2, copyrightInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // Scale body
		copyrightInfo.setSpan(sizeSpan, subTitle.length() + 1, subTitle.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // Paragraph spacing after heading

		d.legalView.setText( copyrightInfo );


		// Disclaimer
		SpannableString disclaimerHeading = new SpannableString( resources.getString(R.string.disclaimer));
		// The disclaimer heading is bold over its whole length and has no body in the same string.
		// Its body goes to a separate view as plain text on the next lines, so it has no gap span
		// and no 0.9 scaling.
		disclaimerHeading.setSpan(bold,0,disclaimerHeading.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // Bold disclaimer
		d.disclaimerView.setText (disclaimerHeading );

		// A plain String with no spans, resolved from the current resources like every other text
		// in this method.
		d.disclaimerTextView.setText( resources.getString( R.string.disclaimer_text ) ) ;

		// Privacy Policy
		SpannableString privacyScreen = new SpannableString( resources.getString(R.string.privacy_policy) );
		privacyScreen.setSpan(bold, 0, privacyScreen.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		d.privacyPolicyView.setText( privacyScreen );
		// A new loader is built on every call, and this method keeps no copy of the loaded text
		// between calls, so each fill of the dialog loads the raw resource again.
		RawTextLoader policyText = new RawTextLoader(resources, R.raw.privacy_policy);
		SpannableString policyContents = policyText.load(c);
		d.privacyPolicyText.setText(policyContents);
	}

	// Methods for setting up different option menus
	public void setupBarChartOptions( BarChartActivity c ){
		// Refills the bar chart menu's choice labels and selects each stored value. Slot 0 of
		// languageNames is re-read first because it is the one language name meant to follow the
		// active language. The other names stay as resolved at construction, and the row selects
		// by position, using c.appSettings.languageIndex.
		languageNames[0] = resources.getString( R.string.automatic ) ;
		c.settingsMenu.getItemById(R.id.language).setLabels(languageNames , c.appSettings.languageIndex );

		// Three labels in the order background, white, transparent, so barScreenshotBackground
		// must be 0, 1 or 2 to select one of them.
		c.settingsMenu.getItemById(R.id.screenShotBackground).setLabels(new String[]{
				resources.getString(R.string.background),
				resources.getString(R.string.white),
				resources.getString(R.string.transparent)}, c.appSettings.barScreenshotBackground );
		// Position 0 is vertical and 1 is horizontal. The line and scatter options methods use the
		// same order with their own stored fields.
		c.settingsMenu.getItemById(R.id.vertLabOrient).setLabels(new String[]{
				resources.getString(R.string.vertical),
				resources.getString(R.string.horizontal)}, c.appSettings.barVertLabOrient );
		// loadColorNames must run before colorNames is read on the next line, so the scheme names
		// are loaded at the moment this row is filled. The same pairing precedes every
		// color-scheme row in this class.
		ThemeColors.getInstance().loadColorNames();
		c.settingsMenu.getItemById(R.id.colorScheme).setLabels(ThemeColors.getInstance().colorNames, c.appSettings.colorScheme);
		// Six labels: position 0 is the default colors and positions 1 to 5 are custom-color
		// entries. The selection comes from the static AppSettings.customNumber, which every
		// options method in this class uses, so all screens show the same selected set.
		c.settingsMenu.getItemById(R.id.customNumber).setLabels(new String[]{
				resources.getString(R.string.default_colors),
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + ""}, AppSettings.customNumber);
	}

	/**
	 * Calculator counterpart of the options methods: refills every choice row and selects the
	 * stored value. Most selections come from c.settings, but hidden multiply and the custom color
	 * set come from static AppSettings fields, and the log-decimal choice from the static
	 * CalculatorActivity.logDecimalOutput. In the root-pi row, rootPiOutput true selects position
	 * 1 (decimal) and false selects 0 (surd).
	 */
	public void updateTexts( CalculatorActivity c ){ // Sets up Calculator
		// Normal settings
		languageNames[0] = resources.getString( R.string.automatic ) ;
		// The selection is c.settings.languageIndex, a position in languageNames. It must be
		// converted from a code with findLanguageIndex when the stored value is a code.
		c.settingsMenu.getItemById(R.id.language).setLabels( languageNames , c.settings.languageIndex );

		( c.settingsMenu.getItemById( R.id.defaultOutput                   )).setLabels(  new String[] {resources.getString( R.string.decimal       ),
				resources.getString( R.string.fraction      ),resources.getString( R.string.mixed_fraction  ) },
				c.settings.defaultOutputState );

		( c.settingsMenu.getItemById( R.id.precision )).setLabels( new String[] { resources.getString( R.string.sigfigs ) ,
				resources.getString( R.string.dps ) } , c.settings.roundingMethod );


		// Root Pi row
		if ( c.settings.rootPiOutput ) { // if root pi on surd decimal
			( c.settingsMenu.getItemById( R.id.rootPiOutput     )).setLabels( new String[] {resources.getString( R.string.surd      ),
					resources.getString( R.string.decimal      ) }, 1 );
		} else { // surd decimal off
			( c.settingsMenu.getItemById( R.id.rootPiOutput     )).setLabels( new String[] {resources.getString( R.string.surd      ),
					resources.getString( R.string.decimal      ) },0 );
		}

		// Hidden Multiply
		if ( AppSettings.hiddenMultiplier ) {
			// hiddenMultiplier true selects position 0, the first label, and false selects
			// position 1. The label order is fixed; only the selection moves. This is the opposite
			// sense to the root-pi row above, where true selects 1, and the same block appears in
			// every options method that shows this row.
			c.settingsMenu.getItemById( R.id.hiddenMultiplySelect     ).setLabels( new String[] {resources.getString( R.string.like_cas     ),
					resources.getString( R.string.like_tex      ) }, 0 );
		} else {
			c.settingsMenu.getItemById( R.id.hiddenMultiplySelect     ).setLabels( new String[] {resources.getString( R.string.like_cas     ),
					resources.getString( R.string.like_tex      ) }, 1 );
		}


		// Log dec label
		if ( CalculatorActivity.logDecimalOutput ) {
			( c.settingsMenu.getItemById( R.id.logDecOutput )).setLabels( new String[] {resources.getString( R.string.twos_complement   ),
					resources.getString( R.string.always_positive      ) }, 0 );
		} else {
			( c.settingsMenu.getItemById( R.id.logDecOutput )).setLabels( new String[] {resources.getString( R.string.twos_complement   ),
					resources.getString( R.string.always_positive      ) }, 1 );
		}

		( c.settingsMenu.getItemById( R.id.decimalOutput )).setLabels( new String[] {resources.getString( R.string.automatic           ),
				resources.getString( R.string.scientific          ),resources.getString( R.string.engineering         ) } , c.settings.decimalOutput );

		( c.settingsMenu.getItemById( R.id.vecEntry )).setLabels( new String[] { resources.getString( R.string.vertical ) ,
				resources.getString( R.string.horizontal ) }  , c.settings.vecDirec );

		// Complex output
		if ( c.settings.defaultCompPolOutput ) {
			// defaultCompPolOutput true selects position 1 and false selects 0. The labels for
			// this row are string literals rather than resource lookups, so they do not change
			// with the language.
			c.settingsMenu.getItemById( R.id.complexOutput ).setLabels( new String[] { "" , "" } , 1 );
		} else {
			c.settingsMenu.getItemById( R.id.complexOutput ).setLabels( new String[] { "" , "" } , 0 );
		}


		( c.settingsMenu.getItemById( R.id.keyHotSpot )).setLabels(
				new String[] { resources.getString( R.string.smallKeyArea ) , resources.getString( R.string.fullKeyAreaNotAC ) ,
						resources.getString( R.string.fullKeyArea ) } , c.settings.fullKeyHotSpot );
		( c.settingsMenu.getItemById( R.id.decimalMarker )).setLabels(
				new String[] { resources.getString( R.string.point ) , resources.getString( R.string.comma ) } , c.settings.decimalMarker );
		c.settingsMenu.getItemById( R.id.powerShrink ).setLabels(
				new String[] { resources.getString( R.string.always_reduce ),
						resources.getString( R.string.reduce_once ),
						resources.getString( R.string.never_reduce ) } , ChartItem.TYPE_NONE );

		// Three reset-zoom labels in the order after each calculation, on restart, never;
		// resetZoomType must be 0, 1 or 2. The equation editor fills the same row in the same
		// order.
		c.settingsMenu.getItemById(R.id.resetZoom).setLabels(	new String[]{
				resources.getString( R.string.after_each_calculation ),
				resources.getString( R.string.on_calculator_restart ),
				resources.getString( R.string.never ) } , c.settings.resetZoomType ) ;

		// Loaded just before the color-scheme row reads colorNames. As in the other options
		// methods, moving the row above this call would hand it names that had not yet been loaded
		// in this call.
		ThemeColors.getInstance().loadColorNames();
		c.settingsMenu.getItemById(R.id.colorScheme).setLabels(ThemeColors.getInstance().colorNames, c.settings.colorScheme);
		c.settingsMenu.getItemById(R.id.customNumber).setLabels(new String[]{
				resources.getString(R.string.default_colors),
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + ""}, AppSettings.customNumber);


		// Thousands separator type depends on the decimal marker
		if ( c.settings.decimalMarker == 0 ) {
			// A decimalMarker of 0 (point, position 0 in the marker row) offers space or comma as
			// separators. Any other marker value offers space or point, so the list never includes
			// the character used as the decimal marker. separatorType keeps its position, so
			// position 1 shows comma in one case and point in the other.
			c.settingsMenu.getItemById( R.id.thouSepType ).setLabels(
					new String[] { resources.getString( R.string.space ) ,
							resources.getString( R.string.comma ) } , c.settings.separatorType );
		} else {
			c.settingsMenu.getItemById( R.id.thouSepType ).setLabels(
					new String[] { resources.getString( R.string.space ) ,
							resources.getString( R.string.point ) } , c.settings.separatorType );
		}
	}

	/**
	 * Equation editor options: language, hidden multiply, log-decimal, decimal marker, power
	 * shrink, reset zoom, graph type and separator rows. No color-scheme or custom-color labels
	 * are set here. The graph-type selection is derived from graphMode, not read from a stored
	 * field.
	 */
	public void setupEquationEditOptions(EquationEditActivity c) {
		languageNames[0] = resources.getString( R.string.automatic ) ;
		c.settingsMenu.getItemById(R.id.language).setLabels(languageNames , c.settings.languageIndex );

		// Hidden Multiply
		if ( AppSettings.hiddenMultiplier ) {
			c.settingsMenu.getItemById( R.id.hiddenMultiplySelect     ).setLabels( new String[] {resources.getString( R.string.like_cas     ),
					resources.getString( R.string.like_tex      ) }, 0 );
		} else {
			c.settingsMenu.getItemById( R.id.hiddenMultiplySelect     ).setLabels( new String[] {resources.getString( R.string.like_cas     ),
					resources.getString( R.string.like_tex      ) }, 1 );
		}

		// Log dec label
		if ( CalculatorActivity.logDecimalOutput ) {
			( c.settingsMenu.getItemById( R.id.logDecOutput ) ).setLabels( new String[] {resources.getString( R.string.twos_complement   ),
					resources.getString( R.string.always_positive      ) }, 0 );
		} else {
			( c.settingsMenu.getItemById( R.id.logDecOutput ) ).setLabels( new String[] {resources.getString( R.string.twos_complement   ),
					resources.getString( R.string.always_positive      ) }, 1 );
		}
		( c.settingsMenu.getItemById( R.id.decimalMarker ) ).setLabels(
				new String[] { resources.getString( R.string.point ) , resources.getString( R.string.comma ) } , c.settings.decimalMarker );
		c.settingsMenu.getItemById( R.id.powerShrink ).setLabels(
				new String[] { resources.getString( R.string.always_reduce ),
						resources.getString( R.string.reduce_once ),
						resources.getString( R.string.never_reduce ) } , ChartItem.TYPE_NONE );
		c.settingsMenu.getItemById(R.id.resetZoom).setLabels(	new String[]{
				resources.getString( R.string.after_each_calculation ),
				resources.getString( R.string.on_calculator_restart ),
				resources.getString( R.string.never ) } , c.settings.resetZoomType ) ;

		// Selected graph type from the graph mode
		int graphType = 0 ;
		// Maps graphMode to a graph-type position: 1 or 2 give 1, 3 gives 2, 4 gives 2 for 2D or 3
		// for 3D, and anything else keeps 0. Against the label lists below, mode 4 selects
		// parametric in both lists (index 2 of three, index 3 of four), mode 3 gives parametric in
		// 2D and cylindrical in 3D, and mode 1 or 2 give polar or spherical.
		switch ( c.graphMode ) {
			case 1: case 2:
				graphType = 1;
				break;
			case 3:
				graphType = 2;
				break;
			case 4:
				// Only case 4 reads equationType. An equationType of 0 counts as 2D and every
				// other value counts as 3D here.
				if (c.equationType == 0) {
					graphType = 2;
				} else {
					graphType = 3;
				}
				break;
		}

		// Labels are set only when equationType is 0 or 1. Any other value leaves the graph-type
		// row's labels and selection as they were.
		if ( c.equationType == 0 ) { // 2D equations
			( c.settingsMenu.getItemById( R.id.graphType ) ).setLabels(
					new String[] { resources.getString( R.string.cartesian ),
							resources.getString( R.string.polar ), resources.getString( R.string.parametric ) } , graphType );
		}
		// The 3D list has four entries, so position 3 from graphMode 4 is valid only in this list.
		if ( c.equationType == 1 ) { // 3D equations
			( c.settingsMenu.getItemById( R.id.graphType ) ).setLabels(
					new String[] { resources.getString( R.string.cartesian ),
							resources.getString( R.string.spherical ),resources.getString( R.string.cylindrical   ),
							resources.getString( R.string.parametric   )}, graphType  );
		}
		// The same separator rule as the calculator: whichever character the decimal marker uses
		// is swapped out of the separator choices.
		if ( c.settings.decimalMarker == 0 ) {
			( c.settingsMenu.getItemById( R.id.thouSepType ) ).setLabels(
					new String[] { resources.getString( R.string.space ),
							resources.getString( R.string.comma ) } , c.settings.separatorType );
		} else {
			( c.settingsMenu.getItemById( R.id.thouSepType ) ).setLabels(
					new String[] { resources.getString( R.string.space ),
							resources.getString( R.string.point ) } , c.settings.separatorType );
		}
	}

	/**
	 * The file selector's menu is reached through settingsPanel and its stored values through
	 * preferences, instead of settingsMenu and settings. Only the language, color-scheme and
	 * custom-color rows get labels here.
	 */
	public void setupFileSelectOptions( FileSelectActivity c ){ // Sets up File Selector
		// Normal settings
		languageNames[0] = resources.getString( R.string.automatic ) ;
		// Selected by preferences.languageIndex, a position rather than a code, as on the other
		// screens.
		c.settingsPanel.getItemById( R.id.language ).setLabels( languageNames , c.preferences.languageIndex );
		ThemeColors.getInstance().loadColorNames();
		c.settingsPanel.getItemById( R.id.colorScheme ).setLabels( ThemeColors.getInstance().colorNames , c.preferences.colorScheme );
		c.settingsPanel.getItemById(R.id.customNumber).setLabels(new String[]{
				resources.getString(R.string.default_colors),
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + ""}, AppSettings.customNumber);
	}

	/**
	 * Complex-function graph options. The action-button row lists reset axes, save image and the
	 * DRG selector, selected by actionButtonTypeFz. The long-press row has two entries selected by
	 * longPressFabAction. The hidden multiply, decimal marker, separator and color rows follow the
	 * same rules as the calculator.
	 */
	public void setupFunctionZOptions( FunctionZActivity c ){ // Sets up complex function graph
		languageNames[0] = resources.getString( R.string.automatic ) ;
		c.settingsMenu.getItemById(R.id.language).setLabels(languageNames , c.settings.languageIndex );
		c.settingsMenu.getItemById(R.id.fabFunc).setLabels(new String[]{
				resources.getString( R.string.reset_axes              ),
				resources.getString( R.string.save_graph_image        ),
				resources.getString( R.string.DRG_selector )
		} , c.settings.actionButtonTypeFz ) ;
		(c.settingsMenu.getItemById(R.id.fabLongPress)).setLabels(
				new String[]{ resources.getString( R.string.open_close ),
						resources.getString( R.string.open_to_select ) } ,c.settings.longPressFabAction );

		// Hidden Multiply
		if ( AppSettings.hiddenMultiplier ) {
			c.settingsMenu.getItemById( R.id.hiddenMultiplySelect     ).setLabels( new String[] {resources.getString( R.string.like_cas     ),
					resources.getString( R.string.like_tex      ) }, 0 );
		} else {
			c.settingsMenu.getItemById( R.id.hiddenMultiplySelect     ).setLabels( new String[] {resources.getString( R.string.like_cas     ),
					resources.getString( R.string.like_tex      ) }, 1 );
		}

		(c.settingsMenu.getItemById(R.id.decimalMarker)).setLabels(
				new String[]{ resources.getString( R.string.point ),
						resources.getString( R.string.comma ) }, c.settings.decimalMarker );

		// Complex output
		if ( c.settings.compPolGraph ) {
			// Here compPolGraph drives the complex-output selection, true giving 1 and false 0.
			// The calculator and table read defaultCompPolOutput for the same row. The
			// complex-graph row below takes compGraphOutput directly as its position among three
			// literal labels.
			c.settingsMenu.getItemById( R.id.complexOutput ).setLabels( new String[] { "" , "" } , 1 );
		} else {
			c.settingsMenu.getItemById( R.id.complexOutput ).setLabels( new String[] { "" , "" } , 0 );
		}
		if ( c.settings.compPolGraph ) {
			c.settingsMenu.getItemById( R.id.complexGraphOutput ).setLabels( new String[] { "" , "" , "" } , c.settings.compGraphOutput );
		} else {
			c.settingsMenu.getItemById( R.id.complexGraphOutput ).setLabels( new String[] { "" , "" , "" } , c.settings.compGraphOutput );
		}

		( c.settingsMenu.getItemById( R.id.powerShrink )).setLabels(
				new String[] { resources.getString( R.string.always_reduce ),
						resources.getString( R.string.reduce_once ),
						resources.getString( R.string.never_reduce ) } , ChartItem.TYPE_NONE );

		if ( c.settings.decimalMarker == 0 ) {
			(c.settingsMenu.getItemById(R.id.thouSepType)).setLabels(
					new String[]{ resources.getString( R.string.space ),
							resources.getString( R.string.comma ) }, c.settings.separatorType );
		} else {
			(c.settingsMenu.getItemById(R.id.thouSepType)).setLabels(
					new String[]{ resources.getString( R.string.space ),
							resources.getString( R.string.point ) }, c.settings.separatorType );
		}

		ThemeColors.getInstance().loadColorNames();
		c.settingsMenu.getItemById(R.id.colorScheme).setLabels(ThemeColors.getInstance().colorNames, c.settings.colorScheme);
		c.settingsMenu.getItemById(R.id.customNumber).setLabels(new String[]{
				resources.getString(R.string.default_colors),
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + ""}, AppSettings.customNumber);
	}

	/**
	 * Same sequence as setupFunctionZOptions, but it reads actionButtonType3D, sets no
	 * complex-output rows, and adds the negative-r row, where rNegative true selects position 0
	 * (include) and false selects 1 (exclude).
	 */
	public void setupGraph3DOptions( Graph3DActivity c ){ // Sets up 3D Graph
		languageNames[0] = resources.getString( R.string.automatic ) ;
		c.settingsMenu.getItemById(R.id.language).setLabels(languageNames , c.settings.languageIndex );
		c.settingsMenu.getItemById(R.id.fabFunc).setLabels(new String[]{
				resources.getString( R.string.reset_axes              ),
				resources.getString( R.string.save_graph_image        ),
				resources.getString( R.string.DRG_selector )
		} , c.settings.actionButtonType3D ) ;
		(c.settingsMenu.getItemById(R.id.fabLongPress)).setLabels(
				new String[]{ resources.getString( R.string.open_close ),
						resources.getString( R.string.open_to_select ) } ,c.settings.longPressFabAction );

		// Hidden Multiply
		if ( AppSettings.hiddenMultiplier ) {
			c.settingsMenu.getItemById( R.id.hiddenMultiplySelect     ).setLabels( new String[] {resources.getString( R.string.like_cas     ),
					resources.getString( R.string.like_tex      ) }, 0 );
		} else {
			c.settingsMenu.getItemById( R.id.hiddenMultiplySelect     ).setLabels( new String[] {resources.getString( R.string.like_cas     ),
					resources.getString( R.string.like_tex      ) }, 1 );
		}

		(c.settingsMenu.getItemById(R.id.decimalMarker)).setLabels(
				new String[]{ resources.getString( R.string.point ),
						resources.getString( R.string.comma ) }, c.settings.decimalMarker );

		( c.settingsMenu.getItemById( R.id.rNegative )).setLabels(
				new String[] { resources.getString( R.string.include_neg_r ),
						resources.getString( R.string.exclude_neg_r ) } , c.settings.rNegative ? 0 : 1 );

		( c.settingsMenu.getItemById( R.id.powerShrink )).setLabels(
				new String[] { resources.getString( R.string.always_reduce ),
						resources.getString( R.string.reduce_once ),
						resources.getString( R.string.never_reduce ) } , ChartItem.TYPE_NONE );

		if ( c.settings.decimalMarker == 0 ) {
			(c.settingsMenu.getItemById(R.id.thouSepType)).setLabels(
					new String[]{ resources.getString( R.string.space ),
							resources.getString( R.string.comma ) }, c.settings.separatorType );
		} else {
			(c.settingsMenu.getItemById(R.id.thouSepType)).setLabels(
					new String[]{ resources.getString( R.string.space ),
							resources.getString( R.string.point ) }, c.settings.separatorType );
		}

		ThemeColors.getInstance().loadColorNames();
		c.settingsMenu.getItemById(R.id.colorScheme).setLabels(ThemeColors.getInstance().colorNames, c.settings.colorScheme);
		c.settingsMenu.getItemById(R.id.customNumber).setLabels(new String[]{
				resources.getString(R.string.default_colors),
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + ""}, AppSettings.customNumber);
	}

	/**
	 * 2D graph options. Boolean settings become positions with different senses: polarAxis true
	 * gives 1 (polar), rNegative true gives 0 (include), xHorizontal true gives 0 (horizontal),
	 * and shadeIn true gives 0 (shade in). graphBoxType selects among seven area-select tools, so
	 * its valid values are 0 to 6.
	 */
	public void setupGraphOptions( GraphActivity c ){ // Sets up 2D Graph
		languageNames[0] = resources.getString( R.string.automatic ) ;
		c.settingsMenu.getItemById(R.id.language).setLabels(languageNames , c.settings.languageIndex );
		c.settingsMenu.getItemById(R.id.fabFunc).setLabels(new String[]{
				resources.getString( R.string.reset_axes              ),
				resources.getString( R.string.save_graph_image        ),
				resources.getString( R.string.DRG_selector )
		} , c.settings.actionButtonType ) ;
		(c.settingsMenu.getItemById(R.id.fabLongPress)).setLabels(
				new String[]{ resources.getString( R.string.open_close ),
						resources.getString( R.string.open_to_select ) } ,c.settings.longPressFabAction );

		// Hidden Multiply
		if ( AppSettings.hiddenMultiplier ) {
			c.settingsMenu.getItemById( R.id.hiddenMultiplySelect     ).setLabels( new String[] {resources.getString( R.string.like_cas     ),
					resources.getString( R.string.like_tex      ) }, 0 );
		} else {
			c.settingsMenu.getItemById( R.id.hiddenMultiplySelect     ).setLabels( new String[] {resources.getString( R.string.like_cas     ),
					resources.getString( R.string.like_tex      ) }, 1 );
		}

		(c.settingsMenu.getItemById(R.id.decimalMarker)).setLabels(
				new String[]{ resources.getString( R.string.point ),
						resources.getString( R.string.comma ) }, c.settings.decimalMarker );

		( c.settingsMenu.getItemById( R.id.axesCoords )).setLabels(
				new String[] { resources.getString( R.string.cartesian ),
						resources.getString( R.string.polar ) } , c.settings.polarAxis ? 1 : 0 );
		( c.settingsMenu.getItemById( R.id.rNegative )).setLabels(
				new String[] { resources.getString( R.string.include_neg_r ),
						resources.getString( R.string.exclude_neg_r ) } , c.settings.rNegative ? 0 : 1 );

		( c.settingsMenu.getItemById( R.id.areaSelect )).setLabels(
				new String[] { resources.getString( R.string.intersection ) ,
						resources.getString( R.string.zoom ) ,
						resources.getString( R.string.root ) ,
						resources.getString( R.string.y_intercept ) ,
						resources.getString( R.string.place_cursor ) ,
						resources.getString( R.string.show_gradient ) ,
						resources.getString( R.string.find_min_max ) } , c.settings.graphBoxType );
		( c.settingsMenu.getItemById( R.id.powerShrink )).setLabels(
				new String[] { resources.getString( R.string.always_reduce ),
						resources.getString( R.string.reduce_once ),
						resources.getString( R.string.never_reduce ) } , ChartItem.TYPE_NONE );

		if ( c.settings.decimalMarker == 0 ) {
			(c.settingsMenu.getItemById(R.id.thouSepType)).setLabels(
					new String[]{ resources.getString( R.string.space ),
							resources.getString( R.string.comma ) }, c.settings.separatorType );
		} else {
			(c.settingsMenu.getItemById(R.id.thouSepType)).setLabels(
					new String[]{ resources.getString( R.string.space ),
							resources.getString( R.string.point ) }, c.settings.separatorType );
		}

		( c.settingsMenu.getItemById( R.id.xAxisDirection ) ).setLabels(
				new String[] {resources.getString( R.string.horizontal ) ,
						resources.getString( R.string.vertical ) } , c.settings.xHorizontal ? 0 : 1 ) ;
		( c.settingsMenu.getItemById( R.id.inequalities ) ).setLabels(
				new String[] {resources.getString( R.string.shade_in ) ,
						resources.getString( R.string.shade_out ) } , c.settings.shadeIn ? 0 : 1 ) ;


		ThemeColors.getInstance().loadColorNames();
		c.settingsMenu.getItemById(R.id.colorScheme).setLabels(ThemeColors.getInstance().colorNames, c.settings.colorScheme);
		c.settingsMenu.getItemById(R.id.customNumber).setLabels(new String[]{
				resources.getString(R.string.default_colors),
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + ""}, AppSettings.customNumber);

	}

	/**
	 * Line graph options follow setupBarChartOptions row for row, reading lineScreenshotBackground
	 * and lineVertLabOrient from c.appSettings instead of the bar fields.
	 */
	public void setupLineGraphOptions( LineGraphActivity c ){
		languageNames[0] = resources.getString( R.string.automatic ) ;
		c.settingsMenu.getItemById(R.id.language).setLabels(languageNames , c.appSettings.languageIndex );

		c.settingsMenu.getItemById(R.id.screenShotBackground).setLabels(new String[]{
				resources.getString(R.string.background),
				resources.getString(R.string.white),
				resources.getString(R.string.transparent)}, c.appSettings.lineScreenshotBackground );
		c.settingsMenu.getItemById(R.id.vertLabOrient).setLabels(new String[]{
				resources.getString(R.string.vertical),
				resources.getString(R.string.horizontal)}, c.appSettings.lineVertLabOrient );
		ThemeColors.getInstance().loadColorNames();
		c.settingsMenu.getItemById(R.id.colorScheme).setLabels(ThemeColors.getInstance().colorNames, c.appSettings.colorScheme);
		c.settingsMenu.getItemById(R.id.customNumber).setLabels(new String[]{
				resources.getString(R.string.default_colors),
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + ""}, AppSettings.customNumber);
	}

	/**
	 * List editor options: language, long-press action, decimal marker with its dependent
	 * separator row, then the two color rows. No calculation output rows are filled here.
	 */
	public void setupListEditorOptions( ListEditorActivity c ) { // Sets up the list editor
		languageNames[0] = resources.getString( R.string.automatic ) ;
		c.settingsMenu.getItemById(R.id.language).setLabels(languageNames , c.appSettings.languageIndex );

		( c.settingsMenu.getItemById( R.id.fabLongPress )).setLabels(
				new String[]{resources.getString( R.string.open_close ),
						resources.getString( R.string.open_to_select ) }, c.appSettings.longPressFabAction );
		(c.settingsMenu.getItemById(R.id.decimalMarker)).setLabels(
				new String[]{ resources.getString( R.string.point ),
						resources.getString( R.string.comma ) }, c.appSettings.decimalMarker );
		// The separator labels follow the decimalMarker that the row above was just given. After
		// the marker changes, this method must run again for comma and point to swap in the
		// separator list.
		if ( c.appSettings.decimalMarker == 0 ) {
			(c.settingsMenu.getItemById(R.id.thouSepType)).setLabels(
					new String[]{ resources.getString( R.string.space ),
							resources.getString( R.string.comma ) }, c.appSettings.separatorType );
		} else {
			(c.settingsMenu.getItemById(R.id.thouSepType)).setLabels(
					new String[]{ resources.getString( R.string.space ),
							resources.getString( R.string.point ) }, c.appSettings.separatorType );
		}

		ThemeColors.getInstance().loadColorNames();
		c.settingsMenu.getItemById(R.id.colorScheme).setLabels(ThemeColors.getInstance().colorNames, c.appSettings.colorScheme);
		c.settingsMenu.getItemById(R.id.customNumber).setLabels(new String[]{
				resources.getString(R.string.default_colors),
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + ""}, AppSettings.customNumber);
	}

	/**
	 * Pie chart options, read from c.settingsStore. It sets the language, screenshot background,
	 * color-scheme and custom-color rows. applyLocale handles the same screen's captions, so both
	 * are needed after setLocale.
	 */
	public void refreshTexts( PieChartActivity c ){ // Sets up Pie Chart

		languageNames[0] = resources.getString( R.string.automatic ) ;
		( c.settingsMenu.getItemById( R.id.language                 ) ).setLabels(languageNames , c.settingsStore.languageIndex );
		( c.settingsMenu.getItemById( R.id.screenShotBackground     ) ).setLabels(
				new String[] { resources.getString( R.string.background ),
						resources.getString( R.string.white ),
						resources.getString( R.string.transparent ) },
				c.settingsStore.pieScreenshotBackground );

		ThemeColors.getInstance().loadColorNames();
		( c.settingsMenu.getItemById(R.id.colorScheme) ).setLabels( ThemeColors.getInstance().colorNames, c.settingsStore.colorScheme );
		c.settingsMenu.getItemById(R.id.customNumber).setLabels(new String[]{
				resources.getString(R.string.default_colors),
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + ""}, AppSettings.customNumber);

	}

	/**
	 * Scatter graph options. Alongside the shared language and color rows, it sets the long-press
	 * action, the coordinate shape (circle at 0, cross at 1, selected by scatterCoordShape), the
	 * screenshot background and the vertical-label orientation.
	 */
	public void setupScatterGraphOptions( ScatterGraphActivity c ){ // Sets up Scatter Graph
		languageNames[0] = resources.getString( R.string.automatic ) ;
		c.settingsMenu.getItemById(R.id.language).setLabels(languageNames , c.appSettings.languageIndex );
		( c.settingsMenu.getItemById( R.id.fabLongPress )).setLabels(
				new String[]{resources.getString( R.string.open_close ),
						resources.getString( R.string.open_to_select ) }, c.appSettings.longPressFabAction );
		( c.settingsMenu.getItemById( R.id.coordShape        )).setLabels(
				new String[]{resources.getString( R.string.circle ),
						resources.getString( R.string.cross )}, c.appSettings.scatterCoordShape );
		( c.settingsMenu.getItemById( R.id.screenShotBackground )).setLabels(
				new String[]{resources.getString( R.string.background ),
						resources.getString( R.string.white),
						resources.getString( R.string.transparent )}, c.appSettings.scatterScreenshotBackground );

		( c.settingsMenu.getItemById( R.id.vertLabOrient )).setLabels(
				new String[]{ resources.getString( R.string.vertical ),
						resources.getString( R.string.horizontal ) }, c.appSettings.scatterVertLabOrient );
		ThemeColors.getInstance().loadColorNames();
		c.settingsMenu.getItemById(R.id.colorScheme).setLabels(ThemeColors.getInstance().colorNames, c.appSettings.colorScheme);
		c.settingsMenu.getItemById(R.id.customNumber).setLabels(new String[]{
				resources.getString(R.string.default_colors),
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + ""}, AppSettings.customNumber);
	}

	/**
	 * Table options combine screen-specific rows (action button, table type) with the calculator's
	 * output rows, all read from c.appSettings. The default-output row is selected by
	 * defaultTableOutputState, not the calculator's defaultOutputState, so the two screens can
	 * show different defaults.
	 */
	public void setupTableOptions( TableActivity c ){ // Sets up Table
		// Normal settings
		languageNames[0] = resources.getString( R.string.automatic ) ;
		c.settingsMenu.getItemById(R.id.language).setLabels( languageNames , c.appSettings.languageIndex );
		// Position 0 is significant figures and 1 is decimal places, the same order
		// applyTableSettings relies on when titling the dps row from roundingMethod.
		c.settingsMenu.getItemById(R.id.precision).setLabels( new String[] { resources.getString( R.string.sigfigs ) ,
				resources.getString( R.string.dps ) } , c.appSettings.roundingMethod );
		( c.settingsMenu.getItemById( R.id.fabFunc )).setLabels(
				new String[] {resources.getString( R.string.reset_axes              ),
						resources.getString( R.string.fd_selector             ),
						resources.getString( R.string.DRG_selector           )     },
				c.appSettings.actionButtonTypeTable );
		( c.settingsMenu.getItemById( R.id.fabLongPress )).setLabels(
				new String[] { resources.getString( R.string.open_close ) , resources.getString( R.string.open_to_select ) } ,
				c.appSettings.longPressFabAction );
		// Position 0 is cartesian and 1 is iterative, so tableType must be 0 or 1 to select a
		// label.
		c.settingsMenu.getItemById(R.id.tableType).setLabels(
				new String[] {resources.getString( R.string.cartesian ) , resources.getString( R.string.iterative ) },
				c.appSettings.tableType );
		( c.settingsMenu.getItemById( R.id.decimalMarker )).setLabels(
				new String[] { resources.getString( R.string.point ) , resources.getString( R.string.comma ) } , c.appSettings.decimalMarker );
		if ( c.appSettings.decimalMarker == 0 ) { // if decimal marker is a point
			c.settingsMenu.getItemById(R.id.thouSepType).setLabels(
					new String[] { resources.getString( R.string.space ) , resources.getString( R.string.comma ) } , c.appSettings.separatorType );
		} else {
			c.settingsMenu.getItemById(R.id.thouSepType).setLabels(
					new String[] { resources.getString( R.string.space ) , resources.getString( R.string.point ) } , c.appSettings.separatorType );
		}

		// Loaded here, well before the color-scheme row near the end reads colorNames. That row
		// depends on this call having run first in the method.
		ThemeColors.getInstance().loadColorNames();
		// Calculator settings
		( c.settingsMenu.getItemById( R.id.defaultOutput                   )).setLabels(  new String[] {resources.getString( R.string.decimal       ),
				resources.getString( R.string.fraction      ),resources.getString( R.string.mixed_fraction  ) },
				c.appSettings.defaultTableOutputState );

		// Root Pi row
		if ( c.appSettings.rootPiOutput ) { // if root pi on surd decimal
			( c.settingsMenu.getItemById( R.id.rootPiOutput     )).setLabels( new String[] {resources.getString( R.string.surd      ),
					resources.getString( R.string.decimal      ) }, 1 );
		} else { // surd decimal off
			( c.settingsMenu.getItemById( R.id.rootPiOutput     )).setLabels( new String[] {resources.getString( R.string.surd      ),
					resources.getString( R.string.decimal      ) }, 0 );
		}

		// Hidden Multiply
		if ( AppSettings.hiddenMultiplier ) {
			c.settingsMenu.getItemById( R.id.hiddenMultiplySelect     ).setLabels( new String[] {resources.getString( R.string.like_cas     ),
					resources.getString( R.string.like_tex      ) }, 0 );
		} else {
			c.settingsMenu.getItemById( R.id.hiddenMultiplySelect     ).setLabels( new String[] {resources.getString( R.string.like_cas     ),
					resources.getString( R.string.like_tex      ) }, 1 );
		}

		// Log dec label
		if ( CalculatorActivity.logDecimalOutput ) {
			( c.settingsMenu.getItemById( R.id.logDecOutput )).setLabels( new String[] {resources.getString( R.string.twos_complement   ),
					resources.getString( R.string.always_positive      ) }, 0 );
		} else {
			( c.settingsMenu.getItemById( R.id.logDecOutput )).setLabels( new String[] {resources.getString( R.string.twos_complement   ),
					resources.getString( R.string.always_positive      ) }, 1 );
		}

		// Three labels in the order automatic, scientific, engineering, so decimalOutput must be
		// 0, 1 or 2. The calculator's row uses the same order from its own settings.
		c.settingsMenu.getItemById( R.id.decimalOutput ).setLabels( new String[] {resources.getString( R.string.automatic           ),
				resources.getString( R.string.scientific          ),resources.getString( R.string.engineering         ) } , c.appSettings.decimalOutput );
		// Complex output
		if ( c.appSettings.defaultCompPolOutput ) {
			c.settingsMenu.getItemById( R.id.complexOutput ).setLabels( new String[] { "" , "" } , 1 );
		} else {
			c.settingsMenu.getItemById( R.id.complexOutput ).setLabels( new String[] { "" , "" } , 0 );
		}

		c.settingsMenu.getItemById(R.id.colorScheme).setLabels(ThemeColors.getInstance().colorNames, c.appSettings.colorScheme);
		c.settingsMenu.getItemById(R.id.customNumber).setLabels(new String[]{
				resources.getString(R.string.default_colors),
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + "",
				resources.getString(R.string.custom_colors) + ""}, AppSettings.customNumber);
	}

	/**
	 * Bar chart counterpart of applyLocale: menu titles, applyResources, checkbox and slider
	 * captions, the bar color label, headers, then the chart sheet's refreshLabels. Its choice
	 * labels come from setupBarChartOptions, which must also run after a language change.
	 */
	public void applyBarChartTitles( BarChartActivity c ){ // Apply settings to Bar Chart
		c.settingsMenu.getItemById(R.id.language).setTitleText(resources.getString(R.string.language));
		c.settingsMenu.getItemById(R.id.volume).setTitleText(resources.getString(R.string.volume_noise));
		c.settingsMenu.getItemById(R.id.hapticFeedback).setTitleText(resources.getString(R.string.haptic));
		c.settingsMenu.getItemById(R.id.selectSaveFile).setTitleText(resources.getString(R.string.select_save_file));
		c.settingsMenu.getItemById(R.id.keepPhoneOn).setTitleText(resources.getString(R.string.keep_phone_on));
		c.settingsMenu.getItemById(R.id.hideStatusBar).setTitleText(resources.getString(R.string.hide_status_bar));
		c.settingsMenu.getItemById(R.id.hideNavigationBar).setTitleText(resources.getString(R.string.hide_navigation_bar));
		c.settingsMenu.getItemById(R.id.mainTitleSize).setTitleText(resources.getString(R.string.main_title_size));
		c.settingsMenu.getItemById(R.id.legendSize).setTitleText(resources.getString(R.string.legend_size));
		c.settingsMenu.getItemById(R.id.categoryLabelsTextSize).setTitleText(resources.getString(R.string.category_labels_text_size));
		c.settingsMenu.getItemById(R.id.gridNumbersTextSize).setTitleText(resources.getString(R.string.grid_numbers_text_size));
		c.settingsMenu.getItemById(R.id.horizAxisLabelSize).setTitleText(resources.getString(R.string.horiz_axis_label_size));
		c.settingsMenu.getItemById(R.id.vertAxisLabelSize).setTitleText(resources.getString(R.string.vert_axis_label_size));
		c.settingsMenu.getItemById(R.id.marginSize).setTitleText(resources.getString(R.string.margin_size));
		c.settingsMenu.getItemById(R.id.textColor).setTitleText(resources.getString(R.string.text_color));
		c.settingsMenu.getItemById(R.id.backgroundColor).setTitleText(resources.getString(R.string.background_color));
		c.settingsMenu.getItemById(R.id.transparentChartBack).setTitleText(resources.getString(R.string.transparent_chart_background));
		c.settingsMenu.getItemById(R.id.chartBackgroundColor).setTitleText(resources.getString(R.string.chart_background_color));
		c.settingsMenu.getItemById(R.id.chartGridColor).setTitleText(resources.getString(R.string.chart_grid_color));
		c.settingsMenu.getItemById(R.id.chartAxisColor).setTitleText(resources.getString(R.string.Axis_color));
		c.settingsMenu.getItemById(R.id.saveLoadBarColors).setTitleText(resources.getString(R.string.save_load_bar_colors));
		c.settingsMenu.getItemById(R.id.resetBarColors).setTitleText(resources.getString(R.string.reset_bar_colors));
		c.settingsMenu.getItemById(R.id.screenShotSize).setTitleText(resources.getString(R.string.screenshot_size));
		c.settingsMenu.getItemById(R.id.screenShotBackground).setTitleText(resources.getString(R.string.screenshot_background));
		c.settingsMenu.getItemById(R.id.vertLabOrient).setTitleText(resources.getString(R.string.vert_axis_label_orient));
		c.settingsMenu.getItemById(R.id.colorScheme).setTitleText(resources.getString(R.string.color_scheme));
		c.settingsMenu.getItemById(R.id.customNumber).setTitleText(resources.getString(R.string.chart_editor_colors));
		c.settingsMenu.getItemById(R.id.resetColors).setTitleText(resources.getString(R.string.reset_colors));
		c.settingsMenu.getItemById(R.id.themeColor).setTitleText(resources.getString(R.string.theme_color));
		c.settingsMenu.getItemById(R.id.themeTextColor).setTitleText(resources.getString(R.string.theme_text_color));
		c.settingsMenu.getItemById(R.id.themeControlsBackground).setTitleText(resources.getString(R.string.controls_background_color));
		c.settingsMenu.getItemById(R.id.themeControlsText).setTitleText(resources.getString(R.string.controls_text_color));

		c.applyResources(resources);

		// Buttons and checkboxes
		c.verticalCheck.setText(resources.getString(R.string.vertical));
		c.groupedCheck.setText(resources.getString(R.string.grouped));
		c.showMainTitleCheck.setText(resources.getString(R.string.main_title));
		c.horizontalCheck.setText(resources.getString(R.string.horizontal));
		c.stackedCheck.setText(resources.getString(R.string.stacked));
		c.showLegendCheck.setText(resources.getString(R.string.legend));
		c.showHorizLabelCheck.setText(resources.getString(R.string.horiz_axis_label));
		c.showVertLabelCheck.setText(resources.getString(R.string.vert_axis_label));
		c.showGridNumbersCheck.setText(resources.getString(R.string.grid_numbers));

		// Seek bars
		c.widthSlider.setTitleText(resources.getString(R.string.bar_width));
		c.gapSlider.setTitleText(resources.getString(R.string.bar_gap));
		c.heightSlider.setTitleText(resources.getString(R.string.graph_height));

		// Bar color
		c.chartSheet.barColor.setLabel(resources.getString(R.string.Bar_color));

		// Header
		((SimpleTextView)c.findViewById(R.id.appTitile)).setText( resources.getString(R.string.Bar_Chart) );
		((SettingsTitle)c.findViewById(R.id.settingsTitle)).setTitle( resources.getString(R.string.app_name) );

		// The chart sheet relabels itself after the bar color label and headers are set. Its texts
		// change language only through this call.
		c.chartSheet.refreshLabels();
		c.aboutButton.setText( resources.getString(R.string.about_application ) ) ;
	}

	/**
	 * Calculator captions: menu titles, including the rounding-dependent dps title, then
	 * applyResources, then the toolbar, settings, previous-calculations and saved-calculations
	 * headers and the screen's invalid-data message. Paired with updateTexts, which fills the same
	 * menu's choice labels.
	 */
	public void updateTitles( CalculatorActivity c ){ // Apply settings to Calculator
		c.settingsMenu.getItemById(R.id.language).setTitleText(resources.getString(R.string.language));
		c.settingsMenu.getItemById(R.id.volume).setTitleText(resources.getString(R.string.volume_noise));
		c.settingsMenu.getItemById(R.id.hapticFeedback).setTitleText(resources.getString(R.string.haptic));
		c.settingsMenu.getItemById(R.id.selectSaveFile).setTitleText(resources.getString(R.string.select_save_file));
		c.settingsMenu.getItemById(R.id.precision).setTitleText(resources.getString(R.string.precision_method));
		// As on the table screen, the dps row's title names the active rounding method. A
		// roundingMethod of 0 gives the sigfigs text, and any other value gives the dps text.
		if ( c.settings.roundingMethod == 0 ) ( c.settingsMenu.getItemById(R.id.dps)).setTitleText( resources.getString( R.string.sigfigs )); else
		( c.settingsMenu.getItemById(R.id.dps)).setTitleText( resources.getString( R.string.dps ));

		c.settingsMenu.getItemById(R.id.scrTeHeight).setTitleText(resources.getString(R.string.screen_text_height));
		c.settingsMenu.getItemById(R.id.screenSizeLock).setTitleText(resources.getString(R.string.screen_size_lock));
		c.settingsMenu.getItemById(R.id.keepPhoneOn).setTitleText(resources.getString(R.string.keep_phone_on));
		c.settingsMenu.getItemById(R.id.hideStatusBar).setTitleText(resources.getString(R.string.hide_status_bar));
		c.settingsMenu.getItemById(R.id.hideNavigationBar).setTitleText(resources.getString(R.string.hide_navigation_bar));
		c.settingsMenu.getItemById(R.id.keyHotSpot).setTitleText(resources.getString(R.string.keyHotSpot));
		c.settingsMenu.getItemById(R.id.decimalMarker).setTitleText(resources.getString(R.string.decimal_marker));
		c.settingsMenu.getItemById(R.id.thouSep).setTitleText(resources.getString(R.string.thousands_separator));
		c.settingsMenu.getItemById(R.id.thouSepType).setTitleText(resources.getString(R.string.separator_type));
		c.settingsMenu.getItemById(R.id.hiddenMultiplySelect).setTitleText(resources.getString(R.string.hidden_multiply));
		c.settingsMenu.getItemById(R.id.defaultOutput).setTitleText(resources.getString(R.string.default_output));
		c.settingsMenu.getItemById(R.id.decimalOutput).setTitleText(resources.getString(R.string.decimal_output));
		c.settingsMenu.getItemById(R.id.rootPiOutput).setTitleText(resources.getString(R.string.root_pi_output));
		c.settingsMenu.getItemById(R.id.logBits).setTitleText(resources.getString(R.string.logic_bits));
		c.settingsMenu.getItemById(R.id.logDecOutput).setTitleText(resources.getString(R.string.log_dec_out));
		c.settingsMenu.getItemById(R.id.vecEntry).setTitleText(resources.getString(R.string.vector_orientation));
		c.settingsMenu.getItemById(R.id.compNumOnOff).setTitleText(resources.getString(R.string.complex_numbers));
		c.settingsMenu.getItemById(R.id.complexOutput).setTitleText(resources.getString(R.string.complex_output));
		c.settingsMenu.getItemById(R.id.autoBrack).setTitleText(resources.getString(R.string.auto_close_brackets));
		c.settingsMenu.getItemById(R.id.powerShrink).setTitleText(resources.getString(R.string.reduceSize));
		c.settingsMenu.getItemById(R.id.resetZoom).setTitleText(resources.getString(R.string.reset_screen_zoom));
		c.settingsMenu.getItemById(R.id.fadeCalculation).setTitleText(resources.getString(R.string.fade_calculation));
		c.settingsMenu.getItemById(R.id.buttonCorners).setTitleText(resources.getString(R.string.button_corners));
		c.settingsMenu.getItemById(R.id.buttonPadding).setTitleText(resources.getString(R.string.button_padding));
		c.settingsMenu.getItemById(R.id.screenCorners).setTitleText(resources.getString(R.string.screen_corners));
		c.settingsMenu.getItemById(R.id.screenBorder).setTitleText(resources.getString(R.string.screen_border));
		c.settingsMenu.getItemById(R.id.colorScheme).setTitleText(resources.getString(R.string.color_scheme));
		c.settingsMenu.getItemById(R.id.customNumber).setTitleText(resources.getString(R.string.calculator_colors));
		c.settingsMenu.getItemById(R.id.resetColors).setTitleText(resources.getString(R.string.reset_colors));
		c.settingsMenu.getItemById(R.id.button_colors_on).setTitleText(resources.getString(R.string.set_button_colors));
		c.settingsMenu.getItemById(R.id.themeColor).setTitleText(resources.getString(R.string.theme_color));
		c.settingsMenu.getItemById(R.id.themeTextColor).setTitleText(resources.getString(R.string.theme_text_color));
		c.settingsMenu.getItemById(R.id.screenColor).setTitleText(resources.getString(R.string.screen_color));
		c.settingsMenu.getItemById(R.id.screenTextColor).setTitleText(resources.getString(R.string.screen_text_color));
		c.settingsMenu.getItemById(R.id.screenOutlineColor).setTitleText(resources.getString(R.string.screen_outline_color));
		c.settingsMenu.getItemById(R.id.calcBackColor).setTitleText(resources.getString(R.string.background_color));
		c.settingsMenu.getItemById(R.id.secFuncColor).setTitleText(resources.getString(R.string.second_function_color));
		c.settingsMenu.getItemById(R.id.opacity).setTitleText(resources.getString(R.string.opacity));
		c.settingsMenu.getItemById(R.id.cursorColor).setTitleText(resources.getString(R.string.cursor_color));

		c.applyResources(resources);

		// Header
		((SimpleTextView)c.findViewById(R.id.appTitile)).setText( resources.getString(R.string.calculator_title) );
		((SettingsTitle)c.findViewById(R.id.settingsTitle)).setTitle( resources.getString(R.string.app_name) );
		((AnswersTitle)c.findViewById(R.id.answersTitle)).setTitle( resources.getString(R.string.previous_calculations) );
		((AnswersTitle)c.findViewById(R.id.savedAnswersTitle)).setTitle( resources.getString(R.string.saved_calculations) );
		c.screen.setErrorMessage( resources.getString(R.string.invalid_data) );
		c.aboutButton.setText( resources.getString(R.string.about_application ) ) ;
	}

	/**
	 * Equation editor captions. Its title list has no select-save-file or color rows. Like the
	 * calculator, it gives the screen its invalid-data message.
	 */
	public void applyEquationEditTitles( EquationEditActivity c ){ // Apply settings to Equation Editor
		c.settingsMenu.getItemById(R.id.language).setTitleText(resources.getString(R.string.language));
		c.settingsMenu.getItemById(R.id.volume).setTitleText(resources.getString(R.string.volume_noise));
		c.settingsMenu.getItemById(R.id.hapticFeedback).setTitleText(resources.getString(R.string.haptic));
		c.settingsMenu.getItemById(R.id.scrTeHeight).setTitleText(resources.getString(R.string.screen_text_height));
		c.settingsMenu.getItemById(R.id.graphType).setTitleText(resources.getString(R.string.graph_type));
		c.settingsMenu.getItemById(R.id.keepPhoneOn).setTitleText(resources.getString(R.string.keep_phone_on));
		c.settingsMenu.getItemById(R.id.hideStatusBar).setTitleText(resources.getString(R.string.hide_status_bar));
		c.settingsMenu.getItemById(R.id.hideNavigationBar).setTitleText(resources.getString(R.string.hide_navigation_bar));
		c.settingsMenu.getItemById(R.id.decimalMarker).setTitleText(resources.getString(R.string.decimal_marker));
		c.settingsMenu.getItemById(R.id.thouSep).setTitleText(resources.getString(R.string.thousands_separator));
		c.settingsMenu.getItemById(R.id.thouSepType).setTitleText(resources.getString(R.string.separator_type));
		c.settingsMenu.getItemById(R.id.hiddenMultiplySelect).setTitleText(resources.getString(R.string.hidden_multiply));
		c.settingsMenu.getItemById(R.id.logBits).setTitleText(resources.getString(R.string.logic_bits));
		c.settingsMenu.getItemById(R.id.logDecOutput).setTitleText(resources.getString(R.string.log_dec_out));
		c.settingsMenu.getItemById(R.id.autoBrack).setTitleText(resources.getString(R.string.auto_close_brackets));
		c.settingsMenu.getItemById(R.id.powerShrink).setTitleText(resources.getString(R.string.reduceSize));
		c.settingsMenu.getItemById(R.id.resetZoom).setTitleText(resources.getString(R.string.reset_screen_zoom));

		c.applyResources(resources);

		// Header
		((SimpleTextView)c.findViewById(R.id.appTitile)).setText( resources.getString(R.string.eq_edit_title) );
		((SettingsTitle)c.findViewById(R.id.settingsTitle)).setTitle( resources.getString(R.string.app_name) );
		c.screen.setErrorMessage( resources.getString(R.string.invalid_data) );
		c.aboutButton.setText( resources.getString(R.string.about_application ) ) ;
	}

	/**
	 * File selector captions: settings panel titles, a toolbar title chosen from mode and file
	 * type, the action button text, the about button, the order label and the loading message.
	 * Here applyResources runs near the end, not straight after the menu titles as in the other
	 * title methods.
	 */
	public void applyFileSelectTitles( FileSelectActivity c ){ // Apply settings to File Selector
		c.settingsPanel.getItemById(R.id.language).setTitleText(resources.getString(R.string.language));
		c.settingsPanel.getItemById(R.id.volume).setTitleText(resources.getString(R.string.volume_noise));
		c.settingsPanel.getItemById(R.id.hapticFeedback).setTitleText(resources.getString(R.string.haptic));
		c.settingsPanel.getItemById(R.id.iconSize).setTitleText(resources.getString(R.string.Icon_size));
		c.settingsPanel.getItemById(R.id.colorScheme).setTitleText(resources.getString(R.string.color_scheme));
		c.settingsPanel.getItemById(R.id.customNumber).setTitleText(resources.getString(R.string.File_manager_colors));
		c.settingsPanel.getItemById(R.id.resetColors).setTitleText(resources.getString(R.string.reset_colors));
		c.settingsPanel.getItemById(R.id.themeColor).setTitleText(resources.getString(R.string.theme_color));
		c.settingsPanel.getItemById(R.id.themeTextColor).setTitleText(resources.getString(R.string.theme_text_color));
		c.settingsPanel.getItemById(R.id.backgroundColor).setTitleText(resources.getString(R.string.Background_color));
		c.settingsPanel.getItemById(R.id.folderColor).setTitleText(resources.getString(R.string.Folder_color));
		c.settingsPanel.getItemById(R.id.folderOverlayColor).setTitleText(resources.getString(R.string.Folder_overlay_color));
		c.settingsPanel.getItemById(R.id.folderTextColor).setTitleText(resources.getString(R.string.Folder_text_color));
		c.settingsPanel.getItemById(R.id.currentTextColor).setTitleText(resources.getString(R.string.Current_text_color));

		// Title depends on save/load mode and the type of file
		int titleId;
		// Mode 0 picks the save titles and any other mode the load titles. xmlFileType 1 to 7
		// choose a specific title, and any other type, including 0, falls back to the single-color
		// title. Example: mode 1 with type 4 gives load_bar_chart_colors.
		if ( c.mode == 0 ) {
			switch ( c.xmlFileType ) {
				case 1: titleId = R.string.Save_Button; break;
				case 2: titleId = R.string.Save_Sheet; break;
				case 3: titleId = R.string.Save_List; break;
				case 4: titleId = R.string.save_bar_chart_colors; break;
				case 5: titleId = R.string.save_line_graph_colors; break;
				case 6: titleId = R.string.save_pie_chart_colors; break;
				case 7: titleId = R.string.save_scatter_graph_colors; break;
				default: titleId = R.string.Save_Single_Color; break;
			}
		} else {
			switch ( c.xmlFileType ) {
				case 1: titleId = R.string.Load_Button; break;
				case 2: titleId = R.string.Load_Sheet; break;
				case 3: titleId = R.string.Load_List; break;
				case 4: titleId = R.string.load_bar_chart_colors; break;
				case 5: titleId = R.string.load_line_graph_colors; break;
				case 6: titleId = R.string.load_pie_chart_colors; break;
				case 7: titleId = R.string.load_scatter_graph_colors; break;
				default: titleId = R.string.Load_Single_Color; break;
			}
		}
		c.toolbar.setTitle( resources.getString(titleId) );

		// The button text is set only for modes 0 and 1. Any other mode keeps the button's
		// previous text, even though the toolbar title above treats every non-zero mode like mode
		// 1.
		if ( c.mode == 0 ) {
			c.saveButton.setText( getInstance().getString(R.string.save) );
		} else if ( c.mode == 1 ) {
			c.saveButton.setText( getInstance().getString(R.string.load) );
		}

		c.aboutButton.setText( resources.getString(R.string.about_application ) ) ;
		((SettingsTitle)c.findViewById(R.id.settingsTitle)).setTitle( resources.getString(R.string.app_name) );
		c.updateOrderLabel();
		c.fileList.setLoadingMessage( resources.getString(R.string.loading_files) );
		// Receives the same shared Resources as in the other title methods, after the panel,
		// toolbar and list texts have already been set from them.
		c.applyResources(resources);
		c.aboutButton.setText( resources.getString(R.string.about_application ) ) ;
	}

	/**
	 * Complex-function graph captions, with the graph A to E color rows titled graph A to graph E.
	 * The header set includes an equations title, as on the 2D and 3D graph screens.
	 */
	public void applyFunctionZTitles( FunctionZActivity c ){ // Apply settings to complex function graph
		c.settingsMenu.getItemById(R.id.language).setTitleText(resources.getString(R.string.language));
		c.settingsMenu.getItemById(R.id.volume).setTitleText(resources.getString(R.string.volume_noise));
		c.settingsMenu.getItemById(R.id.hapticFeedback).setTitleText(resources.getString(R.string.haptic));
		c.settingsMenu.getItemById(R.id.selectSaveFile).setTitleText(resources.getString(R.string.select_save_file));
		c.settingsMenu.getItemById(R.id.keepPhoneOn).setTitleText(resources.getString(R.string.keep_phone_on));
		c.settingsMenu.getItemById(R.id.hideStatusBar).setTitleText(resources.getString(R.string.hide_status_bar));
		c.settingsMenu.getItemById(R.id.hideNavigationBar).setTitleText(resources.getString(R.string.hide_navigation_bar));
		c.settingsMenu.getItemById(R.id.axesReset).setTitleText(resources.getString(R.string.show_axes_reset));
		c.settingsMenu.getItemById(R.id.fabFunc).setTitleText(resources.getString(R.string.action_button_function));
		c.settingsMenu.getItemById(R.id.fabLongPress).setTitleText(resources.getString(R.string.action_button_lp));
		c.settingsMenu.getItemById(R.id.complexOutput).setTitleText(resources.getString(R.string.complex_output));
		c.settingsMenu.getItemById(R.id.complexGraphOutput).setTitleText(resources.getString(R.string.complex_graph_output));
		c.settingsMenu.getItemById(R.id.decimalMarker).setTitleText(resources.getString(R.string.decimal_marker));
		c.settingsMenu.getItemById(R.id.thouSep).setTitleText(resources.getString(R.string.thousands_separator));
		c.settingsMenu.getItemById(R.id.thouSepType).setTitleText(resources.getString(R.string.separator_type));
		c.settingsMenu.getItemById(R.id.hiddenMultiplySelect).setTitleText(resources.getString(R.string.hidden_multiply));
		c.settingsMenu.getItemById(R.id.powerShrink).setTitleText(resources.getString(R.string.reduceSize));
		c.settingsMenu.getItemById(R.id.ambientLight).setTitleText(resources.getString(R.string.ambient_light));
		c.settingsMenu.getItemById(R.id.colorScheme).setTitleText(resources.getString(R.string.color_scheme));
		c.settingsMenu.getItemById(R.id.customNumber).setTitleText(resources.getString(R.string.graph_colors));
		c.settingsMenu.getItemById(R.id.resetColors).setTitleText(resources.getString(R.string.reset_colors));
		c.settingsMenu.getItemById(R.id.themeColor).setTitleText(resources.getString(R.string.theme_color));
		c.settingsMenu.getItemById(R.id.themeTextColor).setTitleText(resources.getString(R.string.theme_text_color));
		c.settingsMenu.getItemById(R.id.graphAColor).setTitleText(resources.getString(R.string.graph_A_color));
		c.settingsMenu.getItemById(R.id.graphBColor).setTitleText(resources.getString(R.string.graph_B_color));
		c.settingsMenu.getItemById(R.id.graphCColor).setTitleText(resources.getString(R.string.graph_C_color));
		c.settingsMenu.getItemById(R.id.graphDColor).setTitleText(resources.getString(R.string.graph_D_color));
		c.settingsMenu.getItemById(R.id.graphEColor).setTitleText(resources.getString(R.string.graph_E_color));
		c.settingsMenu.getItemById(R.id.backgroundColor).setTitleText(resources.getString(R.string.background_color));
		c.settingsMenu.getItemById(R.id.axesColor).setTitleText(resources.getString(R.string.axes_color));

		c.applyResources(resources);

		// Header
		((SimpleTextView)c.findViewById(R.id.appTitile)).setText( resources.getString(R.string.graph_fz_title) );
		((SettingsTitle)c.findViewById(R.id.settingsTitle)).setTitle( resources.getString(R.string.app_name) );
		((AnswersTitle)c.findViewById(R.id.equationsTitle)).setTitle( resources.getString(R.string.equations) );
		c.aboutButton.setText( resources.getString(R.string.about_application ) ) ;
	}

	/**
	 * 3D graph captions. The rNegative row is titled with the spherical-equations string here but
	 * with the polar-equations string in applyGraphSettings, because both menus use the same id.
	 */
	public void applyGraph3DSettings( Graph3DActivity c ){ // Apply settings to 3D Graph
		c.settingsMenu.getItemById(R.id.language).setTitleText(resources.getString(R.string.language));
		c.settingsMenu.getItemById(R.id.volume).setTitleText(resources.getString(R.string.volume_noise));
		c.settingsMenu.getItemById(R.id.hapticFeedback).setTitleText(resources.getString(R.string.haptic));
		c.settingsMenu.getItemById(R.id.selectSaveFile).setTitleText(resources.getString(R.string.select_save_file));
		c.settingsMenu.getItemById(R.id.keepPhoneOn).setTitleText(resources.getString(R.string.keep_phone_on));
		c.settingsMenu.getItemById(R.id.hideStatusBar).setTitleText(resources.getString(R.string.hide_status_bar));
		c.settingsMenu.getItemById(R.id.hideNavigationBar).setTitleText(resources.getString(R.string.hide_navigation_bar));
		c.settingsMenu.getItemById(R.id.axesReset).setTitleText(resources.getString(R.string.show_axes_reset));
		c.settingsMenu.getItemById(R.id.fabFunc).setTitleText(resources.getString(R.string.action_button_function));
		c.settingsMenu.getItemById(R.id.fabLongPress).setTitleText(resources.getString(R.string.action_button_lp));
		c.settingsMenu.getItemById(R.id.rNegative).setTitleText(resources.getString(R.string.spherical_equations));
		c.settingsMenu.getItemById(R.id.decimalMarker).setTitleText(resources.getString(R.string.decimal_marker));
		c.settingsMenu.getItemById(R.id.thouSep).setTitleText(resources.getString(R.string.thousands_separator));
		c.settingsMenu.getItemById(R.id.thouSepType).setTitleText(resources.getString(R.string.separator_type));
		c.settingsMenu.getItemById(R.id.hiddenMultiplySelect).setTitleText(resources.getString(R.string.hidden_multiply));
		c.settingsMenu.getItemById(R.id.powerShrink).setTitleText(resources.getString(R.string.reduceSize));
		c.settingsMenu.getItemById(R.id.ambientLight).setTitleText(resources.getString(R.string.ambient_light));
		c.settingsMenu.getItemById(R.id.colorScheme).setTitleText(resources.getString(R.string.color_scheme));
		c.settingsMenu.getItemById(R.id.customNumber).setTitleText(resources.getString(R.string.graph_colors));
		c.settingsMenu.getItemById(R.id.resetColors).setTitleText(resources.getString(R.string.reset_colors));
		c.settingsMenu.getItemById(R.id.themeColor).setTitleText(resources.getString(R.string.theme_color));
		c.settingsMenu.getItemById(R.id.themeTextColor).setTitleText(resources.getString(R.string.theme_text_color));
		c.settingsMenu.getItemById(R.id.graphAColor).setTitleText(resources.getString(R.string.graph_A_color));
		c.settingsMenu.getItemById(R.id.graphBColor).setTitleText(resources.getString(R.string.graph_B_color));
		c.settingsMenu.getItemById(R.id.graphCColor).setTitleText(resources.getString(R.string.graph_C_color));
		c.settingsMenu.getItemById(R.id.graphDColor).setTitleText(resources.getString(R.string.graph_D_color));
		c.settingsMenu.getItemById(R.id.graphEColor).setTitleText(resources.getString(R.string.graph_E_color));
		c.settingsMenu.getItemById(R.id.backgroundColor).setTitleText(resources.getString(R.string.background_color));
		c.settingsMenu.getItemById(R.id.axesColor).setTitleText(resources.getString(R.string.axes_color));

		c.applyResources(resources);

		// Header
		((SimpleTextView)c.findViewById(R.id.appTitile)).setText( resources.getString(R.string.graph_3d_title) );
		((SettingsTitle)c.findViewById(R.id.settingsTitle)).setTitle( resources.getString(R.string.app_name) );
		((AnswersTitle)c.findViewById(R.id.equationsTitle)).setTitle( resources.getString(R.string.equations) );
		c.aboutButton.setText( resources.getString(R.string.about_application ) ) ;
	}

	/**
	 * 2D graph captions. Beyond the rows shared with the 3D screen, it titles area-select, aspect
	 * lock, axis coordinates, line width, x-axis direction, inequalities and grid-line color rows,
	 * matching the extra rows that setupGraphOptions fills.
	 */
	public void applyGraphSettings( GraphActivity c ){ // Apply settings to 2D Graph
		c.settingsMenu.getItemById(R.id.language).setTitleText(resources.getString(R.string.language));
		c.settingsMenu.getItemById(R.id.volume).setTitleText(resources.getString(R.string.volume_noise));
		c.settingsMenu.getItemById(R.id.hapticFeedback).setTitleText(resources.getString(R.string.haptic));
		c.settingsMenu.getItemById(R.id.selectSaveFile).setTitleText(resources.getString(R.string.select_save_file));
		c.settingsMenu.getItemById(R.id.keepPhoneOn).setTitleText(resources.getString(R.string.keep_phone_on));
		c.settingsMenu.getItemById(R.id.hideStatusBar).setTitleText(resources.getString(R.string.hide_status_bar));
		c.settingsMenu.getItemById(R.id.hideNavigationBar).setTitleText(resources.getString(R.string.hide_navigation_bar));
		c.settingsMenu.getItemById(R.id.axesReset).setTitleText(resources.getString(R.string.show_axes_reset));
		c.settingsMenu.getItemById(R.id.fabFunc).setTitleText(resources.getString(R.string.action_button_function));
		c.settingsMenu.getItemById(R.id.fabLongPress).setTitleText(resources.getString(R.string.action_button_lp));
		c.settingsMenu.getItemById(R.id.areaSelectButtonShow).setTitleText(resources.getString(R.string.show_area_select_button));
		c.settingsMenu.getItemById(R.id.lockAspectRatio).setTitleText(resources.getString(R.string.lock_aspect));
		c.settingsMenu.getItemById(R.id.axesCoords).setTitleText(resources.getString(R.string.axes_coordinates));
		c.settingsMenu.getItemById(R.id.rNegative).setTitleText(resources.getString(R.string.polar_equations));
		c.settingsMenu.getItemById(R.id.areaSelect).setTitleText(resources.getString(R.string.area_select));
		c.settingsMenu.getItemById(R.id.decimalMarker).setTitleText(resources.getString(R.string.decimal_marker));
		c.settingsMenu.getItemById(R.id.thouSep).setTitleText(resources.getString(R.string.thousands_separator));
		c.settingsMenu.getItemById(R.id.thouSepType).setTitleText(resources.getString(R.string.separator_type));
		c.settingsMenu.getItemById(R.id.hiddenMultiplySelect).setTitleText(resources.getString(R.string.hidden_multiply));
		c.settingsMenu.getItemById(R.id.powerShrink).setTitleText(resources.getString(R.string.reduceSize));
		c.settingsMenu.getItemById(R.id.lineWidth).setTitleText(resources.getString(R.string.line_width));
		c.settingsMenu.getItemById(R.id.xAxisDirection).setTitleText(resources.getString(R.string.x_axis_direction));
		c.settingsMenu.getItemById(R.id.inequalities).setTitleText(resources.getString(R.string.inequalities));
		c.settingsMenu.getItemById(R.id.colorScheme).setTitleText(resources.getString(R.string.color_scheme));
		c.settingsMenu.getItemById(R.id.customNumber).setTitleText(resources.getString(R.string.graph_colors));
		c.settingsMenu.getItemById(R.id.resetColors).setTitleText(resources.getString(R.string.reset_colors));
		c.settingsMenu.getItemById(R.id.themeColor).setTitleText(resources.getString(R.string.theme_color));
		c.settingsMenu.getItemById(R.id.themeTextColor).setTitleText(resources.getString(R.string.theme_text_color));
		c.settingsMenu.getItemById(R.id.graphAColor).setTitleText(resources.getString(R.string.graph_A_color));
		c.settingsMenu.getItemById(R.id.graphBColor).setTitleText(resources.getString(R.string.graph_B_color));
		c.settingsMenu.getItemById(R.id.graphCColor).setTitleText(resources.getString(R.string.graph_C_color));
		c.settingsMenu.getItemById(R.id.graphDColor).setTitleText(resources.getString(R.string.graph_D_color));
		c.settingsMenu.getItemById(R.id.graphEColor).setTitleText(resources.getString(R.string.graph_E_color));
		c.settingsMenu.getItemById(R.id.backgroundColor).setTitleText(resources.getString(R.string.background_color));
		c.settingsMenu.getItemById(R.id.axesColor).setTitleText(resources.getString(R.string.axes_color));
		c.settingsMenu.getItemById(R.id.gridLinesColor).setTitleText(resources.getString(R.string.grid_lines_color));

		c.applyResources(resources);

		// Header
		((SimpleTextView)c.findViewById(R.id.appTitile)).setText( resources.getString(R.string.graph_title) );
		((SettingsTitle)c.findViewById(R.id.settingsTitle)).setTitle( resources.getString(R.string.app_name) );
		((AnswersTitle)c.findViewById(R.id.equationsTitle)).setTitle( resources.getString(R.string.equations) );
		c.aboutButton.setText( resources.getString(R.string.about_application ) ) ;
	}

	/**
	 * Line graph counterpart of applyBarChartTitles. The width and gap sliders are captioned as
	 * line width and data point spacing rather than bar width and gap, and the line sheet updates
	 * its label texts as the last text step before the about button.
	 */
	public void applyLineGraphTitles( LineGraphActivity c ){ // Apply settings to Line Graph
		c.settingsMenu.getItemById(R.id.language).setTitleText(resources.getString(R.string.language));
		c.settingsMenu.getItemById(R.id.volume).setTitleText(resources.getString(R.string.volume_noise));
		c.settingsMenu.getItemById(R.id.hapticFeedback).setTitleText(resources.getString(R.string.haptic));
		c.settingsMenu.getItemById(R.id.selectSaveFile).setTitleText(resources.getString(R.string.select_save_file));
		c.settingsMenu.getItemById(R.id.keepPhoneOn).setTitleText(resources.getString(R.string.keep_phone_on));
		c.settingsMenu.getItemById(R.id.hideStatusBar).setTitleText(resources.getString(R.string.hide_status_bar));
		c.settingsMenu.getItemById(R.id.hideNavigationBar).setTitleText(resources.getString(R.string.hide_navigation_bar));
		c.settingsMenu.getItemById(R.id.mainTitleSize).setTitleText(resources.getString(R.string.main_title_size));
		c.settingsMenu.getItemById(R.id.legendSize).setTitleText(resources.getString(R.string.legend_size));
		c.settingsMenu.getItemById(R.id.categoryLabelsTextSize).setTitleText(resources.getString(R.string.category_labels_text_size));
		c.settingsMenu.getItemById(R.id.gridLabelsBack).setTitleText(resources.getString(R.string.show_grid_labels_background_text));
		c.settingsMenu.getItemById(R.id.gridNumbersTextSize).setTitleText(resources.getString(R.string.grid_numbers_text_size));
		c.settingsMenu.getItemById(R.id.horizAxisLabelSize).setTitleText(resources.getString(R.string.horiz_axis_label_size));
		c.settingsMenu.getItemById(R.id.vertAxisLabelSize).setTitleText(resources.getString(R.string.vert_axis_label_size));
		c.settingsMenu.getItemById(R.id.marginSize).setTitleText(resources.getString(R.string.margin_size));
		c.settingsMenu.getItemById(R.id.textColor).setTitleText(resources.getString(R.string.text_color));
		c.settingsMenu.getItemById(R.id.backgroundColor).setTitleText(resources.getString(R.string.background_color));
		c.settingsMenu.getItemById(R.id.transparentChartBack).setTitleText(resources.getString(R.string.transparent_chart_background));
		c.settingsMenu.getItemById(R.id.chartBackgroundColor).setTitleText(resources.getString(R.string.chart_background_color));
		c.settingsMenu.getItemById(R.id.chartGridColor).setTitleText(resources.getString(R.string.chart_grid_color));
		c.settingsMenu.getItemById(R.id.chartAxisColor).setTitleText(resources.getString(R.string.Axis_color));
		c.settingsMenu.getItemById(R.id.saveLoadLineColors).setTitleText(resources.getString(R.string.save_load_line_colors));
		c.settingsMenu.getItemById(R.id.resetLineColors).setTitleText(resources.getString(R.string.reset_line_colors));
		c.settingsMenu.getItemById(R.id.screenShotSize).setTitleText(resources.getString(R.string.screenshot_size));
		c.settingsMenu.getItemById(R.id.screenShotBackground).setTitleText(resources.getString(R.string.screenshot_background));
		c.settingsMenu.getItemById(R.id.vertLabOrient).setTitleText(resources.getString(R.string.vert_axis_label_orient));
		c.settingsMenu.getItemById(R.id.colorScheme).setTitleText(resources.getString(R.string.color_scheme));
		c.settingsMenu.getItemById(R.id.customNumber).setTitleText(resources.getString(R.string.chart_editor_colors));
		c.settingsMenu.getItemById(R.id.resetColors).setTitleText(resources.getString(R.string.reset_colors));
		c.settingsMenu.getItemById(R.id.themeColor).setTitleText(resources.getString(R.string.theme_color));
		c.settingsMenu.getItemById(R.id.themeTextColor).setTitleText(resources.getString(R.string.theme_text_color));
		c.settingsMenu.getItemById(R.id.themeControlsBackground).setTitleText(resources.getString(R.string.controls_background_color));
		c.settingsMenu.getItemById(R.id.themeControlsText).setTitleText(resources.getString(R.string.controls_text_color));

		c.applyResources(resources);

		//Checkboxes
		c.truncateCheck.setText(resources.getString(R.string.truncate_Y_axis));
		c.showMainTitleCheck.setText(resources.getString(R.string.main_title));
		c.showLegendCheck.setText(resources.getString(R.string.legend));
		c.showHorizLabelCheck.setText(resources.getString(R.string.horiz_axis_label));
		c.showVertLabelCheck.setText(resources.getString(R.string.vert_axis_label));
		c.showGridNumbersCheck.setText(resources.getString(R.string.grid_numbers));

		// Seek bars
		c.widthSlider.setTitleText(resources.getString(R.string.line_width));
		c.gapSlider.setTitleText(resources.getString(R.string.data_point_spacing));
		c.heightSlider.setTitleText(resources.getString(R.string.graph_height));

		// Line color
		c.lineGraphSheet.lineColor.setLabel(resources.getString(R.string.Line_color));

		// Header
		((SimpleTextView)c.findViewById(R.id.appTitile)).setText( resources.getString(R.string.Line_Graph) );
		((SettingsTitle)c.findViewById(R.id.settingsTitle)).setTitle( resources.getString(R.string.app_name) );

		c.lineGraphSheet.updateLabelTexts();
		c.aboutButton.setText( resources.getString(R.string.about_application ) ) ;
	}

	/**
	 * List editor captions: menu titles, applyResources, then the toolbar and settings headers.
	 * There are no checkboxes, sliders or sheets to relabel on this screen.
	 */
	public void applyListEditorTitles( ListEditorActivity c ){ // Apply settings to List Editor
		c.settingsMenu.getItemById(R.id.language).setTitleText(resources.getString(R.string.language));
		c.settingsMenu.getItemById(R.id.volume).setTitleText(resources.getString(R.string.volume_noise));
		c.settingsMenu.getItemById(R.id.hapticFeedback).setTitleText(resources.getString(R.string.haptic));
		c.settingsMenu.getItemById(R.id.selectSaveFile).setTitleText(resources.getString(R.string.select_save_file));
		c.settingsMenu.getItemById(R.id.fabLongPress).setTitleText(resources.getString(R.string.action_button_lp));
		c.settingsMenu.getItemById(R.id.keepPhoneOn).setTitleText(resources.getString(R.string.keep_phone_on));
		c.settingsMenu.getItemById(R.id.hideStatusBar).setTitleText(resources.getString(R.string.hide_status_bar));
		c.settingsMenu.getItemById(R.id.hideNavigationBar).setTitleText(resources.getString(R.string.hide_navigation_bar));
		c.settingsMenu.getItemById(R.id.decimalMarker).setTitleText(resources.getString(R.string.decimal_marker));
		c.settingsMenu.getItemById(R.id.thouSep).setTitleText(resources.getString(R.string.thousands_separator));
		c.settingsMenu.getItemById(R.id.thouSepType).setTitleText(resources.getString(R.string.separator_type));
		c.settingsMenu.getItemById(R.id.colorScheme).setTitleText(resources.getString(R.string.color_scheme));
		c.settingsMenu.getItemById(R.id.customNumber).setTitleText(resources.getString(R.string.List_editor_colors));
		c.settingsMenu.getItemById(R.id.resetColors).setTitleText(resources.getString(R.string.reset_colors));
		c.settingsMenu.getItemById(R.id.button_colors_on).setTitleText(resources.getString(R.string.set_button_colors));
		c.settingsMenu.getItemById(R.id.themeColor).setTitleText(resources.getString(R.string.theme_color));
		c.settingsMenu.getItemById(R.id.themeTextColor).setTitleText(resources.getString(R.string.theme_text_color));
		c.settingsMenu.getItemById(R.id.backgroundColor).setTitleText(resources.getString(R.string.background_color));
		c.settingsMenu.getItemById(R.id.textColor).setTitleText(resources.getString(R.string.text_color));
		c.settingsMenu.getItemById(R.id.linesColor).setTitleText(resources.getString(R.string.line_color));
		c.settingsMenu.getItemById(R.id.borderColor).setTitleText(resources.getString(R.string.border_color));
		c.settingsMenu.getItemById(R.id.borderTextColor).setTitleText(resources.getString(R.string.border_text_color));

		c.applyResources(resources);

		// Header
		((SimpleTextView)c.findViewById(R.id.appTitile)).setText( resources.getString(R.string.list_editor_title) );
		((SettingsTitle)c.findViewById(R.id.settingsTitle)).setTitle( resources.getString(R.string.app_name) );
		c.aboutButton.setText( resources.getString(R.string.about_application ) ) ;
	}
}

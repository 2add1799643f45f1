/*
 * Set-up runs in the same order as the fallback in BaseCalculatorActivity.onCreate: densities
 * first, then colours, language, theme, settings and the math tables, with the stored screen index
 * read only after AppSettings.init.
 */
package zaltara.scientificcalculatorprofadfree;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import stats.BernoulliTable;
import stats.FactorialTable;
import stats.UnitScale;
import app.theme.AppSettings;
import app.theme.LanguageHelper;
import app.theme.ThemeColors;

/**
 * Launch activity: it sets up the shared statics and tables, opens the screen stored as
 * currentActivity, then finishes so it is not returned to.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // scaledDensity includes the user's font scale and density does not; for example, density
        // 2.0 with a 1.3 font scale gives scaledDensity 2.6.
        CalculatorActivity.scaledDensity = metrics.scaledDensity;
        CalculatorActivity.density = metrics.density;

        UnitScale.ratio = CalculatorActivity.scaledDensity;
        UnitScale.scale = CalculatorActivity.density;

        CalculatorActivity.originalTextColor = getResources().getColor(R.color.originalTextColor);
        CalculatorActivity.transparentSelectColor = getResources().getColor(R.color.transparentselect);

        LanguageHelper.init(this);
        ThemeColors.ensureInstance();

        AppSettings.init(this);

        FactorialTable.initTables();
        BernoulliTable.init();

        Intent intent;

        int index = AppSettings.getInstance().currentActivity;

        // The mapping matches startActivityByIndex. Any index other than 1 to 5, including 0 and
        // stored values out of range, falls to CalculatorActivity, so a screen always opens.
        switch (index) {
            default:
                intent = new Intent(this, CalculatorActivity.class);
                break;
            case 1:
                intent = new Intent(this, GraphActivity.class);
                break;
            case 2:
                intent = new Intent(this, Graph3DActivity.class);
                break;
            case 3:
                intent = new Intent(this, FunctionZActivity.class);
                break;
            case 4:
                intent = new Intent(this, ListEditorActivity.class);
                break;
            case 5:
                intent = new Intent(this, TableActivity.class);
                break;
        }

        startActivity(intent);
        finish();
    }
}

/*
 * Opens the save/load menu for the pair passed in by the save/load row, ignoring whichButton. It
 * builds a SaveLoadDialog centered horizontally at the bottom with a dimmed background, anchored
 * at the row's position, and passes the pair to ColorMenuItemListener. On cancel,
 * ColorMenuDismissListener re-anchors the menu.
 */
package RalsaTro;

import SettingsPackage.CopyPasteDoubleColors;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;

import app.dialog.SaveLoadDialog;

import zaltara.scientificcalculatorprofadfree.R;

class PasteColorsListener implements CopyPasteDoubleColors.ColorsListener
{
	final ButtonColorDialog buttonDialog;
	final Context context;
	PasteColorsListener( ButtonColorDialog buttonDialog, Context context)
	{
		this.buttonDialog = buttonDialog;
		this.context = context;
	}
	
	@Override
	public void onColorsAction( int whichButton, int color1, int color2)
	{
		float[] viewXY = new float[2];
		// This array is also handed to the cancel listener, which refills it with the row's
		// position on cancel.
		buttonDialog.saveLoadColorsView.getPosition( viewXY);
		
		SaveLoadDialog popup = new SaveLoadDialog( context, 1, R.string.Button_colors);
		popup.setListener(new ColorMenuItemListener(this, color1, color2));
		popup.setFocusableOutside( true);
		popup.popup.setBackgroundDimEnabled( true);
		popup.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		
		Resources resources = context.getResources();
		popup.setOffset( 0.0f, -resources.getDimension( R.dimen.menus_bottom));
		popup.setAnchorX( viewXY[0]);
		popup.setAnchorY( viewXY[1]);
		popup.setCancelListener(new ColorMenuDismissListener(this, viewXY, popup));
		popup.show();
	}
}

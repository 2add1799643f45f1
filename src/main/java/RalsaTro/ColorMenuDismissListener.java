/*
 * When the save/load menu is cancelled, reads the save/load row's current position into the shared
 * array and anchors the menu there again.
 */
package RalsaTro;

import JalteLio.BaseDialog;

import app.dialog.SaveLoadDialog;

class ColorMenuDismissListener implements BaseDialog.CancelListener
{
	final PasteColorsListener paste;
	final float[] viewXY;
	final SaveLoadDialog popup;
	
	ColorMenuDismissListener( PasteColorsListener paste, float[] viewXY, SaveLoadDialog popup)
	{
		this.paste = paste;
		this.viewXY = viewXY;
		this.popup = popup;
	}
	
	@Override
	public void onCancelled()
	{
		paste.buttonDialog.saveLoadColorsView.getPosition( viewXY);
		popup.setAnchorX( viewXY[0]);
		popup.setAnchorY( viewXY[1]);
	}
}

/*
 * Acts on a choice from the button-color save/load menu, and only when the context is a
 * BaseCalculatorActivity. If no save folder URI is set, or the activity's current folder is null
 * or missing, it shows the folder prompt at the save/load row's position. Otherwise it stores the
 * dialog and the color pair on the activity and launches FileSelectActivity with the folder URI
 * and type extras: result 0 goes through saveButtonLauncher with type 0, and result 1 through
 * loadButtonLauncher with type 1. Any other result does nothing, and xmlFileType is not read.
 */
package RalsaTro;

import app.dialog.SaveLoadDialog;

import android.content.Intent;

import app.theme.AppSettings;

import zaltara.scientificcalculatorprofadfree.BaseCalculatorActivity;
import zaltara.scientificcalculatorprofadfree.FileSelectActivity;

class ColorMenuItemListener implements SaveLoadDialog.SaveLoadListener
{
	final PasteColorsListener paste;
	final int color1;
	final int color2;

	ColorMenuItemListener(PasteColorsListener paste, int color1, int color2)
	{
		this.paste = paste;
		this.color1 = color1;
		this.color2 = color2;
	}

	@Override
	public void onResult(int result, int xmlType)
	{
		float[] viewXY = new float[2];
		if(paste.context instanceof BaseCalculatorActivity)
		{
			BaseCalculatorActivity activity = (BaseCalculatorActivity) paste.context;
			AppSettings settings = AppSettings.getInstance();

			if(result == 0)
			{
				if(settings.saveFolderUri == null || activity.currentFolder == null || !activity.currentFolder.exists())
				{
					paste.buttonDialog.saveLoadColorsView.getPosition(viewXY);
					activity.showFolderPrompt(viewXY[0], viewXY[1], true);
				}
				else
				{
					// The pair is not placed in the intent, so it is handed over through these
					// activity fields before launching.
					activity.buttonPicker = paste.buttonDialog;
					activity.buttonColor = color1;
					activity.buttonTextColor = color2;

					Intent intent = new Intent(paste.context, FileSelectActivity.class);
					intent.setData(settings.saveFolderUri);
					intent.putExtra("type", 0);
					intent.putExtra("xmlFileType", 1);
					// startFolders is only added when the settings hold a value for it.
					if(settings.buttonColorFolders != null)
					{
						intent.putExtra("startFolders", settings.buttonColorFolders);
					}

					activity.saveButtonLauncher.launch(intent);
				}
			}

			if(result == 1)
			{
				if(settings.saveFolderUri == null || activity.currentFolder == null ||
						!activity.currentFolder.exists())
				{
					paste.buttonDialog.saveLoadColorsView.getPosition(viewXY);
					activity.showFolderPrompt(viewXY[0], viewXY[1], true);
				}
				else
				{
					activity.buttonPicker = paste.buttonDialog;
					activity.buttonColor = color1;
					activity.buttonTextColor = color2;

					Intent intent = new Intent(paste.context, FileSelectActivity.class);
					intent.setData(settings.saveFolderUri);
					intent.putExtra("type", 1);
					intent.putExtra("xmlFileType", 1);
					if(settings.buttonColorFolders != null)
					{
						intent.putExtra("startFolders", settings.buttonColorFolders);
					}

					activity.loadButtonLauncher.launch(intent);
				}
			}
		}
	}
}

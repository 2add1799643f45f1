/*
 * A floating popup for picking a key's background color and text color, built from two ColorPicker
 * views and three CopyPasteDoubleColors rows (copy, paste, save/load). The constructor inflates
 * the layout and wires every listener. Picker edits are mirrored into the copy and save/load rows
 * and forwarded to the ColorDialogListener. Copy stores the pair in AppSettings and refreshes the
 * paste row, and paste feeds the stored pair back through setColors. show applies the theme and
 * titles before placing the popup, and setListener may be called at any time because every
 * callback checks the listener for null.
 */
package RalsaTro;

import SettingsPackage.ColorPicker;
import SettingsPackage.CopyPasteDoubleColors;

import JalteLio.FloatingPopup;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;

import app.theme.AppSettings;
import app.theme.LanguageHelper;
import app.theme.ThemeColors;

import graphics.StrokeStyle;
import graphics.DialogBackground;

import zaltara.scientificcalculatorprofadfree.R;

import stats.UnitScale;

public class ButtonColorDialog
{
	/**
	 * Receives color edits and dismissal; setColors fires both color callbacks, button color
	 * first, so a paste reports two changes.
	 */
	public interface ColorDialogListener
	{
		void onDismissed();
		void onTextColorChanged( int newColor);
		void onButtonColorChanged( int newColor);
	}
	
	Context context;
	View layout;
	
	FloatingPopup dialog;
	
	CopyPasteDoubleColors copyColorsView;
	CopyPasteDoubleColors pasteColorsView;
	CopyPasteDoubleColors saveLoadColorsView;
	
	ColorPicker buttonColorPicker;
	ColorPicker textColorPicker;
	
	/**
	 * Optional; every use checks it for null, so events before setListener are simply dropped.
	 */
	ColorDialogListener listener;
	
	public ButtonColorDialog( Context context)
	{
		this.context = context;
		dialog = new FloatingPopup( context);
		dialog.setWidth( FrameLayout.LayoutParams.WRAP_CONTENT);
		dialog.setHeight( FrameLayout.LayoutParams.WRAP_CONTENT);
		layout = dialog.inflate( R.layout.insert_button_color);
		dialog.setOutsideTouchable( true);
		dialog.setBackgroundDimEnabled( false);
		dialog.setShowPointer( true);
		dialog.setAnimated( true);
		dialog.setShowDuration( 200);
		dialog.setHideDuration( 200);
		dialog.setClipToScreen( true);
		dialog.setFadeEnabled( true);
		dialog.setPointerSize( UnitScale.scaleUp( 25.0f));
		dialog.setPadding( context.getResources().getDimension( R.dimen.colSelScreenPadding));
		dialog.setShadowEnabled( true);
		
		// Only onDismiss reaches the outside listener; the show, hide and cancel callbacks do
		// nothing.
		dialog.setPopupHost( new FloatingPopup.PopupHost()
		{
			@Override
			public void onShow()
			{
			
			}
			
			@Override
			public void onHide()
			{
			
			}
			
			@Override
			public void onCancel()
			{
			
			}
			
			@Override
			public void onDismiss()
			{
				if ( listener != null)
				{
					listener.onDismissed();
				}
			}
		});
		
		Resources resources = context.getResources();
		int padVal = resources.getDimensionPixelSize( R.dimen.colorSelPadding);
		layout.setPadding( padVal, padVal, padVal, padVal);
		
		copyColorsView = layout.findViewById( R.id.copyColors);
		copyColorsView.setType( 0);

		pasteColorsView = layout.findViewById( R.id.pasteColors);
		pasteColorsView.setType( 1);
		
		AppSettings settings = AppSettings.getInstance();
		// The paste row starts with the pair kept in the AppSettings singleton, so a pair copied
		// in one instance of this dialog can be pasted in another.
		pasteColorsView.setColors( settings.buttonColorPaste, settings.buttonTextColorPaste);
		
		saveLoadColorsView = layout.findViewById( R.id.saveLoadColors);
		saveLoadColorsView.setType( 2);

		pasteColorsView.setListener( new CopyPasteDoubleColors.ColorsListener()
		{
			@Override
			public void onColorsAction( int whichButton, int color1, int color2)
			{
				// Pasting goes through setColors, so the pickers, the copy and save/load rows and
				// the listener all take the pasted pair.
				setColors( color1, color2);
			}
		});
		
		copyColorsView.setListener( new CopyPasteDoubleColors.ColorsListener()
		{
			@Override
			public void onColorsAction( int whichButton, int color1, int color2)
			{
				// color1 is the button color and color2 the text color, the same slots the pickers
				// fill through setColor1 and setColor2 below; the paste row is updated at once so
				// the copied pair is visible without reopening.
				AppSettings settings = AppSettings.getInstance();
				settings.buttonColorPaste = color1;
				settings.buttonTextColorPaste = color2;
				
				pasteColorsView.setColors( color1, color2);
			}
		});
		
		// The save/load row opens a separate file menu, handled by PasteColorsListener with a
		// reference back to this dialog.
		saveLoadColorsView.setListener( new PasteColorsListener( this, context));
		buttonColorPicker = layout.findViewById( R.id.buttonColor);
		
		buttonColorPicker.setColorPickerListener( new ColorPicker.ColorPickerListener()
		{
			@Override
			public void onColorChanged( int newColor)
			{
				// Keeps slot 1 of the copy and save/load rows equal to the button picker, so
				// copying or saving captures the color being edited.
				copyColorsView.setColor1( newColor);
				saveLoadColorsView.setColor1( newColor);
				
				if ( listener != null)
				{
					listener.onButtonColorChanged( newColor);
				}
			}
		});

		textColorPicker = layout.findViewById( R.id.textColor);

		textColorPicker.setColorPickerListener( new ColorPicker.ColorPickerListener()
		{
			@Override
			public void onColorChanged( int newColor)
			{
				// Same as the button picker, but for slot 2, the text color.
				copyColorsView.setColor2( newColor);
				saveLoadColorsView.setColor2( newColor);
				
				if ( listener != null)
				{
					listener.onTextColorChanged( newColor);
				}
			}
		});
	}
	
	public void dismiss()
	{
		dialog.dismiss();
	}
	
	public int getDialogWidth()
	{
		return dialog.getWidth();
	}
	
	public int getDialogHeight()
	{
		return dialog.getHeight();
	}
	
	public void hide()
	{
		dialog.hide();
	}
	
	/**
	 * Shows the popup again where it was last shown, as after returning from another screen.
	 */
	public void restore()
	{
		dialog.show();
	}
	
	/**
	 * Applies the theme and titles again, as show does, so changes made meanwhile are seen.
	 */
	public void refresh()
	{
		applyTheme();
		setTitles();
	}
	
	/**
	 * Pushes a pair into both rows and both pickers, then reports the button color before the text
	 * color; this public method is also how other code can set the pair.
	 */
	public void setColors( int buttonColor, int textColor)
	{
		copyColorsView.setColors( buttonColor, textColor);
		saveLoadColorsView.setColors( buttonColor, textColor);
		buttonColorPicker.setValueColor( buttonColor);
		textColorPicker.setValueColor( textColor);

		if ( listener != null)
		{
			listener.onButtonColorChanged( buttonColor);
			listener.onTextColorChanged( textColor);
		}
	}
	
	/**
	 * Reads the ThemeColors singleton each time and builds a new popup background, so theme
	 * changes take effect on the next show or refresh.
	 */
	public void applyTheme()
	{
		ThemeColors colors = ThemeColors.getInstance();

		copyColorsView.setIconColor( colors.dialogText);
		pasteColorsView.setIconColor( colors.dialogText);
		saveLoadColorsView.setIconColor( colors.dialogText);
		
		buttonColorPicker.setTextColor( colors.dialogText);
		textColorPicker.setTextColor( colors.dialogText);
		
		layout.findViewById( R.id.div1).setBackgroundColor( colors.dialogDivider);
		layout.findViewById( R.id.div2).setBackgroundColor( colors.dialogDivider);
		layout.findViewById( R.id.div3).setBackgroundColor( colors.dialogDivider);
		layout.findViewById( R.id.div4).setBackgroundColor( colors.dialogDivider);
		
		Resources resources = layout.getResources();
		// The same colorSelPadding dimension used as layout padding in the constructor is passed
		// to StrokeStyle together with the dialog corner radius.
		float padding = resources.getDimensionPixelSize( R.dimen.colorSelPadding);
		float radius = layout.getResources().getDimension( R.dimen.dialog_radius);
		StrokeStyle dialogStroke = new StrokeStyle( padding, radius);
		DialogBackground popBackground = new DialogBackground( dialogStroke);
		popBackground.setFillColor( colors.dialogBackground);
		// The background is filled with the dialog color and stroked with the theme color.
		popBackground.setStrokeColor( colors.themeColor);
		dialog.setBackground( popBackground);
	}
	
	public void setListener( ColorDialogListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Titles come from LanguageHelper rather than the layout, so a language change shows after
	 * refresh or the next show.
	 */
	public void setTitles()
	{
		LanguageHelper languageHelper = LanguageHelper.getInstance();
		buttonColorPicker.setTitleText( languageHelper.getString( R.string.button_color));
		textColorPicker.setTitleText( languageHelper.getString( R.string.text_color));
	}
	
	/**
	 * screenX and screenY set the popup's screen reference and ptX and ptY the point it is shown
	 * at; theme and titles are applied first, so they are current before it appears.
	 */
	public void show( float screenX, float screenY, float ptX, float ptY)
	{
		applyTheme();
		setTitles();
		
		dialog.setScreenX( screenX);
		dialog.setScreenY( screenY);
		
		dialog.showAt( 0, ptX, ptY);
	}
	
	/**
	 * Repositions the popup in the same way as show but moves it with moveTo instead of showing
	 * it, and does not reapply theme or titles.
	 */
	public void setPosition( float screenX, float screenY, float ptX, float ptY)
	{
		dialog.setScreenX( screenX);
		dialog.setScreenY( screenY);
		dialog.moveTo( ptX, ptY);
	}
}

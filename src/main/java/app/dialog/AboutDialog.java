/*
 * Builds an about screen inside the shared floating popup. The constructor inflates the layout and
 * wires every tap. applyTheme, which the base class runs each time the dialog is shown from
 * outside, paints it from the current theme colours. Most headings flip a companion view between
 * gone and visible, one heading opens an email composer, and the legal heading hides or reveals a
 * whole second group. Once all view fields are set, the language helper receives this dialog.
 */
package app.dialog;

import ZendaTix.ParagraphTextView;
import ZendaTix.TitleView;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import zaltara.scientificcalculatorprofadfree.R;

import JalteLio.BaseDialog;
import graphics.DialogBackground;
import graphics.StrokeStyle;
import app.theme.LanguageHelper;
import app.theme.ThemeColors;

public class AboutDialog extends BaseDialog {





    /**
     * These public fields are all assigned in initViews before populateAboutScreen receives this
     * dialog.
     */
    public TitleView titleBar;
    public TextView versionView;
    public TextView updateView;

    public TextView developerView;
    public TextView developerMessageView;

    public TextView contactView;

    public TextView legalView;

    public TextView disclaimerView;
    public TextView disclaimerTextView;
    public TextView privacyPolicyView;
    public ParagraphTextView privacyPolicyText;



    /**
     * applyTheme looks both holders up again by id; the second one is the group the legal heading
     * toggles.
     */
    LinearLayout elementsHolder;
    LinearLayout elementsHolder2;



    public AboutDialog (Context context)
    {
        super (context);



        // initViews must run after super, because the popup it inflates into is created by the
        // BaseDialog constructor.
        initViews (context);
    }

    public void applyTheme ()
    {
        ThemeColors colors = ThemeColors.getInstance();

        titleBar.setBackgroundColor(colors.themeColor);
        titleBar.setTextColor(colors.themeTextColor);

        // Both values are rounded to whole pixels, and the stroke gets one extra pixel: a 2 px
        // dialog_stroke draws a 3 px border.
        float strokeWidth = (float) contentView.getResources().getDimensionPixelSize (R.dimen.dialog_stroke) + 1;
        float radius = (float) contentView.getResources().getDimensionPixelSize (R.dimen.dialog_radius);

        StrokeStyle normal = new StrokeStyle(strokeWidth, radius);

        // A new background is built on every call, so a theme change shows the next time the
        // dialog opens.
        DialogBackground d = new DialogBackground(normal);
        d.setFillColor(colors.dialogBackground);
        d.setStrokeColor (colors.themeColor);
        setBackground(d);


        GradientDrawable divider = new GradientDrawable();
        divider.setShape(GradientDrawable.RECTANGLE);
        divider.setColor(colors.dividerColor);
        // The divider is 1000 px wide and menu_divider_width tall, and the one drawable is given
        // to both holders.
        divider.setSize (1000, context.getResources().getDimensionPixelSize (R.dimen.menu_divider_width));
        ((LinearLayout)contentView.findViewById(R.id.elementsHolder))
                .setDividerDrawable(divider);
        ((LinearLayout)contentView.findViewById(R.id.elementsHolder2))
                .setDividerDrawable(divider);


        // Every text view gets the same dialog text colour, and the privacy text also gets normal
        // and pressed link colours.
        versionView.setTextColor (colors.dialogText);
        updateView.setTextColor (colors.dialogText);
        developerView.setTextColor (colors.dialogText);
        developerMessageView.setTextColor (colors.dialogText);
        contactView.setTextColor (colors.dialogText);
        legalView.setTextColor (colors.dialogText);
        disclaimerView.setTextColor (colors.dialogText);
        disclaimerTextView.setTextColor (colors.dialogText);
        privacyPolicyView.setTextColor (colors.dialogText);
        privacyPolicyText.setTextColor (colors.dialogText);
        privacyPolicyText.setLinkColors (colors.dialogLink, colors.dialogLinkPressed);

    }



    public void initViews (Context context)
    {
        contentView = inflateLayout(R.layout.dialog_about_app);

        titleBar = (TitleView) contentView.findViewById(R.id.titleBar);

        elementsHolder = (LinearLayout)contentView.findViewById (R.id.elementsHolder);
        elementsHolder2 = (LinearLayout)contentView.findViewById (R.id.elementsHolder2);
        versionView = (TextView) contentView.findViewById(R.id.application_version);

        updateView = (TextView) contentView.findViewById(R.id.application_update);

        developerView = (TextView) contentView.findViewById(R.id.application_developer);
        developerMessageView = (TextView) contentView.findViewById(R.id.application_developer_message);

        contactView = (TextView) contentView.findViewById(R.id.application_contact);

        legalView = (TextView) contentView.findViewById(R.id.application_legal);

        disclaimerView = (TextView) contentView.findViewById(R.id.application_disclaimer);
        disclaimerTextView = (TextView) contentView.findViewById(R.id.application_disclaimer_text);
        privacyPolicyView = (TextView) contentView.findViewById(R.id.application_privacy_policy);
        privacyPolicyText = (ParagraphTextView) contentView.findViewById(R.id.application_privacy_policy_text);

        versionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each heading uses this toggle rule: GONE becomes VISIBLE, and any other state,
                // INVISIBLE included, becomes GONE.
                updateView.setVisibility(updateView.getVisibility() == View.GONE ?
                        View.VISIBLE : View.GONE);

            }
        });

        developerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                developerMessageView.setVisibility(developerMessageView.getVisibility() == View.GONE ?
                        View.VISIBLE : View.GONE);
            }
        });

        contactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // SENDTO with a bare mailto: URI leaves the recipient to EXTRA_EMAIL, here a
                // one-element array, and the subject is the app name in the current language.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{  context.getString(R.string.email_address) });
                intent.putExtra(Intent.EXTRA_SUBJECT, LanguageHelper.getInstance().getString(R.string.app_android_name));

                // If no app handles the intent, the exception is caught and the tap does nothing.
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no mail app installed; nothing to open
                }


            }
        });

        legalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other headings, this shows or hides the whole second holder at once.
                elementsHolder2.setVisibility(elementsHolder2.getVisibility() == View.GONE
                        ? View.VISIBLE : View.GONE);
            }
        });

        disclaimerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disclaimerTextView.setVisibility(disclaimerTextView.getVisibility() == View.GONE ?
                        View.VISIBLE : View.GONE);
            }
        });


        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyPolicyText.setVisibility(privacyPolicyText.getVisibility() == View.GONE ?
                        View.VISIBLE : View.GONE);
            }
        });



        LanguageHelper.getInstance().populateAboutScreen(context, this);

        // -1 is MATCH_PARENT, which replaces the WRAP_CONTENT height set by the base constructor.
        popup.setHeight (-1);
    }


}

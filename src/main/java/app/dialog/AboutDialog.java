package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AlertDialog;

import ric.ov.TennisScoreKeeper.R;

import app.format.IntentUtils;
import app.format.StoreUtils;
import app.format.StringFormats;

public abstract class AboutDialog {
    public static void showAboutDialog(final Context context, @DrawableRes final int icon, final String titleText,
            final String startDate, final int endingYear, final boolean removeAds) {
        final String versionOfApp = IntentUtils.getAppVersion(context);
        
        final StringBuilder builder = new StringBuilder();
        builder.append("Version: ");
        builder.append(versionOfApp);
        builder.append("<br><br>");
        builder.append(StringFormats.copyrightNotice(endingYear));
        builder.append("<br>Alex P<br><a href=\"mailto:");
        builder.append("developer@mail.example");
        builder.append("\">");
        builder.append("developer@mail.example");
        builder.append("</a><br><br>");
        // Newlines in the caller's text become HTML breaks, since Html.fromHtml treats a plain
        // newline as ordinary whitespace.
        builder.append(startDate.replace("\n", "<br>"));
        // The blank-line separator is added only when there is extra text, so an empty string does
        // not leave a double gap before the privacy link.
        if (startDate.length() > 0) builder.append("<br><br>");
        builder.append("<a href=\"http://app.example/privacy/tennisscorekeeper.html\">Privacy Policy</a>");
        builder.append("<br><br>All rights reserved.");

        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setIcon(icon);
        dialog.setTitle(titleText);
        // FROM_HTML_MODE_COMPACT exists only from API 24; older devices fall back to the
        // one-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            dialog.setMessage(Html.fromHtml(builder.toString(), Html.FROM_HTML_MODE_COMPACT));
        else //noinspection deprecation
            dialog.setMessage(Html.fromHtml(builder.toString()));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.about_rate),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Any failure to open the store page is caught and only printed, so the
                        // dialog's click handler never crashes the app.
                        try {
                            StoreUtils.openStorePage(context);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Without this flag the dialog has only the rate button.
        if (removeAds)
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.about_remove_ads),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        showRemoveAdsDialog(context);
                    }
                });
        // The message TextView exists only once the dialog has been shown, so findViewById below
        // must run after show().
        dialog.show();

        final TextView contentTextView = dialog.findViewById(android.R.id.message);
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        contentTextView.setTextColor(contentTextView.getTextColors().getDefaultColor());
        // LinkMovementMethod makes the mailto and privacy anchors in the HTML message respond to
        // taps.
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }
    
    /**
     * Shows a message-only dialog with no buttons.
     */
    private static void showRemoveAdsDialog(final Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setMessage(context.getString(R.string.remove_ads_message));
        dialog.show();
    }

}

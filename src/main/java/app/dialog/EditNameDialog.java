/*
 * Wraps an AlertDialog holding a single text field, prefilled with the current name, that lets the
 * user edit a name. Callers attach buttons and a dismiss listener, call show, and read the cleaned
 * result with getEnteredName.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import ric.ov.TennisScoreKeeper.R;

import app.format.StringFormats;

public final class EditNameDialog {
    @NonNull private final String originalName;
    @NonNull private final AlertDialog dialog;
    @NonNull private final View dialogView;
    @NonNull private final EditText nameField;

    public EditNameDialog(@NonNull final Context context, final String originalName, final String title) {
        dialog = new AlertDialog.Builder(context).setTitle(title).create();
        // The layout is inflated with the dialog's own context, so the field picks up the dialog's
        // theme.
        dialogView = LayoutInflater.from(dialog.getContext()).inflate(R.layout.dialog_edit_name, null);
        dialog.setView(dialogView);
        nameField = dialogView.findViewById(R.id.txtName);
        nameField.setText(originalName);
        nameField.setHint(title);
        // Puts the cursor after the prefilled text.
        nameField.setSelection(nameField.length());
        this.originalName = originalName;
    }

    /**
     * An empty field returns the original name unchanged. Input such as "A;B|C" loses the
     * separators and becomes "ABC" before whitespace is collapsed. The empty check runs before
     * stripping, so input made only of ';', '|' or '/' is not replaced by the original.
     */
    public final String getEnteredName() {
        final String typedName = nameField.getText().toString();
        if (typedName.equals("")) return originalName;

        // Strip ';', '|' and '/' before normalizing the name.
        return StringFormats.collapseWhitespace(typedName.replaceAll("[;\\|/]", ""));
    }

    /**
     * Forwards directly to the wrapped AlertDialog.
     */
    public final void setButton(final int which, final CharSequence text, final DialogInterface.OnClickListener listener) {
        dialog.setButton(which, text, listener);
    }

    public final void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public final void show() {
        dialog.show();
    }
}

/*
 * Shares text as an email attachment. The message is written to a fixed file under the app's
 * private files directory, and a content URI for it is made through FileProvider. That URI is
 * attached to a send intent with the email MIME type. The chooser is started only if some app can
 * take the intent; otherwise an exception is thrown, and a failed directory or file write throws
 * as well.
 */
package app.format;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import ric.ov.TennisScoreKeeper.R;

public abstract class ShareUtils {

    /**
     * A failed write propagates, but failures while closing are ignored. The streams are closed
     * from the outermost to the innermost. OutputStreamWriter uses the platform default charset.
     */
    private static File writeTextFile(File file, String data) throws IOException {

        FileOutputStream outputStream = null;
        OutputStreamWriter streamWriter = null;
        BufferedWriter writer = null;

        try {
            outputStream = new FileOutputStream(file);
            streamWriter = new OutputStreamWriter(outputStream);
            writer = new BufferedWriter(streamWriter);
            writer.write(data);

        } finally {

            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // no handle
                }
            }
            if (streamWriter != null) {
                try {
                    streamWriter.close();
                } catch (IOException e) {
                    // no handle
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    // no handle
                }
            }
        }
        return file;
    }

    public static void shareByEmail(Context context, String address, String subject, String message)
            throws Exception {
        File dir = new File(context.getFilesDir(), "share");
        // mkdir makes one level only, which is enough here because the files directory itself
        // already exists.
        if (!dir.exists() && !dir.mkdir()) {
            throw new Exception("Failed creating directories");
        }
        // Each call overwrites the same file, so an earlier share's attachment is replaced.
        File file = new File(dir, "saved_matches.csv");
        writeTextFile(file, message);
        // The authority must match a FileProvider declared in the manifest with this package name
        // plus ".fileprovider", and the path must be covered by its paths configuration, or this
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        // An empty address leaves the recipient for the user to fill in. A null address would
        // throw here.
        if (address.length() > 0) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {address});
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        if (IntentUtils.canResolveIntent(context, intent)) {
            context.startActivity(
                    Intent.createChooser(intent, context.getString(R.string.share_as_email)));
        } else {
            throw new Exception("Cannot find e-mail app to receive request");
        }
    }
}

package app.format;

import android.content.Context;
import android.content.pm.PackageManager;

public abstract class SignatureChecker {

    /**
     * @return true if the key package is installed and signed with the same certificate as this app
     */
    public static boolean hasValidSignature(Context context) {
        // A missing key package is not a match, so this is then false.
        return context.getPackageManager().checkSignatures(context.getPackageName(),
                "ric.ov.key") == PackageManager.SIGNATURE_MATCH;
    }
}

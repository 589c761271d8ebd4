package app.format;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public abstract class StoreUtils {

    public static void openStorePage(Context context) throws Exception {
        openMarketPage(context, context.getPackageName());
    }

    public static void openMarketPage(Context context, String packageName) throws Exception {
        String url = "market://details?id=".concat(packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        if (IntentUtils.canResolveIntent(context, intent)) {
            context.startActivity(intent);
        } else {
            throw new Exception("Cannot find market app to receive request");
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means there is no active network, and this gives false.
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}

package tennis.compat;

import android.os.Build.VERSION_CODES;

import app.compat.Api19ThrowableSuppressor;
import kotlin.random.Random;
import kotlin.random.jdk8.PlatformThreadLocalRandom;

/**
 * SDK-aware factory: on Android SDK 34 and newer, or when the SDK level
 * cannot be determined, the modern implementation is created; otherwise the
 * superclass fallback is used.
 */
public class CompatStateFactory extends Api19ThrowableSuppressor {
    /**
     * The static holder is initialized once, on first access to sdkInt, so the reflective lookup
     * runs only once.
     */
    private static final class SdkVersion {
        public static final SdkVersion instance = new SdkVersion();
        // SDK_INT read reflectively; null when unavailable or not positive.
        public static final Integer sdkInt;

        static {
            Integer version = null;
            try {
                Class<?> buildVersion = Class.forName("android.os.Build$VERSION");
                Object value = buildVersion.getField("SDK_INT").get(null);
                if (value instanceof Integer) {
                    version = (Integer) value;
                }
            } catch (Throwable ex) {
                // Any failure leaves the level unknown, including the class or field being absent
                // off Android.
                version = null;
            }
            sdkInt = (version == null || version <= 0) ? null : version;
        }
    }

    // An unknown SDK level counts as satisfying any minimum.
    private boolean isSdkAtLeast(int targetSdk) {
        Integer sdk = SdkVersion.sdkInt;
        return sdk == null || sdk >= targetSdk;
    }

    @Override
    public Random createReporter() {
        // Also taken when sdkInt is null.
        if (isSdkAtLeast(VERSION_CODES.UPSIDE_DOWN_CAKE)) {
            return new PlatformThreadLocalRandom();
        }
        return super.createReporter();
    }
}

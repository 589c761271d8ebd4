/*
 * Runs an ad load directly on the test thread with a do-nothing callback. The failure must be
 * written once to the log under the tag AppOpenAd.load as an IllegalStateException, instead of
 * escaping from run.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.google.android.gms.ads.AdRequest;

@RunWith(RobolectricTestRunner.class)
public class AdLoadTaskTest {
    @Test
    public void failedLoadIsReportedNotThrown() {
        new AdLoadTask(RuntimeEnvironment.getApplication(), "unit", new AdRequest.Builder().build(),
                new AppOpenAdLoader.LoadCallback() { }).run();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppOpenAd.load");
        assertEquals(1, logs.size());
        assertTrue(logs.get(0).throwable instanceof IllegalStateException);
    }
}

package cc.catalysts.kapsch.mcc_android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cc.catalysts.kapsch.mcc_android.AppTestBase;
import cc.catalysts.kapsch.mcc_android.view.activities.login.LoginActivity_;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MCCApplicationTest extends AppTestBase {

    @Test
    public void theStartAndEachScreenReachTheAnalytics() {
        Robolectric.buildActivity(LoginActivity_.class).setup();

        List<Map<String, String>> hits = GoogleAnalytics.getInstance(app).getSentHits();
        assertEquals("screenview", hits.get(0).get("&t"));
        assertEquals("Login", hits.get(1).get("&cd"));
        assertEquals("screenview", hits.get(1).get("&t"));
    }

    @Test
    public void uncaughtExceptionsAreReportedWithTheirStackTrace() {
        ExceptionReporter reporter = (ExceptionReporter) Thread.getDefaultUncaughtExceptionHandler();

        String description = reporter.getExceptionParser().getDescription("main", new IllegalStateException("broken"));

        assertTrue(description, description.startsWith("Thread: main\nException: java.lang.IllegalStateException: broken"));
        assertTrue(description, description.contains("at " + getClass().getName()));
    }
}

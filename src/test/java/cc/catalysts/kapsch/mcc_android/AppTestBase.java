package cc.catalysts.kapsch.mcc_android;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import android.widget.TextView;

import cc.catalysts.kapsch.mcc_android.logic.settings.SingletonSettingsStore;
import cc.catalysts.kapsch.mcc_android.logic.network.ClientRestApi;
import cc.catalysts.kapsch.mcc_android.logic.network.MockNetworkServiceSingleton;
import cc.catalysts.kapsch.mcc_android.logic.network.NetworkServiceImpl;
import cc.catalysts.kapsch.mcc_android.logic.network.NetworkServiceSingleton;
import cc.catalysts.kapsch.mcc_android.logic.network.auth.AppAuthInterceptor;
import cc.catalysts.kapsch.mcc_android.util.PasswordFieldsSingleton;
import cc.catalysts.kapsch.mcc_android.util.ErrorDialogsMainThread;
import cc.catalysts.kapsch.mcc_android.util.HelpDialogsSingleton;
import cc.catalysts.kapsch.mcc_android.util.HtmlLinkHelperSingleton;
import cc.catalysts.kapsch.mcc_android.util.JsonSerializerSingleton;
import cc.catalysts.kapsch.mcc_android.util.ProgressIndicatorMainThread;
import cc.catalysts.kapsch.mcc_android.util.ToastMessagesMainThread;
import cc.catalysts.kapsch.mcc_android.util.helper.NumberFormatterSingleton;
import cc.catalysts.kapsch.mcc_android.view.MCCApplication;
import cc.catalysts.kapsch.mcc_android.view.MCCApplication_;
import cc.catalysts.kapsch.mcc_android.view.activities.BaseActivity;
import cc.catalysts.viatoll.mcc_android.R;

import backoffice.BackOfficeServer;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs each test against the back-office stand-in in its seeded state. The app keeps its parts in
 * process-wide singletons, which Robolectric's new Application per test would not replace, so they
 * are dropped after each test.
 */
public abstract class AppTestBase {

    protected BackOfficeServer server;
    protected MCCApplication app;

    @Before
    public void startBackOffice() throws Exception {
        server = BackOfficeServer.start();
        server.reset();
        app = MCCApplication_.getInstance();
    }

    @After
    public void dropSingletons() throws Exception {
        Class<?>[] singletons = {SingletonSettingsStore.class, NetworkServiceSingleton.class, MockNetworkServiceSingleton.class,
                AppAuthInterceptor.class, PasswordFieldsSingleton.class, ErrorDialogsMainThread.class, HelpDialogsSingleton.class,
                HtmlLinkHelperSingleton.class, JsonSerializerSingleton.class, ProgressIndicatorMainThread.class,
                ToastMessagesMainThread.class, NumberFormatterSingleton.class};
        for (Class<?> singleton : singletons) {
            set(singleton, "instance", null);
        }
        set(BaseActivity.class, "loadingDialog", null);
    }

    /**
     * The message of the help dialog (HelpDialogs) once one shows.
     */
    protected static String helpDialogText() throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.textViewHelpMessageDialog) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewHelpMessageDialog)).getText().toString();
    }

    /**
     * What a successful login leaves behind: the credentials and the customer details.
     */
    protected void logIn(String username, String password) {
        app.getCustomerRepository().setCustomerDetails(app.getNetworkService().login(username, password).getData().getCustomerDetails());
    }

    /**
     * Points the app's REST client at a closed port of this machine.
     */
    protected void unplugBackOffice() throws Exception {
        Field restApi = NetworkServiceImpl.class.getDeclaredField("restApi");
        restApi.setAccessible(true);
        ((ClientRestApi) restApi.get(app.getNetworkService())).setRootUrl("http://localhost:1");
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper until the app's background tasks (AndroidAnnotations' executor) have
     * ended, seen idle twice in a row.
     */
    protected static void waitForBackgroundWork() throws Exception {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        for (int idle = 0; idle < 2; idle++) {
            waitUntil(() -> executor.getActiveCount() == 0 && executor.getQueue().isEmpty());
        }
    }

    /**
     * Waits for the background work, then checks that none of it ended in an exception that the
     * app reported to analytics.
     */
    protected void waitForBackgroundWorkWithoutException() throws Exception {
        waitForBackgroundWork();
        for (Map<String, String> hit : GoogleAnalytics.getInstance(app).getSentHits()) {
            assertNotEquals("exception", hit.get("&t"));
        }
    }

    /**
     * Runs the main looper until the condition holds, while background work goes on; fails after
     * ten seconds.
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }
}

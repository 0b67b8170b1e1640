package cc.catalysts.kapsch.mcc_android.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import cc.catalysts.kapsch.mcc_android.AppTestBase;
import cc.catalysts.kapsch.mcc_android.logic.settings.SettingsStore;
import cc.catalysts.kapsch.mcc_android.logic.settings.SingletonSettingsStore;
import cc.catalysts.kapsch.mcc_android.model.domain.PointOfSalesUnit;
import cc.catalysts.kapsch.mcc_android.view.activities.accountInformation.AccountInformationActivity_;
import cc.catalysts.kapsch.mcc_android.view.activities.contractList.ContractListActivity_;
import cc.catalysts.kapsch.mcc_android.view.activities.generalInformation.GeneralInformationActivity_;
import cc.catalysts.kapsch.mcc_android.view.activities.help.HelpActivity_;
import cc.catalysts.kapsch.mcc_android.view.activities.login.LoginActivity_;
import cc.catalysts.kapsch.mcc_android.view.activities.payment.PaymentActivity_;
import cc.catalysts.kapsch.mcc_android.view.activities.posFinder.PosFinderMapActivity_;
import cc.catalysts.viatoll.mcc_android.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerActivityTest extends AppTestBase {

    private ActivityController<HelpActivity_> controller;
    private HelpActivity_ activity;

    private HelpActivity_ open() {
        controller = Robolectric.buildActivity(HelpActivity_.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private void loggedIn() {
        logIn("anna", "anna-secret");
        app.getContractRepository().setContracts(app.getNetworkService().getContracts(1001).getData());
        app.getContractRepository().setActiveContract(app.getContractRepository().getContracts().get(0));
    }

    private ImageButton navigationButton() {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return (ImageButton) toolbar.getChildAt(i);
            }
        }
        return null;
    }

    /** Runs the drawer's slide frame by frame, as drawing the screen would. */
    private static void slide(DrawerLayout drawerLayout) {
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawerLayout.computeScroll();
        }
    }

    private String opened(int item) {
        activity.findViewById(item).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedInTheDrawerOpensAndItsItemsOpenTheirScreens() {
        loggedIn();
        open();
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        View drawer = activity.findViewById(R.id.drawer);

        navigationButton().performClick();
        slide(drawerLayout);
        assertTrue(drawerLayout.isDrawerOpen(drawer));
        activity.onBackPressed();
        slide(drawerLayout);
        assertFalse(drawerLayout.isDrawerOpen(drawer));
        assertFalse(activity.isFinishing());

        assertEquals(AccountInformationActivity_.class.getName(), opened(R.id.textViewAccountInformation));
        assertEquals(GeneralInformationActivity_.class.getName(), opened(R.id.textViewGeneralInformation));
        assertEquals(ContractListActivity_.class.getName(), opened(R.id.textViewContractList));
        assertEquals(PaymentActivity_.class.getName(), opened(R.id.textViewBalanceTopUp));
        assertEquals(PosFinderMapActivity_.class.getName(), opened(R.id.textViewPosFinder));
        assertEquals(HelpActivity_.class.getName(), opened(R.id.textViewHelp));
    }

    @Test
    public void loggedOutTheDrawerIsLockedAndTheArrowGoesBack() {
        open();

        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).getDrawerLockMode(activity.findViewById(R.id.drawer)));
        navigationButton().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutClearsTheSessionKeepsRememberMeAndReturnsToLogin() {
        loggedIn();
        SettingsStore store = SingletonSettingsStore.getInstance(app);
        store.setRememberMe(true);
        open();

        activity.findViewById(R.id.textViewLogout).performClick();

        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
        assertTrue(store.isRememberMe());
        assertNull(store.getContracts());
        assertNull(store.getActiveContract());
        assertNull(app.getCustomerRepository().getCustomerDetails());
        assertNull(store.getPassword());
        assertEquals("anna", store.getUsername());
    }

    @Test
    public void backFromAContractListThatClosesOnExitLogsOut() {
        loggedIn();
        ContractListActivity_ contracts = Robolectric.buildActivity(ContractListActivity_.class,
                ContractListActivity_.createIntentBuilder(app).extra("closeOnExitExtra", true).get()).setup().get();

        contracts.onBackPressed();

        assertTrue(contracts.isFinishing());
        assertNull(SingletonSettingsStore.getInstance(app).getContracts());
        assertFalse(app.getCustomerRepository().isLoggedIn());
    }

    private boolean loggedOutAfterAnAbsenceOf(long millis) {
        controller.pause();
        activity.stopTime = System.currentTimeMillis() - millis;
        controller.resume();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(LoginActivity_.class.getName());
    }

    @Test
    public void anAbsenceLongerThanTheLimitLogsOut() {
        loggedIn();
        open();
        long limit = TimeUnit.DAYS.toMillis(activity.getResources().getInteger(R.integer.automatic_logout_time_in_days));

        assertFalse(loggedOutAfterAnAbsenceOf(limit - TimeUnit.MINUTES.toMillis(1)));
        assertTrue(app.getCustomerRepository().isLoggedIn());
        assertTrue(loggedOutAfterAnAbsenceOf(limit + TimeUnit.MINUTES.toMillis(1)));
        assertFalse(app.getCustomerRepository().isLoggedIn());
    }

    @Test
    public void theProgressBarShowsWhileAnyJobRuns() {
        open();
        View progressBar = activity.findViewById(R.id.toolbarProgressBar);

        app.getProgressIndicator().showProgress();
        app.getProgressIndicator().showProgress();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        app.getProgressIndicator().hideProgress();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        app.getProgressIndicator().hideProgress();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, progressBar.getVisibility());
    }

    @Test
    public void aNewScreenHidesTheProgressOfTheLastOne() {
        open();
        app.getProgressIndicator().showProgress();
        ShadowLooper.idleMainLooper();

        HelpActivity_ next = Robolectric.buildActivity(HelpActivity_.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(View.GONE, activity.findViewById(R.id.toolbarProgressBar).getVisibility());
        app.getProgressIndicator().showProgress();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, next.findViewById(R.id.toolbarProgressBar).getVisibility());
    }

    @Test
    public void theRepositoriesSaveAndReloadTheirStateWithTheActivity() {
        loggedIn();
        open();
        PointOfSalesUnit unit = app.getNetworkService().getPointOfSales().getData().get(0);
        app.getPointOfSalesRepository().setSelectedUnit(unit);
        SettingsStore store = SingletonSettingsStore.getInstance(app);
        assertNull(store.getSelectedUnit());
        assertNull(store.getCustomerDetails());

        activity = controller.recreate().get();

        assertEquals(1, store.getSelectedUnit().getId());
        assertEquals(1001, store.getCustomerDetails().getClientId());
        assertEquals(5001, store.getActiveContract().getContractId());
        assertEquals(1, app.getPointOfSalesRepository().getSelectedUnit().getId());
    }
}

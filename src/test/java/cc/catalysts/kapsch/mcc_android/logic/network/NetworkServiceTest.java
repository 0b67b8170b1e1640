package cc.catalysts.kapsch.mcc_android.logic.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cc.catalysts.kapsch.mcc_android.AppTestBase;
import cc.catalysts.kapsch.mcc_android.logic.network.request.general.Response;
import cc.catalysts.kapsch.mcc_android.logic.network.request.general.ResponseResult;
import cc.catalysts.kapsch.mcc_android.model.domain.Account;
import cc.catalysts.kapsch.mcc_android.model.domain.Contract;
import cc.catalysts.kapsch.mcc_android.model.domain.LoginResult;
import cc.catalysts.kapsch.mcc_android.model.domain.PointOfSalesUnit;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.springframework.http.HttpStatus;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceTest extends AppTestBase {

    @Test
    public void readsTheUsersDataFromTheBackOffice() {
        NetworkService network = app.getNetworkService();

        Response<LoginResult> login = network.login("anna", "anna-secret");
        assertEquals(ResponseResult.OK, login.getResponseResult());
        assertEquals(1001, login.getData().getCustomerDetails().getClientId());
        assertEquals("Anna", login.getData().getCustomerDetails().getFirstName());

        List<Contract> contracts = network.getContracts(1001).getData();
        assertEquals(2, contracts.size());
        assertEquals(120.5, contracts.get(0).getBalance().getAmount(), 0.001);

        List<Account> accounts = network.getAccounts(1001, 5001).getData();
        assertEquals("WA 12345", accounts.get(0).getVrm());
        assertEquals("10", network.getTopupParameters().getData().get("minimumAllowedLVTopup"));

        List<PointOfSalesUnit> units = network.getPointOfSales().getData();
        assertEquals(4, units.size());
        assertEquals("Fuel station North", units.get(0).getDescription().getDescription());
        assertEquals(1700000000000L, network.getPosFinderVersion().getData().getTime());
    }

    @Test
    public void readsErrorBodiesIntoErrorResponses() {
        NetworkService network = app.getNetworkService();

        Response<LoginResult> login = network.login("anna", "wrong");
        assertEquals(ResponseResult.ERROR, login.getResponseResult());
        assertEquals(HttpStatus.UNAUTHORIZED, login.getStatusCode());
        assertEquals(Integer.valueOf(2), login.getLoginError().get("remainingAttempts"));

        network.login("anna", "anna-secret");
        Response<?> topup = network.topup(1001, 5001, 5f);
        assertEquals(HttpStatus.UNPROCESSABLE_ENTITY, topup.getStatusCode());
        assertEquals("AMOUNT_LOWER_MINIMUM", topup.getErrors().get(0).getErrorCode());

        Response<?> reset = network.resetPassword("anna", "", "Nowak", "anna@example.com");
        assertEquals(HttpStatus.BAD_REQUEST, reset.getStatusCode());
        assertEquals("name", reset.getErrors().get(0).getFieldName());
        assertEquals("MANDATORY_FIELD", reset.getErrors().get(0).getErrorCode());
    }

    @Test
    public void anUnreachableServerIsANetworkError() throws Exception {
        unplugBackOffice();

        Response<List<Contract>> contracts = app.getNetworkService().getContracts(1001);

        assertEquals(ResponseResult.NETWORK_ERROR, contracts.getResponseResult());
        assertNull(contracts.getData());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("No connection to the server.", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Defines the server calls the app makes; each returns a Response carrying an outcome code and, on
 * success, the content. In NetworkServiceImpl, failures caught during a call come back as an ERROR
 * or NETWORK_ERROR result rather than as an exception.
 */
package cc.catalysts.kapsch.mcc_android.logic.network;

import cc.catalysts.kapsch.mcc_android.logic.network.request.general.Response;
import cc.catalysts.kapsch.mcc_android.logic.network.request.transaction.ConfirmTopupResult;
import cc.catalysts.kapsch.mcc_android.logic.network.request.transaction.TopupConfirmRequest;
import cc.catalysts.kapsch.mcc_android.logic.network.request.transaction.TopupResponse;
import cc.catalysts.kapsch.mcc_android.model.domain.Account;
import cc.catalysts.kapsch.mcc_android.model.domain.Contract;
import cc.catalysts.kapsch.mcc_android.model.domain.GeneralTopupInformation;
import cc.catalysts.kapsch.mcc_android.model.domain.LoginResult;
import cc.catalysts.kapsch.mcc_android.model.domain.PointOfSalesUnit;

import java.util.Date;
import java.util.List;

/**
 * Takes care of communication with the server(s).
 */
public interface NetworkService {

    /**
     * The implementation stores the credentials before the request is sent.
     */
    Response<LoginResult> login(String username, String password);

    /**
     * Returns a Response without content when the change succeeds.
     */
    Response updateUserDetails(long clientId, String username, String password, String oldPassword);

    Response<List<Contract>> getContracts(long clientId);

    /**
     * The amount is given in euros as a float and goes into the request body unchanged.
     */
    Response<TopupResponse> topup(long clientId, long contractId, float topupEuros);

    Response<ConfirmTopupResult> confirmTopup(long clientId, long contractId, long transactionId, TopupConfirmRequest confirmRequestContainer);

    Response<List<PointOfSalesUnit>> getPointOfSales();

    Response<Date> getPosFinderVersion();

    /**
     * Succeeds with an OK result that has no content. The four values travel in the request body.
     */
    Response resetPassword(String usernameOrClientId, String name, String lastName, String email);

    Response<List<Account>> getAccounts(long clientId, long contractId);

    Response<GeneralTopupInformation> getTopupParameters();
}

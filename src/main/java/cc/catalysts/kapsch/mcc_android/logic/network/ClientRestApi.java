/*
 * Declares the server's REST endpoints for AndroidAnnotations, which generates the HTTP calls from
 * these annotations; RestClientImpl implements the same interface by hand over a RestTemplate. The
 * root URL is empty here and is set at runtime through setRootUrl, with each path appended to it.
 * Path placeholders in braces are filled from the parameters of the same name, and the remaining
 * object parameter is sent as the JSON request body through the custom Jackson converter.
 */
package cc.catalysts.kapsch.mcc_android.logic.network;

import cc.catalysts.kapsch.mcc_android.logic.network.json.CustomMappingJacksonHttpMessageConverter;
import cc.catalysts.kapsch.mcc_android.logic.network.request.transaction.ConfirmTopupResult;
import cc.catalysts.kapsch.mcc_android.logic.network.request.transaction.TopupConfirmRequest;
import cc.catalysts.kapsch.mcc_android.logic.network.request.transaction.TopupRequest;
import cc.catalysts.kapsch.mcc_android.logic.network.request.transaction.TopupResponse;
import cc.catalysts.kapsch.mcc_android.logic.network.request.user.ResetPasswordRequest;
import cc.catalysts.kapsch.mcc_android.model.domain.Account;
import cc.catalysts.kapsch.mcc_android.model.domain.Contract;
import cc.catalysts.kapsch.mcc_android.model.domain.GeneralTopupInformation;
import cc.catalysts.kapsch.mcc_android.model.domain.LoginResult;
import cc.catalysts.kapsch.mcc_android.model.domain.PointOfSalesUnit;
import cc.catalysts.kapsch.mcc_android.model.domain.UserDetailsChangeRequest;

import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Put;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.androidannotations.api.rest.RestClientRootUrl;
import org.androidannotations.api.rest.RestClientSupport;

/**
 * Client web service endpoint description.
 */
@Rest(converters = {CustomMappingJacksonHttpMessageConverter.class}, rootUrl = "")
public interface ClientRestApi extends RestClientErrorHandling, RestClientRootUrl, RestClientSupport {

    // Returns the logged-in client's data; NetworkServiceImpl.login calls it right after storing
    // the credentials.
    @Get("/client")
    LoginResult getClient();

    @Put("/clients")
    void updateUserDetails(UserDetailsChangeRequest request);

    // The clientId argument fills the {clientId} segment, e.g. 42 gives /clients/42/contracts.
    @Get("/clients/{clientId}/contracts")
    List<Contract> getContracts(long clientId);

    @Post("/clients/{clientId}/contracts/{contractId}/topups")
    TopupResponse topup(long clientId, long contractId, TopupRequest topupRequestContainer);

    // Targets one transaction under the contract with PUT and sends the confirmation object as the
    // body.
    @Put("/clients/{clientId}/contracts/{contractId}/topups/{transactionId}")
    ConfirmTopupResult confirmTopup(long clientId, long contractId, long transactionId, TopupConfirmRequest confirmRequestContainer);

    @Get("/posFinder")
    List<PointOfSalesUnit> getPosFinders();

    // Returns only a Date; NetworkServiceImpl requests it with network-error toasts turned off.
    @Get("/posFinder/version")
    Date getPosFinderVersion();

    // Takes the user's identity inside the request body, not in the path.
    @Put("/resetPassword")
    void resetPassword(ResetPasswordRequest resetPasswordRequestContainer);

    @Get("/clients/{clientId}/contracts/{contractId}/accounts")
    List<Account> getAccounts(long clientId, long contractId);

    @Get("/topupParams")
    GeneralTopupInformation getTopupParameters();
}

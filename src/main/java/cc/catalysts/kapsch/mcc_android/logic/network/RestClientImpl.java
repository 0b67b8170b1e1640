/*
 * Implements ClientRestApi by hand over a Spring RestTemplate, so it can be built without
 * injection, as NetworkServiceSingleton does. Each endpoint method joins the root URL and a path
 * template, fills path variables from a map, runs exchange and returns the deserialized body.
 * Failures arrive as NestedRuntimeException. With no error handler set they are rethrown to the
 * caller; otherwise the handler is notified and the method returns null, or simply returns for the
 * two void calls. The setters can replace the template and root URL that the constructor sets.
 */
package cc.catalysts.kapsch.mcc_android.logic.network;

import android.content.Context;

import cc.catalysts.kapsch.mcc_android.logic.network.list.AccountList;
import cc.catalysts.kapsch.mcc_android.logic.network.list.ContractList;
import cc.catalysts.kapsch.mcc_android.logic.network.list.PointOfSalesUnitList;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public final class RestClientImpl implements ClientRestApi {

    /**
     * Shared by all calls; replacing it through setRestTemplate drops the converter setup done in
     * the constructor.
     */
    private RestTemplate restTemplate;

    /**
     * Joined to each path by plain string concatenation, so a root ending in '/' gives a double
     * slash before the path.
     */
    private String rootUrl;

    public RestClientImpl(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "";
        // Removes RestTemplate's default converters, so the custom Jackson converter is the only
        // one until NetworkServiceImpl.configure puts a String converter in front of it.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new CustomMappingJacksonHttpMessageConverter());
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    @Override
    public String getRootUrl() {
        return rootUrl;
    }

    @Override
    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    /**
     * Null unless set; while it is null, every endpoint method rethrows the exception it caught.
     */
    private RestErrorHandler errorHandler;

    @Override
    public void setRestErrorHandler(RestErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public Date getPosFinderVersion() {
        Date responseBody;

        try {
            // No URL variables are needed here; the registered converters read the body as a Date.
            ResponseEntity<Date> responseEntity = restTemplate.exchange(rootUrl.concat("/posFinder/version"), HttpMethod.GET, null, Date.class);
            responseBody = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            // Rethrowing leaves the exception for the caller, e.g. NetworkServiceImpl.executeCall,
            // to classify; with a handler the failure is consumed and null comes back.
            if (errorHandler == null) {
                throw e;
            }
            errorHandler.onRestClientExceptionThrown(e);
            responseBody = null;
        }
        return responseBody;
    }

    @Override
    public List<Contract> getContracts(long clientId) {
        List<Contract> responseBody;

        try {
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("clientId", clientId);
            // exchange expands {clientId} from the map, e.g. clientId 42 gives root +
            // /clients/42/contracts. The body is read as ContractList, which must be a
            // List<Contract> since it is assigned to one.
            ResponseEntity<ContractList> responseEntity = restTemplate.exchange(rootUrl.concat("/clients/{clientId}/contracts"), HttpMethod.GET, null, ContractList.class, urlVariables);
            responseBody = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            }
            errorHandler.onRestClientExceptionThrown(e);
            responseBody = null;
        }
        return responseBody;
    }

    @Override
    public LoginResult getClient() {
        LoginResult responseBody;

        try {
            // Sent with a null request entity, so no body and no per-call headers are set here.
            ResponseEntity<LoginResult> responseEntity = restTemplate.exchange(rootUrl.concat("/client"), HttpMethod.GET, null, LoginResult.class);
            responseBody = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            }
            errorHandler.onRestClientExceptionThrown(e);
            responseBody = null;
        }
        return responseBody;
    }

    @Override
    public List<PointOfSalesUnit> getPosFinders() {
        List<PointOfSalesUnit> responseBody;

        try {
            // The list arrives as PointOfSalesUnitList and is returned as its
            // List<PointOfSalesUnit> supertype.
            ResponseEntity<PointOfSalesUnitList> responseEntity = restTemplate.exchange(rootUrl.concat("/posFinder"), HttpMethod.GET, null, PointOfSalesUnitList.class);
            responseBody = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            }
            errorHandler.onRestClientExceptionThrown(e);
            responseBody = null;
        }
        return responseBody;
    }

    @Override
    public GeneralTopupInformation getTopupParameters() {
        GeneralTopupInformation responseBody;

        try {
            // A single-object GET like getClient, read directly as GeneralTopupInformation without
            // a list wrapper.
            ResponseEntity<GeneralTopupInformation> responseEntity = restTemplate.exchange(rootUrl.concat("/topupParams"), HttpMethod.GET, null, GeneralTopupInformation.class);
            responseBody = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            }
            errorHandler.onRestClientExceptionThrown(e);
            responseBody = null;
        }
        return responseBody;
    }

    @Override
    public List<Account> getAccounts(long clientId, long contractId) {
        List<Account> responseBody;

        try {
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("clientId", clientId);
            urlVariables.put("contractId", contractId);
            // Both ids are expanded into the template, e.g. 5 and 7 give root +
            // /clients/5/contracts/7/accounts.
            ResponseEntity<AccountList> responseEntity = restTemplate.exchange(rootUrl.concat("/clients/{clientId}/contracts/{contractId}/accounts"), HttpMethod.GET, null, AccountList.class, urlVariables);
            responseBody = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            }
            errorHandler.onRestClientExceptionThrown(e);
            responseBody = null;
        }
        return responseBody;
    }

    @Override
    public TopupResponse topup(long clientId, long contractId, TopupRequest topupRequestContainer) {
        TopupResponse responseBody;

        // The request object is wrapped without headers; the converters choose the content type
        // when they write it.
        HttpEntity<TopupRequest> requestEntity = new HttpEntity<TopupRequest>(topupRequestContainer);

        try {
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("clientId", clientId);
            urlVariables.put("contractId", contractId);
            // The POST goes to the given contract's topups path, and the reply is read as
            // TopupResponse.
            ResponseEntity<TopupResponse> responseEntity = restTemplate.exchange(rootUrl.concat("/clients/{clientId}/contracts/{contractId}/topups"), HttpMethod.POST, requestEntity, TopupResponse.class, urlVariables);
            responseBody = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            }
            errorHandler.onRestClientExceptionThrown(e);
            responseBody = null;
        }
        return responseBody;
    }

    @Override
    public void resetPassword(ResetPasswordRequest resetPasswordRequestContainer) {

        HttpEntity<ResetPasswordRequest> requestEntity = new HttpEntity<ResetPasswordRequest>(resetPasswordRequestContainer);

        try {
            // A null response type makes exchange skip reading the body, so the method signals
            // success only by returning normally.
            restTemplate.exchange(rootUrl.concat("/resetPassword"), HttpMethod.PUT, requestEntity, (Class) null);
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            }
            // With a handler set, the method returns normally after a failure, just as it does
            // after success.
            errorHandler.onRestClientExceptionThrown(e);
        }
    }

    @Override
    public ConfirmTopupResult confirmTopup(long clientId, long contractId, long transactionId, TopupConfirmRequest confirmRequestContainer) {
        ConfirmTopupResult responseBody;

        HttpEntity<TopupConfirmRequest> requestEntity = new HttpEntity<TopupConfirmRequest>(confirmRequestContainer);

        try {
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("clientId", clientId);
            urlVariables.put("contractId", contractId);
            urlVariables.put("transactionId", transactionId);
            // Three variables fill the template, e.g. 1, 2 and 3 give root +
            // /clients/1/contracts/2/topups/3.
            ResponseEntity<ConfirmTopupResult> responseEntity = restTemplate.exchange(rootUrl.concat("/clients/{clientId}/contracts/{contractId}/topups/{transactionId}"), HttpMethod.PUT, requestEntity, ConfirmTopupResult.class, urlVariables);
            responseBody = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            }
            errorHandler.onRestClientExceptionThrown(e);
            responseBody = null;
        }
        return responseBody;
    }

    @Override
    public void updateUserDetails(UserDetailsChangeRequest request) {

        HttpEntity<UserDetailsChangeRequest> requestEntity = new HttpEntity<UserDetailsChangeRequest>(request);

        try {
            // Same pattern as resetPassword: a PUT with the change request as body, and no
            // response body is read.
            restTemplate.exchange(rootUrl.concat("/clients"), HttpMethod.PUT, requestEntity, (Class) null);
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            }
            errorHandler.onRestClientExceptionThrown(e);
        }
    }
}

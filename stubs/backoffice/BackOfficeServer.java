package backoffice;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the toll company's back-office server and its payment gateway page, which can't be
 * had here. It serves the paths of the app's ClientRestApi on this machine's loopback address, on
 * PORT, from its own state, seeded from backoffice.json beside this file. The payment page answers
 * "cancelled" (7001) unless a test's own call to answerPayments says otherwise.
 */
public class BackOfficeServer {

    public static final int PORT = 18089;

    private static final Pattern CONTRACTS = Pattern.compile("/clients/(\\d+)/contracts");
    private static final Pattern ACCOUNTS = Pattern.compile("/clients/(\\d+)/contracts/(\\d+)/accounts");
    private static final Pattern TOPUPS = Pattern.compile("/clients/(\\d+)/contracts/(\\d+)/topups");
    private static final Pattern TOPUP = Pattern.compile("/clients/(\\d+)/contracts/(\\d+)/topups/(\\d+)");

    private static final String STOP = "backoffice.stop";
    private static BackOfficeServer instance;

    private final ObjectMapper json = new ObjectMapper();
    private final HttpServer server;
    private ObjectNode state;
    private final Map<String, Integer> failedLogins = new HashMap<>();
    private final Map<String, Long> lockedUntil = new HashMap<>();
    private final Map<Long, ObjectNode> pendingTopups = new HashMap<>();
    private long nextTransactionId = 900001;
    private int nextDocumentNumber = 40001;
    private int paymentAnswer = 7001;

    private BackOfficeServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", this::handle);
        reset();
        server.start();
    }

    /**
     * Starts the server, or returns the running one. A server that another class loader of this
     * JVM started (Robolectric loads the classes anew for each kind of sandbox) is stopped first,
     * through the stop action that it left in the system properties.
     */
    public static synchronized BackOfficeServer start() throws IOException {
        if (instance == null) {
            Object stopPrevious = System.getProperties().get(STOP);
            if (stopPrevious instanceof Runnable) {
                ((Runnable) stopPrevious).run();
            }
            instance = new BackOfficeServer();
            System.getProperties().put(STOP, (Runnable) BackOfficeServer::stop);
        }
        return instance;
    }

    private static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            instance = null;
        }
    }

    /**
     * Back to the seeded state: data file reread, no failed logins or locks, no pending top-ups,
     * and the payment page answering "cancelled".
     */
    public synchronized void reset() throws IOException {
        state = (ObjectNode) json.readTree(new File("stubs/backoffice/backoffice.json"));
        long now = System.currentTimeMillis();
        for (JsonNode user : state.get("users")) {
            for (JsonNode contract : user.get("contracts")) {
                ((ObjectNode) contract).put("balanceDate", now);
            }
        }
        failedLogins.clear();
        lockedUntil.clear();
        pendingTopups.clear();
        nextTransactionId = 900001;
        nextDocumentNumber = 40001;
        paymentAnswer = 7001;
    }

    /**
     * The gateway response code that the payment page sends back from now on (0 is paid).
     */
    public synchronized void answerPayments(int responseCode) {
        paymentAnswer = responseCode;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Matcher m;
            if (method.equals("GET") && path.equals("/topupParams")) {
                send(exchange, 200, state.get("topupParams"));
            } else if (method.equals("GET") && path.equals("/posFinder")) {
                send(exchange, 200, pointsOfSale());
            } else if (method.equals("GET") && path.equals("/posFinder/version")) {
                send(exchange, 200, state.get("pointsOfSaleVersion"));
            } else if (method.equals("PUT") && path.equals("/resetPassword")) {
                resetPassword(exchange, json.readTree(exchange.getRequestBody()));
            } else if (method.equals("GET") && path.equals("/payment")) {
                paymentPage(exchange);
            } else if (path.equals("/client") || path.startsWith("/clients")) {
                ObjectNode user = authenticate(exchange, path.equals("/client"));
                if (user == null) {
                    return;
                }
                if (method.equals("GET") && path.equals("/client")) {
                    send(exchange, 200, loginResult(user));
                } else if (method.equals("PUT") && path.equals("/clients")) {
                    changeCredentials(exchange, user, json.readTree(exchange.getRequestBody()));
                } else if (method.equals("GET") && (m = CONTRACTS.matcher(path)).matches()) {
                    if (ownClient(exchange, user, m)) {
                        ArrayNode contracts = json.createArrayNode();
                        for (JsonNode contract : user.get("contracts")) {
                            contracts.add(contract(contract));
                        }
                        send(exchange, 200, contracts);
                    }
                } else if (method.equals("GET") && (m = ACCOUNTS.matcher(path)).matches()) {
                    JsonNode contract = ownContract(exchange, user, m);
                    if (contract != null) {
                        send(exchange, 200, contract.get("accounts"));
                    }
                } else if (method.equals("POST") && (m = TOPUPS.matcher(path)).matches()) {
                    JsonNode contract = ownContract(exchange, user, m);
                    if (contract != null) {
                        topup(exchange, (ObjectNode) contract, json.readTree(exchange.getRequestBody()));
                    }
                } else if (method.equals("PUT") && (m = TOPUP.matcher(path)).matches()) {
                    JsonNode contract = ownContract(exchange, user, m);
                    if (contract != null) {
                        confirmTopup(exchange, (ObjectNode) contract, Long.parseLong(m.group(3)), json.readTree(exchange.getRequestBody()));
                    }
                } else {
                    sendError(exchange, 404, null, "NOT_FOUND", null);
                }
            } else {
                sendError(exchange, 404, null, "NOT_FOUND", null);
            }
        } catch (RuntimeException e) {
            sendError(exchange, 500, null, "INTERNAL_ERROR", null);
        } finally {
            exchange.close();
        }
    }

    /**
     * HTTP Basic credentials against the users. Wrong passwords count; too many lock the user.
     * Only the login path (GET /client) tells the remaining attempts.
     */
    private ObjectNode authenticate(HttpExchange exchange, boolean login) throws IOException {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String username = null;
        String password = null;
        if (header != null && header.startsWith("Basic ")) {
            String[] credentials = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8).split(":", 2);
            username = credentials[0];
            password = credentials.length > 1 ? credentials[1] : null;
        }
        ObjectNode user = findUser(username);
        if (user == null) {
            sendError(exchange, 401, null, "AUTHENTICATION_ERROR", null);
            return null;
        }
        long now = System.currentTimeMillis();
        Long locked = lockedUntil.get(username);
        if (locked != null && locked > now) {
            sendError(exchange, 401, null, "USER_LOCKED", loginError("minutesLocked", (int) Math.ceil((locked - now) / 60000.0)));
            return null;
        }
        if (!user.get("password").asText().equals(password)) {
            int failed = failedLogins.getOrDefault(username, 0) + 1;
            int remaining = state.get("maxLoginAttempts").asInt() - failed;
            if (remaining <= 0) {
                failedLogins.remove(username);
                lockedUntil.put(username, now + state.get("minutesLocked").asLong() * 60000);
                sendError(exchange, 401, null, "USER_LOCKED", loginError("minutesLocked", state.get("minutesLocked").asInt()));
            } else {
                failedLogins.put(username, failed);
                sendError(exchange, 401, null, "AUTHENTICATION_ERROR", login ? loginError("remainingAttempts", remaining) : null);
            }
            return null;
        }
        failedLogins.remove(username);
        lockedUntil.remove(username);
        return user;
    }

    private ObjectNode findUser(String username) {
        for (JsonNode user : state.get("users")) {
            if (user.get("username").asText().equals(username)) {
                return (ObjectNode) user;
            }
        }
        return null;
    }

    private ObjectNode loginError(String name, int value) {
        ObjectNode loginError = json.createObjectNode();
        loginError.put(name, value);
        return loginError;
    }

    private ObjectNode loginResult(JsonNode user) {
        ObjectNode result = json.createObjectNode();
        result.set("client", user.get("client"));
        result.put("mustChangePassword", user.get("mustChangePassword").asBoolean());
        result.put("mustChangeUsername", user.get("mustChangeUsername").asBoolean());
        return result;
    }

    private void changeCredentials(HttpExchange exchange, ObjectNode user, JsonNode request) throws IOException {
        String username = request.path("username").asText("");
        String password = request.path("password").asText("");
        ObjectNode owner = findUser(username);
        if (!user.get("password").asText().equals(request.path("oldPassword").asText())) {
            sendError(exchange, 422, "oldPassword", "INVALID_PASSWORD", null);
        } else if (password.length() < 4) {
            sendError(exchange, 422, "password", "INVALID_PASSWORD", null);
        } else if (username.isEmpty() || (owner != null && owner != user)) {
            sendError(exchange, 422, "username", "INVALID_USERNAME", null);
        } else {
            user.put("username", username);
            user.put("password", password);
            user.put("mustChangePassword", false);
            user.put("mustChangeUsername", false);
            send(exchange, 200, null);
        }
    }

    private boolean ownClient(HttpExchange exchange, JsonNode user, Matcher m) throws IOException {
        if (user.get("client").get("clientId").asLong() != Long.parseLong(m.group(1))) {
            sendError(exchange, 403, null, "ACCESS_DENIED", null);
            return false;
        }
        return true;
    }

    private JsonNode ownContract(HttpExchange exchange, JsonNode user, Matcher m) throws IOException {
        if (!ownClient(exchange, user, m)) {
            return null;
        }
        for (JsonNode contract : user.get("contracts")) {
            if (contract.get("contractId").asLong() == Long.parseLong(m.group(2))) {
                return contract;
            }
        }
        sendError(exchange, 404, null, "UNKNOWN_CONTRACT", null);
        return null;
    }

    /** A contract as the app reads it. */
    private ObjectNode contract(JsonNode seed) {
        ObjectNode contract = json.createObjectNode();
        contract.put("contractId", seed.get("contractId").asLong());
        contract.put("type", seed.get("type").asText());
        contract.putArray("paymentProviders");
        contract.set("balance", balance(seed));
        ArrayNode plates = contract.putArray("validLicensePlates");
        for (JsonNode account : seed.get("accounts")) {
            plates.add(account.get("vrm").asText());
        }
        return contract;
    }

    private ObjectNode balance(JsonNode seed) {
        ObjectNode balance = json.createObjectNode();
        balance.put("currency", seed.get("currency").asText());
        balance.put("amount", seed.get("amount").asDouble());
        balance.put("dateTime", seed.get("balanceDate").asLong());
        return balance;
    }

    private String topupParam(String name) {
        for (JsonNode param : state.get("topupParams")) {
            if (param.get("name").asText().equals(name)) {
                return param.get("value").asText();
            }
        }
        return null;
    }

    /**
     * Light-vehicle contracts have the lower minimum, heavy-vehicle ones the higher.
     */
    private void topup(HttpExchange exchange, ObjectNode contract, JsonNode request) throws IOException {
        double amount = request.path("amount").asDouble();
        double minimum = Double.parseDouble(topupParam(contract.get("heavyVehicles").asBoolean() ? "minimumAllowedHVTopup" : "minimumAllowedLVTopup"));
        if (amount < minimum) {
            sendError(exchange, 422, null, "AMOUNT_LOWER_MINIMUM", null);
        } else if (amount > Double.parseDouble(topupParam("maximumAllowedTopup"))) {
            sendError(exchange, 422, null, "AMOUNT_GREATER_MAXIMUM", null);
        } else {
            long transactionId = nextTransactionId++;
            ObjectNode pending = json.createObjectNode();
            pending.put("contractId", contract.get("contractId").asLong());
            pending.put("amount", amount);
            pendingTopups.put(transactionId, pending);
            ObjectNode response = json.createObjectNode();
            response.put("transactionId", transactionId);
            response.put("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/payment?txid=" + transactionId
                    + "&amt=" + amount + "&rurl=" + URLEncoder.encode(request.path("responseURL").asText(), "UTF-8"));
            send(exchange, 200, response);
        }
    }

    /**
     * Code 0 credits the pending amount; 7001 is a cancelled payment; any other code a declined or
     * failed one, answered under that code.
     */
    private void confirmTopup(HttpExchange exchange, ObjectNode contract, long transactionId, JsonNode request) throws IOException {
        ObjectNode pending = pendingTopups.get(transactionId);
        if (pending == null || pending.get("contractId").asLong() != contract.get("contractId").asLong()) {
            sendError(exchange, 404, null, "UNKNOWN_TRANSACTION", null);
            return;
        }
        pendingTopups.remove(transactionId);
        int code = request.path("responseCode").asInt(-1);
        if (code == 0) {
            double amount = pending.get("amount").asDouble();
            contract.put("amount", contract.get("amount").asDouble() + amount);
            contract.put("balanceDate", System.currentTimeMillis());
            ObjectNode result = json.createObjectNode();
            result.put("amount", amount);
            result.put("currencyId", contract.get("currency").asText());
            result.put("documentNumber", nextDocumentNumber++);
            result.put("dateTimeCreated", request.path("dateTimeCreated").asLong(System.currentTimeMillis()));
            result.set("balance", balance(contract));
            send(exchange, 200, result);
        } else {
            sendError(exchange, 422, null, code == 7001 ? "PAYMENT_CANCELLED_ERROR" : String.valueOf(code), request.path("responseText").asText(null), null);
        }
    }

    /**
     * Every field is mandatory (400 names each missing one); the four must match one user (422).
     * A match gets a new one-time password, to be changed at the next login.
     */
    private void resetPassword(HttpExchange exchange, JsonNode request) throws IOException {
        String[][] fields = {{"usernameOrClientID", "usernameOrClientId"}, {"name", "name"}, {"lastName", "lastName"}, {"email", "emailAddress"}};
        ArrayNode missing = json.createArrayNode();
        for (String[] field : fields) {
            if (request.path(field[0]).asText("").isEmpty()) {
                missing.add(error(field[1], "MANDATORY_FIELD", null));
            }
        }
        if (missing.size() > 0) {
            sendErrors(exchange, 400, missing, null);
            return;
        }
        for (JsonNode user : state.get("users")) {
            JsonNode client = user.get("client");
            String id = request.get("usernameOrClientID").asText();
            if ((id.equalsIgnoreCase(user.get("username").asText()) || id.equals(client.get("clientId").asText()))
                    && request.get("name").asText().equalsIgnoreCase(client.get("name").asText(""))
                    && request.get("lastName").asText().equalsIgnoreCase(client.get("lastName").asText())
                    && request.get("email").asText().equalsIgnoreCase(client.get("email").asText())) {
                byte[] random = new byte[6];
                new SecureRandom().nextBytes(random);
                ((ObjectNode) user).put("password", Base64.getUrlEncoder().encodeToString(random));
                ((ObjectNode) user).put("mustChangePassword", true);
                lockedUntil.remove(user.get("username").asText());
                send(exchange, 200, null);
                return;
            }
        }
        sendError(exchange, 422, null, "INVALID_USER", null);
    }

    /**
     * The gateway's page: sends the browser back to the return URL with the gateway's answer.
     */
    private void paymentPage(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", "UTF-8"));
        }
        String text = paymentAnswer == 0 ? "Approved" : paymentAnswer == 7001 ? "Cancelled by user" : "Declined";
        String location = query.get("rurl") + "?responsecode=" + paymentAnswer
                + "&responsetext=" + URLEncoder.encode(text, "UTF-8")
                + "&Date-Time-TX=" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + "&Authorization-number=" + (paymentAnswer == 0 ? "A" + query.get("txid") : "")
                + "&User-Data=" + query.get("txid")
                + "&CardReferenceNumber=";
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
    }

    private ArrayNode pointsOfSale() {
        ArrayNode units = json.createArrayNode();
        for (JsonNode seed : state.get("pointsOfSale")) {
            ObjectNode unit = json.createObjectNode();
            unit.put("id", seed.get("id").asLong());
            unit.put("posType", seed.get("posType").asText());
            unit.putObject("latLngPosition").put("latitude", seed.get("latitude").asDouble()).put("longitude", seed.get("longitude").asDouble());
            unit.put("district", seed.get("district").asText());
            unit.put("location", seed.get("location").asText());
            unit.put("supportedVehicleTypes", seed.get("vehicles").asText());
            unit.putObject("pointOfSalesDescriptions").set("en", seed.get("description"));
            units.add(unit);
        }
        return units;
    }

    private ObjectNode error(String fieldName, String errorCode, String errorText) {
        ObjectNode error = json.createObjectNode();
        error.put("fieldName", fieldName);
        error.put("errorCode", errorCode);
        error.put("errorText", errorText);
        return error;
    }

    private void sendError(HttpExchange exchange, int status, String fieldName, String errorCode, ObjectNode loginError) throws IOException {
        sendError(exchange, status, fieldName, errorCode, null, loginError);
    }

    private void sendError(HttpExchange exchange, int status, String fieldName, String errorCode, String errorText, ObjectNode loginError) throws IOException {
        sendErrors(exchange, status, json.createArrayNode().add(error(fieldName, errorCode, errorText)), loginError);
    }

    /** The app's Response body: an ERROR result with its errors. */
    private void sendErrors(HttpExchange exchange, int status, ArrayNode errors, ObjectNode loginError) throws IOException {
        ObjectNode body = json.createObjectNode();
        body.put("responseResult", "ERROR");
        body.set("errors", errors);
        body.set("loginError", loginError);
        send(exchange, status, body);
    }

    private void send(HttpExchange exchange, int status, JsonNode body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = json.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

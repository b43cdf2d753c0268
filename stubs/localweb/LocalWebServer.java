// Stand-in for the app's own account web services, which can't be had here: a small local HTTP
// server on 127.0.0.1 (JDK com.sun.net.httpserver) that serves only the endpoints the start calls
// (region sync URL and location consents, account creation and its status, V1 token, registered devices,
// supported devices list, user roles, consents, OAuth token info, customer record, geolocation where-am-I and
// country list), the map downloads' catalogue (a world base map and two map packages over an area, with their type names
// and files, served for download) and update check (newer versions of installed map packages), the messages' V1 sync calls (each device's change times, preset messages, quick texts and
// social addresses, by IMEI), the sync events that the library's web sync logs, and the library's V2 JSON web sync (GetChanges and, per controller, the digest,
// wants, fetch and upload calls), and the inReach contacts' hash sync (InternalContact: digest by hash and fetch). It keeps what is set through it (customers, tokens, registered devices, consents,
// roles, jobs, each IMEI's messages, each customer's synced items and parts) in memory and answers from that.
// Start it, then set the system property named by BASE_URL_PROPERTY to baseUrl() so the code's
// base-URL choices point at it.
package localweb;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.zip.GZIPInputStream;

public final class LocalWebServer implements AutoCloseable {

    /** System property that the code's base-URL functions read; set it to {@link #baseUrl()}. */
    public static final String BASE_URL_PROPERTY = "explore.web.baseUrl";

    /** CheckExploreUserCreateStatus values that the account validator reads. */
    static final int JOB_DONE = 3;
    static final int JOB_FAILED = 7;

    private static final String PREFIX_CUSTOMER = "/customerBusinessServices/rest/GarminCustomer/customers/";

    private final HttpServer server;
    private final JsonAdapter<Object> json = new Moshi.Builder().build().adapter(Object.class);

    private final Map<String, UUID> tokens = new ConcurrentHashMap<>();
    private final Map<UUID, Map<String, Object>> customers = new ConcurrentHashMap<>();
    private final Map<UUID, String> customerCountry = new ConcurrentHashMap<>();
    private final Set<UUID> provisioned = ConcurrentHashMap.newKeySet();
    private final Map<UUID, List<Map<String, Object>>> registeredDevices = new ConcurrentHashMap<>();
    /** The product of each unit that the service knows of (the real service knows each unit from its manufacture). */
    private final Map<String, String> unitProducts = new ConcurrentHashMap<>();
    private final Map<UUID, Map<String, Map<String, Object>>> consents = new ConcurrentHashMap<>();
    private final Map<UUID, Set<String>> roles = new ConcurrentHashMap<>();
    /** Per customer, the sync events that the library's web sync logged, in the order they came. */
    private final Map<UUID, List<Map<String, Object>>> syncEvents = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> jobs = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> supportedDevices = new LinkedHashMap<>();
    private final Set<Map<String, Object>> betaDevices = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Map<UUID, Map<String, Object>> v1Tokens = new ConcurrentHashMap<>();
    private final Map<String, String> countryByAddress = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> presets = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> quickTexts = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> social = new ConcurrentHashMap<>();
    /** Per IMEI, the time each V1 component ("Presets", "QuickTexts", "Social") was last set. */
    private final Map<String, Map<String, String>> v1Changes = new ConcurrentHashMap<>();
    private final Set<String> countries = new LinkedHashSet<>(Arrays.asList(Locale.getISOCountries()));
    /** The map packages that the map downloads' service offers (type, package_id, name, version, files). */
    private final List<Map<String, Object>> mapPackages = Collections.synchronizedList(new ArrayList<>());
    /** Per customer, the MapShare and LiveTrack settings (the GetMapShareInfo record). */
    private final Map<UUID, Map<String, Object>> mapShare = new ConcurrentHashMap<>();
    private final AtomicInteger nextJobId = new AtomicInteger(1);
    private volatile Function<String, UUID> issuer = token -> null;

    public LocalWebServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        holdMapCatalogue();
    }

    /** http://127.0.0.1:PORT/ of this server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Points the code at this server through {@link #BASE_URL_PROPERTY}. */
    public LocalWebServer install() {
        System.setProperty(BASE_URL_PROPERTY, baseUrl());
        return this;
    }

    @Override
    public void close() {
        if (baseUrl().equals(System.getProperty(BASE_URL_PROPERTY))) {
            System.clearProperty(BASE_URL_PROPERTY);
        }
        server.stop(0);
    }

    // ---- data set up by the signing-in stand-in or a test ----

    /** Adds a customer record; returns its id. */
    public UUID addCustomer(String email, String displayName, String country) {
        return addCustomer(UUID.randomUUID(), email, displayName, country);
    }

    /** Adds a customer record under the id that the sign-in service knows the user by. */
    public UUID addCustomer(UUID id, String email, String displayName, String country) {
        Map<String, Object> email1 = new LinkedHashMap<>();
        email1.put("emailAddress", email);
        email1.put("emailVerified", true);
        email1.put("primary", true);
        email1.put("type", "PRIMARY");
        Map<String, Object> customer = new LinkedHashMap<>();
        customer.put("active", true);
        customer.put("createdDate", date(new Date()));
        customer.put("displayName", displayName);
        customer.put("fullName", displayName);
        customer.put("id", id.toString());
        customer.put("primaryEmailAddress", email1);
        customer.put("username", email);
        customer.put("version", 1);
        customers.put(id, customer);
        if (country != null) customerCountry.put(id, country);
        return id;
    }

    /** Issues an access token for a customer, for the Authorization header and token info. */
    public String issueToken(UUID customerId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, customerId);
        return token;
    }

    /**
     * Accepts the tokens that a sign-in service issues: the issuer names the customer a token stands for, or null
     * for one it did not issue (as the real service asks the sign-in service).
     */
    public void trustTokensOf(Function<String, UUID> issuer) {
        this.issuer = issuer;
    }

    /** Accepts a token issued elsewhere (e.g. by the sign-in stand-in) as the given customer's. */
    public void acceptToken(String token, UUID customerId) {
        tokens.put(token, customerId);
    }

    /**
     * Adds a device to the supported devices list, under its family. Its part number is the product's ("006-B3446-00"), which
     * holds the product number that the device advertises (3446).
     */
    public synchronized void addSupportedDevice(String family, String name, String partNumber, boolean beta) {
        addSupportedDevice(family, name, partNumber, List.of(), beta);
    }

    /** Adds a device to the supported devices list, under its family, with the system software part numbers that its firmware reports. */
    public synchronized void addSupportedDevice(String family, String name, String partNumber, List<String> softwarePartNumbers,
                                                boolean beta) {
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("deviceName", name);
        device.put("partNumber", partNumber);
        device.put("systemSoftwarePartNumbersWW", new ArrayList<>(softwarePartNumbers));
        device.put("systemSoftwarePartNumbersAPAC", new ArrayList<>());
        device.put("bluetoothClassicDevice", false);
        device.put("bluetoothLowEnergyDevice", true);
        device.put("pairingOwners", new ArrayList<>());
        device.put("pairingInstructions", 0);
        device.put("isExploreHandlingFirmwareUpdates", false);
        supportedDevices.computeIfAbsent(family, f -> new ArrayList<>()).add(device);
        if (beta) betaDevices.add(device);
    }

    /** The country that where-am-I answers for requests from an address (e.g. 127.0.0.1). */
    public void setCountryForAddress(String address, String country) {
        countryByAddress.put(address, country);
    }

    public boolean isProvisioned(UUID customerId) {
        return provisioned.contains(customerId);
    }

    /** The sync events that the customer's library web sync logged. */
    public List<Map<String, Object>> loggedSyncEvents(UUID customerId) {
        return new ArrayList<>(syncEvents.getOrDefault(customerId, List.of()));
    }

    /** Makes a unit known to the service as a device of the named product; its registrations then carry that name. */
    public void addUnit(String unitId, String productName) {
        unitProducts.put(unitId, productName);
    }

    /** Adds a device to a customer's registered devices, as the pairing does on the real service. */
    public void addRegisteredDevice(UUID customerId, String unitId, String associationType) {
        List<Map<String, Object>> devices = devicesOf(customerId);
        synchronized (devices) {
            boolean known = false;
            for (Map<String, Object> d : devices) known |= unitId.equals(d.get("unitId"));
            if (!known) devices.add(registeredDevice(unitId, associationType));
        }
    }

    /** Adds a preset message of a device (by IMEI), as the messages' web page does on the real service. */
    public void addPresetMessage(String imei, int id, String message, List<String> recipients,
                                 boolean facebook, boolean twitter, boolean mapShare) {
        Map<String, Object> preset = new LinkedHashMap<>();
        preset.put("ID", id);
        preset.put("Recipients", new ArrayList<>(recipients));
        preset.put("Message", message);
        preset.put("Facebook", facebook);
        preset.put("Twitter", twitter);
        preset.put("MapShare", mapShare);
        presets.computeIfAbsent(imei, i -> Collections.synchronizedList(new ArrayList<>())).add(preset);
        changed(imei, "Presets");
    }

    /** Adds a quick text of a device (by IMEI). */
    public void addQuickText(String imei, int id, String text) {
        Map<String, Object> quickText = new LinkedHashMap<>();
        quickText.put("ID", id);
        quickText.put("Text", text);
        quickTexts.computeIfAbsent(imei, i -> Collections.synchronizedList(new ArrayList<>())).add(quickText);
        changed(imei, "QuickTexts");
    }

    /** Sets which social addresses a device (by IMEI) may send to. */
    public void setSocialAddresses(String imei, boolean mapShare, boolean twitter, boolean facebook) {
        Map<String, Object> addresses = new LinkedHashMap<>();
        addresses.put("Mapshare", mapShare);
        addresses.put("Twitter", twitter);
        addresses.put("Facebook", facebook);
        social.put(imei, addresses);
        changed(imei, "Social");
    }

    /** Offers a map package (files: type, name, url, file_id, md5_hash, size), as the map service publishes one. */
    public void addMapPackage(String type, String packageId, String name, int version, List<Map<String, Object>> files) {
        Map<String, Object> mapPackage = new LinkedHashMap<>();
        mapPackage.put("type", type);
        mapPackage.put("package_id", packageId);
        mapPackage.put("name", name);
        mapPackage.put("version", version);
        mapPackage.put("files", new ArrayList<>(files));
        mapPackages.add(mapPackage);
    }

    private void changed(String imei, String component) {
        v1Changes.computeIfAbsent(imei, i -> new ConcurrentHashMap<>()).put(component, date(new Date()));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            route(ex);
        } catch (RuntimeException e) {
            send(ex, 400, Map.of("error", String.valueOf(e.getMessage())));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());

        if (path.equals("/generate_204")) {  // the app's internet reachability probe (util.NetworkConnectionObserver)
            ex.sendResponseHeaders(204, -1);
            return;
        }
        if (path.equals("/geolocation/whereami/akamai")) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("country", countryByAddress.get(ex.getRemoteAddress().getAddress().getHostAddress()));
            send(ex, 200, body);
            return;
        }
        if (path.equals("/geolocation/countries")) {
            send(ex, 200, Map.of("countries", new ArrayList<>(countries)));
            return;
        }
        if (path.equals("/api/oauth/tokeninfo") && method.equals("POST")) {
            String token = query(readBody(ex)).get("access_token");
            UUID customer = token == null ? null : tokenOwner(token);
            if (customer == null) {
                send(ex, 401, Map.of("error", "invalid_token"));
                return;
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("audience", "explore");
            body.put("user_id", customer.toString());
            body.put("scope", "explore");
            body.put("expires_in", 3600);
            send(ex, 200, body);
            return;
        }
        if (path.startsWith(PREFIX_CUSTOMER) && method.equals("GET")) {
            Map<String, Object> customer = customers.get(UUID.fromString(path.substring(PREFIX_CUSTOMER.length())));
            if (customer == null) send(ex, 404, Map.of("error", "unknown customer"));
            else send(ex, 200, customer);
            return;
        }
        if (path.equals("/V1/syncUrl")) {
            UUID guid = UUID.fromString(q.get("guid"));
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("SyncURL", baseUrl());
            body.put("Provisioned", provisioned.contains(guid));
            send(ex, 200, body);
            return;
        }
        if (path.equals("/LocationSpecificConsents")) {
            UUID guid = UUID.fromString(q.get("guid"));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : consentsOf(guid).values()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("ConsentTypeId", c.get("consentTypeId"));
                item.put("State", c.get("state"));
                list.add(item);
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("Location", customerCountry.getOrDefault(guid, ""));
            body.put("Consents", list);
            send(ex, 200, body);
            return;
        }

        // The /V2/Sync and /V1/Sync endpoints act for the customer whose token is in the Authorization header.
        UUID customer = customerOf(ex);
        if ((path.startsWith("/V2/Sync/") || path.startsWith("/V1/Sync/")) && customer == null) {
            send(ex, 401, Map.of("error", "unauthorized"));
            return;
        }
        if (customer != null && librarySync(ex, customer, method, path, q)) {
            return;
        }
        if (customer != null && internalContactSync(ex, customer, method, path, q)) {
            return;
        }
        if (mapDownloads(ex, method, path, q)) {
            return;
        }
        if (deviceSoftware(ex, method, path)) {
            return;
        }
        if ((path.startsWith("/device-service/") || path.equals("/V2/Sync/Device/RegisterDevice"))
                && deviceService(ex, customer, method, path, q)) {
            return;
        }
        switch (method + " " + path) {
            case "POST /V2/Sync/Account/CreateExploreAccount": {
                String location = q.get("location");
                if (location != null && !location.isEmpty()) customerCountry.put(customer, location);
                Map<String, Object> body = new LinkedHashMap<>();
                boolean hasLocation = customerCountry.containsKey(customer);
                boolean hasDevices = !devicesOf(customer).isEmpty();
                body.put("LocationRequired", !hasLocation);
                body.put("NoValidDevices", !hasDevices);
                if (hasLocation && hasDevices) {
                    int jobId = nextJobId.getAndIncrement();
                    provisioned.add(customer);
                    jobs.put(jobId, JOB_DONE);
                    body.put("Successful", true);
                    body.put("JobID", jobId);
                } else {
                    body.put("Successful", false);
                    body.put("JobID", null);
                }
                send(ex, 200, body);
                return;
            }
            case "POST /V2/Sync/Account/CheckExploreUserCreateStatus": {
                Integer status = jobs.get(Integer.parseInt(q.get("jobId")));
                send(ex, 200, status == null ? JOB_FAILED : status);
                return;
            }
            case "GET /V2/Sync/Device/GetExploreDeviceList": {
                boolean beta = Boolean.parseBoolean(q.get("includeBetaDevices"));
                List<Object> groups = new ArrayList<>();
                synchronized (this) {
                    for (Map.Entry<String, List<Map<String, Object>>> e : supportedDevices.entrySet()) {
                        List<Object> devices = new ArrayList<>();
                        for (Map<String, Object> d : e.getValue()) {
                            if (beta || !betaDevices.contains(d)) devices.add(d);
                        }
                        if (!devices.isEmpty()) groups.add(Map.of("deviceFamily", e.getKey(), "devices", devices));
                    }
                }
                send(ex, 200, groups);
                return;
            }
            case "GET /V2/Sync/Account/GetV1Token": {
                // A refresh replaces the customer's held V1 token pair with a new one.
                boolean refresh = Boolean.parseBoolean(q.get("refreshCache"));
                Map<String, Object> pair = refresh ? null : v1Tokens.get(customer);
                if (pair == null) {
                    pair = new LinkedHashMap<>();
                    pair.put("V1Token", UUID.randomUUID().toString());
                    pair.put("V1TokenSecret", UUID.randomUUID().toString());
                    v1Tokens.put(customer, pair);
                }
                send(ex, 200, pair);
                return;
            }
            case "POST /V2/Sync/User/AddUserRole": {
                roles.computeIfAbsent(customer, c -> ConcurrentHashMap.newKeySet()).add(q.get("userRole"));
                send(ex, 200, null);
                return;
            }
            case "GET /V2/Sync/Device/GetRegisteredDevices": {
                List<Map<String, Object>> devices = devicesOf(customer);
                synchronized (devices) {
                    send(ex, 200, new ArrayList<>(devices));
                }
                return;
            }
            case "GET /V2/Sync/User/GetMapShareInfo":
                send(ex, 200, mapShareOf(customer));
                return;
            case "GET /DirectLogin": {  // the account's MapShare and LiveTrack settings page (a web view)
                if (customer == null) {
                    send(ex, 401, Map.of("error", "unauthorized"));
                    return;
                }
                Map<String, Object> share = mapShareOf(customer);
                byte[] page = ("<html><body><h1>MapShare</h1><p>" + share.get("MapShareUrl") + "</p><p>MapShare "
                        + (Boolean.TRUE.equals(share.get("MapShareIsEnabled")) ? "on" : "off") + ", LiveTrack "
                        + (Boolean.TRUE.equals(share.get("LiveTrackIsEnabled")) ? "on" : "off") + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                ex.sendResponseHeaders(200, page.length);
                ex.getResponseBody().write(page);
                return;
            }
            case "GET /V2/Sync/Consent":
                send(ex, 200, new ArrayList<>(consentsOf(customer).values()));
                return;
            case "POST /V2/Sync/Consent": {
                @SuppressWarnings("unchecked")
                Map<String, Object> in = (Map<String, Object>) json.fromJson(readBody(ex));
                String type = String.valueOf(in.get("consentTypeId"));
                Map<String, Map<String, Object>> own = consentsOf(customer);
                Map<String, Object> old = own.get(type);
                String now = date(new Date());
                Map<String, Object> record = new LinkedHashMap<>(in);
                record.put("id", old != null ? old.get("id") : UUID.randomUUID().toString());
                record.put("createdDate", old != null ? old.get("createdDate") : now);
                record.put("lastUpdatedDate", now);
                record.put("referenceId", customer.toString());
                record.put("referenceType", "CUSTOMER");
                own.put(type, record);
                send(ex, 200, record);
                return;
            }
            case "POST /V2/Sync/Event/LogSyncEvent": {
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> in = (List<Map<String, Object>>) json.fromJson(readBody(ex));
                syncEvents.computeIfAbsent(customer, c -> Collections.synchronizedList(new ArrayList<>())).addAll(in);
                send(ex, 200, null);
                return;
            }
            case "GET /V2/Sync/Changes/GetV1Changes": {
                // Each component's time of last change; null for one never set.
                Map<String, String> times = v1Changes.getOrDefault(q.get("imei"), Map.of());
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("Presets", times.get("Presets"));
                body.put("QuickTexts", times.get("QuickTexts"));
                body.put("Social", times.get("Social"));
                send(ex, 200, body);
                return;
            }
            case "POST /api/4.0/updates": {
                // The offered packages of the filter's types that are newer than the installed version asked about.
                @SuppressWarnings("unchecked")
                Map<String, Object> in = (Map<String, Object>) json.fromJson(readBody(ex));
                Set<Object> types = new LinkedHashSet<>();
                for (Object f : (List<?>) in.get("filter")) types.add(((Map<?, ?>) f).get("Type"));
                List<Object> updates = new ArrayList<>();
                synchronized (mapPackages) {
                    for (Object c : (List<?>) in.get("packagesToCheck")) {
                        Map<?, ?> installed = (Map<?, ?>) c;
                        Number version = (Number) installed.get("version");
                        for (Map<String, Object> p : mapPackages) {
                            if (p.get("package_id").equals(installed.get("package_id")) && types.contains(p.get("type"))
                                    && (version == null || (Integer) p.get("version") > version.intValue())) {
                                updates.add(p);
                            }
                        }
                    }
                }
                send(ex, 200, updates);
                return;
            }
            case "GET /V1/Sync/Presets": {
                List<Map<String, Object>> own = presets.getOrDefault(q.get("imei"), List.of());
                synchronized (own) {
                    send(ex, 200, Map.of("Presets", new ArrayList<>(own)));
                }
                return;
            }
            case "GET /V1/Sync/QuickTexts": {
                List<Map<String, Object>> own = quickTexts.getOrDefault(q.get("imei"), List.of());
                synchronized (own) {
                    send(ex, 200, Map.of("QuickTexts", new ArrayList<>(own)));
                }
                return;
            }
            case "GET /V1/Sync/Social": {
                Map<String, Object> none = new LinkedHashMap<>();
                none.put("Mapshare", false);
                none.put("Twitter", false);
                none.put("Facebook", false);
                send(ex, 200, social.getOrDefault(q.get("imei"), none));
                return;
            }
            default:
                send(ex, 404, Map.of("error", "no such endpoint: " + method + " " + path));
        }
    }

    // ---- the library's V2 web sync (JSON): each controller's items, by id, with their parts by part type ----

    /** Component codes of GetChanges' ChangedTypes, by controller. */
    private static final Map<String, Integer> SYNC_CONTROLLERS = Map.of(
            "Waypoint", 0, "Collection", 1, "Route", 2, "Track", 3, "CollectionList", 4,
            "Activity", 6, "Contact", 7, "Course", 9);

    /** One item of a controller: the transaction that last changed it, its deletion, its fields and parts. */
    private static final class SyncItem {
        long transactionId;
        boolean deleted;
        final Map<String, Object> fields = new LinkedHashMap<>();
        final Map<Integer, Map<String, Object>> parts = new LinkedHashMap<>();
    }

    /** Per customer: controller -> item id -> item. */
    private final Map<UUID, Map<String, Map<String, SyncItem>>> syncItems = new ConcurrentHashMap<>();
    private final Map<UUID, Long> syncTransactions = new ConcurrentHashMap<>();

    /**
     * Answers the V2 sync calls of the library's web sync: GetChanges, and per controller
     * WhatChangesDoesTheServerHave, WhatDoesServerWant, IWantTheseFromTheServer and ServerWantsThese.
     * Returns false for any other path.
     */
    @SuppressWarnings("unchecked")
    private boolean librarySync(HttpExchange ex, UUID customer, String method, String path, Map<String, String> q)
            throws IOException {
        String[] seg = path.split("/");
        if (seg.length != 5 || !seg[1].equals("V2") || !seg[2].equals("Sync")) return false;
        String controller = seg[3], action = seg[4];
        synchronized (this) {
            Map<String, Map<String, SyncItem>> own = syncItems.computeIfAbsent(customer, c -> new LinkedHashMap<>());
            long current = syncTransactions.getOrDefault(customer, 0L);
            if (controller.equals("Changes") && action.equals("GetChanges") && method.equals("GET")) {
                long since = Long.parseLong(q.getOrDefault("transactionId", "0"));
                List<Object> types = new ArrayList<>();
                for (Map.Entry<String, Map<String, SyncItem>> e : own.entrySet()) {
                    boolean changed = false;
                    for (SyncItem item : e.getValue().values()) changed |= item.transactionId > since;
                    if (changed) types.add(SYNC_CONTROLLERS.get(e.getKey()));
                }
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("MaxTransactionId", current);
                body.put("ChangedTypes", types);
                send(ex, 200, body);
                return true;
            }
            if (!SYNC_CONTROLLERS.containsKey(controller)) return false;
            String idKey = controller.equals("CollectionList") ? "UnitId" : "UUID";
            Map<String, SyncItem> items = own.computeIfAbsent(controller, c -> new LinkedHashMap<>());
            switch (method + " " + action) {
                case "GET WhatChangesDoesTheServerHave": {
                    long since = Long.parseLong(q.getOrDefault("transactionId", "0"));
                    List<Object> changed = new ArrayList<>();
                    for (Map.Entry<String, SyncItem> e : items.entrySet()) {
                        SyncItem item = e.getValue();
                        if (item.transactionId <= since) continue;
                        Map<String, Object> entry = new LinkedHashMap<>();
                        entry.put(idKey, e.getKey());
                        List<Object> changes = new ArrayList<>();
                        for (Map<String, Object> part : item.parts.values()) {
                            Map<String, Object> change = new LinkedHashMap<>();
                            change.put("Derived", part.getOrDefault("Derived", false));
                            change.put("PartType", part.get("PartType"));
                            change.put("TimeStamp", part.get("TimeStamp"));
                            changes.add(change);
                        }
                        entry.put("Changes", item.deleted ? List.of() : changes);
                        if (item.deleted) entry.put("Delete", true);
                        changed.add(entry);
                    }
                    send(ex, 200, Map.of("Changed", changed));
                    return true;
                }
                case "POST WhatDoesServerWant": {
                    // Deletes are taken at once; a part is wanted when the server has none of its type or an older one.
                    List<Object> wanted = new ArrayList<>();
                    for (Map<String, Object> entry : (List<Map<String, Object>>) syncBody(ex).get("Changed")) {
                        String id = String.valueOf(entry.get(idKey));
                        SyncItem item = items.get(id);
                        if (Boolean.TRUE.equals(entry.get("Delete"))) {
                            SyncItem gone = item != null ? item : new SyncItem();
                            gone.deleted = true;
                            gone.parts.clear();
                            gone.transactionId = ++current;
                            items.put(id, gone);
                            continue;
                        }
                        List<Object> wants = new ArrayList<>();
                        for (Map<String, Object> change : (List<Map<String, Object>>) entry.get("Changes")) {
                            int type = ((Number) change.get("PartType")).intValue();
                            Map<String, Object> have = item == null || item.deleted ? null : item.parts.get(type);
                            if (have == null || String.valueOf(have.get("TimeStamp"))
                                    .compareTo(String.valueOf(change.get("TimeStamp"))) < 0) {
                                wants.add(Map.of("PartType", type));
                            }
                        }
                        if (!wants.isEmpty()) wanted.add(Map.of(idKey, id, "Changes", wants));
                    }
                    syncTransactions.put(customer, current);
                    send(ex, 200, Map.of("Changed", wanted));
                    return true;
                }
                case "POST IWantTheseFromTheServer": {
                    List<Object> changed = new ArrayList<>();
                    for (Map<String, Object> entry : (List<Map<String, Object>>) syncBody(ex).get("Changed")) {
                        String id = String.valueOf(entry.get(idKey));
                        SyncItem item = items.get(id);
                        if (item == null || item.deleted) continue;
                        List<Object> parts = new ArrayList<>();
                        for (Map<String, Object> change : (List<Map<String, Object>>) entry.get("Changes")) {
                            Map<String, Object> part = item.parts.get(((Number) change.get("PartType")).intValue());
                            if (part != null) parts.add(part);
                        }
                        Map<String, Object> out = new LinkedHashMap<>(item.fields);
                        out.put(idKey, id);
                        out.put("Parts", parts);
                        changed.add(out);
                    }
                    send(ex, 200, Map.of("Changed", changed));
                    return true;
                }
                case "PUT ServerWantsThese": {
                    long transaction = ++current;
                    for (Map<String, Object> entry : (List<Map<String, Object>>) syncBody(ex).get("Changed")) {
                        String id = String.valueOf(entry.get(idKey));
                        SyncItem item = items.computeIfAbsent(id, i -> new SyncItem());
                        item.deleted = false;
                        item.transactionId = transaction;
                        for (Map.Entry<String, Object> field : entry.entrySet()) {
                            if (!field.getKey().equals(idKey) && !field.getKey().equals("Parts")) {
                                item.fields.put(field.getKey(), field.getValue());
                            }
                        }
                        for (Map<String, Object> part : (List<Map<String, Object>>) entry.get("Parts")) {
                            item.parts.put(((Number) part.get("PartType")).intValue(), part);
                        }
                    }
                    syncTransactions.put(customer, current);
                    send(ex, 200, null);
                    return true;
                }
                default:
                    return false;
            }
        }
    }

    /** The parts, by part type, that a customer's item of a controller has on the server; null when it has none. */
    public synchronized Map<Integer, Map<String, Object>> syncedParts(UUID customer, String controller, String id) {
        SyncItem item = syncItems.getOrDefault(customer, Map.of()).getOrDefault(controller, Map.of()).get(id);
        return item == null || item.deleted ? null : new LinkedHashMap<>(item.parts);
    }

    // ---- the inReach contacts' hash sync (InternalContact): each customer's contacts of the messaging account, only fetched ----

    /** Per customer: contact id -> its parts by part type (0 name, 1 e-mail, 2 SMS number). */
    private final Map<UUID, Map<String, Map<Integer, Map<String, Object>>>> internalContacts = new ConcurrentHashMap<>();

    /** Adds a contact to a customer's messaging account, as its web page does on the real service; returns its id. */
    public synchronized UUID addInternalContact(UUID customer, String firstName, String lastName, String email, String smsNumber) {
        UUID id = UUID.randomUUID();
        String now = date(new Date());
        Map<Integer, Map<String, Object>> parts = new LinkedHashMap<>();
        parts.put(0, contactPart(0, now, "FirstName", firstName));
        parts.get(0).put("LastName", lastName);
        if (email != null) parts.put(1, contactPart(1, now, "Email", email));
        if (smsNumber != null) parts.put(2, contactPart(2, now, "SMSNumber", smsNumber));
        internalContacts.computeIfAbsent(customer, c -> new LinkedHashMap<>()).put(id.toString(), parts);
        return id;
    }

    private static Map<String, Object> contactPart(int type, String timeStamp, String key, String value) {
        Map<String, Object> part = new LinkedHashMap<>();
        part.put("PartType", type);
        part.put("Derived", false);
        part.put("TimeStamp", timeStamp);
        part.put(key, value);
        return part;
    }

    /**
     * Answers the InternalContact calls: WhatChangesDoesTheServerHave by hash (each contact with its last change,
     * none when the client's hash is the current one) and IWantTheseFromTheServer (the asked contacts' parts).
     * Returns false for any other path.
     */
    @SuppressWarnings("unchecked")
    private synchronized boolean internalContactSync(HttpExchange ex, UUID customer, String method, String path,
                                                     Map<String, String> q) throws IOException {
        Map<String, Map<Integer, Map<String, Object>>> own = internalContacts.getOrDefault(customer, Map.of());
        switch (method + " " + path) {
            case "GET /V2/Sync/InternalContact/WhatChangesDoesTheServerHave": {
                List<Object> changed = new ArrayList<>();
                StringBuilder state = new StringBuilder();
                for (Map.Entry<String, Map<Integer, Map<String, Object>>> e : own.entrySet()) {
                    String last = "";
                    for (Map<String, Object> part : e.getValue().values()) {
                        String stamp = String.valueOf(part.get("TimeStamp"));
                        if (stamp.compareTo(last) > 0) last = stamp;
                    }
                    changed.add(Map.of("UUID", e.getKey(), "Timestamp", last));
                    state.append(e.getKey()).append(last);
                }
                String hash = UUID.nameUUIDFromBytes(state.toString().getBytes(StandardCharsets.UTF_8)).toString();
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("Changed", hash.equals(q.get("hash")) ? List.of() : changed);
                body.put("Hash", hash);
                send(ex, 200, body);
                return true;
            }
            case "POST /V2/Sync/InternalContact/IWantTheseFromTheServer": {
                List<Object> changed = new ArrayList<>();
                for (Map<String, Object> entry : (List<Map<String, Object>>) syncBody(ex).get("Changed")) {
                    String id = String.valueOf(entry.get("UUID"));
                    Map<Integer, Map<String, Object>> parts = own.get(id);
                    if (parts != null) changed.add(Map.of("UUID", id, "Parts", new ArrayList<>(parts.values())));
                }
                send(ex, 200, Map.of("Changed", changed));
                return true;
            }
            default:
                return false;
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> syncBody(HttpExchange ex) throws IOException {
        return (Map<String, Object>) json.fromJson(readBody(ex));
    }

    private Map<String, Object> registeredDevice(String unitId, String associationType) {
        String now = date(new Date());
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", UUID.randomUUID().toString());
        d.put("unitId", unitId);
        // A registration of a known unit carries its product's name, and that name as its nickname (the name the account lists it by).
        if (unitProducts.containsKey(unitId)) {
            d.put("productName", unitProducts.get(unitId));
            d.put("nickname", unitProducts.get(unitId));
        }
        d.put("createdDate", now);
        d.put("firstConnectDate", now);
        d.put("lastChangeDate", now);
        d.put("stolen", false);
        d.put("recalled", false);
        d.put("associationType", associationType);
        d.put("supportsExplore", true);
        d.put("bluetoothClassicDevice", false);
        d.put("bluetoothLowEnergyDevice", true);
        d.put("isExploreHandlingFirmwareUpdates", false);
        messagingDevice(d, unitId);
        return d;
    }

    /** The messaging fields of a registered device: inReach-capable, its IMEI and an active subscription (1). */
    private static void messagingDevice(Map<String, Object> d, String unitId) {
        d.put("isInReachCapable", true);
        d.put("inReachIMEI", imeiOf(unitId));
        d.put("inReachSubscriptionStatus", 1);
    }

    /** The IMEI (15 digits) of the registered device with a unit id, as the messages' V1 syncs look it up. */
    public static String imeiOf(String unitId) {
        return String.format(Locale.US, "30%013d", Long.parseLong(unitId));
    }

    /** A customer's share settings: MapShare consented and on at a page named after the customer, LiveTrack not yet released. */
    private Map<String, Object> mapShareOf(UUID customer) {
        return mapShare.computeIfAbsent(customer, c -> {
            Map<String, Object> share = new LinkedHashMap<>();
            share.put("HasConsentedToMapShare", true);
            share.put("MapShareIsEnabled", true);
            share.put("MapShareUrl", baseUrl() + "share/" + String.valueOf(customers.getOrDefault(c, Map.of())
                    .getOrDefault("displayName", c)).replaceAll("[^A-Za-z0-9]", ""));
            share.put("WasLiveTrackReleased", false);
            share.put("LiveTrackIsEnabled", false);
            share.put("HasConsentedToLiveTrack", false);
            share.put("LiveTrackUrl", null);
            return share;
        });
    }

    private List<Map<String, Object>> devicesOf(UUID customer) {
        return registeredDevices.computeIfAbsent(customer, c -> new ArrayList<>());
    }

    private Map<String, Map<String, Object>> consentsOf(UUID customer) {
        return consents.computeIfAbsent(customer, c -> new ConcurrentHashMap<>());
    }

    private UUID customerOf(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        return tokenOwner(auth.substring("Bearer ".length()).trim());
    }

    private UUID tokenOwner(String token) {
        UUID customer = tokens.get(token);
        return customer != null ? customer : issuer.apply(token);
    }

    // ---- the map downloads' catalogue: world reference, limited map files by area, map type names, the files ----

    /** Each offered package's area (west, south, east, north in degrees), by package id; world reference packages have none. */
    private final Map<String, double[]> mapPackageAreas = new ConcurrentHashMap<>();
    /** The map types' display names that the map service gives. */
    private final Map<String, String> mapTypeNames = new ConcurrentHashMap<>();
    /** The bytes of each offered map file, by file id, served under /maps/files/. */
    private final Map<String, byte[]> mapFiles = new ConcurrentHashMap<>();

    /**
     * The catalogue that the stand-in holds: a world base map and, over the Dolomites (11.5-12.5 E, 46.2-46.8 N), a
     * topographic and a street map package, each of one file.
     */
    private void holdMapCatalogue() {
        mapTypeNames.put("BASE15", "Base map");
        mapTypeNames.put("TPFIND", "Topo");
        mapTypeNames.put("OSM16", "Street");
        offerMapPackage("BASE15", "base-world-1", "World base map", 1, 48 * 1024, null);
        offerMapPackage("TPFIND", "topo-dolomites-1", "Dolomites topo", 4, 256 * 1024, new double[] {11.5, 46.2, 12.5, 46.8});
        offerMapPackage("OSM16", "street-dolomites-1", "Dolomites streets", 4, 128 * 1024, new double[] {11.5, 46.2, 12.5, 46.8});
    }

    /**
     * Offers a map package of one file of [size] bytes, served for download, over [area] (west, south, east, north), or
     * a world reference package where [area] is null.
     */
    public void offerMapPackage(String type, String packageId, String name, int version, int size, double[] area) {
        byte[] bytes = new byte[size];
        new java.util.Random(packageId.hashCode() * 31L + version).nextBytes(bytes);
        String fileId = packageId + "-" + version;
        mapFiles.put(fileId, bytes);
        Map<String, Object> file = new LinkedHashMap<>();
        file.put("type", "IMG");
        file.put("name", packageId + ".img");
        file.put("url", baseUrl() + "maps/files/" + fileId);
        file.put("file_id", fileId);
        file.put("md5_hash", md5(bytes));
        file.put("size", size);
        synchronized (mapPackages) {
            mapPackages.removeIf(p -> p.get("package_id").equals(packageId));
            addMapPackage(type, packageId, name, version, List.of(file));
        }
        if (area != null) mapPackageAreas.put(packageId, area);
    }

    private boolean mapDownloads(HttpExchange ex, String method, String path, Map<String, String> q) throws IOException {
        if (method.equals("GET") && path.startsWith("/maps/files/")) {
            byte[] bytes = mapFiles.get(path.substring("/maps/files/".length()));
            if (bytes == null) {
                send(ex, 404, Map.of("error", "no such map file"));
                return true;
            }
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
            return true;
        }
        if (!method.equals("POST") || !(path.equals("/api/4.0/world-reference-files")
                || path.equals("/api/4.0/limited-map-files") || path.equals("/api/4.0/map-types"))) {
            return false;
        }
        // The body lists the package types that the app supports: [{"Type": ..., "DataRevision": ..., "Features": [...]}].
        Set<Object> types = new LinkedHashSet<>();
        for (Object t : (List<?>) json.fromJson(readBody(ex))) types.add(((Map<?, ?>) t).get("Type"));
        if (path.endsWith("/map-types")) {
            List<Object> names = new ArrayList<>();
            for (Object type : types) {
                if (mapTypeNames.containsKey(type)) names.add(Map.of("type", type, "name", mapTypeNames.get(type)));
            }
            send(ex, 200, names);
            return true;
        }
        // World reference files: the packages of the asked types that cover no area; limited map files: those whose
        // area meets the box (west,south,east,north).
        boolean world = path.endsWith("/world-reference-files");
        double[] box = world ? null : Arrays.stream(q.get("bbox").split(",")).mapToDouble(Double::parseDouble).toArray();
        List<Object> found = new ArrayList<>();
        synchronized (mapPackages) {
            for (Map<String, Object> p : mapPackages) {
                double[] area = mapPackageAreas.get(p.get("package_id"));
                if (!types.contains(p.get("type")) || world != (area == null)) continue;
                if (world || (area[0] <= box[2] && box[0] <= area[2] && area[1] <= box[3] && box[1] <= area[3])) found.add(p);
            }
        }
        if (world) {
            send(ex, 200, found);
        } else {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("packages", found);
            body.put("excludedTypes", List.of());
            send(ex, 200, body);
        }
        return true;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readBody(HttpExchange ex) throws IOException {
        // The web sync's client sends its bodies gzip-compressed (Content-Encoding: gzip).
        boolean gzip = "gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"));
        try (InputStream in = gzip ? new GZIPInputStream(ex.getRequestBody()) : ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ---- device service (pairing): a device registers with its description (XML), naming its unit id ----

    private boolean deviceService(HttpExchange ex, UUID customer, String method, String path, Map<String, String> q)
            throws IOException {
        if (method.equals("POST") && path.equals("/V2/Sync/Device/RegisterDevice")) {
            addRegisteredDevice(customer, q.get("unitId"), q.getOrDefault("associationType", "GUEST"));
            send(ex, 201, null);
            return true;
        }
        // The device service's client signs its requests with OAuth 1.0 (its oauth_token is the customer's token).
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        java.util.regex.Matcher token = java.util.regex.Pattern.compile("oauth_token=\"([^\"]+)\"").matcher(auth);
        if (customer == null && token.find()) customer = tokenOwner(URLDecoder.decode(token.group(1), StandardCharsets.UTF_8));
        if (method.equals("POST") && path.equals("/device-service/deviceregistration/device")) {
            java.util.regex.Matcher id = java.util.regex.Pattern.compile("<Id>(\\d+)</Id>").matcher(readBody(ex));
            if (customer == null || !id.find()) {
                send(ex, customer == null ? 401 : 400, Map.of("error", "no customer or unit id"));
                return true;
            }
            boolean known = false;
            for (Map<String, Object> d : devicesOf(customer)) known |= id.group(1).equals(d.get("unitId"));
            addRegisteredDevice(customer, id.group(1), "EXCLUSIVE");
            send(ex, 200, Map.of("newRegistration", !known));
            return true;
        }
        if (method.equals("PUT") && path.startsWith("/device-service/bluetooth-connections/")) {
            send(ex, 204, null);
            return true;
        }
        return false;
    }

    // ---- device software (update check): the device's description (XML) is posted, the updates for it answered ----

    private boolean deviceSoftware(HttpExchange ex, String method, String path) throws IOException {
        if (!method.equals("POST") || !path.equals("/api/device-software/")) return false;
        String xml = String.valueOf(((Map<?, ?>) json.fromJson(readBody(ex))).get("garminCalmeLin"));
        // One entry for each model that the description names, at the software version that it reports: this
        // stand-in knows of no newer software.
        List<Object> updates = new ArrayList<>();
        java.util.regex.Matcher model = java.util.regex.Pattern.compile("<Model>(.*?)</Model>", java.util.regex.Pattern.DOTALL).matcher(xml);
        while (model.find()) {
            String part = xmlText(model.group(1), "PartNumber"), version = xmlText(model.group(1), "SoftwareVersion");
            if (part == null || version == null) continue;
            Map<String, Object> deliverable = new LinkedHashMap<>();
            deliverable.put("downloadUrl", baseUrl() + "api/device-software/files/" + part + "-" + version);
            deliverable.put("sizeInBytes", "0");
            Map<String, Object> installation = new LinkedHashMap<>();
            installation.put("isProductInstalled", true);
            installation.put("path", "Updates");
            installation.put("fileName", part + "-" + version + ".bin");
            installation.put("order", updates.size());
            Map<String, Object> update = new LinkedHashMap<>();
            update.put("partNumber", part);
            update.put("productName", String.valueOf(xmlText(model.group(1), "Description")));
            update.put("version", version);
            update.put("isPrimaryFirmware", updates.isEmpty());
            update.put("releaseNotes", List.of());
            update.put("deliverable", deliverable);
            update.put("installation", installation);
            updates.add(update);
        }
        send(ex, 200, Map.of("updates", updates));
        return true;
    }

    private static String xmlText(String xml, String tag) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml);
        return m.find() ? m.group(1).trim() : null;
    }

    private void send(HttpExchange ex, int code, Object body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : json.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String date(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }
}

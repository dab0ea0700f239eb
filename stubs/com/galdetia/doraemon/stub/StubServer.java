package com.galdetia.doraemon.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the studio's backend, which cannot be had: a small HTTP server on the loopback address that
 * answers every path of {@code API_command} from in-memory state seeded from {@code stubs/seed.json}.
 * <p>
 * On its own: {@code main} listens on the port of system property {@value #PORT_PROPERTY} (default 8080, the
 * app's default base URL). In tests: {@code StubServer server = StubServer.start(0)}, then
 * {@code System.setProperty("api.baseUrl", server.baseUrl())}, {@link #reset()} between tests and
 * {@link #stop()} at the end.
 */
public class StubServer {
    public static final String PORT_PROPERTY = "stub.port";

    /** One path's handler; its return value is sent as JSON with status 200. */
    interface Route {
        Object handle(StubRequest request);
    }

    private final StubState state;
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService executor;
    private volatile boolean verbose;
    private boolean holding;

    private StubServer(int port) throws IOException {
        state = new StubState(Seed.readText());
        AccountRoutes.register(this, state);
        InfoRoutes.register(this, state);
        BookingRoutes.register(this, state);
        WalletRoutes.register(this, state);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /**
     * Starts a server on the port (0 = any free port) with the state of the data file.
     */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL to give the app as system property {@code api.baseUrl}; it ends with "/". */
    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    /** Puts the state back to the data file's content: sessions, bookings and every other change are lost. */
    public void reset() {
        state.reset();
    }

    /**
     * Sets whether the app shows the member's pass-card QR code for the store to scan ("passive" pass-card QR)
     * instead of scanning the store's code, until the next reset.
     */
    public void setPasscardQRPassive(boolean passive) {
        synchronized (state) {
            state.seed.homeSettings.setAdsEnabled(passive);
        }
    }

    /** Sets how many minutes before a class starts its check-in opens, until the next reset. */
    public void setCheckInOpens(int minutes) {
        synchronized (state) {
            state.seed.checkInOpensMinutes = minutes;
        }
    }

    /** While on, every answer is held back until it is turned off again, as on a slow network. */
    public synchronized void holdAnswers(boolean hold) {
        holding = hold;
        notifyAll();
    }

    private synchronized void awaitRelease() throws IOException {
        while (holding) {
            try {
                wait();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
    }

    /** Sets the name of the view the pass card is drawn with, as the studio gives it, until the next reset. */
    public void setPassCardViewType(String cardId, String viewType) {
        synchronized (state) {
            for (Seed.Member member : state.members) {
                for (Seed.Card card : member.cards) {
                    if (card.id.equals(cardId)) {
                        card.viewType = viewType;
                    }
                }
            }
        }
    }

    /** The last verification code sent to the phone (the one printed in place of the SMS), or null. */
    public String lastCode(String phone) {
        synchronized (state) {
            for (String purpose : new String[]{"register", "verify", "forget"}) {
                String code = state.codes.get(purpose + ":" + phone);
                if (code != null) {
                    return code;
                }
            }
            return null;
        }
    }

    /** Sets the latest app version and the lowest one that may still run without updating, until the next reset. */
    public void setAppVersion(String latest, String minimum) {
        synchronized (state) {
            state.seed.version.latest = latest;
            state.seed.version.minimum = minimum;
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    void get(String path, Route route) {
        routes.put("GET " + path, route);
    }

    void post(String path, Route route) {
        routes.put("POST " + path, route);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        String host = exchange.getRequestHeaders().getFirst("Host");
        StubRequest request = new StubRequest(state, "http://" + (host != null ? host : "localhost:" + port()) + "/",
                exchange.getRequestURI().getRawQuery(), body,
                exchange.getRequestHeaders().getFirst(StubRequest.SESSION_HEADER));
        int status;
        String json;
        synchronized (state) {
            Route route = routes.get(exchange.getRequestMethod() + " " + path);
            try {
                if (route == null) {
                    throw StubError.of(404, "Not found", "The stand-in server has no " + exchange.getRequestMethod() + " /" + path + ".");
                }
                Object reply = route.handle(request);
                status = 200;
                json = reply == null ? "{}" : state.gson.toJson(reply);
            } catch (StubError e) {
                status = e.status;
                json = state.gson.toJson(e.body);
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                json = state.gson.toJson(StubError.of(500, "Server error", String.valueOf(e)).body);
            }
        }
        if (verbose) {
            System.out.println("[stand-in] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        }
        awaitRelease();
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Runs the stand-in on its own until the process is stopped; port from {@value #PORT_PROPERTY}, data file
     * from {@value Seed#PATH_PROPERTY}.
     */
    public static void main(String[] args) throws Exception {
        StubServer server = start(Integer.getInteger(PORT_PROPERTY, 8080));
        server.verbose = true;
        System.out.println("[stand-in] studio backend stand-in listening on " + server.baseUrl());
        new CountDownLatch(1).await();
    }
}

package com.galdetia.doraemon.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the studio's backend: one request as the routes see it (query parameters, JSON body and the
 * member of the session header).
 */
public class StubRequest {
    public static final String SESSION_HEADER = "X-Session-Id";

    final StubState state;
    final String baseUrl;
    private final Map<String, String> query = new HashMap<>();
    private final String body;
    private final String sessionId;

    StubRequest(StubState state, String baseUrl, String rawQuery, String body, String sessionId) {
        this.state = state;
        this.baseUrl = baseUrl;
        this.body = body;
        this.sessionId = sessionId;
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    /** The query parameter, or null when it was left out or empty. */
    String optional(String name) {
        String value = query.get(name);
        return value == null || value.isEmpty() ? null : value;
    }

    String required(String name) {
        String value = optional(name);
        if (value == null) {
            throw StubError.bad("Missing " + name, "The request needs the parameter " + name + ".");
        }
        return value;
    }

    Integer queryInt(String name) {
        String value = optional(name);
        if (value == null) {
            return null;
        }
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            throw StubError.bad("Bad " + name, name + " must be a number, not \"" + value + "\".");
        }
    }

    /**
     * The JSON body read as the app's request class and written back: only the fields that class declares
     * are kept, so both sides agree on the names.
     */
    Body body(Class<?> type) {
        Object parsed;
        try {
            parsed = body == null || body.isEmpty() ? null : state.gson.fromJson(body, type);
        } catch (JsonParseException e) {
            throw StubError.bad("Bad request", "The request body is not valid JSON: " + e.getMessage());
        }
        if (parsed == null) {
            throw StubError.bad("Bad request", "The request needs a JSON body.");
        }
        return new Body(state.gson.toJsonTree(parsed).getAsJsonObject());
    }

    /** A request body's fields. */
    static class Body {
        final JsonObject json;

        Body(JsonObject json) {
            this.json = json;
        }

        /** The field as text, or null when absent. */
        String str(String name) {
            JsonElement value = json.get(name);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }

        String required(String name) {
            String value = str(name);
            if (value == null || value.isEmpty()) {
                throw StubError.bad("Missing " + name, "The request needs the field " + name + ".");
            }
            return value;
        }

        int num(String name, int fallback) {
            JsonElement value = json.get(name);
            return value == null || value.isJsonNull() ? fallback : value.getAsInt();
        }

        /** The field as a list of strings, or null when absent. */
        List<String> strings(String name) {
            JsonElement value = json.get(name);
            if (value == null || value.isJsonNull()) {
                return null;
            }
            List<String> list = new ArrayList<>();
            for (JsonElement element : value.getAsJsonArray()) {
                list.add(element.getAsString());
            }
            return list;
        }
    }

    /** The member of the session header, or null when there is no valid session. */
    Seed.Member memberOrNull() {
        return state.memberBySession(sessionId);
    }

    /** The member of the session header; a request without a valid session is refused with 401. */
    Seed.Member member() {
        Seed.Member member = memberOrNull();
        if (member == null) {
            throw StubError.unauthorized();
        }
        return member;
    }

    /** As {@link #member()}, and the {@code userId} parameter, when given, must be that member's. */
    Seed.Member memberOfUserId() {
        Seed.Member member = member();
        String userId = optional("userId");
        if (userId != null && !userId.equals(member.userId)) {
            throw StubError.of(403, "Not your account", "This session belongs to another member.");
        }
        return member;
    }
}

package com.valbenor.donation.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

/**
 * Jackson helpers. The getters never throw: a null node or a missing key gives "", 0 or false.
 */
public class JsonLib {
    private static final ObjectMapper mapper = new ObjectMapper();

    /**
     * Null text throws NullPointerException (callers read it as "nothing stored yet"); text that
     * does not parse as the asked type gives null.
     */
    public static <T> T parseJSON(String json, Class<T> type) {
        if (json == null) {
            throw new NullPointerException("no JSON text");
        }
        try {
            return mapper.readValue(json, type);
        }
        catch (IOException e) {
            return null;
        }
    }

    public static ObjectNode parseJSON(String json) {
        return parseJSON(json, ObjectNode.class);
    }

    public static <T> T parseJSON(JsonNode node, Class<T> type) {
        if (type.isInstance(node)) {
            return type.cast(node);
        }
        return mapper.convertValue(node, type);
    }

    public static ObjectNode createObjNode() {
        return mapper.createObjectNode();
    }

    public static ArrayNode createArrNode() {
        return mapper.createArrayNode();
    }

    public static boolean hasKey(JsonNode node, String key) {
        return node != null && node.has(key);
    }

    /**
     * The text of the value as Jackson's asText gives it: numbers and booleans as text, a JSON
     * null as "null".
     */
    public static String getString(JsonNode node, String key) {
        return hasKey(node, key) ? node.get(key).asText() : "";
    }

    public static int getInteger(JsonNode node, String key) {
        return hasKey(node, key) ? node.get(key).asInt() : 0;
    }

    public static long getLong(JsonNode node, String key) {
        return hasKey(node, key) ? node.get(key).asLong() : 0;
    }

    public static float getFloat(JsonNode node, String key) {
        return hasKey(node, key) ? (float) node.get(key).asDouble() : 0;
    }

    /**
     * Also true for the text "true", as settings are stored as text.
     */
    public static boolean getBoolean(JsonNode node, String key) {
        return hasKey(node, key) && node.get(key).asBoolean();
    }

    /**
     * An empty array when the key is missing; a text value holding an array (lists cached as
     * text) is parsed.
     */
    public static ArrayNode getArrayNode(ObjectNode node, String key) {
        JsonNode value = hasKey(node, key) ? node.get(key) : null;
        if (value instanceof ArrayNode) {
            return (ArrayNode) value;
        }
        if (value != null && value.isTextual()) {
            ArrayNode parsed = parseJSON(value.asText(), ArrayNode.class);
            if (parsed != null) {
                return parsed;
            }
        }
        return createArrNode();
    }

    public static ObjectNode getObjectNode(ObjectNode node, String key) {
        JsonNode value = hasKey(node, key) ? node.get(key) : null;
        return value instanceof ObjectNode ? (ObjectNode) value : createObjNode();
    }
}

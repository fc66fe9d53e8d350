// A stand-in for Cloud Firestore, written from its callers: an in-memory store seeded from /firestore.json.
package com.google.firebase.firestore;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    private final Map<String, Map<String, JsonObject>> collections = new HashMap<>();

    /**
     * Reads all collections from the firestore.json resource on first use, where Firestore
     * connects to a backend; writes stay in memory only.
     */
    private FirebaseFirestore() {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                FirebaseFirestore.class.getResourceAsStream("/firestore.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> collection : seed.entrySet()) {
            for (Map.Entry<String, JsonElement> document : collection.getValue().getAsJsonObject().entrySet()) {
                documents(collection.getKey()).put(document.getKey(), document.getValue().getAsJsonObject());
            }
        }
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(documents(name));
    }

    private Map<String, JsonObject> documents(String collection) {
        return collections.computeIfAbsent(collection, k -> new HashMap<>());
    }
}

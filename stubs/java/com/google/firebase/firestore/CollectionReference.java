// A stand-in for Cloud Firestore's collection reference, written from its callers.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

public class CollectionReference {
    private final Map<String, JsonObject> documents;

    CollectionReference(Map<String, JsonObject> documents) {
        this.documents = documents;
    }

    public DocumentReference document(String id) {
        return new DocumentReference(documents, id);
    }

    /**
     * Completes at once with a 32-hex-character id, unlike Firestore's asynchronous write.
     */
    public Task<DocumentReference> add(Map<String, Object> data) {
        String id = UUID.randomUUID().toString().replace("-", "");
        documents.put(id, new Gson().toJsonTree(data).getAsJsonObject());
        return Tasks.forResult(document(id));
    }
}

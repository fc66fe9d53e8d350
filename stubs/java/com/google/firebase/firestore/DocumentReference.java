// A stand-in for Cloud Firestore's document reference, written from its callers.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonObject;

import java.util.Map;

public class DocumentReference {
    private final Map<String, JsonObject> documents;
    private final String id;

    DocumentReference(Map<String, JsonObject> documents, String id) {
        this.documents = documents;
        this.id = id;
    }

    /**
     * The task completes at once from memory, unlike Firestore's asynchronous read.
     */
    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(documents.get(id)));
    }
}

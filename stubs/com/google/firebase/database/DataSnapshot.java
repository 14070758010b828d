// Stand-in for Firebase Realtime Database (see FirebaseDatabase): a node of the JSON tree.
package com.google.firebase.database;

import org.json.JSONObject;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value == JSONObject.NULL ? null : value;
    }

    public DataSnapshot child(String name) {
        return new DataSnapshot(value instanceof JSONObject ? ((JSONObject) value).opt(name) : null);
    }

    /** The node's value, numbers as numbers; null when the node is absent. */
    public Object getValue() {
        return value;
    }
}

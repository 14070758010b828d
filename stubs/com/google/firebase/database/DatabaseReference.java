// Stand-in for Firebase Realtime Database (see FirebaseDatabase): the root of the tree.
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference {
    // The code of a read that could not be done.
    private static final int UNAVAILABLE = -10;

    /** Hands the listener the whole tree, or onCancelled when the file can't be read or parsed. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        String file = System.getProperty("firebase.database");
        JSONObject tree = null;
        if (file != null) {
            try {
                tree = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                listener.onCancelled(new DatabaseError(UNAVAILABLE, "Cannot read " + file + ": " + e.getMessage()));
                return listener;
            }
        }
        listener.onDataChange(new DataSnapshot(tree));
        return listener;
    }
}

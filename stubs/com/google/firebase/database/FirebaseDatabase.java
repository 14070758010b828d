// Stand-in for Firebase Realtime Database, which no registry here serves: the tree is read from the
// JSON file named by the system property "firebase.database" (empty when it is unset).
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference();
    }
}

// Stand-in for the Firebase Realtime Database: a reference is a path in the in-memory tree.
package com.google.firebase.database

import java.util.UUID

class DatabaseReference(private val database: FirebaseDatabase, val path: String) {
    fun child(pathString: String) = DatabaseReference(database, "$path/$pathString")

    /** A child under a new unique key, so that no two pushes overwrite each other. */
    fun push() = child(UUID.randomUUID().toString())

    fun setValue(value: Any?) {
        // Stored at once here; Firebase writes in the background and also replaces the values
        // below this path.
        database.values[path] = value
    }
}

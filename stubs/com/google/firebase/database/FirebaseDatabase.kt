// Stand-in for the Firebase Realtime Database (not served here): one database per process,
// kept in memory as a tree of values by path.
package com.google.firebase.database

class FirebaseDatabase private constructor() {
    /** Every value set so far, by its path from the root ("/a/b"). */
    val values = LinkedHashMap<String, Any?>()

    val reference: DatabaseReference
        get() = DatabaseReference(this, "")

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance() = instance
    }
}

/*
 * Stand-in for Firebase Authentication, which is not served: nobody is signed in, and a sign-in
 * fails. Called members only.
 */
package com.google.firebase.auth;

public abstract class FirebaseUser {
}

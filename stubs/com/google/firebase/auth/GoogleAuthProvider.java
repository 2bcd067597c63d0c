/*
 * Stand-in for Firebase Authentication, which is not served: nobody is signed in, and a sign-in
 * fails. Called members only.
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential();
    }
}

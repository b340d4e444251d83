/*
 * Stand-in for Firebase Instance ID's result (push identity): the push token.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}

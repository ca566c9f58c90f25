/*
 * Hands out increasing request ids that are unique within the process; the first call returns 1.
 */
package com.eldetix.qus.utils;

public class RequestUtils {

    private static int requestId = 0;
    private static Object lock = new Object();

    public static int getNewRequestId() {
        // The lock keeps concurrent callers from receiving the same id.
        synchronized(lock) {
            requestId++;
            return requestId;
        }
    }

}

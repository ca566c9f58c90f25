// Stand-in for the Deezer Android SDK's StreamLimitationException: raised when the account's stream is already in use elsewhere.
package com.deezer.sdk.player.exception;

public class StreamLimitationException extends Exception {
}

// Stand-in for the Deezer Android SDK's StreamTokenAlreadyDecodedException: raised when a stream token was used twice.
package com.deezer.sdk.player.exception;

public class StreamTokenAlreadyDecodedException extends Exception {
}

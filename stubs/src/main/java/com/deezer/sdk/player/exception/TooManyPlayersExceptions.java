// Stand-in for the Deezer Android SDK's TooManyPlayersExceptions: raised when too many players were created.
package com.deezer.sdk.player.exception;

public class TooManyPlayersExceptions extends Exception {
}

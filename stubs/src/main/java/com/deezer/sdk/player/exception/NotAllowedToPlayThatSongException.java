// Stand-in for the Deezer Android SDK's NotAllowedToPlayThatSongException: raised when the player cannot play a track for this account.
package com.deezer.sdk.player.exception;

public class NotAllowedToPlayThatSongException extends Exception {
}

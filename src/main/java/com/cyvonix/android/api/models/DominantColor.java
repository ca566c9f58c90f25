/*
 * Four public int colour channels, each 0 until set; no range is enforced.
 */
package com.cyvonix.android.api.models;

public class DominantColor {
    public int r;
    public int g;
    public int b;
    public int a;
}

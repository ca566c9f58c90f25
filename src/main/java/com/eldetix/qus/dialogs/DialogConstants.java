package com.eldetix.qus.dialogs;

import android.content.DialogInterface;

/**
 * Shared result codes and fragment tags for the app's dialogs.
 */
public class DialogConstants {


    /**
     * The result codes here are negative, so they never collide with list indexes, which start at
     * 0.
     */
    public static final int LIST_ITEM = -4;
    /** The result code used when no list item was selected */
    public static final int NO_SELECTION = -3;

    /** The tag to identify the simple list dialog */
    public static final String SIMPLE_LIST_DIALOG_TAG = "simple_list_dialog_tag";

    /**  The constants used to identify the result code of a button click */
    public static final int BUTTON_POSITIVE = DialogInterface.BUTTON_POSITIVE;
    /**
     * These mirror the platform codes, so results from these dialogs and from DialogInterface
     * compare equal.
     */
    public static final int BUTTON_NEGATIVE = DialogInterface.BUTTON_NEGATIVE;

    /** The tag to identify the timezone list dialog */
    public static final String TIMEZONE_LIST_DIALOG_TAG = "timezone_list_dialog_tag";

    /** The tag to identify the date picker tag */
    public static final String DATE_PICKER_TAG = "date_picker_tag";

    /** The tag to identify the create playlist tag */
    public static final String CREATE_PLAYLIST_TAG = "create_dialog_tag";

    /** The tag to identify the playlist selection dialog */
    public static final String PLAYLIST_DIALOG_TAG = "playlist_dialog_tag";

    /** The tag to identify the radio buttons dialog */
    public static final String RADIO_BUTTONS_TAG = "radio_buttons_tag";

    /** The tag to identify the reset password dialog */
    public static final String RESET_PASS_TAG = "reset_pass_tag";

    /** The tag to identify the country list dialog */
    public static final String COUNTRY_LIST_DIALOG_TAG = "country_list_dialog_tag";
}

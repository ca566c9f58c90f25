/*
 * Static helpers grouped by concern: network state, date text, song durations, string checks,
 * unboxing, track lists, country and genre data, and restarting the app. Song durations make a
 * round trip: provider models turn milliseconds into text with getFormatedTimeFromMillis, and
 * getMillisFromFormattedTime reads that text back, so both must keep one format. No mutable state
 * is shared between calls; each date helper builds its own SimpleDateFormat.
 */
package com.eldetix.qus.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.eldetix.qus.QusApplication;
import com.eldetix.qus.activities.LoadingActivity;
import com.eldetix.qus.activities.LoginActivity;
import com.eldetix.qus.model.Country;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.model.request.Id;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {

    /**
     * Fixed genre names; loadSoundCloudGenres copies them, so this array itself is never handed
     * out.
     */
    private static final String[] SOUNDCLOUD_GENRES = {"Alternative Rock", "Ambient", "Classical",
            "Country", "Dance", "Deep House", "Disco", "Drum & Bass", "Dubstep", "Electronic",
            "Folk", "Hip Hop", "House", "Indie", "Jazz", "Latin", "Metal", "Piano", "Pop", "R&B",
            "Reggae", "Rock", "Soundtrack", "Techno", "Trance", "Trap", "World"};

    private static final String[] SPOTIFY_GENRES = {"Acoustic", "Blues", "Classical", "Country",
            "Dance", "Disco", "Electronic", "Folk", "Funk", "Hip Hop", "House", "Indie", "Jazz",
            "Latin", "Metal", "Pop", "Punk", "R&B", "Reggae", "Rock", "Soul", "Techno"};

    // Connectivity

    public static boolean hasInternetConnection() {
        // Uses the application context, so callers without a Context can ask too.
        return hasInternetConnection(QusApplication.getInstance());
    }

    public static boolean hasInternetConnection(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, and the null check turns that
        // into false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    // Dates

    /**
     * Returns null for a null or unparseable date.
     */
    public static Date getDateFromString(String date, String pattern) {
        if (date == null) {
            return null;
        }
        try {
            // Parses in the device's default locale and time zone; a new formatter per call means
            // concurrent callers never share one.
            return new SimpleDateFormat(pattern).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Returns "" for a null date.
     */
    public static String getStringFromDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String getCurrentDay() {
        return getStringFromDate(new Date(), Constants.DATE_FORMAT_1);
    }

    /**
     * Now plus the given seconds, in the "yyyyMMdd_HHmmss" form that AccountManager.isTokenExpired
     * parses back.
     */
    public static String getExpirationTime(long expiresInSeconds) {
        // For 3600 seconds the text names the local time one hour from now.
        Date expirationDate = new Date(System.currentTimeMillis() + expiresInSeconds * 1000L);
        return getStringFromDate(expirationDate, Constants.DATE_FORMAT_4);
    }

    /**
     * For example "5 minutes ago".
     */
    public static String relativeElapsedTime(Context context, long timeMillis) {
        // MINUTE_IN_MILLIS is the minimum resolution, so spans shorter than a minute are still
        // given in minutes rather than seconds.
        return DateUtils.getRelativeTimeSpanString(timeMillis, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    // Durations. Song times are stored as text and parsed back, so all of them use one format:
    // "mm:ss", or "h:mm:ss" from one hour up.

    public static String getFormatedTimeFromMillis(long millis) {
        // Integer division drops leftover milliseconds: 3725999 ms gives 3725 s, so hours 1,
        // minutes 2, seconds 5 and the text 1:02:05; 200000 ms gives 03:20.
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            // Locale.US makes the stored text look the same whatever the device language.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * The inverse of getFormatedTimeFromMillis. Null, "" and "N/A" give 0.
     */
    public static long getMillisFromFormattedTime(String formattedTime) {
        if (TextUtils.isEmpty(formattedTime)) {
            return 0;
        }
        long seconds = 0;
        try {
            // Each part shifts the total one base-60 place: 1:02:05 gives (1*60+2)*60+5 = 3725 s,
            // and a single part such as 45 is read as seconds. N/A fails parseLong and lands in
            // the catch.
            for (String part : formattedTime.split(":")) {
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds * 1000;
    }

    /**
     * Takes seconds, not milliseconds: 200 gives 03:20.
     */
    public static String getDurationBreakdown(long seconds) {
        return getFormatedTimeFromMillis(seconds * 1000);
    }

    /**
     * Converts an ISO 8601 duration such as "PT3M20S" to milliseconds.
     */
    public static long getYoutubeTrackDuration(String duration) {
        if (duration == null) {
            return 0;
        }
        long seconds = 0;
        long number = 0;
        // Digits build a number until a unit letter adds it: PT3M20S gives 3*60 + 20 = 200 s, or
        // 200000 ms. Other letters, such as P and T, only reset the number.
        for (char c : duration.toCharArray()) {
            if (Character.isDigit(c)) {
                number = number * 10 + (c - '0');
            } else {
                switch (c) {
                    case 'D':
                        seconds += number * 24 * 3600;
                        break;
                    case 'H':
                        seconds += number * 3600;
                        break;
                    case 'M':
                        seconds += number * 60;
                        break;
                    case 'S':
                        seconds += number;
                        break;
                }
                number = 0;
            }
        }
        return seconds * 1000;
    }

    // Strings

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isUrlString(String link) {
        // Only http and https links count; schemes such as ftp or file give false.
        return URLUtil.isHttpUrl(link) || URLUtil.isHttpsUrl(link);
    }

    public static String decodeUTF8(String value) {
        try {
            // Turns percent escapes into characters and plus signs into spaces; UTF-8 is always
            // supported by Java, so the catch only satisfies the checked exception.
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 32 lowercase hex characters.
     */
    public static String createMD5Hash(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(value.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // b & 0xff gives the unsigned value 0..255, so a byte of -1 prints as ff; %02x
                // pads small values, so 10 prints as 0a.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Either failure gives null, so callers must handle a null hash.
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    // Unboxing: null gives 0 or false.

    public static int value(Integer value) {
        return value == null ? 0 : value;
    }

    public static boolean value(Boolean value) {
        return value == null ? false : value;
    }

    // Collections

    /**
     * Sorts the list in place, newest first, and returns it.
     */
    public static List<Track> sortByCreatedAt(List<Track> tracks) {
        Collections.sort(tracks, new Comparator<Track>() {
            public int compare(Track lhs, Track rhs) {
                // Compares instead of subtracting, so long timestamps never overflow or get cut to
                // int: compare(5, 9) returns 1, which puts 9 first. Collections.sort is stable, so
                // equal timestamps keep their order.
                return lhs.getCreatedTimestamp() < rhs.getCreatedTimestamp() ? 1 : lhs.getCreatedTimestamp() > rhs.getCreatedTimestamp() ? -1 : 0;
            }
        });
        return tracks;
    }

    public static List<Id> extractTrackIds(Collection<Track> tracks) {
        List<Id> ids = new ArrayList<>();
        for (Track track : tracks) {
            ids.add(new Id(track.getId()));
        }
        return ids;
    }

    // Static data

    /**
     * All ISO countries by English name. The flag of a country is the drawable "flag_" plus its
     * lowercase code, e.g. "flag_fr".
     */
    public static List<Country> loadCountries() {
        List<Country> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            // Names come from the platform's English locale data, so the list ignores the device
            // language.
            String name = new Locale("en", code).getDisplayCountry(Locale.ENGLISH);
            // Locale.ENGLISH keeps IT as flag_it even on a Turkish-language device, where default
            // lowercasing would give a dotless i.
            countries.add(new Country(name, "flag_" + code.toLowerCase(Locale.ENGLISH)));
        }
        Collections.sort(countries, new Comparator<Country>() {
            public int compare(Country lhs, Country rhs) {
                // String.compareTo orders by character code, not locale collation, so names
                // starting with an accented letter sort after Z.
                return lhs.getName().compareTo(rhs.getName());
            }
        });
        return countries;
    }

    /**
     * Returns an ArrayList, which callers cast to.
     */
    public static List<String> loadSoundCloudGenres() {
        // Arrays.asList is a fixed-size view over the array; copying it into a new ArrayList lets
        // callers add or remove entries without touching the constant.
        return new ArrayList<>(Arrays.asList(SOUNDCLOUD_GENRES));
    }

    /**
     * Returns an ArrayList, which callers cast to.
     */
    public static List<String> loadSpotifyGenres() {
        return new ArrayList<>(Arrays.asList(SPOTIFY_GENRES));
    }

    // App control

    public static void restartApp(Context context) {
        restartApp(context, false);
    }

    /**
     * Starts the app again in a new task. With isError the login screen opens and shows the token
     * error; otherwise the loading screen routes as at launch.
     */
    public static void restartApp(Context context, boolean isError) {
        Intent intent;
        if (isError) {
            intent = new Intent(context, LoginActivity.class);
            intent.putExtra(LoginActivity.EXTRA_IS_ERROR, true);
        } else {
            intent = new Intent(context, LoadingActivity.class);
        }
        // NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK finishes every
        // activity of the old task, so Back cannot return to the previous session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}

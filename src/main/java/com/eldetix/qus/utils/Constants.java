/*
 * Holds app-wide constant tables: time and size multipliers, string keys, date patterns, two
 * separate integer id schemes for providers, and enums that tie each provider and each browse
 * entry to resource ids and request ids. Static initializer blocks fill a font lookup, a set of
 * ordered DetailsEnum lists, and maps that hand those lists out by social account id or give song
 * icons by music source. Java runs these blocks and the field initializers top to bottom when the
 * class is first initialized, so each list exists and is filled before a later block puts it in a
 * map. ProviderEnum links the two id schemes: its id matches SocialAccountType and its musicSource
 * matches MusicProviderType. All the collections and several enum fields are public and mutable,
 * so a change made anywhere is seen by every other reader in the process.
 */
package com.eldetix.qus.utils;

import android.os.Environment;
import android.util.SparseArray;

import com.eldetix.qus.R;
import com.eldetix.qus.network.RequestConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Constants {

    /**
     * The five values are distinct, so code comparing a returned code against them can tell them
     * apart; they belong to neither provider id scheme below, e.g. RESULT_CODE_SPOTIFY_LOGIN is 6
     * while SPOTIFY is 3 as a social account id and 4 as a music source.
     */
    public static final int RESULT_CODE_SC_LOGIN = 1;
    public static final int RESULT_CODE_YT_LOGIN = 2;
    public static final int RESULT_CODE_DZ_LOGIN = 3;
    public static final int RESULT_CODE_RDIO_LOGIN = 5;
    public static final int RESULT_CODE_SPOTIFY_LOGIN = 6;


    /**
     * Multipliers in thousandths of the named unit: 30 * SECONDS is 30000 and 2 * MINUTES is
     * 120000; both are int, so a product above 2147483647 overflows, which MINUTES reaches at
     * about 35792 minutes.
     */
    public static final int SECONDS = 1000;
    public static final int MINUTES = 60*1000;
    /**
     * Byte multipliers: MB is 1048576, so 5 * MB is 5242880; as int arithmetic, 2048 * MB already
     * overflows to a negative value.
     */
    public static final int KB = 1024;
    public static final int MB = 1024*1024;

    /**
     * A different key from Prefs.FIRST_TIME ("first_time"), so the two never read each other's
     * value even when used in the same store.
     */
    public static final String IS_USER_FIRST_TIME = "IsUserFirstTime";

    /**
     * Page size: 60 items take three pages of 25, 25 and 10.
     */
    public static final int ITEM_PAGE_COUNT = 25;

    /**
     * Compared as a count of characters, so a five-character password falls one short.
     */
    public static final int MIN_PASS_LENGTH = 6;

    /**
     * SCREENSHOT_PATH below writes its own slash rather than using this constant.
     */
    public static final String SL = "/";

    /**
     * Maps a font number to an asset path under fonts/; the static block below fills keys 1 to 19,
     * and SparseArray.get returns null for any other key. Not final, so the whole table can be
     * replaced at runtime.
     */
    public static SparseArray<String> fontToFileName = new SparseArray<String>();

    public static final String PRIVACY_POLICY = "http://app.example/SignupTerms/PP.html";
    public static final String TERMS_OF_USE_LINK = "http://app.example/SignupTerms/ToU.html";

    /**
     * Patterns use java.text.SimpleDateFormat letters: MMM is a short month name, lowercase hh the
     * 12-hour clock and HH the 24-hour clock.
     */
    public static final String DATE_FORMAT_1 = "MMM dd yyyy";
    public static final String DATE_FORMAT_2 = "yyyy-MM-dd";
    /**
     * Differs from DATE_FORMAT_6 only in hh: at two in the afternoon this prints hour 02 where
     * DATE_FORMAT_6 prints 14, and with no a marker, 2 am and 2 pm print alike; DATE_FORMAT_5
     * behaves the same way.
     */
    public static final String DATE_FORMAT_3 = "yyyy-MM-dd hh:mm:ss";
    /**
     * Digits and one underscore only, always 15 characters, with the 24-hour HH.
     */
    public static final String DATE_FORMAT_4 = "yyyyMMdd_HHmmss";
    public static final String DATE_FORMAT_5 = "yyyy/MM/dd hh:mm:ss";
    public static final String DATE_FORMAT_6 = "yyyy-MM-dd HH:mm:ss";

    /**
     * Kept as a string: read as a number it is 1, the fontToFileName key whose path names the same
     * file as FONT_FILE_DEFAULT, though FONT_FILE_DEFAULT lacks the fonts/ prefix. Neither default
     * is final.
     */
    public static String FONT_VALUE_DEFAULT = "1";
    public static String FONT_FILE_DEFAULT = "Lato-Bla.ttf";

    /**
     * Not final, so any code can reassign the shared placeholder text.
     */
    public static String INFO_NOT_AVAILABLE = "N/A";


    static {
        // Keys run 1 to 19 with no gaps; putting a key that already exists replaces its path.
        fontToFileName.put(1, "fonts/Lato-Bla.ttf");
        fontToFileName.put(2, "fonts/Lato-BlaIta.ttf");
        fontToFileName.put(3, "fonts/Lato-Bol.ttf");
        fontToFileName.put(4, "fonts/Lato-BolIta.ttf");
        fontToFileName.put(5, "fonts/Lato-Hai.ttf");
        fontToFileName.put(6, "fonts/Lato-HaiIta.ttf");
        fontToFileName.put(7, "fonts/Lato-Lig.ttf");
        fontToFileName.put(8, "fonts/Lato-LigIta.ttf");
        fontToFileName.put(9, "fonts/Lato-Reg.ttf");
        fontToFileName.put(10, "fonts/Lato-RegIta.ttf");
        fontToFileName.put(11, "fonts/Lato-Heavy.ttf");
        fontToFileName.put(12, "fonts/Lato-HeavyItalic.ttf");
        fontToFileName.put(13, "fonts/Lato-Italic.ttf");
        fontToFileName.put(14, "fonts/Lato-Medium.ttf");
        fontToFileName.put(15, "fonts/Lato-MediumItalic.ttf");
        fontToFileName.put(16, "fonts/Lato-Semibold.ttf");
        fontToFileName.put(17, "fonts/Lato-SemiboldItalic.ttf");
        fontToFileName.put(18, "fonts/Lato-Thin.ttf");
        fontToFileName.put(19, "fonts/Lato-ThinItalic.ttf");
    }

    /**
     * Each constant ties a provider to its social account id (id), its music source (musicSource),
     * a string resource and four drawable resources. The last two arguments go together in the
     * shown constants: grayedIcon is 0 and isPrivateProvider false for QUS, SOUNDCLOUD, YOUTUBE
     * and LOCAL, while RDIO, DEEZER and SPOTIFY pass a real drawable with true.
     */
    public enum ProviderEnum {
        /**
         * The fourth argument is smallIcon and the fifth is icon, so each queue_* drawable lands
         * in smallIcon and each settings_* drawable in icon; the search_queue_* drawable becomes
         * largeIcon.
         */
        QUS(8, MusicProviderType.QUS, R.string.provider_qus, R.drawable.queue_qus_icon, R.drawable.settings_qus_icon, R.drawable.search_queue_qus_icon, 0, false),
        SOUNDCLOUD(4, MusicProviderType.SOUNDCLOUD, R.string.provider_soundcloud, R.drawable.queue_soundcloud_icon, R.drawable.settings_soundcloud_icon, R.drawable.search_queue_soundcloud_icon, 0, false),
        YOUTUBE(5, MusicProviderType.YOUTUBE, R.string.provider_youtube, R.drawable.queue_youtube_icon, R.drawable.settings_youtube_icon, R.drawable.search_queue_youtube_icon, 0, false),
        LOCAL(7, MusicProviderType.LOCAL, R.string.provider_local, R.drawable.queue_local_library_icon, R.drawable.settings_local_library_icon, R.drawable.search_queue_local_music_library_icon, 0, false),
        RDIO(2, MusicProviderType.RDIO, R.string.provider_rdio, R.drawable.queue_rdio_icon, R.drawable.settings_rdio_icon, R.drawable.search_queue_rdio_icon, R.drawable.search_queue_rdio_disabled_icon, true),
        DEEZER(6, MusicProviderType.DEEZER, R.string.provider_deezer, R.drawable.queue_deezer_icon, R.drawable.settings_deezer_icon, R.drawable.search_queue_deezer_icon, R.drawable.search_queue_deezer_disabled_icon, true),
        SPOTIFY(3, MusicProviderType.SPOTIFY, R.string.provider_spotify, R.drawable.queue_spotify_icon, R.drawable.settings_spotify_icon, R.drawable.search_queue_spotify_icon, R.drawable.search_queue_spotify_disabled_icon, true);

        /**
         * Package-private and changed through public setters; each constant exists once per
         * process, so a setter call changes it for every reader, and changing id also changes what
         * isLinkable returns.
         */
        int id;
        int musicSource;
        int name;
        int icon;
        int smallIcon;
        int largeIcon;
        int grayedIcon;
        boolean isPrivateProvider;

        /**
         * Parameters come in a different order from the fields (smallIcon before icon); every
         * field is assigned exactly once and none reads another, so assignment order has no
         * effect.
         */
        private ProviderEnum(int id, int musicSource, int name, int smallIcon, int icon, int largeIcon, int grayedIcon, boolean privateP) {
            this.id = id;
            this.musicSource = musicSource;
            this.name = name;
            this.icon = icon;
            this.smallIcon = smallIcon;
            this.largeIcon = largeIcon;
            this.isPrivateProvider = privateP;
            this.grayedIcon = grayedIcon;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getName() {
            return name;
        }

        public void setName(int name) {
            this.name = name;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public int getLargeIcon() {
            return largeIcon;
        }

        public int getGrayedIcon() {
            return grayedIcon;
        }

        public void setGrayedIcon(int grayedIcon) {
            this.grayedIcon = grayedIcon;
        }

        public void setLargeIcon(int largeIcon) {
            this.largeIcon = largeIcon;
        }

        /**
         * Compares id against SocialAccountType, not MusicProviderType: with the shown ids only
         * QUS (8) and LOCAL (7) give false, and the other five constants give true.
         */
        public boolean isLinkable() {
            return id != SocialAccountType.QUS && id != SocialAccountType.LOCAL;
        }

        public boolean isPrivateProvider() {
            return isPrivateProvider;
        }

        public void setPrivateProvider(boolean isPrivateProvider) {
            this.isPrivateProvider = isPrivateProvider;
        }

        public int getMusicSource() {
            return musicSource;
        }

        public void setMusicSource(int musicSource) {
            this.musicSource = musicSource;
        }

        public int getSmallIcon() {
            return smallIcon;
        }

        public void setSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
        }

        /**
         * Linear scan over values(), which builds a new array on every call; with seven constants
         * that is at most seven comparisons. The shown musicSource values are all distinct, so
         * getProvider(5) returns SOUNDCLOUD; 0 (NA) or anything outside 1 to 7 returns null.
         * Passing a social account id instead, such as SocialAccountType.SOUNDCLOUD (4), returns
         * SPOTIFY. If setMusicSource ever creates a duplicate, the constant declared first wins.
         */
        public static ProviderEnum getProvider(int musicSource) {
            for(ProviderEnum provider : values()) {
                if(provider.getMusicSource() == musicSource) {
                    return provider;
                }
            }
            return null;
        }
    }

    /**
     * Ids 0 and 1 equal SocialAccountType.FACEBOOK and TWITTER; neither id has an entry in
     * providerToExtendedList.
     */
    public enum SocialAccountEnum {
        FACEBOOK(0, R.string.account_facebook, R.drawable.settings_social_facebook_icon),
        TWITTER(1, R.string.account_twitter, R.drawable.settings_social_twitter_icon);

        /**
         * Mutable through the setters below, and shared by every reader because each constant is a
         * single instance.
         */
        int id;
        int name;
        int icon;

        private SocialAccountEnum(int id, int name, int icon) {
            this.id = id;
            this.name = name;
            this.icon = icon;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getName() {
            return name;
        }

        public void setName(int name) {
            this.name = name;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }
    }

    /**
     * QUS_USER and QUS_PASSWORD hold the same text as Bundle.USER and Bundle.QUS_PASSWORD; that
     * only matters if both sets of keys are written into one container.
     */
    public static class Prefs {
        public static final String QUS_USER = "user";
        public static final String QUS_PASSWORD = "password";

        public static final String FROM_REGISTER_USER = "fromRegisterUser";

        public static final String QUS_TOKEN = "token";
        public static final String QUS_REFRESH_TOKEN = "refresh_token";
        public static final String QUS_EXPIRATION = "expiration";
        public static final String FIRST_TIME = "first_time";

        public static final String QUS_USER_PROFILE = "user_profile";
    }

    /**
     * Inside Constants this nested class shadows android.os.Bundle, so code here that needs the
     * Android type must write its full name; files importing both face the same clash.
     */
    public static class Bundle {
        public static final String MESSAGE = "message";
        public static final String SHOW_DELETE = "show_delete";
        public static final String PROVIDER_ID = "provider_id";
        public static final String FOLLOWERS = "followers";
        public static final String SUBSCRIBERS = "subscribers";
        public static final String TRACK_SOURCE = "track_source";
        public static final String FOLLOWING = "following";
        public static final String COUNTRY = "country";
        public static final String DATE = "date";
        public static final String MODEL = "model";
        public static final String SHOW_ICON_SOURCE = "show_icon_source";
        public static final String COMMENTS = "comments";
        public static final String IMG_URL = "img_url";
        public static final String CHANNEL = "channel";
        public static final String FROM_MENU = "from_menu";
        public static final String TERMS_ACCEPTED = "terms_accepted";
        public static final String ADD_BUTTON = "add_button";
        public static final String ITEMS = "items";
        public static final String ITEMS_NB = "items_nb";
        public static final String POSITIVE_TEXT = "positiveText";
        public static final String NEGATIVE_TEXT = "negativeText";
        public static final String VIDEOS = "videos";
        public static final String VIEWS = "views";
        /**
         * The value is username, while Prefs.QUS_USER is user, so the two keys are different
         * strings.
         */
        public static final String QUS_USERNAME = "username";
        public static final String QUS_PASSWORD = "password";
        public static final String SEARCH_TERM = "search_term";
        public static final String PLAYLIST = "playlist";
        public static final String LIST = "list";
        public static final String USER = "user";
        public static final String ID = "id";
        public static final String WEB_VIEW_LINK = "link";
        public static final String TITLE = "title";
        public static final String DETAILS_BUNDLE = "details_bundle";
        public static final String DATE_FORMAT = "date_format";
        public static final String REQUEST_TYPE = "request_type";
        public static final String RADIO_CHANNELS_GENRE_ID = "radio_channels_genre_id";
        public static final String FIRST_ITEM_COLOR = "first_item_color";
        public static final String HINT_TEXT = "hintText";
    }

    /**
     * Every value is distinct, so a lookup by tag string finds one entry; some names differ from
     * their values (TAG_QUS_PLAYLIST_SONG ends in songs, TAG_LEGAL in _child), and only the value
     * takes part in comparison.
     */
    public static class Fragments {
        public static final String PLAYLIST_TAG = "playlist_tag";

        public static final String ALBUM_DETAILS_TAG = "album_details_tag";
        public static final String ARTIST_DETAILS_TAG = "artist_details_tag";
        public static final String USER_DETAILS_TAG = "user_details_tag";
        public static final String CHANNEL_DETAILS_TAG = "channel_details_tag";
        public static final String PLAYLISTS_LIST_TAG = "playlists_list_tag";
        public static final String TRACKS_LIST_TAG = "tracks_list_tag";
        public static final String USERS_LIST_TAG = "users_list_tag";
        public static final String CHANNELS_LIST_TAG = "channels_list_tag";
        public static final String ARTISTS_LIST_TAG = "artists_list_tag";
        public static final String ALBUMS_LIST_TAG = "albums_list_tag";
        public static final String DETAILS_LIST_TAG = "details_list_tag";

        public static final String QUEUE_MUSIC_TAG = "queue_music_tag";
        public static final String QUEUE_LIST_TAG = "queue_list_tag";
        public static final String QUEUE_RANDOMIZE_DIALOG_TAG = "queue_randomize_dialog";
        public static final String QUEUE_TRASH_DIALOG_TAG = "queue_trash_dialog";

        public static final String TAG_CHANNEL_MUSIC = "tag_channel_music";

        public static final String TAG_FULLSCREEN = "tag_fullscreen";

        public static final String TAG_PLAYLIST_OPTIONS = "tag_playlist_options";

        public static final String TAG_CRUSHES_CHILD = "tag_crushes_child";
        public static final String TAG_CRUSHES = "tag_crushes";

        public static final String TAG_HISTORY = "tag_history";
        public static final String TAG_HISTORY_CHILD = "tag_history_child";

        public static final String TAG_QUS_PLAYLISTS = "tag_qus_playlists";
        public static final String TAG_QUS_PLAYLIST_SONG = "tag_qus_playlist_songs";

        public static final String TAG_LEGAL = "tag_legal_child";

        public static final String QUS_PLAYLIST_TAG = "qus_playlist_tag";

        public static final String SETTINGS_TAG = "settings_tag";

        public static final String RADIO_TAG = "radio_tag";
    }

    /**
     * Music source numbers 0 to 7, where 0 stands for none. A provider has a different number in
     * SocialAccountType, e.g. SOUNDCLOUD is 5 here and 4 there, so a value must go to the map or
     * enum keyed by its own scheme.
     */
    public static class MusicProviderType {
        public static final int NA = 0;
        public static final int LOCAL = 1;
        public static final int QUS = 2;
        public static final int RDIO = 3;
        public static final int SPOTIFY = 4;
        public static final int SOUNDCLOUD = 5;
        public static final int YOUTUBE = 6;
        public static final int DEEZER = 7;
    }

    public static class Responses {
        /**
         * String.equals is case-sensitive, so comparing against this matches only the exact
         * uppercase text.
         */
        public static final String OK = "OK";
    }

    public static class DefaultProfile {
        /**
         * Written in the yyyy-MM-dd shape of DATE_FORMAT_2, so parsing it with that pattern
         * succeeds.
         */
        public static final String BIRTHDATE = "1970-01-01";

    }

    /**
     * Ids 0 to 8 with no gaps; 2 to 8 equal the id of the matching ProviderEnum constant and 0 and
     * 1 the SocialAccountEnum ids, which is how isLinkable and providerToExtendedList line up with
     * the enums.
     */
    public static class SocialAccountType {
        public static final int FACEBOOK = 0;
        public static final int TWITTER = 1;
        public static final int RDIO = 2;
        public static final int SPOTIFY = 3;
        public static final int SOUNDCLOUD = 4;
        public static final int YOUTUBE = 5;
        public static final int DEEZER = 6;
        public static final int LOCAL = 7;
        public static final int QUS = 8;

    }

    public static class XMLParser {
        public static final int KEY_CODE = 1;
        public static final int KEY_COUNTRY = 2;
        public static final String KEY_ARRAY = "array";
        public static final String KEY_DICT = "dict";
        public static final String KEY_NAME = "key";
        public static final String KEY_STRING = "string";
    }

    /**
     * Computed once, during initialization of Constants, by calling
     * Environment.getExternalStorageDirectory; reading a compile-time constant such as MB does not
     * initialize the class, but touching a non-constant field such as fontToFileName does, and an
     * exception thrown by that call would fail the whole class initialization. A later change of
     * storage location is not picked up.
     */
    public static final String SCREENSHOT_PATH = Environment.getExternalStorageDirectory().toString() + "/screenshot.jpg";


    /**
     * Each constant pairs a request id from RequestConstants with a string resource for its label.
     * Neither value is unique: seven YOUTUBE constants share RequestConstants.YouTube.PLAYLIST and
     * five constants are labelled R.string.tracks, so a constant cannot be recovered from either
     * value alone.
     */
    public enum DetailsEnum {
        YOUTUBE_UPLOADS(RequestConstants.YouTube.PLAYLIST, R.string.uploads),
        YOUTUBE_CHANNEL_PLAYLISTS(RequestConstants.YouTube.PLAYLIST, R.string.channel_list),
        YOUTUBE_LIKES(RequestConstants.YouTube.PLAYLIST, R.string.likes),
        YOUTUBE_FAVOURITES(RequestConstants.YouTube.PLAYLIST, R.string.favourites),
        YOUTUBE_WATCH_LATER(RequestConstants.YouTube.PLAYLIST, R.string.watch_later),
        YOUTUBE_WATCH_HISTORY(RequestConstants.YouTube.PLAYLIST, R.string.watch_history),
        YOUTUBE_MY_CHANNEL(RequestConstants.YouTube.MY_CHANNEL, R.string.my_channel),
        YOUTUBE_MY_SUBSCRIPTIONS(RequestConstants.YouTube.MY_SUBSCRIPTION, R.string.my_subscriptions),
        YOUTUBE_MY_PLAYLISTS(RequestConstants.YouTube.PLAYLIST, R.string.my_playlists),
        YOUTUBE_MUSIC(RequestConstants.YouTube.MUSIC, R.string.music),
        LOCAL_MY_PLAYLISTS(RequestConstants.LocalMusic.GET_ALL_PLAYLISTS, R.string.queue_search_extended_list_playlists),
        LOCAL_BROWSE(RequestConstants.LocalMusic.BROWSE, R.string.queue_search_extended_list_local_browse),
        LOCAL_MY_ARTISTS(RequestConstants.LocalMusic.GET_ALL_ARTISTS, R.string.artists),
        LOCAL_MY_ALBUMS(RequestConstants.LocalMusic.GET_ALL_ALBUMS, R.string.albums),
        LOCAL_MY_TRACKS(RequestConstants.LocalMusic.GET_ALL_TRACKS, R.string.tracks),
        SOUNDCLOUD_MY_PLAYLISTS(RequestConstants.SoundCloud.GET_MY_PLAYLISTS, R.string.queue_search_extended_list_playlists),
        SOUNDCLOUD_STREAM(RequestConstants.SoundCloud.GET_MY_STREAM, R.string.queue_search_extended_list_sc_stream),
        SOUNDCLOUD_EXPLORE(RequestConstants.SoundCloud.EXPLORE, R.string.queue_search_extended_list_sc_explore),
        SOUNDCLOUD_FAVOURITES(RequestConstants.SoundCloud.GET_MY_FAVOURITES, R.string.queue_search_extended_list_sc_favorites),
        SOUNDCLOUD_PLAYLISTS_LIST(RequestConstants.SoundCloud.GET_USER_PLAYLISTS, R.string.playlists),
        SOUNDCLOUD_TRACKS_LIST(RequestConstants.SoundCloud.GET_USER_TRACKS, R.string.tracks),
        QUS_FOLLOWING(RequestConstants.QUS.GET_FOLLOWED_FOLLOWINGS, R.string.queue_search_extended_list_qus_following),
        QUS_PLAYLISTS(RequestConstants.QUS.GET_ALL_PLAYLISTS, R.string.queue_search_extended_list_playlists),
        QUS_CRUSHES(RequestConstants.QUS.GET_CRUSHES, R.string.queue_search_extended_list_qus_crushes),
        QUS_HISTORY(RequestConstants.QUS.GET_TRACK_HISTORY, R.string.queue_search_extended_list_qus_history),
        RDIO_MY_PLAYLISTS(RequestConstants.RDIO.GET_MY_PLAYLISTS, R.string.queue_search_extended_list_rdio_playlists),
        RDIO_HEAVY_ROTATION(RequestConstants.RDIO.GET_HEAVY_ROTATION, R.string.queue_search_extended_list_rdio_heavy_rotation),
        RDIO_NEW_RELEASES(RequestConstants.RDIO.GET_NEW_RELEASES, R.string.queue_search_extended_list_rdio_new_releases),
        RDIO_TOP_CHARTS(RequestConstants.RDIO.GET_TOP_CHARTS, R.string.queue_search_extended_list_rdio_top_charts),
        RDIO_COLLECTION(RequestConstants.RDIO.GET_COLLECTION, R.string.queue_search_extended_list_rdio_collection),
        RDIO_TOP_ARTISTS(RequestConstants.RDIO.GET_TOP_ARTISTS, R.string.artists),
        RDIO_TOP_ALBUMS(RequestConstants.RDIO.GET_TOP_ALBUMS, R.string.albums),
        RDIO_TOP_TRACKS(RequestConstants.RDIO.GET_TOP_TRACKS, R.string.tracks),
        RDIO_TOP_PLAYLISTS(RequestConstants.RDIO.GET_TOP_PLAYLISTS, R.string.playlists),
        DEEZER_MY_PLAYLISTS(RequestConstants.Deezer.GET_USER_PLAYLISTS, R.string.queue_search_extended_list_playlists),
        /**
         * Uses the same label resource as QUS_HISTORY.
         */
        DEEZER_WATCH_HISTORY(RequestConstants.Deezer.GET_WATCH_HISTORY, R.string.queue_search_extended_list_qus_history),
        DEEZER_MY_TOP_LISTS(RequestConstants.Deezer.MY_TOP_LISTS, R.string.queue_search_extended_list_my_top_lists),
        DEEZER_RECOMANDATIONS(RequestConstants.Deezer.RECOMANDATIONS, R.string.queue_search_extended_list_recommendations),
        DEEZER_RADIO_CHANNELS(RequestConstants.Deezer.RADIO_CHANNELS, R.string.queue_search_extended_list_radio),
        DEEZER_REC_PLAYLIST(RequestConstants.Deezer.REC_PLAYLIST, R.string.playlists),
        DEEZER_REC_ALBUMS(RequestConstants.Deezer.REC_ALBUMS, R.string.albums),
        DEEZER_REC_TRACKS(RequestConstants.Deezer.REC_TRACKS, R.string.tracks),
        DEEZER_REC_RADIOS(RequestConstants.Deezer.REC_RADIOS, R.string.recommendation_radios),
        DEEZER_MY_TOP_LISTS_ARTISTS(RequestConstants.Deezer.MY_TOP_LISTS_ARTISTS, R.string.artists),
        DEEZER_MY_TOP_LISTS_ALBUMS(RequestConstants.Deezer.MY_TOP_LISTS_ALBUMS, R.string.albums),
        DEEZER_MY_TOP_LISTS_TRACKS(RequestConstants.Deezer.MY_TOP_LISTS_TRACKS, R.string.tracks),
        DEEZER_MY_TOP_LISTS_RADIOS(RequestConstants.Deezer.MY_TOP_LISTS_RADIOS, R.string.radios),
        SPOTIFY_BROWSE(RequestConstants.SPOTIFY.BROWSE, R.string.queue_search_extended_list_spotify_browse),
        SPOTIFY_PLAYLIST(RequestConstants.SPOTIFY.GET_MY_PLAYLIST, R.string.queue_search_extended_list_spotify_playlists),
        SPOTIFY_NEW_RELEASES(RequestConstants.SPOTIFY.NEW_RELEASES_WITH_DETAILS, R.string.queue_search_extended_list_spotify_new_releases),
        SPOTIFY_FEATURED_PLAYLISTS(RequestConstants.SPOTIFY.FEATURED_PLAYLISTS, R.string.queue_search_extended_list_spotify_featured_playlists);

        /**
         * requestId has no setter while name does, so only the label can change at runtime, and
         * that change is process-wide.
         */
        int name;
        int requestId;

        /**
         * Takes requestId first, the reverse of the field order above.
         */
        private DetailsEnum(int requestId, int name) {
            this.name = name;
            this.requestId = requestId;
        }

        public int getName() {
            return name;
        }

        public void setName(int name) {
            this.name = name;
        }

        public int getRequestId() {
            return requestId;
        }
    }

    /**
     * Each list below is filled by the static block after it; ArrayList keeps insertion order, so
     * readers get the add order, not enum declaration order. Only the lists named in the two maps
     * further down are reachable through them; the rest are reached only by their field names.
     */
    public static ArrayList<DetailsEnum> userDetailsListSC = new ArrayList<>();

    static {
        userDetailsListSC.add(DetailsEnum.SOUNDCLOUD_PLAYLISTS_LIST);
        userDetailsListSC.add(DetailsEnum.SOUNDCLOUD_TRACKS_LIST);
    }

    public static ArrayList<DetailsEnum> channelDetailsListYT = new ArrayList<>();

    static {
        channelDetailsListYT.add(DetailsEnum.YOUTUBE_CHANNEL_PLAYLISTS);
        channelDetailsListYT.add(DetailsEnum.YOUTUBE_UPLOADS);
    }

    /**
     * Same first two entries as channelDetailsListYT plus YOUTUBE_LIKES; the two are separate list
     * objects, so changing one leaves the other alone.
     */
    public static ArrayList<DetailsEnum> subscribedChannelDetailsListYT = new ArrayList<>();

    static {
        subscribedChannelDetailsListYT.add(DetailsEnum.YOUTUBE_CHANNEL_PLAYLISTS);
        subscribedChannelDetailsListYT.add(DetailsEnum.YOUTUBE_UPLOADS);
        subscribedChannelDetailsListYT.add(DetailsEnum.YOUTUBE_LIKES);
    }

    public static ArrayList<DetailsEnum> myChannelDetailsListYT = new ArrayList<>();

    static {
        myChannelDetailsListYT.add(DetailsEnum.YOUTUBE_UPLOADS);
        myChannelDetailsListYT.add(DetailsEnum.YOUTUBE_WATCH_HISTORY);
        myChannelDetailsListYT.add(DetailsEnum.YOUTUBE_LIKES);
        myChannelDetailsListYT.add(DetailsEnum.YOUTUBE_WATCH_LATER);
        myChannelDetailsListYT.add(DetailsEnum.YOUTUBE_FAVOURITES);
    }

    public static ArrayList<DetailsEnum> myRdioDetailsList = new ArrayList<>();

    static {
        myRdioDetailsList.add(DetailsEnum.RDIO_MY_PLAYLISTS);
        myRdioDetailsList.add(DetailsEnum.RDIO_HEAVY_ROTATION);
        myRdioDetailsList.add(DetailsEnum.RDIO_NEW_RELEASES);
        myRdioDetailsList.add(DetailsEnum.RDIO_TOP_CHARTS);
        myRdioDetailsList.add(DetailsEnum.RDIO_COLLECTION);
    }

    /**
     * Adds RDIO_TOP_PLAYLISTS before RDIO_TOP_TRACKS, the opposite of their declaration order.
     */
    public static ArrayList<DetailsEnum> myRdioTopChartsList = new ArrayList<>();

    static {
        myRdioTopChartsList.add(DetailsEnum.RDIO_TOP_ARTISTS);
        myRdioTopChartsList.add(DetailsEnum.RDIO_TOP_ALBUMS);
        myRdioTopChartsList.add(DetailsEnum.RDIO_TOP_PLAYLISTS);
        myRdioTopChartsList.add(DetailsEnum.RDIO_TOP_TRACKS);
    }

    public static ArrayList<DetailsEnum> myYoutubeDetailsListYT = new ArrayList<>();

    static {
        myYoutubeDetailsListYT.add(DetailsEnum.YOUTUBE_MUSIC);
        myYoutubeDetailsListYT.add(DetailsEnum.YOUTUBE_MY_CHANNEL);
        myYoutubeDetailsListYT.add(DetailsEnum.YOUTUBE_MY_SUBSCRIPTIONS);
        myYoutubeDetailsListYT.add(DetailsEnum.YOUTUBE_MY_PLAYLISTS);
    }

    public static ArrayList<DetailsEnum> myLocalMusicDetailsList = new ArrayList<>();

    static {
        myLocalMusicDetailsList.add(DetailsEnum.LOCAL_MY_PLAYLISTS);
        myLocalMusicDetailsList.add(DetailsEnum.LOCAL_BROWSE);
    }

    /**
     * Holds the three LOCAL entries that myLocalMusicDetailsList does not contain.
     */
    public static ArrayList<DetailsEnum> myLocalMusicBrowseList = new ArrayList<>();

    static {
        myLocalMusicBrowseList.add(DetailsEnum.LOCAL_MY_ARTISTS);
        myLocalMusicBrowseList.add(DetailsEnum.LOCAL_MY_ALBUMS);
        myLocalMusicBrowseList.add(DetailsEnum.LOCAL_MY_TRACKS);
    }

    /**
     * Neither this list nor deezerRecommendationsList is put into either map below.
     */
    public static  ArrayList<DetailsEnum> deezerMyTopLists = new ArrayList<>();

    static {
        deezerMyTopLists.add(DetailsEnum.DEEZER_MY_TOP_LISTS_ARTISTS);
        deezerMyTopLists.add(DetailsEnum.DEEZER_MY_TOP_LISTS_ALBUMS);
        deezerMyTopLists.add(DetailsEnum.DEEZER_MY_TOP_LISTS_TRACKS);
        deezerMyTopLists.add(DetailsEnum.DEEZER_MY_TOP_LISTS_RADIOS);
    }

    public static  ArrayList<DetailsEnum> deezerRecommendationsList = new ArrayList<>();

    static {
        deezerRecommendationsList.add(DetailsEnum.DEEZER_REC_PLAYLIST);
        deezerRecommendationsList.add(DetailsEnum.DEEZER_REC_ALBUMS);
        deezerRecommendationsList.add(DetailsEnum.DEEZER_REC_TRACKS);
        deezerRecommendationsList.add(DetailsEnum.DEEZER_REC_RADIOS);
    }

    public static ArrayList<DetailsEnum> myQusDetailsList = new ArrayList<>();

    static {
        myQusDetailsList.add(DetailsEnum.QUS_PLAYLISTS);
        myQusDetailsList.add(DetailsEnum.QUS_CRUSHES);
        myQusDetailsList.add(DetailsEnum.QUS_HISTORY);
    }

    public static ArrayList<DetailsEnum> mySoundCloudDetailsList = new ArrayList<>();

    static {
        mySoundCloudDetailsList.add(DetailsEnum.SOUNDCLOUD_MY_PLAYLISTS);
        mySoundCloudDetailsList.add(DetailsEnum.SOUNDCLOUD_STREAM);
        mySoundCloudDetailsList.add(DetailsEnum.SOUNDCLOUD_EXPLORE);
        mySoundCloudDetailsList.add(DetailsEnum.SOUNDCLOUD_FAVOURITES);
    }

    public static ArrayList<DetailsEnum> myDeezerDetailsList = new ArrayList<>();

    static {
        myDeezerDetailsList.add(DetailsEnum.DEEZER_MY_PLAYLISTS);
        myDeezerDetailsList.add(DetailsEnum.DEEZER_WATCH_HISTORY);
        myDeezerDetailsList.add(DetailsEnum.DEEZER_MY_TOP_LISTS);
        myDeezerDetailsList.add(DetailsEnum.DEEZER_RECOMANDATIONS);
        myDeezerDetailsList.add(DetailsEnum.DEEZER_RADIO_CHANNELS);
    }

    public static ArrayList<DetailsEnum> mySpotifyDetailsList = new ArrayList<>();

    static {
        mySpotifyDetailsList.add(DetailsEnum.SPOTIFY_BROWSE);
        mySpotifyDetailsList.add(DetailsEnum.SPOTIFY_PLAYLIST);
        mySpotifyDetailsList.add(DetailsEnum.SPOTIFY_NEW_RELEASES);
        mySpotifyDetailsList.add(DetailsEnum.SPOTIFY_FEATURED_PLAYLISTS);
    }

    // keyed by social account id
    public static Map<Integer, List<DetailsEnum>> providerToExtendedList = new HashMap<>();
    static {
        // Stores the list objects themselves, so a later change to myQusDetailsList shows through
        // this map too. Keys are SocialAccountType ids: FACEBOOK or TWITTER gets null, and a
        // MusicProviderType value gets a wrong list, e.g. MusicProviderType.SOUNDCLOUD (5) returns
        // myYoutubeDetailsListYT. Field initializers and static blocks run in source order, so
        // each list field must be declared above this block or null would be read.
        providerToExtendedList.put(SocialAccountType.QUS, myQusDetailsList);
        providerToExtendedList.put(SocialAccountType.SOUNDCLOUD, mySoundCloudDetailsList);
        providerToExtendedList.put(SocialAccountType.YOUTUBE, myYoutubeDetailsListYT);
        providerToExtendedList.put(SocialAccountType.LOCAL, myLocalMusicDetailsList);
        providerToExtendedList.put(SocialAccountType.DEEZER, myDeezerDetailsList);
        providerToExtendedList.put(SocialAccountType.SPOTIFY, mySpotifyDetailsList);
        providerToExtendedList.put(SocialAccountType.RDIO, myRdioDetailsList);
    }

    public static ArrayList<DetailsEnum> scUnlinkedDetailsList = new ArrayList<>();

    static {
        scUnlinkedDetailsList.add(DetailsEnum.SOUNDCLOUD_EXPLORE);
    }

    public static ArrayList<DetailsEnum> youtubeUnlinkedDetailsList = new ArrayList<>();

    static {
        youtubeUnlinkedDetailsList.add(DetailsEnum.YOUTUBE_MUSIC);
    }

    public static Map<Integer, List<DetailsEnum>> providerUnlinkedToExtendedList = new HashMap<>();
    static {
        // Only SOUNDCLOUD and YOUTUBE have entries, each a one-item list; every other id gets null
        // from get.
        providerUnlinkedToExtendedList.put(SocialAccountType.SOUNDCLOUD, scUnlinkedDetailsList);
        providerUnlinkedToExtendedList.put(SocialAccountType.YOUTUBE, youtubeUnlinkedDetailsList);
    }

    // keyed by music source
    public static final Map<Integer, Integer> providerQueueAlbumIcon = new HashMap<>();
    static {
        // NA (0) has no entry, so get returns null for it, and a SocialAccountType id returns
        // another provider's icon, e.g. 4 gives the SPOTIFY song icon. The field is final, but the
        // map's contents can still change.
        providerQueueAlbumIcon.put(MusicProviderType.QUS, R.drawable.song_qus_icon);
        providerQueueAlbumIcon.put(MusicProviderType.SOUNDCLOUD, R.drawable.song_soundcloud_icon);
        providerQueueAlbumIcon.put(MusicProviderType.YOUTUBE, R.drawable.song_youtube_icon);
        providerQueueAlbumIcon.put(MusicProviderType.SPOTIFY, R.drawable.song_spotify_icon);
        providerQueueAlbumIcon.put(MusicProviderType.DEEZER, R.drawable.song_deezer_icon);
        providerQueueAlbumIcon.put(MusicProviderType.LOCAL, R.drawable.song_local_library_icon);
        providerQueueAlbumIcon.put(MusicProviderType.RDIO, R.drawable.song_rdio_icon);
    }

    /**
     * Values start at 1, so 0 matches no result type.
     */
    public static class SearchResultType {
        public static final int TRACKS = 1;
        public static final int ARTISTS = 2;
        public static final int USERS = 3;
        public static final int PLAYLIST = 4;
        public static final int ALBUMS = 5;
        public static final int CHANNEL = 6;
    }
}

/*
 * Converts tracks by searching music providers in a preferred order and matching results on a
 * normalized "artist title" string. execute() adds tracks to a shared queue, guarded by lock, and
 * starts one batch thread unless a batch is already marked as running. executeSingle() starts a
 * separate thread for one track. Each thread tries every provider with the full search term, then
 * with a simplified one, and the first unrestricted match updates the original track. The results
 * are posted through the application handler to RequestManager as a local message.
 */
package com.eldetix.qus.managers;

import android.os.Message;
import android.text.TextUtils;

import com.eldetix.qus.QusApplication;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.model.MusicSection;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.model.SocialAccount;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.model.UserProfile;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.deezer.DeezerManager;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.eldetix.qus.providers.rdio.RdioManager;
import com.eldetix.qus.providers.soundcloud.SoundCloudManager;
import com.eldetix.qus.providers.spotify.SpotifyManager;
import com.eldetix.qus.providers.youtube.YoutubeManager;
import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.eldetix.qus.utils.Constants;
import com.eldetix.qus.utils.PrefUtils;
import com.eldetix.qus.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TrackConverter {

    /**
     * IN_PROGRESS is set when a batch thread starts. It returns to IDLE on the handler, only when
     * that same batch posts its result.
     */
    private enum STATE {
        IDLE,
        IN_PROGRESS
    }

    /**
     * Holds the most recently started batch. onPostExecute compares against it so that only this
     * batch resets state.
     */
    private MultipleConvertorTask generalTaskConvertor;
    /**
     * The queue is shared by execute, the batch thread and single tasks. Every read and change
     * goes through lock.
     */
    private List<Track> tracks = new ArrayList<Track>();
    private STATE state = STATE.IDLE;
    private Object lock = new Object();

    /**
     * An empty list is ignored. While a batch is marked running, tracks are only queued, and the
     * running loop picks them up if it has not yet found the queue empty. Tracks queued after the
     * loop has exited stay queued until a later execute starts a new batch.
     */
    public void execute(List<Track> tracks) {
        if (tracks.isEmpty()) {
            Logger.getInstance().info("Convert[Execute]: List is empty. Return nothing.");
        } else if (state == STATE.IN_PROGRESS) {
            Logger.getInstance().info("Convert[Execute]: General conversion in progress. Adding tracks to be converted later. ");
            add(tracks);
        } else {
            Logger.getInstance().info("Convert[Execute]: General converter started");
            state = STATE.IN_PROGRESS;
            add(tracks);
            // The provider order is computed once per batch, so the background or foreground
            // status at this moment applies to every track in the batch.
            generalTaskConvertor = new MultipleConvertorTask(getSortedProviders(getProvidersToIgnore()));
            generalTaskConvertor.start();
        }
    }

    /**
     * Ignores state and the queue when starting. The task reports PLAY_CONVERTED_TRACK instead of
     * TRACKS_CONVERTED, and it runs alongside any batch.
     */
    public void executeSingle(Track track) {
        Logger.getInstance().info("Convert[Execute Single]: Start!");
        SingleConvertorTask task = new SingleConvertorTask(track, getSortedProviders(getProvidersToIgnore()));
        task.start();
    }


    /**
     * In the background, source 6 is also skipped; convert routes that source to the YouTube
     * search.
     */
    private int[] getProvidersToIgnore() {
        int[] ignoreProviders;

        if (QusApplication.getInstance().isInBackground()) {
            ignoreProviders = new int[]{1, 2, 6};
        } else {
            ignoreProviders = new int[]{1, 2};

        }

        return ignoreProviders;
    }

    /**
     * Deduplicates with Track.equals, checking only against the queue. Duplicates inside items
     * itself are all added, so [A, A] on an empty queue queues A twice.
     */
    private void add(List<Track> items) {
        synchronized (lock) {
            List<Track> toAddItems = new ArrayList<Track>();
            for (Track item : items) {
                if (!tracks.contains(item)) {
                    toAddItems.add(item);
                }
            }
            tracks.addAll(toAddItems);
        }
    }

    /**
     * Builds one Provider for each non-ignored ProviderEnum value from the enum and the stored
     * profile. It returns linked, visible paid providers sorted by position, followed by visible
     * free providers.
     */
    private List<Provider> getSortedProviders(int[] ignoreProviders) {
        List<Provider> providers = new ArrayList<>();

        for (Constants.ProviderEnum p : Constants.ProviderEnum.values()) {
            if (isProviderValid(p.getMusicSource(), ignoreProviders)) {

                Provider provider = new Provider();
                // getSocialAccount must return an account for every provider id, because isLinked
                // is called on it without a null check.
                SocialAccount socialAccount = PrefUtils.getUserProfile().getSocialAccount(p.getId());
                MusicSection musicSection = findMusicSection(p.getMusicSource());

                provider.musicSource = p.getMusicSource();
                provider.isPaid = p.isPrivateProvider();
                provider.isLinked = socialAccount.isLinked();

                if (musicSection != null) {
                    provider.isHidden = musicSection.isHidden();
                    provider.position = musicSection.getPosition();

                } else {
                    // When the profile has no section for the source, the position is the number
                    // of enum values and the provider counts as visible.
                    provider.position = Constants.ProviderEnum.values().length;
                    provider.isHidden = false;
                }

                providers.add(provider);
            }
        }

        List<Provider> sortedProviders = new ArrayList<>();
        // Paid providers always come before free ones. Free providers are not sorted by position
        // and keep the enum order.
        sortedProviders.addAll(filterPaidProviders(providers));
        sortedProviders.addAll(filterFreeProviders(providers));

        return sortedProviders;
    }

    /**
     * Does a linear scan; a source listed in invalidProviders is excluded.
     */
    private boolean isProviderValid(int providerId, int[] invalidProviders) {
        for (int ignoredSource : invalidProviders) {
            if (ignoredSource == providerId) {
                return false;
            }
        }
        return true;
    }


    private List<Provider> filterPaidProviders(List<Provider> providers) {
        List<Provider> paidProviders = new ArrayList<>();
        for (Provider provider : providers) {
            // A paid provider needs a linked account and must not be hidden. Free providers need
            // neither link nor position.
            if (provider.isPaid && provider.isLinked && !provider.isHidden) {
                paidProviders.add(provider);
            }
        }
        sortByPosition(paidProviders);

        return paidProviders;
    }

    private List<Provider> filterFreeProviders(List<Provider> providers) {
        List<Provider> freeProviders = new ArrayList<>();
        for (Provider provider : providers) {
            if (!provider.isPaid && !provider.isHidden) {
                freeProviders.add(provider);
            }
        }

        // when YouTube comes first, reverse the order of the free providers
        if (!freeProviders.isEmpty() && freeProviders.get(0).musicSource == 6) {
            // For a free list [6, 5, 4], the result is [4, 5, 6], so source 6 ends up last.
            Collections.reverse(freeProviders);
        }

        return freeProviders;
    }


    private void sortByPosition(List<Provider> providers) {
        // Sorts by position ascending. Collections.sort is stable, so equal positions keep the
        // enum order, e.g. positions 3, 1, 3 give 1, 3, 3.
        Collections.sort(providers, new Comparator<Provider>() {

            @Override
            public int compare(Provider lhs, Provider rhs) {
                return lhs.position < rhs.position ? -1 : (lhs.position > rhs.position) ? 1 : 0;
            }
        });
    }

    /**
     * Returns the first section whose service equals musicSource. It returns null when the profile
     * has no other settings or no section list.
     */
    private MusicSection findMusicSection(int musicSource) {
        UserProfile userProfile = PrefUtils.getUserProfile();
        if (userProfile.getOtherSettings() != null) {
            List<MusicSection> musicSections = userProfile.getOtherSettings().getMusicSectionsParameters();
            if (musicSections != null) {
                for (MusicSection musicSection : musicSections) {
                    if (musicSection.getMusicService() == musicSource) {
                        return musicSection;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Each instance registers itself for Rdio search replies when constructed. This lets
     * convertFromRdio block on rdioLock until onRequestSuccess or onRequestError wakes it.
     */
    private class MultipleConvertorTask extends Thread implements EventListener {
        private List<Provider> providers;
        /**
         * Replaced by onRequestSuccess with the latest accepted Rdio reply.
         */
        private List<Track> rdioTracks;
        private Object rdioLock;
        /**
         * Guards the wait loop, so a wakeup without a reply keeps waiting.
         */
        private boolean rdioReplied;
        /**
         * Holds the id of the pending Rdio request. Replies with another arg1 are ignored.
         */
        private int reqId;
        private StringMatcher stringMatcher;

        private MultipleConvertorTask(List<Provider> providers) {
            this.providers = providers;
            rdioTracks = new ArrayList<>();
            rdioLock = new Object();
            RequestManager.getInstance().registerListener(this, RequestConstants.RDIO.SEARCH_TRACK);
            stringMatcher = new StringMatcher();
        }

        @Override
        public void run() {
            // Conversion runs on this thread with blocking provider calls, and only the result is
            // handed to the handler.
            onPostExecute(doInBackground());
        }

        /**
         * The track is taken from the head under the lock, but converted outside it, so execute()
         * can keep appending. size is the count left right after this removal. The loop stops only
         * once the queue is found empty.
         */
        protected List<Track> doInBackground() {
            List<Track> convertedTracks = new ArrayList<Track>();
            int size;
            Track track, convertedTrack;

            // Tracks for which convert returns null are dropped, so the result holds only
            // successes, in queue order.
            do {
                synchronized (lock) {
                    if (tracks.size() > 0) {
                        track = tracks.remove(0);
                        size = tracks.size();
                    } else {
                        break;
                    }
                }

                convertedTrack = convert(track);
                if (convertedTrack != null) {
                    convertedTracks.add(convertedTrack);
                }

            } while (true);

            return convertedTracks;
        }

        protected void onPostExecute(final List<Track> tracks) {
            // With a zero delay, the reset of state and the message submission happen on the
            // application handler, not on this thread. msg.obj may be an empty list.
            QusApplication.getInstance().getHandler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (MultipleConvertorTask.this == generalTaskConvertor) {
                                state = STATE.IDLE;
                            }
                            Message msg = Message.obtain();
                            msg.what = getWhat();
                            msg.obj = tracks;
                            RequestManager.getInstance().submitLocalRequest(msg);
                        }
                    }, 0);
        }


        /**
         * Overridden by SingleConvertorTask, so the same posting code serves both kinds of task.
         */
        public int getWhat() {
            return RequestConstants.LOCAL_MESSAGE.TRACKS_CONVERTED;
        }

        /**
         * Moves the track's own source to the front. With providers [4, 7, 5] and a track from
         * source 5, the order is [5, 4, 7]. An unknown source uses the task's list as it is.
         */
        private List<Provider> sortProviders(Track track) {
            Provider provider = findProvider(track.getMusicSource());
            List<Provider> providers = new ArrayList<>();

            if (provider != null) {
                providers.add(provider);
                addNoDuplicates(providers, provider.musicSource);
            } else {
                providers = this.providers;
            }

            return providers;
        }

        /**
         * Appends every task provider except musicSource, keeping their order.
         */
        private void addNoDuplicates(List<Provider> providers, int musicSource) {
            for (Provider p : this.providers) {
                if (musicSource != p.musicSource) {
                    providers.add(p);
                }
            }
        }

        private Provider findProvider(int musicSource) {
            for (Provider p : providers) {
                if (p.musicSource == musicSource) {
                    return p;
                }
            }
            return null;
        }

        /**
         * The loop stops at the first provider whose result is non-null and unrestricted. The
         * simplified pass overwrites the track's name and artist through buildTerm, so later
         * providers and the final track see the stripped values.
         */
        protected Track convert(Track track) {
            Logger.getInstance().info("Convert[Track]: " + track.toString());

            Track convertedTrack = null;
            Track searchedTrack;

            List<Provider> providers = sortProviders(track);
            for (Provider provider : providers) {
                // Sources without a case give null, and the loop moves on to the next provider.
                switch (provider.musicSource) {
                    case 7:
                        searchedTrack = convertFromDezzer(track, false);
                        if (searchedTrack == null) {
                            searchedTrack = convertFromDezzer(track, true);
                        }
                        break;
                    case 3:
                        searchedTrack = convertFromRdio(track, false);
                        if (searchedTrack == null) {
                            searchedTrack = convertFromRdio(track, true);
                        }
                        break;
                    case 4:
                        searchedTrack = convertFromSpotify(track, false);
                        if (searchedTrack == null) {
                            searchedTrack = convertFromSpotify(track, true);
                        }
                        break;
                    case 5:
                        searchedTrack = convertFromSC(track, false);
                        if (searchedTrack == null) {
                            searchedTrack = convertFromSC(track, true);
                        }
                        break;
                    case 6:
                        searchedTrack = convertFromYT(track, false);
                        if (searchedTrack == null) {
                            searchedTrack = convertFromYT(track, true);
                        }
                        break;

                    default:
                        searchedTrack = null;
                        break;
                }

                if (searchedTrack != null && !searchedTrack.isRestricted()) {
                    // The input track object itself is updated and returned, so anyone holding it
                    // sees the new data.
                    convertedTrack = track;
                    convertedTrack.update(searchedTrack);
                    break;
                }
            }

            if (convertedTrack == null) {
                Logger.getInstance().info("Convert[Track]: Fail/" + track.toString());
            }

            return convertedTrack;
        }


        /**
         * Keeps the list order and builds a new list, leaving the search result untouched.
         */
        private List<Track> removeRestrictedTracks(List<Track> tracks) {
            List<Track> trackList = new ArrayList<>();
            for (Track track : tracks) {
                if (!track.isRestricted()) {
                    trackList.add(track);
                }
            }
            return trackList;
        }


        /**
         * Blocks this thread on a synchronous SoundCloud search. An empty term skips the request
         * and returns null.
         */
        private Track convertFromSC(Track track, boolean useSimpleTerm) {
            Track convertedTrack = null;

            String term = buildTerm(track, useSimpleTerm);
            if (!TextUtils.isEmpty(term)) {

                Logger.getInstance().info("Convert[Search]: " + Constants.ProviderEnum.SOUNDCLOUD + "/" + term);
                List<Track> result = SoundCloudManager.getInstance().searchTrackSync(term);
                convertedTrack = findMatchingTrack(result, track);


            } else {
                Logger.getInstance().info("Convert[Search]: " + Constants.ProviderEnum.SOUNDCLOUD + "/search term is empty!");
            }

            return convertedTrack;
        }


        private Track convertFromSpotify(Track track, boolean useSimpleTerm) {

            Track convertedTrack = null;

            String term = buildTerm(track, useSimpleTerm);
            if (!TextUtils.isEmpty(term)) {

                Logger.getInstance().info("Convert[Search]: " + Constants.ProviderEnum.SPOTIFY + "/" + term);
                List<Track> result = SpotifyManager.getInstance().searchTracksSync(term);
                convertedTrack = findMatchingTrack(result, track);


            } else {
                Logger.getInstance().info("Convert[Search]: " + Constants.ProviderEnum.SPOTIFY + "/search term is empty!");
            }

            return convertedTrack;
        }


        /**
         * Returns null when the term is empty, or when the response or its object is null. The
         * object is read as a SearchResult whose result is a track list.
         */
        private Track convertFromYT(Track track, boolean useSimpleTerm) {
            String term = buildTerm(track, useSimpleTerm);
            if (!TextUtils.isEmpty(term)) {

                Logger.getInstance().info("Convert[Search]: " + Constants.ProviderEnum.YOUTUBE + "/" + term);
                YTGenericResponse result = YoutubeManager.getInstance().searchVideoSync(term);
                if (result != null && result.object != null) {
                    return findMatchingTrack((List<Track>) ((SearchResult) result.object).getResult(), track);
                }

            }
            Logger.getInstance().info("Convert[Search]: " + Constants.ProviderEnum.YOUTUBE + "/search term is empty!");

            return null;
        }

        /**
         * Returns null for an empty term or a null response. The response object is cast directly
         * to a track list.
         */
        private Track convertFromDezzer(Track track, boolean useSimpleTerm) {
            String term = buildTerm(track, useSimpleTerm);
            if (!TextUtils.isEmpty(term)) {

                Logger.getInstance().info("Convert[Search]: " + Constants.ProviderEnum.DEEZER + "/" + term);
                DzGenericResponse dzGenericResponse = DeezerManager.getInstance().searchTracksSync(term);

                if (dzGenericResponse != null) {
                    return findMatchingTrack((List<Track>) dzGenericResponse.object, track);
                }

            }
            Logger.getInstance().info("Convert[Search]: " + Constants.ProviderEnum.DEEZER + "/search term is empty!");

            return null;
        }


        /**
         * Turns the asynchronous Rdio search into a blocking call. An interrupt is printed and
         * gives null.
         */
        private Track convertFromRdio(Track track, boolean useSimpleTerm) {
            Track convertedTrack = null;

            try {
                String term = buildTerm(track, useSimpleTerm);
                if (!TextUtils.isEmpty(term)) {
                    Logger.getInstance().info("Convert[Search]: " + Constants.ProviderEnum.RDIO + "/" + term);

                    // the Rdio search is asynchronous; wait until the listener callback notifies
                    synchronized (rdioLock) {
                        rdioReplied = false;
                        // reqId is set while holding rdioLock, and the callbacks need the same
                        // lock. A reply therefore cannot be handled before wait releases the lock,
                        // and none is missed.
                        reqId = RdioManager.getInstance().searchTracks(term, 0, 10);
                        while (!rdioReplied) {
                            rdioLock.wait();
                        }
                    }
                    convertedTrack = findMatchingTrack(rdioTracks, track);

                } else {
                    Logger.getInstance().info("Convert[Search]: " + Constants.ProviderEnum.RDIO + "/search term is empty!");
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return convertedTrack;
        }

        /**
         * Joins the artist and the name with a space and trims the result. A null artist with the
         * name "Song" gives "Song", and when both are empty the result is "", so the search is
         * skipped.
         */
        private String buildTerm(Track track, boolean useSimpleTerm) {

            if (useSimpleTerm) {
                updateTrackNameAndArtist(track, useSimpleTerm);
            }
            String trackName = TextUtils.isEmpty(track.getName()) ? "" : track.getName();
            String artistName = TextUtils.isEmpty(track.getArtistName()) ? "" : track.getArtistName();

            String term = artistName + ' ' + trackName;


            return term.trim();
        }


        /**
         * The changes are written into the track and stay after the search. This is how the
         * simplified names reach compare and the returned track.
         */
        private void updateTrackNameAndArtist(Track track, boolean useSimpleTerm) {
            String trackName = track.getName();
            String trackArtist = track.getArtistName();
            track.setName(normalizeString(trackName, useSimpleTerm));
            track.setArtistName(normalizeString(trackArtist, useSimpleTerm));
        }

        /**
         * Returns the first unrestricted result, in provider order, whose title matches. It copies
         * the source track's id onto that result before returning it.
         */
        private Track findMatchingTrack(List<Track> tracks, Track track) {

            List<Track> trackList = removeRestrictedTracks(tracks);

            for (Track t : trackList) {
                if (compare(t, track)) {
                    t.setId(track.getId());
                    return t;
                }
            }
            return null;
        }


        /**
         * Both sides go through the same stripping and lowercasing, so the decision is left to
         * StringMatcher on comparable strings.
         */
        private boolean compare(Track t1, Track t2) {

            boolean match = false;

            String title1 = buildTitle(t1, true);
            String title2 = buildTitle(t2, true);
            Logger.getInstance().info("Convert[Compare]: " + title1 + "/" + title2);

            if (stringMatcher.compare(title1, title2)) {
                Logger.getInstance().info("Convert[Compare]: Success");
                match = true;
            } else {
                Logger.getInstance().info("Convert[Compare]: Fail");
            }

            return match;
        }

        /**
         * For the artist "The Band" and the name "Song (Live)", stripping keeps the capital "The"
         * and removes "(Live)", giving "the band song" after lowercasing.
         */
        private String buildTitle(Track track, boolean removeSpecialChars) {
            String trackName = track.getName();
            String trackArtist = track.getArtistName();
            StringBuilder title = new StringBuilder();
            if (!TextUtils.isEmpty(trackArtist)) {
                if (removeSpecialChars) {
                    title.append(removeSpecialChars(trackArtist));
                } else {
                    title.append(trackArtist);
                }
                title.append(" ");
            }
            if (!TextUtils.isEmpty(trackName)) {
                if (removeSpecialChars) {
                    title.append(removeSpecialChars(trackName));
                } else {
                    title.append(trackName);
                }
            }
            return title.toString().toLowerCase().trim();
        }

        /**
         * Without useSimpleTerm, or for an empty value, the string is kept unchanged. A null value
         * is returned as null.
         */
        private String normalizeString(String s, boolean useSimpleTerm) {

            StringBuilder sb = new StringBuilder();
            if (useSimpleTerm && !TextUtils.isEmpty(s)) {
                sb.append(removeSpecialChars(s));
            } else {
                return s;
            }

            return sb.toString();
        }

        /**
         * Strips punctuation, bracketed parts and filler words, then collapses runs of spaces.
         * Filler words are removed only as whole words, so "Weather" keeps its "the". Bracket
         * patterns are greedy, so "Song (Live) (Remix)" becomes "Song". Matching is
         * case-sensitive here, and buildTitle lowercases only afterwards.
         */
        private String removeSpecialChars(String s) {

            String regExpr = "(/)*(\\\\)*(\\?)*(!)*(\\.*)*(,)*(;)*(\\+)*(@)*(,)*(-)*" +
                    "(\\bfeat\\b)*(\\bmix\\b)*(\\bft\\b)*(\\bfeaturing\\b)*(\\band\\b)*" +
                    "(\\bvs\\b)*(\\bdub\\b)*(\\bthe\\b)*(\\bvarious artists\\b)*(\\bversion\\b)*(\\bradio edit\\b)*(\\bsingle edit\\b)*(\\bsoundtrack\\b)*" +
                    "(<.*>)*(\\[.*\\])*(\\{.*\\})*(\\(.*\\))*" +
                    "((track|Track) \\d)*";
            // Removed tokens leave extra spaces, which are dropped as empty pieces of the split.
            // "A - B" becomes "A  B", then the parts A, "", B, then "A B".
            String[] split = s.replaceAll(regExpr, "").split(" ");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < split.length; i++) {
                if (!split[i].equals("")) {
                    sb.append(split[i]).append(" ");
                }
            }
            String result = sb.toString().trim();
            Logger.getInstance().info("Convert[RemoveSpecialChars]: " + s + "/" + result);
            return result;
        }

        @Override
        public void onRequestSuccess(Message msg) {

            switch (msg.what) {

                case RequestConstants.RDIO.SEARCH_TRACK:
                    synchronized (rdioLock) {
                        if (reqId == msg.arg1) {
                            SearchResult result = (SearchResult) msg.obj;
                            rdioTracks = (List<Track>) result.getResult();
                            rdioReplied = true;
                            rdioLock.notify();
                        }
                    }
                    break;
            }
        }

        @Override
        public void onRequestError(Message msg) {

            switch (msg.what) {
                case RequestConstants.RDIO.SEARCH_TRACK:
                    synchronized (rdioLock) {
                        if (reqId == msg.arg1) {
                            rdioReplied = true;
                            rdioLock.notify();
                        }
                    }
                    break;
            }

        }
    }

    /**
     * Converts one track, then drops the queued copy with the same non-null id, so the batch does
     * not convert it again. When no match is found, remove(null) removes nothing. The inherited
     * onPostExecute leaves state to the batch task.
     */
    private class SingleConvertorTask extends MultipleConvertorTask {
        private Track track;

        private SingleConvertorTask(Track track, List<Provider> providers) {
            super(providers);
            this.track = track;
        }

        @Override
        protected List<Track> doInBackground() {
            List<Track> convertedTracks = new ArrayList<Track>();
            Track convertedTrack;

            convertedTrack = convert(track);
            if (convertedTrack != null) {
                convertedTracks.add(convertedTrack);
            }

            synchronized (lock) {
                tracks.remove(findTrack(track));
            }

            return convertedTracks;
        }

        /**
         * Called while lock is held. It matches by id only, so a track with a null id never finds
         * its queued copy.
         */
        private Track findTrack(Track track) {
            for (Track currentTrack : tracks) {
                if (track.getId() != null && track.getId().equals(currentTrack.getId())) {
                    return currentTrack;
                }
            }
            return null;
        }

        @Override
        public int getWhat() {
            return RequestConstants.LOCAL_MESSAGE.PLAY_CONVERTED_TRACK;
        }
    }

    /**
     * A snapshot of one provider's enum data and profile settings, taken when the task is created.
     * Later profile changes do not affect a running task.
     */
    private class Provider {
        private boolean isPaid;
        private boolean isLinked;
        private boolean isHidden;
        private int position;
        private int musicSource;
    }

}

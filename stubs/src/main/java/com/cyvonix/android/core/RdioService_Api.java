// Stand-in for the streaming service SDK's RdioService_Api: the enum arguments of its API calls.
// RdioService sends each value by its name (e.g. sort=ReleaseDate).
package com.cyvonix.android.core;

public class RdioService_Api {

    public enum GetAlbumsForArtist_sort {
        ReleaseDate
    }

    public enum GetNewReleases_time {
        Overview
    }

    public enum GetHeavyRotation_type {
        Albums
    }

    public enum GetAlbumsInCollection_sort {
        DateAdded
    }

    public enum GetUserPlaylists_kind {
        Owned
    }

    public enum GetUserPlaylists_sort {
        LastUpdated
    }
}

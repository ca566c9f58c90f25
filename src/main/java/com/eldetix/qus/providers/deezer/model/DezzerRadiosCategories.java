/*
 * Gson reads the genre list into RadioCategory entries, each holding its radios as nested Radio
 * objects that are exposed only through getters.
 */
package com.eldetix.qus.providers.deezer.model;

import java.util.List;

/**
 * Reply to "radio/genres": every genre with its radios. Field names are the Deezer keys.
 */
public class DezzerRadiosCategories {

    private List<RadioCategory> data;

    public List<RadioCategory> getData() {
        return data;
    }

    public static class RadioCategory {
        private long id;
        private String title;
        /**
         * Null when a genre's JSON has no "radios" key.
         */
        private List<Radio> radios;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public List<Radio> getRadios() {
            return radios;
        }

        /**
         * Reads the same id, title and picture keys as DeezerRadios.DeezerRadio, but read-only,
         * with no mapping to the app's Radio model.
         */
        public static class Radio {
            private long id;
            private String title;
            private String picture;

            public long getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getPicture() {
                return picture;
            }
        }
    }
}

/*
 * Public ad data on ApiModel; the nested AdImage and both impressionUrls lists start as non-null
 * empty objects, so callers can add to them at once.
 */
package com.cyvonix.android.api.models;

import java.util.ArrayList;
import java.util.List;

public class Ad extends ApiModel {

    public static class AdImage {
        public String clickthroughUrl;
        public int height;
        public int width;
        public String url;
        public String altText;
        public List<String> impressionUrls = new ArrayList<String>();
    }


    /**
     * Declaring key and type again hides ApiModel's same-named fields, so code that holds an Ad as
     * an ApiModel reads the inherited ones instead of these.
     */
    public String key;
    public String title;
    public String type;
    public int duration;
    public String surl;
    public AdImage image = new AdImage();
    public List<String> impressionUrls = new ArrayList<String>();
    public boolean isAd;
}

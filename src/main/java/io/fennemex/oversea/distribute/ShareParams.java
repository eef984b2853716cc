/*
 * Collects the text fields and up to nine media entries for a share request. Each add method first
 * calls checkMediaList, which creates the list on first use and logs an error once the list is
 * full. It then appends only while the list holds fewer than MAX_MEDIA_COUNT items, so extra media
 * are dropped with only that log. getMediaList returns null until an add method has run, and
 * afterwards returns the internal list itself.
 */
package io.fennemex.oversea.distribute;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Share param
 */
public class ShareParams {

    /**
     * Upper bound on media entries that the add methods enforce.
     */
    private static final int MAX_MEDIA_COUNT = 9;

    /**
     * share content
     */
    private String           content;
    /**
     * content url
     */
    private String           contentUrl;
    /**
     * media list
     */
    private List<Media> mediaList;
    /**
     * title
     */
    private String           title;
    /**
     * topic tag
     */
    private String           topicTag;

    private void checkMediaList() {
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        }
        // Only logs; it does not stop the caller. Each add method repeats the size check to decide
        // whether to append.
        if (mediaList.size() >= MAX_MEDIA_COUNT) {
            Log.e("ShareParams", "cannot add more than " + MAX_MEDIA_COUNT + " media");
        }
    }

    /**
     * add online url of image
     *
     * @param url image url
     */
    public void addImage(String url) {
        checkMediaList();
        // Example: with nine items already present, 9 < 9 is false, so the url is not added and
        // only the log from checkMediaList remains.
        if (mediaList.size() < MAX_MEDIA_COUNT) {
            mediaList.add(new Media(Media.TYPE_NET_IMAGE, url));
        }
    }

    /**
     * add path of local image
     *
     * @param path local path of image
     */
    public void addLocalImage(String path) {
        checkMediaList();
        if (mediaList.size() < MAX_MEDIA_COUNT) {
            mediaList.add(new Media(Media.TYPE_LOCAL_IMAGE, path));
        }
    }

    /**
     * add online url of video
     *
     * @param url video url
     */
    public void addVideo(String url) {
        checkMediaList();
        // Videos share the same nine-entry limit with both image kinds.
        if (mediaList.size() < MAX_MEDIA_COUNT) {
            mediaList.add(new Media(Media.TYPE_VIDEO, url));
        }
    }

    public String getContent() {
        return content;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    /**
     * Null if no add method has been called yet.
     */
    public List<Media> getMediaList() {
        return mediaList;
    }

    public String getTitle() {
        return title;
    }

    public String getTopicTag() {
        return topicTag;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicTag(String topicTag) {
        this.topicTag = topicTag;
    }

    /**
     * media item
     */
    public static class Media {
        /**
         * Type codes set by the add methods: addVideo uses 0, addLocalImage uses 1, addImage uses
         * 2.
         */
        public static final int TYPE_VIDEO = 0;
        public static final int TYPE_LOCAL_IMAGE = 1;
        public static final int TYPE_NET_IMAGE = 2;
        /**
         * Both fields are final, so a Media cannot change after it is built.
         */
        private final int type;
        private final String url;

        public Media(int type, String url) {
            this.type = type;
            this.url = url;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }
}

package com.zenneren.allformatplayer.allvideoplayerhd.Model;

/**
 * One status video: its file name (title) and its path or content URI (videourl).
 */
public class WP_Model {
    public String title;
    public String videourl;

    public void settitle(String title) {
        this.title = title;
    }

    public String gettitle() {
        return title;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getVideourl() {
        return videourl;
    }
}

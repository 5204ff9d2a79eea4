package com.zenneren.allformatplayer.allvideoplayerhd.Model;

/**
 * One video of the device's media store: its display name and its file path (data), which the
 * players open as a file.
 */
public class Video {
    public String name;
    public String data;

    public Video(String name, String data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }
}

package com.zenneren.allformatplayer.allvideoplayerhd.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder holding videos: its name, its path and the videos found directly in it.
 */
public class Folder {
    public String name;
    public String path;
    public List<Video> videos = new ArrayList<>();

    public Folder(String name, String path) {
        this.name = name;
        this.path = path;
    }
}

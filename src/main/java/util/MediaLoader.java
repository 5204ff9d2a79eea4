package util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zenneren.allformatplayer.allvideoplayerhd.Model.Folder;
import com.zenneren.allformatplayer.allvideoplayerhd.Model.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's videos from MediaStore, newest first. Both methods query the content
 * resolver, so they are called on a worker thread.
 */
public class MediaLoader {
    public Context context;

    public MediaLoader(Context context) {
        this.context = context;
    }

    public List<Video> getVideos() {
        List<Video> videos = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // query returns null when the media provider cannot be reached; the list then stays empty.
        if (cursor == null) {
            return videos;
        }
        try {
            while (cursor.moveToNext()) {
                videos.add(new Video(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return videos;
    }

    /**
     * Groups the videos by the folder that holds each file, keeping the newest-first order of
     * first appearance.
     */
    public List<Folder> getFolders() {
        Map<String, Folder> folders = new LinkedHashMap<>();
        for (Video video : getVideos()) {
            File parent = new File(video.getData()).getParentFile();
            if (parent == null) {
                continue;
            }
            Folder folder = folders.get(parent.getPath());
            if (folder == null) {
                folder = new Folder(parent.getName(), parent.getPath());
                folders.put(parent.getPath(), folder);
            }
            folder.videos.add(video);
        }
        return new ArrayList<>(folders.values());
    }
}

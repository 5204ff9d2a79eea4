package utils;

import com.zenneren.allformatplayer.allvideoplayerhd.Model.Video;
import com.zenneren.allformatplayer.allvideoplayerhd.Model.WP_Model;

import java.util.ArrayList;
import java.util.List;

/**
 * The list a player screen plays: videos for VideoPlayerActivity, playlist for WPPlayerActivity.
 * The opening screen sets it, with AppSettings.savedIndex, before starting the player.
 */
public class PlaylistHolder {
    public static List<Video> videos = new ArrayList<>();
    public static ArrayList<WP_Model> playlist = new ArrayList<>();
}

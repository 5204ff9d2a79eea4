/*
 * The adapter reads MainActivity.videos directly on every bind and count and keeps no copy, so
 * changes to that list appear only after the adapter is notified. A tap shares that same list
 * object with the player through PlaylistHolder.videos and passes the start row through
 * AppSettings.savedIndex. Both are written before VideoPlayerActivity starts, because the Intent
 * carries no extras.
 */
package ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenneren.allformatplayer.allvideoplayerhd.Activity.MainActivity;
import com.zenneren.allformatplayer.allvideoplayerhd.Activity.VideoPlayerActivity;
import com.zenneren.allformatplayer.allvideoplayerhd.R;

import utils.AppSettings;
import utils.PlaylistHolder;

/**
 * The home list of the device's videos (MainActivity.videos). A tap plays the whole list in
 * VideoPlayerActivity, starting at the tapped video.
 */
public class HomeFragment extends Fragment {
    /**
     * While it is set, MainActivity loads the videos without showing its progress bar.
     */
    public static boolean refreshing;

    /**
     * The public no-argument constructor lets the system recreate the fragment.
     */
    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        RecyclerView videoList = view.findViewById(R.id.rv_videos);
        videoList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A new adapter is made for each created view, and the fragment keeps no reference to it.
        videoList.setAdapter(new VideoAdapter());
        return view;
    }

    public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

        @NonNull
        @Override
        public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row to its parent itself.
            return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VideoViewHolder holder, final int position) {
            holder.nameText.setText(MainActivity.videos.get(position).getName());
            // The listener keeps the position from bind time, so it matches the list only while
            // the order is unchanged since the last bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is assigned by reference, not copied; for example, tapping row 3 of
                    // 10 sets the playlist to all 10 videos with savedIndex 3.
                    PlaylistHolder.videos = MainActivity.videos;
                    AppSettings.savedIndex = position;
                    startActivity(new Intent(getActivity(), VideoPlayerActivity.class));
                }
            });
        }

        @Override
        public int getItemCount() {
            return MainActivity.videos.size();
        }

        public class VideoViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;

            public VideoViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.tv_video_name);
            }
        }
    }
}

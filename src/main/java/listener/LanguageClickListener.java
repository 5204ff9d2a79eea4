package listener;

import android.view.View;

import com.zenneren.allformatplayer.allvideoplayerhd.Activity.Language_activity;
import com.zenneren.allformatplayer.allvideoplayerhd.R;

/**
 * Click on a language row: selects that language and redraws the list.
 */
public class LanguageClickListener implements View.OnClickListener {
    public Language_activity.LanguageAdapter adapter;
    public Language_activity.LanguageAdapter.LanguageViewHolder holder;
    public int position;

    public LanguageClickListener(Language_activity.LanguageAdapter adapter, Language_activity.LanguageAdapter.LanguageViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The adapter keeps no reference to its activity, so the row's context is used.
        Language_activity activity = (Language_activity) holder.itemView.getContext();
        activity.selectedIndex = position;
        activity.nextButton.setImageResource(R.drawable.ic_next_enable);
        adapter.notifyDataSetChanged();
    }
}

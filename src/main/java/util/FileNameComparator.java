package util;

import com.zenneren.allformatplayer.allvideoplayerhd.WP.WP_MainActivity;

import java.io.File;
import java.util.Comparator;

/**
 * Orders the status files by name. The task that sorts passes itself; the order does not depend
 * on it.
 */
public class FileNameComparator implements Comparator<File> {

    public FileNameComparator(WP_MainActivity.LoadStatusesTask task) {
    }

    @Override
    public int compare(File a, File b) {
        return a.getName().compareTo(b.getName());
    }
}

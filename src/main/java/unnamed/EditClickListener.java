package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.melroza.photoeditor.EditImageActivity;
import com.melroza.repost.activity.MediaViewerActivity;
import com.melroza.repost.model.Feed;

import java.io.File;

/**
 * The media viewer's edit icon: opens the saved picture in the photo editor, as the repost screen
 * does. The editor saves back to the same file.
 */
public class EditClickListener implements View.OnClickListener {
    public final MediaViewerActivity activity;

    public EditClickListener(MediaViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Feed feed = MediaViewerActivity.getFeed(activity);
        if (feed.getType().contains("video")) {
            Toast.makeText(activity, "Only pictures can be edited", Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(feed.getFilePath());
        if (!file.exists()) {
            MediaViewerActivity.showFileNotFound(activity, feed);
            return;
        }
        Intent intent = new Intent(activity, EditImageActivity.class);
        intent.putExtra("file_path", file.getAbsolutePath());
        activity.startActivityForResult(intent, 54);
        Analytics.logEvent(activity, "Edit Image Click");
    }
}

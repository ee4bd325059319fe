package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The views placed on the photo editor's picture (texts, emoji, stickers): the layout that holds
 * them, the views on it in the order they were added, and the views taken off it, which undo can
 * bring back. The listener is told the count after a removal.
 */
public class RemovableViewContainer {
    public final ViewGroup layout;
    public final List<View> views = new ArrayList<>();
    public final List<View> removedViews = new ArrayList<>();
    public ViewCountListener listener;

    public RemovableViewContainer(ViewGroup layout, ViewCountListener listener) {
        this.layout = layout;
        this.listener = listener;
    }
}

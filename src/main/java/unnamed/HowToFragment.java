package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melroza.repost.R;

/**
 * The steps for using the app (layout_how_to_use), shown in the home screen's container on the
 * first run and from the drawer.
 */
public class HowToFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_how_to_use, container, false);
    }
}

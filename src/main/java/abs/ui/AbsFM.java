package abs.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment base: inflates bindFMLayout() and hands the view to bindFMValue.
 */
public abstract class AbsFM extends Fragment {

    public abstract int bindFMLayout();

    public abstract void bindFMValue(View view, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(bindFMLayout(), container, false);
        bindFMValue(view, savedInstanceState);
        return view;
    }

    public AbsUI getUI() {
        return (AbsUI) getActivity();
    }
}

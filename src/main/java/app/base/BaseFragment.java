package app.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

import app.gensee.player.FastSdkPlayer;
import app.room.IdcItem;
import ui.idc.IdcPanel;
import util.ResourceIds;

/**
 * A screen part over the layout its subclass names. Its change-line button, when the subclass has one, opens
 * the line panel with the room's network lines.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    public final OrientationHelper orientationHelper = new OrientationHelper();
    public View changeLineView;
    public IdcPanel idcBinder;

    public abstract String getLayoutName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here: the fragment manager attaches the view. The layout is looked up by
        // the name getLayoutName returns.
        return inflater.inflate(ResourceIds.getLayoutId(getLayoutName()), container, false);
    }

    @Override
    public void onClick(View v) {
        // A subclass that sets changeLineView must also set idcBinder.
        if (v == changeLineView) {
            IdcItem[] lines = FastSdkPlayer.getInstance().getIdcList();
            // A null line list is passed on as null, not as an empty list.
            idcBinder.setItems(lines == null ? null : Arrays.asList(lines));
        }
    }

    /** Holds the hosting screen in the orientation the fragment asks for. */
    public class OrientationHelper {
        public void setOrientation(int orientation) {
            // Works only while the fragment is attached, because getActivity is null otherwise.
            getActivity().setRequestedOrientation(orientation);
        }
    }
}

/*
 * Fragment for the publish screen, whose layout is chosen by name through getLayoutName(). Once
 * the base class has built the view, the fragment locks the screen to landscape, sends clicks on
 * the change-line button to its own click handler, and wraps the idc container in an IdcPanel held
 * in idcBinder.
 */
package app.publish;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ui.idc.IdcPanel;

import util.ResourceIds;
import app.base.BaseFragment;

public class PublishFragment extends BaseFragment {

    @Override
    public String getLayoutName() {
        return "fs_gs_fragment_publish";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must come first, because the lookups below search the view that the base class
        // builds from the layout name.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        orientationHelper.setOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        changeLineView = view.findViewById(ResourceIds.getId("gs_iv_change_line"));
        changeLineView.setOnClickListener(this);
        idcBinder = new IdcPanel(view.findViewById(ResourceIds.getId("gs_ly_idc")), null);
        return view;
    }

}

/*
 * Switches a loading area between a progress indicator, a no-network notice and a separate content
 * view, hiding the content whenever the loading area is shown. bindViews looks the loading views
 * up by resource name and takes the content view from the constructor param. The show and set
 * methods all rely on the fields bindViews fills. Visibility is checked before most changes, so
 * repeated calls leave views already in the wanted state alone.
 */
package app.reward;

import android.view.View;

import util.ResourceIds;

/**
 * 正在加载页面的管理
 */
public class LoadingHolder extends BaseHolder {

    public View            loadView;           //加载layout（包含无网络和真正加载）
    public View            loadProgress;       //加载中
    public View            netDisconnectedView;//无网络
    public View            progressBar;        //加载框
    public View            contentView;

    public LoadingHolder(View root, Object param) {
        super(root, param);
    }

    @Override
    public void bindViews(Object param) {
        // Ids are resolved from names at runtime through ResourceIds, so the layout must contain
        // views with exactly these names.
        loadView = findView(ResourceIds.findId("linLoadView"));
        loadProgress    = findView(ResourceIds.findId("linLoadPro"));
        progressBar = findView(ResourceIds.findId("lyProgressBar"));
        netDisconnectedView = findView(ResourceIds.findId("linLoadNetDisconnected"));
        // The param must be a View: any other type throws ClassCastException here, and null leaves
        // contentView null so every show method would later fail.
        contentView = (View) param;
    }

    public void bringToFront()  {
        rootView.bringToFront();
    }

    /** 无网络  */
    public void showDisconnected() {
        // The shared loading area is shown first; the two lines after it then choose which single
        // indicator is visible inside it.
        setLoadingVisible(true);
        progressBar.setVisibility(View.GONE);
        netDisconnectedView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    /** 加载中  */
    public void showProgress() {
        setLoadingVisible(true);
        progressBar.setVisibility(View.VISIBLE);
        netDisconnectedView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
    }

    /**设置 加载布局的显示和隐藏 */
    public void setLoadingVisible(boolean isShow) {
        if (isShow) {
            if (loadView.getVisibility() != View.VISIBLE) {
                loadView.setVisibility(View.VISIBLE);
            }
            // Hiding content here means either show method leaves only the loading area on screen.
            contentView.setVisibility(View.GONE);
        } else {
            // Hiding resets both indicators to GONE as well, but leaves contentView as it is;
            // callers must show the content themselves.
            if (View.GONE != loadView.getVisibility()) {
                loadView.setVisibility(View.GONE);
            }
            if (View.GONE != netDisconnectedView.getVisibility()) {
                netDisconnectedView.setVisibility(View.GONE);
            }
            if (View.GONE != progressBar.getVisibility()) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /** 设置 无网络布局的显示和隐藏 */
    public void setDisconnectedVisible(boolean isShow) {
        // Only the no-network view changes here; loadView and progressBar keep their current
        // visibility.
        if (isShow) {
            if (netDisconnectedView.getVisibility() != View.VISIBLE) {
                netDisconnectedView.setVisibility(View.VISIBLE);
            }
        } else {
            if (View.GONE != netDisconnectedView.getVisibility()) {
                netDisconnectedView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void bindData(Object param) {

    }

    @Override
    public void onClick(View v) {

    }


}

/*
 * Extends the four-tab bar with a fifth tab (lyTab5 and btnTab5, id TAB_EXTRA). Tab visibility and
 * the starting tab come from the VodOptions returned by ServiceLocator rather than from the
 * LivePlayer flags the base uses. Each override calls the base first and then applies the same
 * step to tab 5, so base code that calls onTabSelected or updateTabVisibility reaches tab 5
 * through dynamic dispatch. The options map to tabs as follows: getShowProgress to tab 3,
 * getAllowPause to tab 2, getShowLock to tab 4, and getShowSpeed with hasLiveInfo to tab 5, while
 * getAllowSeek decides whether document tab 1 appears.
 */
package app.tabs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gensee.utils.GenseeLog;

import app.gensee.player.VodOptions;
import util.ResourceIds;
import util.ServiceLocator;

public class ExtendedTabBarView extends TabBarView {
    public Button tabButton5;
    public RelativeLayout tabLayout5;

    /**
     * Fifth tab id, one past the base ids 1 to 4; the base showTab does nothing for it.
     */
    public static final int TAB_EXTRA = 5;

    public ExtendedTabBarView(View parentView, Object info) {
        super(parentView, info);
    }

    @Override
    public void bindViews(Object info) {
        super.bindViews(info);

        tabButton5 = (Button) findViewById(ResourceIds.getId("btnTab5"));

        tabLayout5 = (RelativeLayout) findViewById(ResourceIds.getId("lyTab5"));

        // Clicks on tab 5 go to the inherited onClick, which forwards them to clickListener and
        // records the view id as activeTabId.
        tabLayout5.setOnClickListener(this);
    }

    @Override
    public void showTab(int tabid, String text) {
        super.showTab(tabid, text);
        if (tabid == TAB_EXTRA) {

            if (text != null && !"".equals(text)) {
                tabButton5.setText(text);
            }

            onTabSelected(tabLayout5);
        }
    }

    @Override
    public void onTabSelected(View clickedTab) {
        // The base call runs onTabsChanged and restyles tabs 1 to 4, then tab 5 is restyled, so
        // selecting any other tab also clears tab 5's highlight.
        super.onTabSelected(clickedTab);

        updateTabSelection(clickedTab, tabLayout5);
    }

    @Override
    public void updateTabVisibility() {
        // Every flag starts false, so when there is no config only the document tab is shown.
        VodOptions playerConfig =   ServiceLocator.getInstance().getConfig();
        boolean bShowQa = false;
        boolean bShowChat = false;
        boolean bShowIntro = false;
        boolean bShowTab4 = false;

        if (playerConfig != null) {
            bShowQa = playerConfig.getShowProgress();
            bShowChat = playerConfig.getAllowPause();
            bShowIntro = playerConfig.getShowSpeed() && hasLiveInfo;
            bShowTab4 = playerConfig.getShowLock();

        }

        // getAllowSeek() 为真或其他页都不显示时才显示文档页
        boolean bShowDoc = playerConfig != null && !playerConfig.getAllowSeek() && (bShowQa || bShowChat || bShowIntro || bShowTab4) ? false : true;

        GenseeLog.d("showTabs bShowDoc = " + bShowDoc + " bShowQa = " + bShowQa + " bShowChat = " + bShowChat + " bShowIntro = " + bShowIntro + "config = "+playerConfig);
        // Example: a config with getAllowSeek and getShowLock false and getAllowPause true gives
        // bShowDoc false, so tab 1 hides, tab 2 shows and tab 2 gets the first-tab left margin.
        tabLayout1.setVisibility(bShowDoc ? View.VISIBLE : View.GONE);
        tabLayout2.setVisibility(bShowChat ? View.VISIBLE : View.GONE);
        tabLayout3.setVisibility(bShowQa ? View.VISIBLE : View.GONE);
        tabLayout4.setVisibility(bShowTab4 ? View.VISIBLE : View.GONE);
        tabLayout5.setVisibility(bShowIntro ? View.VISIBLE : View.GONE);

        // With the document tab hidden, the first match in the order tab 4, tab 2, tab 3, tab 5
        // gets the leading margin, and the other tabs keep their margins. Unlike the base version,
        // this never calls setVisible, so the root visibility stays as it was.
        if (!bShowDoc) {
            int firstLeftMargin = getContext().getResources().getDimensionPixelSize(ResourceIds.getDimenId("fs_midtabs_first_margin_left"));
            if (bShowTab4) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabLayout4
                        .getLayoutParams();
                params.leftMargin = firstLeftMargin;
                tabLayout4.setLayoutParams(params);
            } else if (bShowChat) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabLayout2
                        .getLayoutParams();
                params.leftMargin = firstLeftMargin;
                tabLayout2.setLayoutParams(params);
            } else if (bShowQa) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabLayout3
                        .getLayoutParams();
                params.leftMargin = firstLeftMargin;
                tabLayout3.setLayoutParams(params);
            } else if (bShowIntro) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabLayout5
                        .getLayoutParams();
                params.leftMargin = firstLeftMargin;
                tabLayout5.setLayoutParams(params);
            }

        }
    }

    @Override
    public void deselectAll() {
        super.deselectAll();
        tabLayout5.setSelected(false);
    }

    @Override
    public void initData(Bundle bundle) {
        // The base call first selects a tab from LivePlayer or from the saved bundle; the code
        // below then picks again from VodOptions, ignores the bundle and always selects one tab.
        super.initData(bundle);
        int defaultTabId = TAB_DOC;
        // Without a config these defaults leave allowSeek true, so the document tab is chosen.
        boolean bShowQa = true;
        boolean bShowChat =  true;
        boolean bShowIntro = true;
        boolean bShowTab4 = true;
        boolean allowSeek = true;

        VodOptions playerConfig = ServiceLocator.getInstance().getConfig();
        if (playerConfig != null) {
            bShowQa = playerConfig.getShowProgress();
            bShowChat = playerConfig.getAllowPause();
            bShowIntro = playerConfig.getShowSpeed() && hasLiveInfo;
            bShowTab4 = playerConfig.getShowLock();
            allowSeek = playerConfig.getAllowSeek();

        }

        if (!allowSeek && (bShowQa || bShowChat || bShowIntro || bShowTab4))
        {
            // The priority is tab 4 (paired with TAB_INTRO), then chat, then QA, then tab 5.
            // Example: getAllowSeek, getShowLock and getAllowPause false with getShowProgress true
            // gives TAB_QA.
            defaultTabId = bShowTab4 ? TAB_INTRO : bShowChat ? TAB_CHAT : bShowQa ? TAB_QA : TAB_EXTRA;
        }

        if (defaultTabId == TAB_DOC) {
            activeTabId = ResourceIds.getId("lyTab1");
            showTab(TAB_DOC, getString(ResourceIds.getStringId("fs_doc")));
            // Each branch sets activeTabId and draws the selection, then notifies clickListener as
            // if the chosen tab had been tapped.
            if (clickListener != null) {
                clickListener.onClick(tabLayout1);
            }
        } else if ( defaultTabId == TAB_INTRO){
            activeTabId = ResourceIds.getId("lyTab4");
            showTab(TAB_INTRO, "");
            if (clickListener != null) {
                clickListener.onClick(tabLayout4);
            }
        } else if (defaultTabId == TAB_CHAT) {
            activeTabId = ResourceIds.getId("lyTab2");
            showTab(TAB_CHAT, getString(ResourceIds.getStringId("fs_chat")));
            if (clickListener != null) {
                clickListener.onClick(tabLayout2);
            }
        }else if (defaultTabId == TAB_QA) {
            activeTabId = ResourceIds.getId("lyTab3");
            showTab(TAB_QA, getString(ResourceIds.getStringId("fs_qa")));
            if (clickListener != null) {
                clickListener.onClick(tabLayout3);
            }
        }
        else if (defaultTabId == TAB_EXTRA) {
            activeTabId = ResourceIds.getId("lyTab5");
            showTab(TAB_EXTRA, getString(ResourceIds.getStringId("fs_introdution")));
            if (clickListener != null) {
                clickListener.onClick(tabLayout5);
            }
        }
    }
}

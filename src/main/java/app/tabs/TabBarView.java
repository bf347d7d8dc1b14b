/*
 * Manages a bar of four tabs (document, chat, QA and intro) whose buttons and layouts are found by
 * resource name through ResourceIds. The holder listens to each tab layout itself: onClick
 * forwards the view to the clickListener taken from the constructor info, stores the view id in
 * activeTabId and redraws the selection through onTabSelected and updateTabSelection.
 * updateTabVisibility shows or hides tabs based on the LivePlayer singleton and hasLiveInfo.
 * initData chooses the starting tab either from LivePlayer or from the id saved by
 * onSaveInstanceState. The tab fields stay null until bindViews has run.
 */
package app.tabs;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gensee.utils.GenseeLog;

import app.gensee.player.LivePlayer;
import app.reward.BaseHolder;
import util.ResourceIds;

public class TabBarView extends BaseHolder {
    /**
     * Tab n's button and layout share the index n; updateTabSelection expects child 0 of each
     * layout to be a Button and child 1 to be its selection indicator.
     */
    public Button tabButton1, tabButton2, tabButton3,tabButton4;

    public RelativeLayout tabLayout1, tabLayout2, tabLayout3,tabLayout4;

    /**
     * Logical tab ids used by showTab and setTabText; they are not the view ids stored in
     * activeTabId.
     */
    public final static byte TAB_DOC = 1, TAB_CHAT = 2, TAB_QA = 3,TAB_INTRO = 4;
    /**
     * Set only when bindViews receives an info that implements View.OnClickListener, otherwise
     * null; every use checks for null.
     */
    public View.OnClickListener clickListener;

    public static final String ACTIVE_ID_KEY = "activeid_key";

    /**
     * Holds a layout view id such as the lyTab1 id, not a TAB_ constant; it is saved and restored
     * under ACTIVE_ID_KEY.
     */
    public int activeTabId;

    public TabBarView(View parentView, Object info) {
        super(parentView, info);
    }

    public TabBarView(LayoutInflater inflater, int layoutId, Object info) {
        super(inflater, layoutId, info);
    }

    @Override
    public void bindViews(Object info) {
        if (info instanceof View.OnClickListener) {
            clickListener = (View.OnClickListener) info;
        }
        tabButton1 = (Button) findViewById(ResourceIds.getId("btnTab1"));
        tabButton2 = (Button) findViewById(ResourceIds.getId("btnTab2"));
        tabButton3 = (Button) findViewById(ResourceIds.getId("btnTab3"));
        tabButton4 = (Button) findViewById(ResourceIds.getId("btnTab4"));
        tabLayout1 = (RelativeLayout) findViewById(ResourceIds.getId("lyTab1"));
        tabLayout2 = (RelativeLayout) findViewById(ResourceIds.getId("lyTab2"));
        tabLayout3 = (RelativeLayout) findViewById(ResourceIds.getId("lyTab3"));
        tabLayout4 = (RelativeLayout) findViewById(ResourceIds.getId("lyTab4"));

        tabLayout1.setOnClickListener(this);
        tabLayout2.setOnClickListener(this);
        tabLayout3.setOnClickListener(this);
        tabLayout4.setOnClickListener(this);

        View midParent = findViewById(ResourceIds.getId("midTabs"));
        Drawable midParentBg = getContext().getResources().getDrawable(ResourceIds.getDrawableId("fs_tab_nor_bg"));
        midParent.setBackground(midParentBg);
    }

    /**
     * Selects the matching layout and changes its label only for non-empty text; doc and chat are
     * selected before the text changes, QA and intro after. Ids outside 1 to 4 do nothing.
     */
    public void showTab(int tabid, String text) {
        if (tabid == TAB_DOC) {
            onTabSelected(tabLayout1);
            if (text != null && !"".equals(text)) {
                tabButton1.setText(text);
            }
        } else if (tabid == TAB_CHAT) {
            onTabSelected(tabLayout2);
            if (text != null && !"".equals(text)) {
                tabButton2.setText(text);
            }
        } else if (tabid == TAB_QA) {
            if (text != null && !"".equals(text)) {
                tabButton3.setText(text);
            }
            onTabSelected(tabLayout3);
        }else  if (tabid == TAB_INTRO){
            if (text != null && !"".equals(text)) {
                tabButton4.setText(text);
            }
            onTabSelected(tabLayout4);
        }
    }

    public void updateInfo(Object info) {

    }

    /**
     * Pairs with the bundle branch of initData, which reads the same key back.
     */
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putInt(ACTIVE_ID_KEY, activeTabId);
    }


    public int getActiveTabId() {
        return activeTabId;
    }

    /**
     * Only clears the selected flags; text colours and indicators keep their last state until the
     * next updateTabSelection pass.
     */
    public void deselectAll() {
        tabLayout1.setSelected(false);
        tabLayout2.setSelected(false);
        tabLayout3.setSelected(false);
        tabLayout4.setSelected(false);
    }

    /**
     * Gates the intro tab together with isIntroEnabled; change it through setHasLiveInfo so that
     * visibility is recomputed.
     */
    public boolean hasLiveInfo = false;

    public void updateTabVisibility() {
        boolean bShowDoc =  LivePlayer.getInstance().isDocEnabled();
        boolean bShowQa = LivePlayer.getInstance().qaTab; // closed by the room, the tab stays with its closed bar
        boolean bShowChat = LivePlayer.getInstance().isChatEnabled();
        boolean bShowIntro = LivePlayer.getInstance().isIntroEnabled();
        GenseeLog.d("showTabs bShowDoc = "+bShowDoc+" bShowQa = "+bShowQa+" bShowChat = "+bShowChat+" bShowIntro = "+bShowIntro+ ",isHaveLiveInfo:"+hasLiveInfo);

        tabLayout1.setVisibility(bShowDoc ? View.VISIBLE : View.GONE);
        tabLayout2.setVisibility(bShowChat ? View.VISIBLE : View.GONE);
        tabLayout3.setVisibility(bShowQa ? View.VISIBLE : View.GONE);


        // The intro tab is shown only when both isIntroEnabled and hasLiveInfo are true.
        tabLayout4.setVisibility(  bShowIntro && hasLiveInfo ? View.VISIBLE : View.GONE);

        // When the document tab is hidden, the first of chat, QA and intro whose flag is set gets
        // the fs_midtabs_first_margin_left margin, and the other tabs keep theirs.
        if (!bShowDoc) {
            int firstLeftMargin = getContext().getResources().getDimensionPixelSize(ResourceIds.getDimenId("fs_midtabs_first_margin_left"));
            if (bShowChat) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabLayout2
                        .getLayoutParams();
                params.leftMargin = firstLeftMargin;
                tabLayout2.setLayoutParams(params);
            } else if (bShowQa) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabLayout3
                        .getLayoutParams();
                params.leftMargin = firstLeftMargin;
                tabLayout3.setLayoutParams(params);
            }else if (bShowIntro){
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabLayout4
                        .getLayoutParams();
                params.leftMargin = firstLeftMargin;
                tabLayout4.setLayoutParams(params);
            }
        }

        // The whole bar is hidden only when all four LivePlayer flags are false.
        setVisible( bShowDoc || bShowChat || bShowQa || bShowIntro );
    }

    public void setVisible(boolean isVisible) {
        rootView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Calls updateTabVisibility through dynamic dispatch, so a subclass override is the one that
     * runs.
     */
    public void setHasLiveInfo(boolean isHave) {
        hasLiveInfo = isHave;
        updateTabVisibility();
    }

    @Override
    public void onClick(View v) {
        // The listener is notified before activeTabId and the highlight change, so during the
        // callback getActiveTabId still returns the previous tab.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        activeTabId = v.getId();
        onTabSelected(v);
    }

    public void onTabSelected(View clickedTab) {
        // The hook runs before the restyling; subclasses override this method to cover further
        // tabs.
        onTabsChanged();

        updateTabSelection(clickedTab, tabLayout1);
        updateTabSelection(clickedTab, tabLayout2);
        updateTabSelection(clickedTab, tabLayout3);
        updateTabSelection(clickedTab, tabLayout4);
    }

    public void updateTabSelection(View clickedTab, RelativeLayout currentTab) {
        int norColor = getContext().getResources().getColor(ResourceIds.getColorId("fs_mid_tab_text_nor"));
        int pressColor = getContext().getResources().getColor(ResourceIds.getColorId("fs_gs_tab_white"));
        // Child 1's background is reset on every pass, whether or not this tab is the clicked one.
        currentTab.getChildAt(1).setBackground(getContext().getResources().getDrawable(ResourceIds.getColorId("fs_gs_tab_white")));
        if (clickedTab.equals(currentTab)) {
            // A tab that is already selected is left alone, so repeated clicks cause no restyle;
            // every other tab is set unselected, given the normal colour and has its indicator
            // hidden.
            if (!currentTab.isSelected()) {
                currentTab.setSelected(true);
                ((Button) currentTab.getChildAt(0)).setTextColor(pressColor);
                currentTab.getChildAt(1).setVisibility(View.VISIBLE);
            }
        } else {
            currentTab.setSelected(false);
            ((Button) currentTab.getChildAt(0)).setTextColor(norColor);
            currentTab.getChildAt(1).setVisibility(View.GONE);

        }
    }

    /**
     * 关于按钮被点击之后的回调,子可以实现该空方法
     */
    public void onTabsChanged() {

    }

    /**
     * Changes only the label, not the selection; an unknown id changes no text, but onTabsChanged
     * still runs.
     */
    public void setTabText(int tabId, String content) {
        switch (tabId) {
            case TAB_QA:
                tabButton3.setText(content);
                break;
            case TAB_CHAT:
                tabButton2.setText(content);
                break;
            case TAB_DOC:
                tabButton1.setText(content);
                break;
            case TAB_INTRO:
                tabButton4.setText(content);
                break;
            default:
                break;
        }

        onTabsChanged();
    }

    public void initData(Bundle bundle) {
        // With no saved state, the first enabled tab in the order doc, chat, QA, intro is chosen;
        // if none is enabled, activeTabId keeps its value and no tab is selected.
        if (bundle == null) {
            if (LivePlayer.getInstance().isDocEnabled()) {
                activeTabId = ResourceIds.getId("lyTab1");
                showTab(TAB_DOC, getString(ResourceIds.getStringId("fs_doc")));
            } else if (LivePlayer.getInstance().isChatEnabled()) {
                activeTabId = ResourceIds.getId("lyTab2");
                showTab(TAB_CHAT, getString(ResourceIds.getStringId("fs_chat")));
            } else if (LivePlayer.getInstance().isQaEnabled()) {
                activeTabId = ResourceIds.getId("lyTab3");
                showTab(TAB_QA, getString(ResourceIds.getStringId("fs_qa")));
            }else if (LivePlayer.getInstance().isIntroEnabled()){
                activeTabId = ResourceIds.getId("lyTab4");
                showTab(TAB_INTRO, getString(ResourceIds.getStringId("fs_introdution")));
            }
        } else {
            // A bundle without the key falls back to the lyTab1 id. Only the doc branch resets its
            // label; the others pass null and keep the current text. Example: a saved lyTab3 id
            // calls showTab(TAB_QA, null), which selects tabLayout3, while an id that matches none
            // of the four selects nothing.
            activeTabId = bundle.getInt(ACTIVE_ID_KEY, ResourceIds.getId("lyTab1"));
            if (activeTabId == ResourceIds.getId("lyTab1")) {
                showTab(TAB_DOC, getString(ResourceIds.getStringId("fs_doc")));
            } else if (activeTabId == ResourceIds.getId("lyTab2")) {
                showTab(TAB_CHAT, null);
            } else if (activeTabId == ResourceIds.getId("lyTab3")) {
                showTab(TAB_QA, null);
            }else if (activeTabId == ResourceIds.getId("lyTab4")) {
                showTab(TAB_INTRO, null);
            }
        }
    }
}

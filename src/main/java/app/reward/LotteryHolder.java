/*
 * Shows a lottery panel in one of three states (in progress, winner list, paused), driven by
 * lottery callbacks from the LivePlayer singleton. The constructor registers the holder as the
 * listener. onLottery posts each event, and handleState then calls showState, which makes the root
 * visible, sets the title and shows exactly one of three layouts. In the winner-list state, extra
 * is split into lines that fill the list adapter. The close icon hides the whole panel until the
 * next state event shows it again.
 */
package app.reward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;

import adapter.BaseListAdapter;
import adapter.BaseViewHolder;
import util.DisplayUtils;
import util.ResourceIds;
import app.gensee.player.LivePlayer;

/**
 * 抽奖状态的展示
 */
public class LotteryHolder extends BaseHolder implements LivePlayer.LotteryListener{

    /**
     * Byte states from onLottery are compared against these int codes after widening, so only the
     * values 1, 2 and 3 select a layout.
     */
    public static final int STATE_GOING = 1;
    public static final int STATE_NAME_LIST = 2;
    public static final int STATE_PAUSE = 3;

    public TextView titleView;
    public NameListAdapter adapter;

    public RelativeLayout goingLayout;
    public RelativeLayout finishLayout;
    public RelativeLayout abortLayout;

    public ListView finishList;
    public ImageView closeView;

    public TextView abortText;

    public LotteryHolder(View rootView, Object param) {
        super(rootView, param);
        // Registration happens during construction, so callbacks can arrive as soon as the holder
        // exists.
        LivePlayer.getInstance().setLotteryListener(this);
    }

    public static void handleState(LotteryHolder holder, byte state, String extra) {
            holder.showState(state, extra);
    }

    /**
     * An unknown state still makes the root visible but leaves the title and layouts as they were.
     */
    private void showState(byte state, String extra) {
        if(rootView.getVisibility() != View.VISIBLE){
            rootView.setVisibility(View.VISIBLE);
        }
        if(state == STATE_GOING){
            showGoing(extra);
        } else if(state == STATE_NAME_LIST){
            showNameList(extra);
        }else if(state == STATE_PAUSE){
            showPause();
        }
    }

    private void hideContainer(){
        if(rootView.getVisibility() != View.GONE){
            rootView.setVisibility(View.GONE);
        }
    }

    private void showPause(){
        titleView.setText(getString(ResourceIds.findString("fs_lottery_pause")));
        goingLayout.setVisibility(View.GONE);
        finishLayout.setVisibility(View.GONE);
        abortLayout.setVisibility(View.VISIBLE);
        abortText.setText(getString(ResourceIds.findString("fs_lottery_pause_tip")));
    }

    private void showGoing(String extra) {
        titleView.setText(getString(ResourceIds.findString("fs_lottery_going")));
        goingLayout.setVisibility(View.VISIBLE);
        finishLayout.setVisibility(View.GONE);
        abortLayout.setVisibility(View.GONE);
    }


    private void showNameList(String extra) {
        titleView.setText(getString(ResourceIds.findString("fs_lottery_name_list")));
        goingLayout.setVisibility(View.GONE);
        finishLayout.setVisibility(View.VISIBLE);
        abortLayout.setVisibility(View.GONE);
        // One name per CRLF-separated line: "Ann\r\nBob\r\n" gives ["Ann","Bob"] because split
        // drops trailing empty strings, while "" gives one empty row. A null extra throws here.
        String[] nameList = extra.split("\r\n");
        // The adapter only exists once bindViews has run; before that the names are dropped.
        if(adapter != null){
            adapter.setItems(Arrays.asList(nameList));
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are compared against the runtime-resolved close icon id; only that view has this
        // holder as its click listener.
        if(v.getId() == ResourceIds.findId("lottery_close_iv")){
            // Only the root is hidden, and the current layout stays selected; the next showState
            // makes it visible again.
            hideContainer();
        }
    }

    @Override
    public void bindViews(Object param) {
        titleView = (TextView) findView(ResourceIds.findId("lottery_title_tv"));
        closeView = (ImageView) findView(ResourceIds.findId("lottery_close_iv"));
        closeView.setOnClickListener(this);
        goingLayout = (RelativeLayout) findView(ResourceIds.findId("lottery_going_ly"));
        finishLayout = (RelativeLayout) findView(ResourceIds.findId("lottery_finish_ly"));
        finishList = (ListView) findView(ResourceIds.findId("lottery_finish_lv"));
        adapter = new NameListAdapter();
        finishList.setAdapter(adapter);
        abortLayout = (RelativeLayout) findView(ResourceIds.findId("lottery_abort_ly"));
        abortText = (TextView) findView(ResourceIds.findId("lottery_abort_tv"));
    }

    @Override
    public void onLottery(final byte state, final String extra) {
        // The update is deferred through post instead of running in the callback's thread. The
        // arguments are final so the runnable can capture them.
        post(new Runnable() {
            @Override
            public void run() {
                LotteryHolder.handleState(LotteryHolder.this, state, extra);
            }
        });
    }

    @Override
    public void bindData(Object param) {
    }

    public class NameListAdapter extends BaseListAdapter{

        public NameListAdapter() {
        }

        @Override
        public BaseViewHolder createHolder(View convertView) {
            return new ItemHolder(convertView);
        }

        @Override
        public View createItemView(Context context) {
            // The item layout is inflated with no parent, so its root view itself becomes the row
            // view that ItemHolder checks.
            return LayoutInflater.from(LotteryHolder.this.getContext()).inflate(ResourceIds.findLayout("fs_lottery_finish_item_layout"), null);
        }

        public class ItemHolder extends BaseViewHolder{

            public TextView textView;

            public ItemHolder(View itemView) {
                super(itemView);
                // If the item layout's root is not a TextView, textView stays null and bindData
                // leaves that row unchanged.
                if(itemView instanceof TextView){
                    textView = (TextView) itemView;
                }
            }

            @Override
            public void bindViews(View view) {
            }

            @Override
            public void bindData(int position) {
                if(textView != null){
                    // Items are the Strings set in showNameList, so this cast holds for every row.
                    // Each name passes through DisplayUtils.formatText before it is shown.
                    textView.setText(DisplayUtils.formatText(((String) NameListAdapter.this.getItem(position))));
                }
            }
        }
    }

}

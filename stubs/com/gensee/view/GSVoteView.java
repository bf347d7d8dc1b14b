// Stand-in for the engine's vote view (com.gensee.view.GSVoteView), which can't be had.
// A plain view that keeps what it is handed: the player's vote handle, the last vote started or updated and
// the last status.
package com.gensee.view;

import android.content.Context;
import android.view.View;

import player.ModuleEventHandler;
import vote.VoteListener;
import vote.VoteMessage;

public class GSVoteView extends View implements VoteListener {
    public ModuleEventHandler moduleHandle;
    public VoteMessage vote;
    public int status;
    public String postUrl;

    public GSVoteView(Context context) {
        super(context);
    }

    public void setModuleHandle(ModuleEventHandler moduleHandle) {
        this.moduleHandle = moduleHandle;
    }

    @Override
    public void onStatus(int status) {
        this.status = status;
    }

    @Override
    public void onVotePostUrl(String url, long optUser) {
        postUrl = url;
    }

    @Override
    public void onVoteStart(VoteMessage voteMessage) {
        vote = voteMessage;
    }

    @Override
    public void onVoteUpdate(VoteMessage voteMessage) {
        vote = voteMessage;
    }
}

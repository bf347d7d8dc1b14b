/*
 * Takes vote, card and quick-answer callbacks from the room module, logs them and forwards each to
 * a VoteEventListener inside a task posted through postToParent. A true join confirmation opens a
 * window of VOTE_DELAY_MS: voteOpen is set, a new list is started, and add, publish, deadline and
 * publish-result events arriving meanwhile are cached by title instead of forwarded. When the
 * Timer fires, on the Timer's thread, it clears voteOpen and replays the cache under the
 * presenter's monitor, picking a listener callback per vote from its flags and the RoomSettings
 * display options. onStop cancels the Timer; deletions, submissions, card and quick-answer events
 * are never cached.
 */
package vote;

import app.card.Card;
import app.presenter.HandlerPresenter;
import app.room.LiveSdkCallbacks;
import callback.VoteEventListener;
import com.gensee.utils.GenseeLog;
import settings.RoomSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class VotePresenter extends HandlerPresenter implements LiveSdkCallbacks.ModuleListener {
    /**
     * Log tag and the value of getDebugName.
     */
    public static final String TAG = "c";
    /**
     * Milliseconds between a true join confirmation and the replay of the votes cached in the
     * meantime.
     */
    public static final int VOTE_DELAY_MS = 3000;
    public VoteEventListener listener;
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Atomic because handler tasks read it while the Timer thread clears it.
     */
    public AtomicBoolean voteOpen = new AtomicBoolean(false);
    /**
     * Null until the first true join confirmation, which creates it in the same step that sets
     * voteOpen.
     */
    public List<VoteQuestion> votes;

    public VotePresenter() {
    }

    /**
     * The listener hears the join result first either way; a false result stops there and leaves
     * any window already running untouched.
     */
    private void handleVoteState(boolean active) {
        if (this.listener != null) {
            this.listener.onVoteJoinConfirm(active);
        }
        if (active) {
            this.voteOpen.set(true);
            // Each true confirmation starts a new list and a new Timer, so votes replayed from an
            // earlier window are not carried into this one.
            this.votes = new ArrayList<>();
            this.timer = new Timer();
            // Once the delay has passed, deliver the votes cached in the meantime.
            this.timerTask = new TimerTask() {
                @Override
                public void run() {
                    GenseeLog.c(TAG, "onVote cache  finish");
                    // Cleared before the replay, so events posted from now on go straight to the
                    // listener instead of into the list being walked.
                    VotePresenter.this.voteOpen.set(false);
                    // Locks the presenter, the same monitor that cacheVote uses for the list.
                    synchronized (VotePresenter.this) {
                        for (int i = 0; i < VotePresenter.this.votes.size(); i++) {
                            VoteQuestion vote = VotePresenter.this.votes.get(i);
                            // Finished or answered votes are passed on only if RoomSettings shows
                            // closed votes or vote results: finished goes to onVotePublishResult,
                            // answered-only to onVoteDeadline. Other votes go to onVotePublish if
                            // published, else to onVoteAdd. For example, answered=true and
                            // finished=false with both settings off is dropped; with
                            // isVoteResultShown true it reaches onVoteDeadline.
                            if (vote.isFinished() || vote.isAnswered()) {
                                if (RoomSettings.getInstance().isClosedVoteShown() || RoomSettings.getInstance().isVoteResultShown()) {
                                    if (vote.isFinished()) {
                                        if (VotePresenter.this.listener != null) {
                                            VotePresenter.this.listener.onVotePublishResult(vote);
                                        }
                                    } else if (VotePresenter.this.listener != null) {
                                        VotePresenter.this.listener.onVoteDeadline(vote);
                                    }
                                }
                            } else if (vote.isPublished()) {
                                if (VotePresenter.this.listener != null) {
                                    VotePresenter.this.listener.onVotePublish(vote);
                                }
                            } else if (VotePresenter.this.listener != null) {
                                VotePresenter.this.listener.onVoteAdd(vote);
                            }
                        }
                    }
                }
            };
            // Runs once, VOTE_DELAY_MS after the confirmation was handled.
            this.timer.schedule(this.timerTask, VOTE_DELAY_MS);
        }
    }

    @Override
    public void onStop() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    @Override
    public void onVoteDeadline(final VoteQuestion question, long optUser) {
        GenseeLog.c(TAG, "OnVoteDeadline optUser " + optUser);
        postToParent(new Runnable() {
            @Override
            public void run() {
                // Decided when the task runs: inside the window the question is cached by title,
                // otherwise the listener gets it now.
                if (VotePresenter.this.voteOpen.get()) {
                    VotePresenter.this.cacheVote(question);
                } else if (VotePresenter.this.listener != null) {
                    VotePresenter.this.listener.onVoteDeadline(question);
                }
            }
        });
    }

    @Override
    public void onVotePublish(final VoteQuestion question, long optUser) {
        GenseeLog.c(TAG, "OnVotePublish optUser " + optUser);
        postToParent(new Runnable() {
            @Override
            public void run() {
                if (VotePresenter.this.voteOpen.get()) {
                    VotePresenter.this.cacheVote(question);
                } else if (VotePresenter.this.listener != null) {
                    VotePresenter.this.listener.onVotePublish(question);
                }
            }
        });
    }

    @Override
    public void onVoteDel(final VoteQuestion question, long optUser) {
        // Deletions are never cached, so during the window a deletion can reach the listener ahead
        // of cached votes that arrived before it.
        GenseeLog.c(TAG, "OnVoteDel optUser " + optUser);
        postToParent(new Runnable() {
            @Override
            public void run() {
                if (VotePresenter.this.listener != null) {
                    VotePresenter.this.listener.onVoteDel(question);
                }
            }
        });
    }

    @Override
    public void onVieToAnswerFirstEnd() {
        GenseeLog.c(TAG, "onVieToAnswerFirstEnd");
        // With no listener at this moment nothing is posted, so the event is dropped rather than
        // kept for a listener set later.
        if (this.listener != null) {
            postToParent(new Runnable() {
                @Override
                public void run() {
                    if (VotePresenter.this.listener != null) {
                        VotePresenter.this.listener.onVieToAnswerFirstEnd();
                    }
                }
            });
        }
    }

    @Override
    public void onVoteJoinConfirm(final boolean result) {
        GenseeLog.c(TAG, "OnVoteJoinConfirm bRet " + result);
        postToParent(new Runnable() {
            @Override
            public void run() {
                // Runs as a posted task, like the vote events, so voteOpen and the list are
                // changed inside the same sequence of tasks that reads them.
                VotePresenter.this.handleVoteState(result);
            }
        });
    }

    @Override
    public String getDebugName() {
        return TAG;
    }

    @Override
    public void onVoteAdd(final VoteQuestion question, long optUser) {
        GenseeLog.c(TAG, "OnVoteAdd optUser " + optUser);
        postToParent(new Runnable() {
            @Override
            public void run() {
                if (VotePresenter.this.voteOpen.get()) {
                    VotePresenter.this.cacheVote(question);
                } else if (VotePresenter.this.listener != null) {
                    VotePresenter.this.listener.onVoteAdd(question);
                }
            }
        });
    }

    @Override
    public void onVotePublishResult(final VoteQuestion question, long optUser) {
        GenseeLog.c(TAG, "OnVotePublishResult optUser " + optUser);
        postToParent(new Runnable() {
            @Override
            public void run() {
                if (VotePresenter.this.voteOpen.get()) {
                    VotePresenter.this.cacheVote(question);
                } else if (VotePresenter.this.listener != null) {
                    VotePresenter.this.listener.onVotePublishResult(question);
                }
            }
        });
    }

    /**
     * Takes effect for tasks already posted but not yet run, since each reads the field when it
     * runs.
     */
    public void setListener(VoteEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCardEnd() {
        GenseeLog.c(TAG, "onCardEnd ");
        if (this.listener != null) {
            postToParent(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the task runs, as in the other posted callbacks here.
                    if (VotePresenter.this.listener != null) {
                        VotePresenter.this.listener.onCardEnd();
                    }
                }
            });
        }
    }

    @Override
    public void onVieToAnswerFirstStart(final int durationSec, final int delaySec) {
        GenseeLog.c(TAG, "onVieToAnswerFirstStart durationSec = " + durationSec + " delaySec = " + delaySec);
        if (this.listener != null) {
            postToParent(new Runnable() {
                @Override
                public void run() {
                    if (VotePresenter.this.listener != null) {
                        VotePresenter.this.listener.onVieToAnswerFirstStart(durationSec, delaySec);
                    }
                }
            });
        }
    }

    @Override
    public void onVoteSubmit(final VoteQuestion question, long optUser) {
        GenseeLog.c(TAG, "OnVoteSubmit optUser " + optUser);
        if (this.listener != null) {
            postToParent(new Runnable() {
                @Override
                public void run() {
                    if (VotePresenter.this.listener != null) {
                        VotePresenter.this.listener.onVoteSubmit(question);
                    }
                }
            });
        }
    }

    @Override
    public void onVieToAnswerFirstSubmit(final long userId, final String userName) {
        GenseeLog.c(TAG, "onVieToAnswerFirstSubmit userId=" + userId + " userName=" + userName);
        if (this.listener != null) {
            postToParent(new Runnable() {
                @Override
                public void run() {
                    if (VotePresenter.this.listener != null) {
                        VotePresenter.this.listener.onVieToAnswerFirstSubmit(userId, userName);
                    }
                }
            });
        }
    }

    /**
     * Writes the list directly inside the current handler task, so the change is in place
     * before the timed replay reads it.
     */
    private void cacheVote(VoteQuestion question) {
        GenseeLog.c(TAG, "cacheVote enter");
        // Uses the same monitor as the replay task, so a replacement or append cannot interleave
        // with the replay's walk over the list.
        synchronized (this) {
            // Replace a cached vote with the same title, otherwise append it.
            boolean update = false;
            for (int i = 0; i < votes.size(); i++) {
                // Matching is by title and stops at the first hit: with cached titles [A, B], a
                // question titled B replaces index 1 and the list stays at 2 entries, while one
                // titled C is appended as a third entry.
                if (votes.get(i).getTitle().equals(question.getTitle())) {
                    votes.set(i, question);
                    update = true;
                    break;
                }
            }
            if (!update) {
                votes.add(question);
            }
        }
    }

    @Override
    public void onVotePostUrl(final String url, long optUser) {
        GenseeLog.c(TAG, "OnVotePostUrl optUser " + optUser);
        if (this.listener != null) {
            postToParent(new Runnable() {
                @Override
                public void run() {
                    if (VotePresenter.this.listener != null) {
                        VotePresenter.this.listener.onVotePostUrl(url, optUser);
                    }
                }
            });
        }
    }

    @Override
    public void onCardPublish(final Card card) {
        GenseeLog.c(TAG, "onCardPublish card " + card);
        if (this.listener != null) {
            postToParent(new Runnable() {
                @Override
                public void run() {
                    if (VotePresenter.this.listener != null) {
                        VotePresenter.this.listener.onCardPublish(card);
                    }
                }
            });
        }
    }

    @Override
    public void onCardResultPublish(final int code, final int total, final int[] ids, final int[] values) {
        postToParent(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                // ids must be non-null, since its length and elements are read before the listener
                // is called; unlike most callbacks here, this one posts even with no listener set.
                int length = ids.length;
                for (int id : ids) {
                    sb.append(" ");
                    sb.append(id);
                }
                GenseeLog.c(TAG, "onCardResultPublish nSize " + length + " ids = " + sb.toString());
                if (VotePresenter.this.listener != null) {
                    VotePresenter.this.listener.onCardResultPublish(code, total, ids, values);
                }
            }
        });
    }

    @Override
    public void onCardSubmit(final long userId, final int[] ids) {
        postToParent(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                // Same logging as onCardResultPublish; userId and ids reach the listener
                // unchanged.
                int length = ids.length;
                for (int id : ids) {
                    sb.append(" ");
                    sb.append(id);
                }
                GenseeLog.c(TAG, "onCardSubmit nSize " + length + " ids = " + sb.toString());
                if (VotePresenter.this.listener != null) {
                    VotePresenter.this.listener.onCardSubmit(userId, ids);
                }
            }
        });
    }
}

// Stand-in for the room engine vendor's attendance (training) server client, which can't be had; it only logs the report.
package app.training;

import android.content.Context;

import com.gensee.utils.GenseeLog;

/**
 * Reports a participant's attendance to the training service. The attendance server belongs to
 * the room engine's vendor and can't be reached here, so the report is only logged.
 */
public class TrainingClient {
    private static final TrainingClient INSTANCE = new TrainingClient();

    public static TrainingClient getInstance() {
        return INSTANCE;
    }

    public void join(Context context, String nickname, String classId, long userId, int siteId, String clientName,
                     Object callback) {
        GenseeLog.a("TrainingClient", "join class " + classId + " user " + userId + "/" + nickname + " site " + siteId
                + " client " + clientName);
    }
}

package com.quarevel.mobile.common.log;

import android.text.TextUtils;

/**
 * One log upload: the file of a day, who sends it, and the runnable that sends it.
 */
public class SendAction {
    public String fileName;
    /**
     * The day of the file, as String.valueOf(TimberThread.getCurrentTime()) gives it for today.
     */
    public String date;
    public String userId;
    /**
     * The file actually sent, set by TimberThread.
     */
    public String uploadPath;
    public SendLogRunnable sendLogRunnable;

    public boolean isValid() {
        return !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(date) && sendLogRunnable != null;
    }
}

package com.quarevel.mobile.common.log;

import java.io.File;

/**
 * Sends the file of a SendAction; a subclass knows where to. A send reports 10000 when done, 10002
 * when it failed.
 */
public abstract class SendLogRunnable implements Runnable {

    public interface OnSendLogCallBackListener {
        void onCallBack(int code);
    }

    public static final int FINISH = 10000;
    public static final int FAILED = 10002;

    private SendAction mSendAction;
    private OnSendLogCallBackListener mListener;

    /**
     * @return true when the file was sent
     */
    public abstract boolean sendLog(File logFile);

    public void setSendAction(SendAction action) {
        mSendAction = action;
    }

    public void setCallBackListener(OnSendLogCallBackListener listener) {
        mListener = listener;
    }

    @Override
    public void run() {
        File file = mSendAction == null || mSendAction.uploadPath == null ? null : new File(mSendAction.uploadPath);
        boolean sent = file != null && file.isFile() && sendLog(file);
        if (sent && file.getName().endsWith(".copy")) {
            file.delete();
        }
        if (mListener != null) {
            mListener.onCallBack(sent ? FINISH : FAILED);
        }
    }
}

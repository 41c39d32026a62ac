/*
 * Background thread that uploads log files one action at a time, taking them from a queue it
 * shares with its creator. Callers add a SendAction and call notifyRun; run polls the queue under
 * the sync lock, waits when it is empty, and stops after quit. For each action the file in the
 * cache folder is resolved, with today's file copied first, and the action's runnable is handed to
 * a single-thread executor. The runnable reports a status code through a callback that lets the
 * next action go ahead, and a failed report empties the queue.
 */
package com.quarevel.mobile.common.log;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 日志发送线程
 *
 */
public class TimberThread extends Thread {

    private static final String TAG = "TimberThread";

    //同步锁
    private final Object sync = new Object();
    /**
     * sendSync guards mSendLogStatusCode between this thread and the upload callback, while sync
     * is the monitor the loop waits on for new actions.
     */
    private final Object sendSync = new Object();

    /**
     * Set while the loop holds sync and is not waiting; notifyRun and quit send their notify only
     * when it is clear.
     */
    private volatile boolean mIsWorking;            //是否在执行
    private volatile boolean mIsRun = true;         //是否在run

    private ConcurrentLinkedQueue<SendAction> mCacheSendQueue = new ConcurrentLinkedQueue<>();
    /**
     * Starts at 0, so the first action never waits; set to 10001 just before an upload starts and
     * replaced by the code the callback reports.
     */
    private int mSendLogStatusCode;                 //发送状态

    private static final int CACHE_SIZE = 1024;     //拷贝文件时缓存的大小

    private String mCachePath;                      //缓存地址
    private String mPath;

    private static SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");

    private ExecutorService mSingleThreadExecutor;

    /**
     * A null queue keeps the empty default; otherwise the given queue object is held, so actions
     * the caller adds later are the ones run polls.
     */
    TimberThread(ConcurrentLinkedQueue<SendAction> queue, String cachePath, String sendPath) {
        if (queue != null) {
            mCacheSendQueue = queue;
        }
        mCachePath = cachePath;
        mPath = sendPath;
    }

    void notifyRun() {
        // Notifies only when the loop reports it is idle, because a working loop looks at the
        // queue again before it waits.
        if (!mIsWorking) {
            synchronized (sync) {
                sync.notify();
            }
        }
    }

    void quit() {
        mIsRun = false;
        if (!mIsWorking) {
            synchronized (sync) {
                sync.notify();
            }
        }
    }

    @Override
    public void run() {
        super.run();
        while (mIsRun) {
            synchronized (sync) {
                mIsWorking = true;
                try {
                    SendAction action = mCacheSendQueue.poll();
                    if (action == null) {
                        mIsWorking = false;
                        // An action queued while the flag was still set found the loop working
                        // and sent no notify, so the queue is looked at once more before waiting.
                        if (mCacheSendQueue.isEmpty() && mIsRun) {
                            sync.wait();
                        }
                        mIsWorking = true;
                    } else {
                        // The send runs with sync held and mIsWorking set, so notifyRun and quit
                        // skip their notify meanwhile, and a wait for the previous upload keeps
                        // the loop here.
                        doSendLog2Net(action);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    mIsWorking = false;
                }
            }
        }
        if (mSingleThreadExecutor != null) {
            mSingleThreadExecutor.shutdown();
        }
    }

    /**
     * 执行发送
     *
     * @param action
     */
    private void doSendLog2Net(SendAction action) throws InterruptedException {
        Timber.d(TAG, "Timber send start");
        // Nothing is sent without a cache folder or with a null or invalid action, and the loop
        // moves on to the next action.
        if (TextUtils.isEmpty(mCachePath) || action == null || !action.isValid()) {
            return;
        }

        // The upload before this one may still be reading today's copy, which prepareLogFile
        // writes anew, so this waits until it has reported.
        synchronized (sendSync) {
            // The condition is checked again after each wake, so a spurious wakeup or a report
            // that is still 10001 keeps this thread waiting.
            while (mSendLogStatusCode == 10001) {
                sendSync.wait();
            }
        }

        if (!prepareLogFile(action)) {
            Timber.d(TAG, "Timber prepare log file failed, can't find log file");
            return;
        }

        action.sendLogRunnable.setSendAction(action);
        action.sendLogRunnable.setCallBackListener(new SendLogRunnable.OnSendLogCallBackListener() {
            @Override
            public void onCallBack(int code) {
                synchronized (sendSync) {
                    // Writing under sendSync and waking every waiter lets the wait at the top of
                    // doSendLog2Net see the new code and continue.
                    mSendLogStatusCode = code;
                    sendSync.notifyAll();
                }
                // 10002: 发送失败，清空队列
                if (code == SendLogRunnable.FAILED) {
                    // Pending actions are discarded; notifyRun then wakes an idle loop, which
                    // finds the queue empty and waits again.
                    mCacheSendQueue.clear();
                    notifyRun();
                }
            }
        });

        // 10001: 发送中
        mSendLogStatusCode = 10001;

        if (mSingleThreadExecutor == null) {
            mSingleThreadExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    // Stack size 0 leaves the size to the VM; the thread is then forced to
                    // non-daemon and normal priority whatever the creating thread had.
                    Thread t = new Thread(Thread.currentThread().getThreadGroup(), r,
                            "thread-send-log", 0);
                    if (t.isDaemon()) {
                        t.setDaemon(false);
                    }
                    if (t.getPriority() != Thread.NORM_PRIORITY) {
                        t.setPriority(Thread.NORM_PRIORITY);
                    }
                    return t;
                }
            });
        }

        mSingleThreadExecutor.execute(action.sendLogRunnable);

    }

    /**
     * 准备上传的Log文件
     *
     * @param action 拷贝命令
     * @return
     */
    private boolean prepareLogFile(SendAction action) {

        Timber.d(TAG, "prepare log file");
        doFlushLog2File();

        if (isFile(action.fileName)) {
            String filePath = mCachePath + File.separator + action.fileName;

            // Only a date equal to today's getCurrentTime value, written as a decimal string,
            // counts as today; older files are uploaded from their own path.
            if (!action.date.equals(String.valueOf(getCurrentTime()))) {//非当天日志文件
                action.uploadPath = filePath;
                return true;
            } else {//当天日志文件
                String copyName = filePath;
                if (!TextUtils.isEmpty(action.userId)) {
                    String fileTypeSuffix = ".xlog";
                    // Every ".xlog" in the path is dropped before the user id is added, e.g.
                    // "/c/a.xlog" with user id "7" becomes "/c/a_7", then "/c/a_7.copy"; with no
                    // user id it becomes "/c/a.xlog.copy".
                    copyName = copyName.replace(fileTypeSuffix, "") + "_" + action.userId;
                }
                copyName = copyName + ".copy";
                if (copyFile(filePath, copyName)) {
                    action.uploadPath = copyName;
                    return true;
                }
            }
        } else {
            Timber.e(TAG, "log file no found");
            action.uploadPath = "";
        }
        return false;
    }

    private void doFlushLog2File() {
        Timber.d(TAG, "Timber flush start");
        Timber.appenderClose();
    }


    /**
     * 判断路径是否是文件
     *
     * @param fileName
     * @return true or false
     */
    private boolean isFile(String fileName) {
        boolean isFile = false;

        if (TextUtils.isEmpty(mCachePath)) {
            return isFile;
        }

        String filePath = mCachePath + File.separator + fileName;
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            isFile = true;
        }

        return isFile;
    }


    /**
     * 拷贝文件
     *
     * @param srcPath 源文件路径
     * @param dstPath 目标文件路径
     * @return true or false
     */
    private boolean copyFile(String srcPath, String dstPath) {
        boolean copyResult = false;
        FileInputStream fisInput = null;
        FileOutputStream fosOut = null;
        try {
            fisInput = new FileInputStream(new File(srcPath));
            fosOut = new FileOutputStream(new File(dstPath));
            byte[] buffer = new byte[CACHE_SIZE];
            int len;
            // read returns -1 at end of file, which ends the loop; each chunk is written and
            // flushed at once.
            while ((len = fisInput.read(buffer)) >= 0) {
                fosOut.write(buffer, 0, len);
                fosOut.flush();
            }

            copyResult = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fisInput != null) {
                try {
                    fisInput.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fosOut != null) {
                try {
                    fosOut.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return copyResult;
    }

    // 返回的是yyyymmdd
    public static long getCurrentTime() {
        long revValue = 0;
        long currentTime = System.currentTimeMillis();
        try {
            String format = sDateFormat.format(new Date(currentTime));
            Date date = sDateFormat.parse(format);
            // The result is the epoch milliseconds of local midnight on the current day, so any
            // two calls on the same day return the same value, and 0 if parsing fails.
            revValue = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return revValue;
    }
}

/*
 * Forwards messages to a HandleMsg callback only while its activity is still reachable and not
 * finishing. The activity is held weakly so that queued messages do not keep it alive.
 */
package com.raldazo.atools.ui.net.ftp;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ActHandler extends Handler {
    private WeakReference<Activity> actReference;
    private HandleMsg handleMsg;

    public ActHandler(Activity act, HandleMsg handleMsg) {
        super();
        actReference = new WeakReference<Activity>(act);// 弱引用
        this.handleMsg = handleMsg;
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the activity is gone or finishing, all pending messages and callbacks are dropped,
        // so nothing more reaches the callback.
        if (actReference.get() == null || actReference.get().isFinishing()) {
            // activity已经被销毁
            this.removeCallbacksAndMessages(null);// 清楚所有消息
            return;
        }
        handleMsg.handleMessage(msg);
    }

    /**
     * 在Activity中实现这个数交给你，用来处理业务
     *
     */
    public interface HandleMsg {
        public void handleMessage(Message msg);
    }
}

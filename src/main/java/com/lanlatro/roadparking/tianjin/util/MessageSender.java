/*
 * Sends an empty message with the given what code to a handler.
 */
package com.lanlatro.roadparking.tianjin.util;

import android.os.Handler;

/**
 * 发送空消息
 */
public class MessageSender {

    public static void send(Handler handler, int what) {
        handler.sendEmptyMessage(what);
    }
}

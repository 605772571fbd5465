/*
 * Keeps the current parking state updated while a car is parked. Each start fetches the state from
 * the server and posts it on RxBus under "getparkstatus". If parking is active, a 60-second timer
 * advances the state locally and posts "gettime" on each tick, refetching every fifteenth tick.
 * When no parking is returned the service stops itself, and onDestroy cancels the timer and drops
 * queued ticks. All state changes run on the main thread through handler.
 */
package com.lanlatro.roadparking.tianjin.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResParkState;

import java.util.Timer;
import java.util.TimerTask;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

public class BentherTimeUpdateService extends Service {
    private Handler handler;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Tick period in milliseconds; onTimerTick advances the state by 60 on each tick to match it.
     */
    private int updateInterval = 60 * 1000;
    /**
     * On every 15th tick, about every 15 minutes, the service refetches instead of advancing the
     * state locally.
     */
    private int refreshCycle = 15;

    private ResParkState parkState;

    public BentherTimeUpdateService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        ToastUtil.logDebug("服务创建");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Removes ticks already posted to the main thread, so none of them touches parkState after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        timerTask = null;
        ToastUtil.logDebug("服务结束");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        requestParkState();
        ToastUtil.logDebug("服务开始");
        return super.onStartCommand(intent, flags, startId);
    }

    public void requestParkState() {
        ApiRequest2.getInstance(new Activity());
        ApiRequest2.requestParkingState(new BaseResponseHandler(getApplicationContext()) {
            @Override
            protected void onSuccess(Message msg) {
                super.onSuccess(msg);
                ResParkState resBase = (ResParkState) msg.obj;
                parkState = ((ResParkState) msg.obj).data;
                // Active parking (re)starts the timer, which also resets tickCount; otherwise
                // stopSelf leads to onDestroy, which stops any running timer.
                if (parkState != null && parkState.hasParking()) {
                    ToastUtil.logDebug("已发送数据");
                    RxBus.getDefault().post(resBase, "getparkstatus");
                    startTimer();
                } else {
                    if (resBase != null) {
                        RxBus.getDefault().post(resBase, "getparkstatus");
                    }
                    stopSelf();
                }
            }

            @Override
            protected void onRequestFail(Message msg) {
                // On failure the running timer, if any, is left alone. After a failed refresh at
                // tick 15, the old state keeps advancing and the next refetch comes at tick 30.
                RxBus.getDefault().post(new Object(), "getparkstatusfail");
            }

            @Override
            protected void onNetFail(Message msg) {
                RxBus.getDefault().post(new Object(), "getparkstatusfail");
            }
        }, 0);

    }

    private void startTimer() {
        // Reset before scheduling, so the first tick counts as 1 and the 15th tick, 15 minutes
        // after a successful fetch, triggers the refetch.
        tickCount = 0;
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread and hands each tick to the main thread through
                // handler, so the state is only read, advanced and replaced there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTimerTick();
                    }
                });
            }
        };
        timer.schedule(timerTask, updateInterval, updateInterval);
    }

    int tickCount = 1;

    // Every refreshCycle-th tick reloads the state from the server; other ticks advance it locally
    private void onTimerTick() {
        if (parkState != null) {
            tickCount++;
            if (tickCount % refreshCycle != 0) {
                parkState.updateAllMap(60);
                RxBus.getDefault().post(new Object(), "gettime");
                ToastUtil.logDebug("已发送时间");
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestParkState();
                    }
                });
            }
        }
    }
}

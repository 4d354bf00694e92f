/*
 * Detects a stall between a marked start and the next check. markStart stamps a start time and
 * saves it in the background. checkBlocked reports a block only if the time since that stamp and
 * the time since the previous check both exceed the threshold. The constructor reads back the
 * start time saved earlier, and getInstance lazily creates one shared instance.
 */
package com.weltetia.jdma.block;

import android.content.Context;

import com.weltetia.jdma.common.utils.CommonUtil;
import com.weltetia.jdma.config.ConfigStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 监测阻塞
 */
public class BlockTimer {
    private long initTime;
    private long threshold;
    private long lastCheckTime;
    /**
     * False only between markStart and the next checkBlocked call, so each start is reported at
     * most once.
     */
    private boolean ready;
    public static BlockTimer instance = null;
    private ExecutorService executor = null;

    Context context = null;
    public BlockTimer(Context mContext){
        context = mContext.getApplicationContext();
        if(context == null){
            context = mContext;
        }
        initTime = System.currentTimeMillis();
        lastCheckTime = System.currentTimeMillis();
        ready = true;

        // Uses at most one worker, created on demand and dropped after 20 idle seconds. When 20
        // saves are already queued, the oldest is discarded, so a burst of markStart calls still
        // ends with a later save.
        executor = new ThreadPoolExecutor(0, 1,
                20L, TimeUnit.SECONDS,
                new LinkedBlockingQueue(20),
                new ThreadPoolExecutor.DiscardOldestPolicy());

        if(context != null){
            try{
                // Replaces the current time with the start time saved by an earlier markStart; if
                // reading or parsing throws, the current time stays.
                initTime = CommonUtil.parseLongPositive(ConfigStore.getInstance(context).getValue("common_ma_init_accblocktime"));
            }catch (Throwable e){
                e.printStackTrace();
            }
        }else{
            initTime = System.currentTimeMillis();
        }
    }
    public static synchronized BlockTimer getInstance(Context mContext){
        if(instance == null){
            instance = new BlockTimer(mContext);
        }
        return instance;
    }

    public void markStart(){
        ready = false;
        initTime = System.currentTimeMillis();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(context != null){
                    try{
                        ConfigStore.getInstance(context).putValue("common_ma_init_accblocktime",""+initTime);
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void setThreshold(long threshold){
        this.threshold = threshold;
    }

    /**
     * 检测是否阻塞
     * @return 阻塞返回true，未阻塞返回false
     */
    public boolean checkBlocked(){
        /**initTime 可能为0，需要考虑这种情况*/
        long currentTime = System.currentTimeMillis();
        // With threshold 5000, lastCheckTime 10000, initTime 12000 and a check at 18000, both gaps
        // (6000 and 8000) exceed 5000, so the result is true. A threshold left at 0 always gives
        // false.
        boolean isBlock = !ready && initTime >0 && (currentTime - initTime) > threshold && (currentTime - lastCheckTime) > threshold && threshold >0;
        // Every check clears the pending start and resets the reference time, so another true
        // result needs a new markStart.
        ready = true;
        lastCheckTime = currentTime;
        return isBlock;
    }
}

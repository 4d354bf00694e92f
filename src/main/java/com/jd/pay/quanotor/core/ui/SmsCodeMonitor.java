/*
 * Process-wide singleton that watches incoming SMS for verification codes from trusted senders and
 * hands the newest code to a single java.util.Observer. Two sources feed it: an SMS_RECEIVED
 * broadcast receiver registered on the page context, and a ContentObserver on the SMS provider.
 * Each picks the newest message whose sender passes isTrustedSender, parses it with SmsCodeParser,
 * stores the result in pendingCode and notifies. After that, codeDelivered stops further provider
 * scans. Callers register a context, set an observer, and later unregister with the same context;
 * shared state is changed under the instance lock.
 */
package com.jd.pay.quanotor.core.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.jd.pay.quanotor.core.AppContext;
import com.jd.pay.quanotor.core.sms.SmsRule;
import com.jd.pay.quanotor.util.SmsCodeParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Observer;

public class SmsCodeMonitor {

    // 可信的短信发送号码前缀
    private static final String[] bankSenders = new String[]{"10657563211088", "10657563211058", "1065902111228"};
    /**
     * All these lists are matched with startsWith, so any address beginning with an entry is
     * accepted. They are consulted only when sRules is null or empty.
     */
    private static final String[] jdSenders = new String[]{"106575160262", "106575326173", "106550240668",
            "106550591118", "1065902561668", "106590256069", "106590576096", "106590314256",
            "1065902308618", "10659025616618", "106590200968", "106902911188", "106902950618",
            "106901482558", "106902261288", "106902171288", "106902691288", "106900761288",
            "106904331098", "106902911288", "106902950888", "106901482556", "106902171286",
            "106902691286", "106901333715", "106906060776", "106905205112", "10690290658962",
            "106904980774", "106904980775", "106904980776", "1065501019965112", "1065505329105112",
            "106550101874226259112", "1065505322885112", "10659020023995112", "10690498226259112",
            "1065902013001", "106575523029", "10655027096568", "10655027010135",
            "1065902013002", "106575523088"};
    private static final String[] promoSenders = new String[]{"1065905703688", "106575008296", "106550200700",
            "106901062085", "106909999900"};

    private static final String[] serviceSenders = new String[]{"1069032950696", "1069018895069",
            "1069037695069", "106575322499", "1069066195069", "10690709250105", "10690522095069",
            "106571203831995", "10655010633376991", "10655057739871299", "1069032907129900",
            "1069033307129900", "10690333071299", "106590772227997", "10659057131117129",
            "10690329071299", "106571204932988", "10657160599", "1065753211299",
            "106575160599", "1065755510880199", "10690248666718"};
    private static final String[] jdServiceSender = new String[]{"95588"};

    /**
     * When non-empty, sRules replaces every built-in check: a sender is trusted only if it equals
     * a rule's sender exactly, and that rule's index is passed to the parser.
     */
    public static ArrayList<SmsRule> sRules = null;

    private WeakReference<Context> contextRef = null;
    private Handler handler = null;
    private Observer observer = null;
    /**
     * Code waiting for an observer. It is cleared after each notification unless keepPending is
     * true, so a code that arrives before setObserver survives until an observer is set.
     */
    private String pendingCode = null;
    /**
     * Set once a code has been published. It makes the provider observer skip its scan, and
     * register and unregister reset it.
     */
    private boolean codeDelivered = false;
    private boolean keepPending = true;
    /**
     * Lower date bound for the provider query. It starts at registration time so older messages
     * are ignored, then advances to the date of each delivered message.
     */
    private long lastSmsTime = 0;
    /**
     * Written by isTrustedSender as a side effect; it stays -1 when no rule matched, for example
     * when the built-in lists decided.
     */
    private int matchedIndex;

    private Uri smsUri = Uri.parse("content://sms/");

    /**
     * 监听收到的短信广播
     */
    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }

            // One broadcast can carry several PDUs, one per message part, and each is decoded
            // separately below.
            Object[] pdus = (Object[]) bundle.get("pdus");
            if (pdus == null || pdus.length <= 0) {
                return;
            }

            String lastCode = null;
            long lastDate = 0;
            for (int i = 0; i < pdus.length; i++) {
                // Each part is guarded on its own, so a malformed PDU drops only that part.
                try {
                    SmsMessage message = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    if (message == null) {
                        continue;
                    }
                    String content = message.getMessageBody();
                    String address = message.getOriginatingAddress();
                    long date = message.getTimestampMillis();
                    // Keeps the code from the latest part: a part is parsed only if strictly newer
                    // than the best so far. For dates 100, 300, 200 that all hold codes, 100 is
                    // taken first, then 300, and 200 is skipped because it is not newer than 300.
                    // A newer part without a code does not move lastDate.
                    if (!TextUtils.isEmpty(address) && date > lastDate) {
                        String code = extractCode(address, content);
                        if (!TextUtils.isEmpty(code)) {
                            lastCode = code;
                            lastDate = date;
                        }
                    }
                } catch (Exception ex) {
                }
            }

            // Unlike the provider path, this path does not check codeDelivered, so every broadcast
            // with a trusted code notifies again.
            synchronized (SmsCodeMonitor.this) {
                if (!TextUtils.isEmpty(lastCode) && lastDate > 0) {
                    pendingCode = lastCode;
                    lastSmsTime = lastDate;
                    // With no observer set, notifyObserver does nothing and pendingCode is kept
                    // for setObserver to deliver later.
                    notifyObserver();
                    codeDelivered = true;
                }
            }
        }
    };

    /**
     * 当短信数据库有变化时回调，查询新短信中的验证码
     */
    private ContentObserver smsObserver = new ContentObserver(null) {

        @Override
        public void onChange(boolean selfChange) {
            // Early exit once a code has been published. The flag is checked again under the lock
            // before publishing, since a broadcast may deliver a code while the query runs.
            synchronized (SmsCodeMonitor.this) {
                if (codeDelivered) {
                    return;
                }
            }

            final String[] projection = {"address", "body", "date"};
            // The query window starts at lastSmsTime, or 600000 ms before now when lastSmsTime is
            // 0. For example, with lastSmsTime 5000, only rows dated after 5000 are read.
            final String selection = "date > " + (lastSmsTime > 0 ? lastSmsTime : (System.currentTimeMillis() - 600000));
            Cursor cursor = null;
            try {
                // Rows come newest first, but the loop still picks its result by comparing dates.
                cursor = AppContext.sAppContext.getContentResolver().query(smsUri, projection, selection, null, "date desc");
                if (cursor == null) {
                    return;
                }
            } catch (Exception ex) {
                closeCursor(cursor);
                return;
            }
            int addressColumn;
            int smsColumn;
            int dateColumn;
            try {
                // moveToFirstRow closes the cursor itself when there are no rows, so this early
                // return leaves nothing open.
                if (moveToFirstRow(cursor)) {
                    addressColumn = cursor.getColumnIndex("address");
                    smsColumn = cursor.getColumnIndex("body");
                    dateColumn = cursor.getColumnIndex("date");
                } else {
                    return;
                }
            } catch (Exception ex) {
                closeCursor(cursor);
                return;
            }

            String lastCode = null;
            // Starting from lastSmsTime means only a row newer than the last delivered message, or
            // the registration time, can win.
            long lastDate = lastSmsTime;
            // moveToNextRow closes the cursor when rows run out or moving fails, which ends the
            // loop and releases the cursor.
            do {
                try {
                    String sms = cursor.getString(smsColumn);
                    String address = cursor.getString(addressColumn);
                    long date = cursor.getLong(dateColumn);

                    if (!TextUtils.isEmpty(address) && date > lastDate) {
                        String code = extractCode(address, sms);
                        if (!TextUtils.isEmpty(code)) {
                            lastCode = code;
                            lastDate = date;
                        }
                    }
                } catch (Exception ex) {
                }
            } while (moveToNextRow(cursor));

            synchronized (SmsCodeMonitor.this) {
                // The code is published only if the broadcast path has not already delivered one
                // during the scan.
                if (!codeDelivered && !TextUtils.isEmpty(lastCode) && lastDate > 0) {
                    pendingCode = lastCode;
                    lastSmsTime = lastDate;
                    notifyObserver();
                    codeDelivered = true;
                }
            }
        }

        private boolean moveToFirstRow(Cursor cursor) {
            boolean moveToFirst = false;
            try {
                if (cursor.moveToFirst()) {
                    moveToFirst = true;
                } else {
                    closeCursor(cursor);
                }
            } catch (Exception ex) {
                closeCursor(cursor);
            }

            return moveToFirst;
        }

        private boolean moveToNextRow(Cursor cursor) {
            boolean moveToNext = false;
            try {
                if (cursor.moveToNext()) {
                    moveToNext = true;
                } else {
                    closeCursor(cursor);
                }
            } catch (Exception ex) {
                closeCursor(cursor);
            }

            return moveToNext;
        }

        // Tolerates null and already-closed cursors, so the helpers may call it more than once on
        // the same cursor.
        private void closeCursor(Cursor cursor) {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception ex) {
            }
        }
    };

    private SmsCodeMonitor() {
    }

    /**
     * The instance is created when SingletonHolder is first loaded, which happens on the first
     * getInstance call.
     */
    public static SmsCodeMonitor getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 注册短信广播接收器和短信数据库监听；同一个 context 重复注册时重新通知当前验证码
     */
    public synchronized void register(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }

        // Re-registering with the same context keeps the existing receivers and re-arms delivery.
        // The observer is notified with null while pendingCode is briefly cleared, then the
        // previous code is restored. Because keepPending is true, that code is held for the next
        // setObserver.
        if (contextRef != null && contextRef.get() == context) {
            codeDelivered = false;
            keepPending = true;
            String currentCode = pendingCode;
            pendingCode = null;
            notifyObserver();
            pendingCode = currentCode;
        } else {
            // A new context drops the old receiver, provider observer, Observer and pending code
            // before fresh ones are registered, so only the newest page is listened for.
            AppContext.sAppContext.getContentResolver().unregisterContentObserver(smsObserver);
            if (contextRef != null) {
                Context storedContext = contextRef.get();
                if (storedContext != null) {
                    try {
                        storedContext.unregisterReceiver(smsReceiver);
                    } catch (IllegalArgumentException e) {
                        // no page unregisters: a destroyed page's receiver is gone already
                    }
                }
                contextRef.clear();
            }
            observer = null;
            pendingCode = null;
            codeDelivered = false;
            keepPending = true;

            contextRef = new WeakReference<Context>(context);
            // new Handler() binds to the calling thread's Looper, so register must run on a thread
            // that has one. Posted notifications then run on that thread.
            handler = new Handler();
            lastSmsTime = System.currentTimeMillis();
            AppContext.sAppContext.getContentResolver().registerContentObserver(smsUri, true, smsObserver);
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            // Priority 1000 asks to receive the ordered broadcast early. The receiver never aborts
            // it, so other receivers still get the message.
            filter.setPriority(1000);
            context.registerReceiver(smsReceiver, filter);
        }
    }

    /**
     * Only the context that registered is acted on; any other context is ignored. An
     * IllegalArgumentException from unregisterReceiver reaches the caller here, because unlike
     * register this path does not catch it.
     */
    public synchronized void unregister(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }

        if (contextRef != null && contextRef.get() == context) {
            context.unregisterReceiver(smsReceiver);
            AppContext.sAppContext.getContentResolver().unregisterContentObserver(smsObserver);
            contextRef.clear();
            contextRef = null;
            handler = null;
            observer = null;
            pendingCode = null;
            codeDelivered = false;
            keepPending = true;
            lastSmsTime = 0;
        }
    }

    /**
     * Setting a different observer switches to consume-once mode and immediately hands over any
     * pending code, which notifyObserver then clears. Setting the same observer again does
     * nothing. Passing null also sets keepPending to false, but the next code is still kept,
     * because notifyObserver skips a null observer.
     */
    public synchronized void setObserver(Observer observer) {
        if (this.observer != observer) {
            this.observer = observer;
            keepPending = false;
            if (observer != null && !TextUtils.isEmpty(pendingCode)) {
                notifyObserver();
            }
        }
    }

    /**
     * 发送方可信时解析短信中的验证码，否则返回 null
     */
    private String extractCode(String address, String message) {
        // Reset before each check so that a code parsed without a rule match uses -1.
        matchedIndex = -1;

        return isTrustedSender(address) ? SmsCodeParser.parseCode(message, matchedIndex) : null;
    }

    /**
     * 判断是否是可信短信
     */
    private boolean isTrustedSender(String address) {
        boolean flag = false;
        // The first rule whose sender equals the address wins. For example, rules with senders A,
        // B, A give index 0 for A.
        if (sRules != null && sRules.size() > 0) {
            for (int i = 0; i < sRules.size(); i++) {
                if (address.equals(sRules.get(i).sender)) {
                    matchedIndex = i;
                    flag = true;
                    break;
                }
            }
            return flag;
        }

        // Exact-match list: wrapping both the list and the address in semicolons lets only whole
        // entries match, so an address that is only part of an entry is rejected.
        if (";1069013335500;106903335500;1065502004926;1069013315500;".contains(";" + address + ";")) {
            return true;
        }

        // The remaining checks are prefix matches.
        if (address.startsWith("106901332255")) {
            return true;
        }

        for (String sender : bankSenders) {
            if (address.startsWith(sender)) {
                return true;
            }
        }

        for (String sender : jdSenders) {
            if (address.startsWith(sender)) {
                return true;
            }
        }

        for (String sender : serviceSenders) {
            if (address.startsWith(sender)) {
                return true;
            }
        }

        for (String sender : promoSenders) {
            if (address.startsWith(sender)) {
                return true;
            }
        }

        for (String sender : jdServiceSender) {
            if (address.startsWith(sender)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Runs with the instance lock held. With a Handler, delivery is posted and runs later with the
     * code captured now. Without one, update is called directly and its exceptions are swallowed.
     */
    private void notifyObserver() {
        if (observer != null) {
            if (handler != null) {
                handler.post(new ObserverNotifier(observer, pendingCode));
            } else {
                try {
                    observer.update(null, pendingCode);
                } catch (Exception ex) {
                }
            }
            // In consume-once mode, the code is cleared right after hand-off, so each code reaches
            // the observer once.
            if (!keepPending) {
                pendingCode = null;
            }
        }
    }

    private static class SingletonHolder {

        public static SmsCodeMonitor instance = new SmsCodeMonitor();
    }

    /**
     * Holds the observer weakly, so a page discarded before the post runs is not kept alive and
     * gets nothing. The code is copied at post time because pendingCode may be cleared before run.
     */
    private static final class ObserverNotifier implements Runnable {

        private WeakReference<Observer> observerRef;
        private String pendingCode;

        public ObserverNotifier(Observer observer, String pendingCode) {
            observerRef = new WeakReference<Observer>(observer);
            this.pendingCode = pendingCode;
        }

        @Override
        public void run() {
            Observer observer = observerRef.get();
            if (observer != null) {
                try {
                    observer.update(null, pendingCode);
                } catch (Exception ex) {
                }
            }
        }
    }
}

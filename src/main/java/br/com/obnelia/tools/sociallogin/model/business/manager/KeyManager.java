/*
 * Keeps a server timestamp fresh and turns it into an encrypted, Base64-encoded key on demand.
 * start() cancels any earlier cycle, clears the timestamp and requests a new one through
 * SocialLoginBO. TimestampRequestListener stores the result and schedules a
 * TimestampRenewalTimerTask; 90 seconds later that task clears the timestamp and requests again,
 * so the cycle repeats until stop(). Failed or timed-out requests are re-sent up to MAX_TS_RETRIES
 * times before the next scheduled fetch. The timestamp is touched only through accessors guarded
 * by mTimestampLock, because the timer thread and request callbacks may run on threads other than
 * those calling getKey().
 */
package br.com.obnelia.tools.sociallogin.model.business.manager;

import android.util.Base64;

import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.sociallogin.model.bean.TimestampBean;
import br.com.obnelia.tools.sociallogin.model.business.SocialLoginBO;
import br.com.obnelia.tools.sociallogin.util.UtilsCrypt;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.cookie.Cookie;

/**
 * This class is responsible for managing (fetching/renewing) the timestamp that later is used to generate/encode the secret key that we use
 * to perform the oauth request. Once started, the timestamp is renewed automatically every 90 seconds, and the fetch is retried
 * a few times when it fails.
 */
public final class KeyManager {

    public static final String LOG_TAG = KeyManager.class.getSimpleName();

    private static final String USER = "user123/";
    private static final String KEY = "AES_KEY_16_BYTES";

    /**
     * Extra attempts after a failure. With 2, mRetries goes 0 to 1 to 2 across two re-sends, so a
     * fetch is tried at most three times before waiting for the next 90-second cycle.
     */
    private static final int MAX_TS_RETRIES = 2;

    /////////////////////////////////////////
    // SINGLETON RELATED FIELDS AND METHODS//
    /////////////////////////////////////////

    private static KeyManager sInstance;
    
    /**
     * Lazily creates the single instance; synchronized so concurrent first calls still create only
     * one.
     */
    public static synchronized KeyManager getInstance() {
        if (sInstance == null) {
            sInstance = new KeyManager();
        }
        return sInstance;
    }

    /////////////////
    // CONSTRUCTOR //
    /////////////////

    private KeyManager() {
    }

    //////////////////
    // CLASS FIELDS //
    //////////////////

    private final TimestampRequestListener mTimestampRequestListener = new TimestampRequestListener();
    /**
     * Monitor used only by setTimestamp() and getTimestamp() to guard mTimestamp.
     */
    private final Object mTimestampLock = new Object();

    private final SocialLoginBO mSocialLoginBO = new SocialLoginBO();

    /**
     * Null means no usable timestamp: before the first response, after stop(), and from the start
     * of each renewal until its response arrives.
     */
    private String mTimestamp;
    private Timer mTimestampRenewalTimer;
    private TimestampRenewalTimerTask mTimestampRenewalTimerTask;

    /////////////////
    // CLASS LOGIC //
    /////////////////

    final void start(){
        // Stopping first cancels any pending request and timer, so a restart never runs two
        // renewal cycles side by side.
        stop();

        mSocialLoginBO.performTimestampRequest(mTimestampRequestListener);
    }

    final void stop(){
        mSocialLoginBO.cancelTimestampRequest();
        if(mTimestampRenewalTimer != null){
            mTimestampRenewalTimer.cancel();
        }
        if(mTimestampRenewalTimerTask != null){
            mTimestampRenewalTimerTask.cancel();
        }

        // Clearing makes getKey() return null until a fresh timestamp arrives.
        setTimestamp(null);
    }

    public final String getKey(){
        final String timestamp = getTimestamp();
        if(timestamp != null){
            // The plaintext is USER followed directly by the timestamp. A null result from
            // encryptAES falls through to the null return.
            final byte[] encryptedKey = UtilsCrypt.encryptAES(USER + timestamp, KEY);
            if(encryptedKey != null){
                // Base64.DEFAULT wraps the output into lines and ends it with a line break, which
                // stays in the returned string.
                final byte[] encode = Base64.encode(encryptedKey, Base64.DEFAULT);
                return new String(encode);
            }
        }

        return null;
    }

    private void setTimestamp(String timestamp){
        synchronized (mTimestampLock) {
            mTimestamp = timestamp;
        }
    }

    private String getTimestamp(){
        synchronized (mTimestampLock){
            return mTimestamp;
        }
    }

    /**
     * A cancelled Timer cannot schedule again, so a new Timer and task replace the old ones on
     * every call.
     */
    private void scheduleTimestampFetch(){
        if(mTimestampRenewalTimer != null){
            mTimestampRenewalTimer.cancel();
        }
        mTimestampRenewalTimer = new Timer();

        if(mTimestampRenewalTimerTask != null){
            mTimestampRenewalTimerTask.cancel();
        }
        mTimestampRenewalTimerTask = new TimestampRenewalTimerTask();
        
        // One-shot delay of 90000 ms (90 seconds); repetition comes only from the listener calling
        // this again after each outcome.
        mTimestampRenewalTimer.schedule(mTimestampRenewalTimerTask, 90000L);
    }

    ///////////////////////////////
    // INNER CLASSES AND SKELETON//
    ///////////////////////////////

    class TimestampRenewalTimerTask extends TimerTask {
        @Override
        public void run() {
            // Cleared before re-requesting so getKey() stops producing keys from the expiring
            // timestamp while the new request is in flight.
            setTimestamp(null);
            mSocialLoginBO.performTimestampRequest(mTimestampRequestListener);
        }
    }

    class TimestampRequestListener implements UIRequestListener<TimestampBean> {

        /**
         * Consecutive retry count shared by onTimeout() and onError(); reset on any finished
         * response or when retries run out.
         */
        private int mRetries;

        @Override
        public void onFinish(boolean result, TimestampBean bean, List<org.apache.http.cookie.Cookie> cookies, Map<String, String> headers) {
            // A finished response without a bean leaves the timestamp as it was, which after a
            // renewal is null until the next cycle.
            if(bean != null) {
                setTimestamp(bean.getTimestamp());
            }
            mRetries = 0;
            scheduleTimestampFetch();
        }

        @Override
        public void onTimeout() {
            // With mRetries at 0 or 1 the request is re-sent; at 2 the counter resets and the next
            // fetch waits 90 seconds.
            if(mRetries < MAX_TS_RETRIES){
                mSocialLoginBO.performTimestampRequest(mTimestampRequestListener);
                mRetries++;
            }
            else{
                mRetries = 0;
                scheduleTimestampFetch();
            }
        }

        @Override
        public void onError(int status, UOLRequestException exception) {
            // Same retry rule as onTimeout(): two re-sends, then fall back to the scheduled fetch.
            if(mRetries < MAX_TS_RETRIES){
                mSocialLoginBO.performTimestampRequest(mTimestampRequestListener);
                mRetries++;
            }
            else{
                mRetries = 0;
                scheduleTimestampFetch();
            }
        }

    }

}

/*
 * Checks the UOL session on a repeating 10-minute cycle. start() schedules a PingTimerTask, which
 * sends a ping through SocialLoginBO only while SocialLoginManager holds a UOL user.
 * PingRequestListener looks for the CAUBR01 cookie in the response and copies its value into that
 * user's auth token, or performs a UOL social logout when the cookie, or every cookie, is missing.
 * Each outcome ends in schedulePingRequest(), so the cycle repeats until stop(); errors and
 * timeouts are first re-sent up to MAX_PING_RETRIES times.
 */
package br.com.obnelia.tools.sociallogin.model.business.manager;

import android.util.Log;

import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.sociallogin.model.bean.SocialNetwork;
import br.com.obnelia.tools.sociallogin.model.bean.SocialUserBean;
import br.com.obnelia.tools.sociallogin.model.business.SocialLoginBO;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.cookie.Cookie;

/**
 * This class is responsible for managing (fetching/renewing) the information that tells us if the user has a valid session of the UOL network.
 * This scheduling should be checked periodically (every 10 minutes) to simulate the renewal of the authentication token
 * from the UOL network and to verify that this token is still valid.
 *
 */
final class UOLPingManager {

    private static final String LOG_TAG = UOLPingManager.class.getSimpleName();

    /**
     * Extra attempts after a failure: with 2, a ping is sent at most three times before waiting
     * for the next cycle.
     */
    private static final int MAX_PING_RETRIES = 2;

    /////////////////////////////////////////
    // SINGLETON RELATED FIELDS AND METHODS//
    /////////////////////////////////////////

    private static UOLPingManager sInstance;
    /**
     * Lazily creates the single instance; synchronized so concurrent first calls still create only
     * one.
     */
    public static synchronized UOLPingManager getInstance() {
        if (sInstance == null) {
            sInstance = new UOLPingManager();
        }
        return sInstance;
    }

    /////////////////
    // CONSTRUCTOR //
    /////////////////

    private UOLPingManager() {
    }

    //////////////////
    // CLASS FIELDS //
    //////////////////

    private final SocialLoginBO mSocialLoginBO = new SocialLoginBO();

    private final PingRequestListener mListener = new PingRequestListener();

    /**
     * Replaced on every scheduling, because a cancelled Timer cannot schedule again.
     */
    private Timer mPingTimer;
    private PingTimerTask mPingTimerTask;

    /////////////////
    // CLASS LOGIC //
    /////////////////

    /**
     * Start fetching/renewing of the information that tells us if the user has a valid session of the UOL network.
     */
    final void start(){
        // Cancels any pending request and timer first, so calling start() twice never leaves two
        // cycles running.
        stop();

        // The first ping is sent only after the 10-minute delay, not immediately.
        schedulePingRequest();
    }

    /**
     * Stop fetching/renewing of the information that tells the user logged in session on UOL network.
     */
    final void stop(){
        mSocialLoginBO.cancelPingRequest();

        if(mPingTimer != null){
            mPingTimer.cancel();
        }

        if(mPingTimerTask != null){
            mPingTimerTask.cancel();
        }
    }

    /**
     * Schedule the next ping request to run after 10 minutes
     */
    private void schedulePingRequest(){
        // Cancels the previous timer and task before creating new ones, so only one ping is ever
        // pending.
        if(mPingTimer != null){
            mPingTimer.cancel();
        }
        mPingTimer = new Timer();

        if(mPingTimerTask != null){
            mPingTimerTask.cancel();
        }
        mPingTimerTask = new PingTimerTask();

        // One-shot delay of 600000 ms (10 minutes); the listener or timer task reschedules after
        // each run.
        mPingTimer.schedule(mPingTimerTask, 600000L);
    }

    ///////////////////////////////
    // INNER CLASSES AND SKELETON//
    ///////////////////////////////

    class PingRequestListener implements UIRequestListener<String> {

        /**
         * Consecutive retry count shared by onTimeout() and onError(); reset after a finished
         * response or when retries run out.
         */
        private int mRetries;

        @Override
        public void onFinish(boolean result, String bean, List<org.apache.http.cookie.Cookie> cookies, Map<String, String> headers) {
            if(cookies != null){
                String uolAuthToken = null;
                // Stops at the first cookie with the matching name; later duplicates are ignored.
                for(int i = 0; i < cookies.size() && uolAuthToken == null; ++i){
                    final org.apache.http.cookie.Cookie cookie = cookies.get(i);
                    if("CAUBR01".equals(cookie.getName())){
                        uolAuthToken = cookie.getValue();
                    }
                }

                // With no UOL user held, the found token is discarded.
                if(uolAuthToken != null) {
                    final SocialUserBean uolUser = SocialLoginManager.getInstance().getUolUser();
                    if(uolUser != null) {
                        uolUser.setAuthToken(uolAuthToken);
                    }
                }
                else{ //No auth cookie: the user has logged out or the session expired
                    // A response without the auth cookie is treated as the end of the UOL session.
                    mSocialLoginBO.performSocialLogout(SocialNetwork.UOL);
                    Log.e(LOG_TAG, "O usuário UOL executou o logout ou a sessão expirou.");
                }
            }
            else{ //No cookies at all is handled the same way
                mSocialLoginBO.performSocialLogout(SocialNetwork.UOL);
                Log.e(LOG_TAG, "O usuário UOL executou o logout ou a sessão expirou.");
            }

            // Every finished response, including one that triggered a logout, starts the next
            // 10-minute wait.
            mRetries = 0;
            schedulePingRequest();
        }

        @Override
        public void onTimeout() {
            // With mRetries at 0 or 1 the ping is re-sent; at 2 the next ping waits 10 minutes and
            // the counter resets.
            if(mRetries < MAX_PING_RETRIES){
                mSocialLoginBO.performPingRequest(mListener);
                mRetries++;
            }
            else{
                schedulePingRequest();
                mRetries = 0;
            }
        }

        @Override
        public void onError(int status, UOLRequestException exception) {
            // Same retry rule as onTimeout(): two re-sends, then fall back to the scheduled ping.
            if(mRetries < MAX_PING_RETRIES){
                mSocialLoginBO.performPingRequest(mListener);
                mRetries++;
            }
            else{
                schedulePingRequest();
                mRetries = 0;
            }
        }
    }

    class PingTimerTask extends TimerTask {

        @Override
        public void run() {
            // With no UOL user no request is sent, but the task still reschedules so the check
            // runs again in 10 minutes.
            if(SocialLoginManager.getInstance().getUolUser() != null){ //Only ping while a UOL user is logged in
                mSocialLoginBO.performPingRequest(mListener);
            }
            else {
                schedulePingRequest();
            }
        }

    }

}

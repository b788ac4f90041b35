/*
 * Polls the stock live service at a remotely configured interval and passes each result to a
 * StockLiveListener. startUpdate reads the interval, stores the listener and runs the runnable at
 * once. The runnable sends a request through StockLiveBO. Every outcome of that request (data,
 * failure or timeout) posts the same runnable again on the handler, so the next request is
 * scheduled only after the previous one answers. stopUpdate clears the listener, cancels the
 * pending request and removes any queued run.
 */
package br.com.obnelia.cotacoes.model.business.stocklive;

import android.os.Handler;

import br.com.obnelia.cotacoes.AppSingleton;
import br.com.obnelia.cotacoes.model.bean.StockLiveListBean;
import br.com.obnelia.cotacoes.model.bean.StockLiveListItemBean;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;

import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * Módulo de sincronização dos dados do Stock Live.
 */
public class StockLiveDownloader {

    /**
     * Built with the no-argument constructor, so the delayed runs execute on the looper of the
     * thread that creates this object.
     */
    private final Handler mHandler = new Handler();

    private final StockLiveBO mStockLiveBO;

    private final Runnable mRunnable;

    private StockLiveListener mListener;

    /**
     * Seconds between one answer and the next request; a value of 30 becomes a 30000 ms delay in
     * postDelay.
     */
    private int mInterval;

    public interface StockLiveListener {

        void onFinish(List<StockLiveListItemBean> data, boolean open);

        void onError();
    }

    /**
     * Construtor.
     */
    public StockLiveDownloader() {
        super();
        mRunnable = new UpdateStockLiveRunnable();
        mStockLiveBO = new StockLiveBO();
    }

    /**
     * Inicia a atualização dos dados do stock live no tempo configurado remotamente.
     *
     * @param listener Listener de execução.
     */
    public void startUpdate(StockLiveListener listener) {
        mInterval = AppSingleton.getInstance().getRemoteConfigBean().getAppBean().getStockLive().getInterval();
        mListener = listener;

        // Dropping the pending request and any queued run first keeps a second call from starting
        // a parallel polling chain.
        mStockLiveBO.cancelRequestData();
        mHandler.removeCallbacks(mRunnable);
        mRunnable.run();
    }

    /**
     * Para a atualização dos dados do stock live.
     */
    public void stopUpdate() {
        mListener = null;
        mStockLiveBO.cancelRequestData();
        mHandler.removeCallbacks(mRunnable);
    }

    class UpdateStockLiveRunnable implements Runnable {

        private UpdateStockLiveRunnable() {
        }

        @Override
        public void run() {
            mStockLiveBO.cancelRequestData();
            mStockLiveBO.getData(new RequestListener());
        }
    }

    class RequestListener implements UIRequestListener<StockLiveListBean> {

        private RequestListener() {
        }

        @Override
        public void onFinish(boolean success, StockLiveListBean data, List<Cookie> cookies, Map<String, String> headers) {
            if (mListener != null) {
                // A successful response with no body is reported as an error; otherwise the
                // listener receives the items and the active flag.
                if (success && data != null) {
                    mListener.onFinish(data.getItems(), data.isActive());
                }
                else {
                    mListener.onError();
                }
            }

            postDelay();
        }

        @Override
        public void onError(int errorCode, UOLRequestException e) {
            if (mListener != null) {
                mListener.onError();
            }

            postDelay();
        }

        @Override
        public void onTimeout() {
            if (mListener != null) {
                mListener.onError();
            }

            postDelay();
        }

        private void postDelay() {
            mHandler.postDelayed(mRunnable, mInterval * 1000);
        }
    }
}

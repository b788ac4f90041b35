/*
 * Starts JSON and string requests and routes each result through an InternalRequestListener before
 * the caller's UI listener sees it. Every overload fills the arguments it lacks with null and ends
 * in the full executeJSONRequest or executeStringRequest. Those send URLs holding "asset:" to
 * AssetRequest and all others to UOLComm, with a timeout taken from the remote config. Network
 * listeners are kept in mInternalListenerMap by request tag so cancelRequest can find them. On
 * success the listener may run validation and BO post-processing in a ProcessRequestTask, records
 * the server clock gap, and then calls the UI listener.
 */
package br.com.obnelia.tools.base.model.business;

import android.net.Uri;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.util.UtilsDate;
import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.communication.request.KeyValuePair;
import br.com.obnelia.tools.communication.request.RequestMethod;
import br.com.obnelia.tools.communication.request.UOLJsonRequest;
import br.com.obnelia.tools.communication.request.UOLRequest;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.communication.request.interf.UOLRequestListener;
import br.com.obnelia.tools.parser.gson.GsonBuilderFactory;
import br.com.obnelia.tools.parser.gson.UOLFieldDeserializer;

import com.google.gson.GsonBuilder;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public final class RequestBO {
    /**
     * Holds one listener per tag: a second request with the same tag replaces the first entry, and
     * a null tag is a valid HashMap key. Asset requests are never stored here.
     */
    private final Map<Object, InternalRequestListener<?, ?>> mInternalListenerMap = new HashMap<Object, InternalRequestListener<?, ?>>();

    /**
     * Turns the parsed result T into the value R that the UI listener receives; it runs inside the
     * background step of ProcessRequestTask, with isValid coming from the optional validation.
     */
    public interface BORequestListener<T, R> {

         R onPostProcessing(final boolean isValid, final T result);

    }

    /**
     * Marks the listener cancelled before dropping it, so a success delivered later is ignored;
     * UOLComm is asked to cancel the tag even when the map holds nothing for it.
     */
    public final void cancelRequest(final Object requestTag) {
        final InternalRequestListener<?, ?> internalListener = mInternalListenerMap.get(requestTag);
        if (internalListener != null) {
            internalListener.cancel();
        }

        mInternalListenerMap.remove(requestTag);
        UOLComm.getInstance().cancelRequests(requestTag);
    }

    public final <T>void executePostJSONRequest(final String urlRequest, final String keyParams, final String valueParams,
                                                final Object requestTag, final Class<T> classObject, final UIRequestListener<T> listenerUI,
                                                final boolean validationOut) {
        // Passes key and value through to UOLJsonRequest.createRequest, with no retry, headers,
        // params, Gson builder or BO listener.
        executeJSONRequest(urlRequest, keyParams, valueParams, RequestMethod.POST, requestTag, null,
                                 null, null, classObject, (GsonBuilder)null, listenerUI, null, validationOut);
    }

    /**
     * Overloads typed with UIRequestListener<T> pass no BO listener, so the UI receives the parsed
     * object itself, cast from T to R.
     */
    public final <T> void executeJSONRequest(final String urlRequest, final RequestMethod requestMethod, final Object requestTag,
             final Class<T> classObject, final UIRequestListener<T> listenerUI, final boolean validationOut) {
        executeJSONRequest(urlRequest, requestMethod, requestTag, null, null, null, classObject, listenerUI, null, validationOut);
    }

    public final <T, R> void executeJSONRequest(final String urlRequest, final RequestMethod requestMethod, final Object requestTag,
                                          final Class<T> classObject, final UIRequestListener<R> listenerUI, final BORequestListener<T, R> listenerBO,
                                          final boolean validationOut) {
        executeJSONRequest(urlRequest, requestMethod, requestTag, null, null, null, classObject, listenerUI, listenerBO, validationOut);
    }

    public final <T> void executeJSONRequest(final String urlRequest, final RequestMethod requestMethod, final Object requestTag,
                                                final List<KeyValuePair> headers, final Class<T> classObject, final UIRequestListener<T> listenerUI,
                                                final boolean validationOut) {
        executeJSONRequest(urlRequest, requestMethod, requestTag, null, headers, null, classObject, listenerUI, null, validationOut);
    }

    public final <T, R> void executeJSONRequest(final String urlRequest, final RequestMethod requestMethod, final Object requestTag,
                                          final List<KeyValuePair> headers, final Class<T> classObject, final UIRequestListener<R> listenerUI,
                                          final BORequestListener<T, R> listenerBO, final boolean validationOut) {
        executeJSONRequest(urlRequest, requestMethod, requestTag, null, headers, null, classObject, listenerUI, listenerBO, validationOut);
    }

    /**
     * The overloads taking a GsonBuilder call the full method directly; the rest reach it through
     * the ten-argument overload with a null builder.
     */
    public final <T, R> void executeJSONRequest(final String urlRequest, final RequestMethod requestMethod, final Object requestTag,
                                                final List<KeyValuePair> headers, final Class<T> classObject, final GsonBuilder gsonBuilder, final UIRequestListener<R> listenerUI,
                                                final BORequestListener<T, R> listenerBO, final boolean validationOut) {
        executeJSONRequest(urlRequest, null, null, requestMethod, requestTag, null, headers, null, classObject, gsonBuilder, listenerUI, listenerBO, validationOut);
    }

    public final <T> void executeJSONRequest(final String urlRequest, final RequestMethod requestMethod, final Object requestTag, final Integer retry,
                                                final Class<T> classObject, final UIRequestListener<T> listenerUI, final boolean validationOut) {
        executeJSONRequest(urlRequest, requestMethod, requestTag, retry, null, null, classObject, listenerUI, null, validationOut);
    }

    public final <T, R> void executeJSONRequest(final String urlRequest, final RequestMethod requestMethod, final Object requestTag, final Integer retry,
                                          final Class<T> classObject, final UIRequestListener<R> listenerUI, final BORequestListener<T, R> listenerBO,
                                          final boolean validationOut) {
        executeJSONRequest(urlRequest, requestMethod, requestTag, retry, null, null, classObject, listenerUI, listenerBO, validationOut);
    }

    public final <T> void executeJSONRequest(final String urlRequest, final RequestMethod requestMethod, final Object requestTag, final Integer retry,
                                                final List<KeyValuePair> headers, final Class<T> classObject, final UIRequestListener<T> listenerUI, final boolean validationOut) {
        executeJSONRequest(urlRequest, requestMethod, requestTag, retry, headers, null, classObject, listenerUI, null, validationOut);
    }

    public final <T, R> void executeJSONRequest(final String urlRequest, final RequestMethod requestMethod, final Object requestTag, final Integer retry,
                                          final List<KeyValuePair> headers, final Class<T> classObject, final UIRequestListener<R> listenerUI,
                                          final BORequestListener<T, R> listenerBO, final boolean validationOut) {
        executeJSONRequest(urlRequest, requestMethod,requestTag, retry, headers, null, classObject, listenerUI, listenerBO, validationOut);
    }

    public final <T> void executeJSONRequest(final String urlRequest, final RequestMethod requestMethod, final Object requestTag, final Integer retry,
                                                final List<KeyValuePair> headers, final List<KeyValuePair> params, final Class<T> classObject, final UIRequestListener<T> listenerUI,
                                                final boolean validationOut) {
        executeJSONRequest(urlRequest, requestMethod,requestTag, retry, headers, params, classObject, listenerUI, null, validationOut);
    }

    public final <T, R> void executeJSONRequest(final String urlRequest, final RequestMethod requestMethod, final Object requestTag, final Integer retry,
                                          final List<KeyValuePair> headers, final List<KeyValuePair> params, final Class<T> classObject,
                                          final UIRequestListener<R> listenerUI, final BORequestListener<T, R> listenerBO, final boolean validationOut) {
        executeJSONRequest(urlRequest, null, null, requestMethod, requestTag, retry, headers, params, classObject, null, listenerUI, listenerBO, validationOut);
    }

    public final <T, R> void executeJSONRequest(final String urlRequest, final RequestMethod requestMethod, final Object requestTag, final Integer retry,
                                          final List<KeyValuePair> headers, final List<KeyValuePair> params, final Class<T> classObject,
                                          final GsonBuilder gsonBuilder, final UIRequestListener<R> listenerUI, final BORequestListener<T, R> listenerBO, final boolean validationOut) {
        executeJSONRequest(urlRequest, null, null, requestMethod, requestTag, retry, headers, params, classObject, gsonBuilder, listenerUI, listenerBO, validationOut);
    }

    /**
     * In this full form, asset URLs are read at once on this thread and never enter the map.
     * Network URLs get a request built with the remote-config timeout and are registered before
     * being handed to UOLComm.
     */
    public final <T, R> void executeJSONRequest(final String urlRequest, final String key, final String value, final RequestMethod requestMethod, final Object requestTag,
                                                final Integer retry, final List<KeyValuePair> headers, final List<KeyValuePair> params, final Class<T> classObject,
                                                final GsonBuilder gsonBuilder, final UIRequestListener<R> listenerUI, final BORequestListener<T, R> listenerBO,
                                                final boolean validationOut) {
        if(AssetRequest.isAssetUrl(urlRequest)) {
            // The asset path passes a null request, so the listener's map removals skip it, while
            // validationOut still applies.
            final AssetRequest<T> assetRequest = new AssetRequest<T>(urlRequest, new InternalRequestListener<T, R>(null, listenerUI, listenerBO, validationOut), classObject, gsonBuilder);
            assetRequest.executeJson();
        }
        else {
            UOLFieldDeserializer.InputFormat inputDateFormat = UOLFieldDeserializer.InputFormat.INPUT_AS_DATE_TIME;
            // Stays null, and is passed to GsonBuilderFactory as null, when the remote config is
            // not yet initialized.
            Boolean parserShouldUnescapeHtml = null;

            if (UOLSingleton.getInstance().isRemoteConfigInitialized()) {
                parserShouldUnescapeHtml = UOLSingleton.getInstance().getRemoteConfigBean().getJsonParser().getShouldUnescapeHtml();
            }

            // A caller's builder wins; the date-time format and the unescape flag only shape the
            // default builder.
            final GsonBuilder finalGsonBuilder = gsonBuilder == null ? GsonBuilderFactory.createGsonBuilder(inputDateFormat, parserShouldUnescapeHtml) : gsonBuilder;
            // The smallFiles timeout is multiplied by 1000 before use, so a configured 15 becomes
            // 15000.
            final UOLJsonRequest jsonRequest = UOLJsonRequest.createRequest(requestMethod, urlRequest, headers, key, value, params, requestTag,
                    UOLSingleton.getInstance().getRemoteConfigBean().getTimeout().getSmallFiles().intValue() * 1000, finalGsonBuilder);

            jsonRequest.setForceTimeoutOnTransfer(true);
            jsonRequest.setRequestRetry(retry);

            final InternalRequestListener<T, R> internalListener = new InternalRequestListener<T, R>(jsonRequest, listenerUI, listenerBO, validationOut);
            // Registered before the request starts so cancelRequest can find it at once; put
            // replaces any earlier listener with the same tag.
            mInternalListenerMap.put(requestTag, internalListener);
            UOLComm.getInstance().makeJSONRequest(jsonRequest, classObject, internalListener);
        }
    }

    public final void executeStringRequest(final String urlRequest, final RequestMethod requestMethod, final Object requestTag, final UIRequestListener<String> listenerUI) {
        executeStringRequest(urlRequest, requestMethod, requestTag, null, null, listenerUI, null);
    }

    public final void executeStringRequest(final String urlRequest, final RequestMethod requestMethod, final Object requestTag,
                                           final UIRequestListener<String> listenerUI, final BORequestListener<String, String> listenerBO) {
        executeStringRequest(urlRequest, requestMethod, requestTag, null, null, listenerUI, listenerBO);
    }

    public final void executeStringRequest(final String urlRequest, final RequestMethod requestMethod, final Object requestTag,
                                           final List<KeyValuePair> headers, final UIRequestListener<String> listenerUI) {
        executeStringRequest(urlRequest, requestMethod, requestTag, headers, null, listenerUI, null);
    }

    public final void executeStringRequest(final String urlRequest, final RequestMethod requestMethod, final Object requestTag,
                                           final List<KeyValuePair> headers, final UIRequestListener<String> listenerUI,
                                           final BORequestListener<String, String> listenerBO) {
        executeStringRequest(urlRequest, requestMethod, requestTag, headers, null, listenerUI, listenerBO);
    }

    public final void executeStringRequest(final String urlRequest, final RequestMethod requestMethod, final Object requestTag, final List<KeyValuePair> headers,
                                           final List<KeyValuePair> params, final UIRequestListener<String> listenerUI) {
        executeStringRequest(urlRequest, requestMethod, requestTag, headers, params, listenerUI, null);
    }

    public final void executeStringRequest(final String urlRequest, final RequestMethod requestMethod, final Object requestTag, final List<KeyValuePair> headers,
                                           final List<KeyValuePair> params, final UIRequestListener<String> listenerUI, final BORequestListener<String, String> listenerBO) {
        if(AssetRequest.isAssetUrl(urlRequest)) {
            // String assets skip validation and pass no Gson builder, so AssetRequest builds its
            // own.
            final AssetRequest<String> assetRequest = new AssetRequest<String>(urlRequest, new InternalRequestListener<String, String>(null, listenerUI, listenerBO, false), String.class, null);
            assetRequest.executeString();
        }
        else {
            // Uses the same smallFiles timeout times 1000 as the JSON path.
            final UOLRequest uolRequest = UOLRequest.createRequest(requestMethod, urlRequest, headers, params, requestTag, true,
                    UOLSingleton.getInstance().getRemoteConfigBean().getTimeout().getSmallFiles().intValue() * 1000);

            final InternalRequestListener<String, String> internalListener = new InternalRequestListener<String, String>(uolRequest, listenerUI, listenerBO, false);
            // Registers by tag in the same way as the JSON path, replacing an earlier listener of
            // that tag.
            mInternalListenerMap.put(requestTag, internalListener);
            UOLComm.getInstance().makeStringRequest(uolRequest, internalListener);
        }
    }

    // Stores the gap between the server clock (from the "Date" header) and the local clock
    private void processBaseResponse(final UOLRequest uolRequest, final Map<String, String> headers) {
        // Does nothing without a Date header, which includes asset results whose headers are null;
        // for that reason a null request never reaches getUrl.
        if (headers != null && headers.containsKey("Date")) {
            String domainToVerify = uolRequest.getUrl();
            // With the host-only setting the URL is cut down to its host before the substring
            // test, so the configured domain can match only the host, not the path or query.
            if (UOLSingleton.getInstance().getRemoteConfigBean().getServerGapFinderUseHostOnly()) {
                domainToVerify = Uri.parse(domainToVerify).getHost();
            }
            if (domainToVerify != null && domainToVerify.contains(UOLSingleton.getInstance().getRemoteConfigBean().getServerGapFinderDomain())) {
                // Parses the HTTP date format with an English locale because its day and month
                // names are English whatever the device locale is; an unparsable value leaves the
                // stored gap unchanged.
                final Date dateServer = UtilsDate.parseDate(headers.get("Date"), UtilsDate.LOCALE_EN_US, "EEE, dd MMM yyyy HH:mm:ss zzz");
                final Date dateLocal = new Date();
                if (dateServer != null) {
                    // Positive when the server is ahead: a server 5 s ahead of the device gives
                    // 5000, which is stored in UOLSingleton.
                    final long gap = dateServer.getTime() - dateLocal.getTime();
                    UOLSingleton.getInstance().setServerAndLocalGap(gap);
                }
            }
        }
    }

    /**
     * Adapts the transport callbacks to the UI and BO listeners, and owns this request's cancel
     * flag and processing task; mRequest is null for asset requests.
     */
    class InternalRequestListener<T, R> implements UOLRequestListener<T> {
        private final UIRequestListener<R> mUIListener;
        private final BORequestListener<T, R> mBOListener;
        private final UOLRequest mRequest;
        private final boolean mExecuteValidation;
        private ProcessRequestTask<?, ?> mProcessingTask;
        private boolean mIsCancelled;

        public InternalRequestListener(final UOLRequest request, final UIRequestListener<R> uiListener,
                                       final BORequestListener<T, R> boListener, final boolean executeValidation) {
            mRequest = request;
            mUIListener = uiListener;
            mBOListener = boListener;
            mExecuteValidation = executeValidation;
            mIsCancelled = false;
        }

        @Override
        public void onSuccess(final T result, final List<Cookie> responseCookies, final Map<String, String> headers) {
            if (!mIsCancelled) {
                // Only a BO listener or requested validation needs ProcessRequestTask; otherwise
                // the result goes straight to the UI with isValid true.
                if (mBOListener != null || mExecuteValidation) {
                    mProcessingTask = new ProcessRequestTask<T, R>(result, new ProcessRequestTask.ProcessRequestBeanListener<T, R>() {

                        @Override
                        public R onPostProcessing(boolean isValid, T requestResult) {
                            // Without a BO listener the parsed result itself is returned, cast to
                            // R; a cancel that arrives during processing yields null instead.
                            Object processedResult = requestResult;
                            if (!mIsCancelled) {
                                // The server clock gap is recorded here, inside the task, and only
                                // when the request has not been cancelled.
                                processBaseResponse(mRequest, headers);

                                if (mBOListener != null) {
                                    processedResult = mBOListener.onPostProcessing(isValid, requestResult);
                                }
                            }
                            else {
                                processedResult = null;
                            }

                            return (R) processedResult;
                        }

                        @Override
                        public void onFinish(final boolean isValid, final R resultAfterBO) {
                            // The tag's entry is dropped even when the request was cancelled, so a
                            // finished task leaves nothing in the map.
                            if (mRequest != null) {
                                mInternalListenerMap.remove(mRequest.getRequestTag());
                            }

                            // isValid is false whenever validation was not requested, even after a
                            // successful BO step, because ProcessRequestTask sets it only for
                            // Validatable results.
                            if (mUIListener != null && !mIsCancelled) {
                                mUIListener.onFinish(isValid, resultAfterBO, responseCookies, headers);
                            }
                        }

                    }, mExecuteValidation);
                    // mProcessingTask is kept so that cancel can stop the task once it has
                    // started.
                    mProcessingTask.executeAsyncTask();
                }
                else {
                    // In this synchronous path the clock gap comes first, then the UI listener,
                    // and the map entry is removed last.
                    processBaseResponse(mRequest, headers);

                    if (mUIListener != null) {
                        mUIListener.onFinish(true, (R) result, responseCookies, headers);
                    }

                    if (mRequest != null) {
                        mInternalListenerMap.remove(mRequest.getRequestTag());
                    }
                }
            }
        }

        @Override
        public void onError(final int statusCode, final UOLRequestException exception) {
            // Frees the tag before the UI listener runs.
            unregister();

            if (mUIListener != null) {
                mUIListener.onError(statusCode, exception);
            }
        }

        @Override
        public void onTimeout() {
            unregister();

            if (mUIListener != null) {
                mUIListener.onTimeout();
            }
        }

        /**
         * Leaves the map, unless a later request with the same tag has taken this one's place.
         */
        private void unregister() {
            // Asset requests, whose mRequest is null, have nothing to remove.
            if (mRequest != null && mInternalListenerMap.get(mRequest.getRequestTag()) == this) {
                mInternalListenerMap.remove(mRequest.getRequestTag());
            }
        }

        void cancel() {
            // The flag is set before the task is cancelled, so the task's callbacks, which check
            // it, drop their work even if the background step has already finished.
            mIsCancelled = true;

            // cancel(true) may interrupt the background step; a task that is null or already
            // cancelled is left alone.
            if (mProcessingTask != null && !mProcessingTask.isCancelled()) {
                mProcessingTask.cancel(true);
            }
        }
    }
}

/*
 * Runs validation and a caller's post-processing as an AbstractAsyncTask, then reports both
 * results to the same listener. doInBackground computes the validity flag and stores the return of
 * onPostProcessing in mProcessedResult, which onPostExecute later hands to onFinish.
 */
package br.com.obnelia.tools.base.model.business;

import br.com.obnelia.tools.base.controller.AbstractAsyncTask;
import br.com.obnelia.tools.parser.gson.Validatable;

class ProcessRequestTask<T, R> extends AbstractAsyncTask<Void, Void, Boolean> {
    private final T         mResult;
    private final boolean   mExecuteValidation;
    private final ProcessRequestBeanListener<T, R> mListener;
    private R mProcessedResult;

    ProcessRequestTask(T result, ProcessRequestBeanListener<T, R> listener, boolean executeValidation) {
        mResult = result;
        mListener = listener;
        mExecuteValidation = executeValidation;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean valid = false;

        // valid stays false unless validation was asked for and the result implements Validatable,
        // so a null or plain result reports false.
        if (!isCancelled() && mExecuteValidation && mResult != null && mResult instanceof Validatable) {
            Validatable validatableResponse = (Validatable)mResult;
            valid = validatableResponse.isValid();
        }

        if (!isCancelled() && mListener != null) {
            mProcessedResult = mListener.onPostProcessing(valid, mResult);
        }

        return valid;
    }

    @Override
    protected void onPostExecute(Boolean valid) {
        // A cancelled task never reaches onFinish.
        if (!isCancelled() && mListener != null) {
            mListener.onFinish(valid, mProcessedResult);
        }
    }

    public interface ProcessRequestBeanListener<T, R> {
        R onPostProcessing(boolean isValid, T result);

        void onFinish(boolean isValid, R processedObject);
    }
}

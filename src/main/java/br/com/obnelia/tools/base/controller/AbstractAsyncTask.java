/*
 * Base for the app's AsyncTasks. Its one added method starts a task on AsyncTask's serial executor
 * instead of leaving the executor choice to execute().
 */
package br.com.obnelia.tools.base.controller;

import android.os.AsyncTask;

/**
 * Base das tarefas assíncronas do aplicativo.
 *
 * @param <P> tipo dos parâmetros.
 * @param <G> tipo do progresso.
 * @param <R> tipo do resultado.
 */
public abstract class AbstractAsyncTask<P, G, R> extends AsyncTask<P, G, R> {

    /**
     * Executa a tarefa. Tasks run one at a time in the order they were started, so a task started
     * after another sees that one's work done (the default group is created after the suggested
     * groups, for example).
     *
     * @param params parâmetros da tarefa.
     * @return a própria tarefa.
     */
    @SafeVarargs
    public final AsyncTask<P, G, R> executeAsyncTask(final P... params) {
        // SERIAL_EXECUTOR is shared process-wide, so a long task started here delays every other
        // task sent to that executor.
        return executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
    }
}

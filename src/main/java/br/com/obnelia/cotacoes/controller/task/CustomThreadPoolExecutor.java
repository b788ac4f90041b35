package br.com.obnelia.cotacoes.controller.task;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Classe responsável por uma parte de gerenciar a paralelização de processos da aplicação.
 */
public final class CustomThreadPoolExecutor {

    /**
     * Tamanho do core da thread pool, afim de gerenciarmos uma central única de tasks da aplicação.
     */
    private static final int CORE_POOL_SIZE = 5;

    /**
     * Tamanho máximo do pool total da thread.
     */
    private static final int MAX_POOL_SIZE = 30;

    /**
     * Variável para armazenar uma instancia da classe singleton.
     */
    private static CustomThreadPoolExecutor sInstance;

    /**
     * Instancia da thread pool executor para acesso aos processos de paralelização de update.
     */
    private ThreadPoolExecutor mExecutorInstance = null;

    /**
     * Deixa privado o contrutor afim de controlar via aplicação a instanciação do CustomThreadPoolExecutor.
     */
    private CustomThreadPoolExecutor() {
        // The cast holds because newCachedThreadPool returns a ThreadPoolExecutor with a direct
        // hand-off queue. Tasks never wait in a queue, so once 30 threads are busy, further
        // submissions are rejected by the default handler. Five core threads stay alive even when
        // idle.
        mExecutorInstance = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        mExecutorInstance.setCorePoolSize(CORE_POOL_SIZE);
        mExecutorInstance.setMaximumPoolSize(MAX_POOL_SIZE);
    }

    /**
     * @return Instancia existente do pool para uso.
     */
    private ThreadPoolExecutor getExecutor() {
        return mExecutorInstance;
    }

    /**
     * Método utilizado afim de trazer uma instancia atual do pool.
     *
     * @return @see {@link ThreadPoolExecutor} Instancia do threadpool para uso.
     */
    public synchronized static ThreadPoolExecutor getExecutorInstance() {
        // Created lazily under the class lock. After dispose, the next call builds a new pool.
        if (sInstance == null) {
            sInstance = new CustomThreadPoolExecutor();
        }

        return sInstance.getExecutor();
    }

    /**
     * Dispose da instancia do trhead pool para liberação de espaço em memória.
     */
    public synchronized static void dispose() {
        if (sInstance != null) {
            // Tasks already submitted still finish, but new ones are rejected. Callers holding the
            // old executor reference keep getting rejections.
            sInstance.getExecutor().shutdown();
            sInstance = null;
        }
    }
}

/*
 * Lazily created singleton holding a count of screens in the foreground and a flag for an active
 * user experience. Both change only after init has accepted the configuration; before that every
 * call is dropped, not queued. Screens pair onEnterForeground with onExitForeground, and when the
 * count falls back to zero the flag is cleared as well. All methods synchronize on the one
 * instance, so calls from different threads keep the count consistent.
 */
package br.com.obnelia.tools.comscore;

import android.content.Context;

import br.com.obnelia.tools.comscore.bean.ComscoreBean;

/**
 * Medição de audiência do Comscore: guarda no app o estado de uso (app em primeiro plano e experiência do usuário
 * ativa). Sem init com a configuração habilitada, os avisos são ignorados.
 */
public final class Comscore {

    private static Comscore sInstance;

    private boolean mStarted;

    /**
     * Quantas telas estão em primeiro plano; cada tela avisa a entrada e a saída.
     */
    private int mForegroundCount;
    private boolean mUxActive;

    private Comscore() {
    }

    public static synchronized Comscore getInstance() {
        if (sInstance == null) {
            sInstance = new Comscore();
        }
        return sInstance;
    }

    /**
     * Inicia a medição quando a configuração está habilitada.
     *
     * @param keyInput chave do publicador
     * @param bean     configuração do Comscore
     * @param context  contexto da aplicação
     */
    public synchronized void init(int[] keyInput, ComscoreBean bean, Context context) {
        // Started only if the bean exists, is valid, is enabled (a null flag counts as disabled)
        // and a context is given. A later init can stop the tracking, but the count it has reached
        // is kept.
        mStarted = bean != null && bean.isValid() && Boolean.TRUE.equals(bean.isEnabled()) && context != null;
    }

    /**
     * Uma tela do app entrou em primeiro plano.
     */
    public synchronized void onEnterForeground() {
        if (mStarted) {
            mForegroundCount++;
        }
    }

    /**
     * Uma tela do app saiu do primeiro plano.
     */
    public synchronized void onExitForeground() {
        // The guard keeps the count from going below zero on an exit without a matching enter.
        // Example: enter, enter, exit leaves 1 with the flag unchanged, and one more exit gives 0
        // and clears it.
        if (mStarted && mForegroundCount > 0) {
            mForegroundCount--;
            if (mForegroundCount == 0) {
                mUxActive = false;
            }
        }
    }

    /**
     * A experiência do usuário no app começou (conteúdo exibido).
     */
    public synchronized void onUxActive() {
        if (mStarted) {
            mUxActive = true;
        }
    }

    /**
     * A experiência do usuário foi interrompida (ex.: outra activity aberta para devolver um resultado).
     */
    public synchronized void onUxInactive() {
        if (mStarted) {
            mUxActive = false;
        }
    }
}

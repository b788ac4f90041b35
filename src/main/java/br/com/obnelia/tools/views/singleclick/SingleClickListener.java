/*
 * Click listener base that lets through at most one click per second. onClick is final and filters
 * by elapsed time, so subclasses put their action in onSingleClick. The time is kept per listener
 * instance, so one instance shared by several views blocks clicks across all of them.
 */
package br.com.obnelia.tools.views.singleclick;

import android.os.SystemClock;
import android.view.View;

/**
 * OnClickListener que ignora os cliques repetidos: um clique que chega menos de
 * {@link #MIN_CLICK_INTERVAL} ms depois do ultimo clique aceito por este listener nao chama
 * {@link #onSingleClick(View)}. Evita, por exemplo, abrir a mesma tela duas vezes num toque duplo.
 */
public abstract class SingleClickListener implements View.OnClickListener {

    /**
     * Intervalo minimo, em milissegundos, entre dois cliques aceitos.
     */
    private static final long MIN_CLICK_INTERVAL = 1000;

    /**
     * Momento (SystemClock.elapsedRealtime) do ultimo clique aceito; 0 antes do primeiro.
     */
    private long mLastClickTime;

    public SingleClickListener() {
    }

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        // The first click always passes. After that, with a 1000 ms interval, a click at 1500 ms
        // passes when the last accepted one was at 400 ms, but one at 1300 ms does not. Rejected
        // clicks do not move mLastClickTime, so repeated taps cannot push the next allowed click
        // further away.
        if (mLastClickTime == 0 || now - mLastClickTime >= MIN_CLICK_INTERVAL) {
            mLastClickTime = now;
            onSingleClick(view);
        }
    }

    /**
     * Chamado para cada clique aceito.
     *
     * @param view View clicada
     */
    public abstract void onSingleClick(View view);
}

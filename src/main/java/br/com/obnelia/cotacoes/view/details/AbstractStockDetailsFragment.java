package br.com.obnelia.cotacoes.view.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import br.com.obnelia.cotacoes.model.bean.interf.Index;
import br.com.obnelia.cotacoes.view.base.UOLBaseFragment;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.util.UtilsDisplay;

/**
 * Base for detail screens. It reads the index to show and reloads through loadFragment on "try
 * again" taps and, on tablets, on the reload broadcast.
 */
public abstract class AbstractStockDetailsFragment extends UOLBaseFragment {

    private Index.Type mDetailType;
    private String mCode;

    /** Receiver para o broadcast INTENT_RELOAD_HOME. */
    private final ReloadReceiver mReloadReceiver = new ReloadReceiver();

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // O broadcast só existe em telas maiores.
        if (UtilsDisplay.isTablet()) {
            // Registered on the application context, so it outlives this fragment unless onDestroy
            // unregisters it under the same tablet check.
            UOLSingleton.getInstance().getApplicationContext().registerReceiver(mReloadReceiver, new IntentFilter("br.com.obnelia.cotacoes.view.MainActivity.INTENT_RELOAD_HOME"));
        }

        // The activity intent takes precedence; the arguments are read only when the intent has no
        // index. With neither, type and code stay null.
        Index index = (Index) getActivity().getIntent().getSerializableExtra("EXTRA_INDEX");
        if (index == null && getArguments() != null) {
            index = (Index) getArguments().getSerializable("EXTRA_INDEX");
        }
        if (index != null) {
            mDetailType = index.getType();
            mCode = index.getCode();
        }
    }

    @Override
    public void onDestroy() {
        // Caso exista o receiver, desfaz o registro.
        if (UtilsDisplay.isTablet()) {
            // This condition must match the one in onCreate, since unregistering a receiver that
            // was never registered throws IllegalArgumentException.
            UOLSingleton.getInstance().getApplicationContext().unregisterReceiver(mReloadReceiver);
        }
        super.onDestroy();
    }

    protected final Index.Type getDetailType() {
        return mDetailType;
    }

    protected final String getCode() {
        return mCode;
    }

    /**
     * Realiza a carga do fragment de acordo com o item enviado na rota.
     * Quando esse fragment for chamado em um tablet, o reload do fragment fará uso desse método.
     */
    protected abstract void loadFragment();

    /**
     * {@link BroadcastReceiver Receiver} para chamada do broadcast INTENT_RELOAD_HOME.
     */
    class ReloadReceiver extends BroadcastReceiver {

        private ReloadReceiver() {
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Registered without a handler, so this runs on the main thread.
            AbstractStockDetailsFragment.this.loadFragment();
        }
    }

    /**
     * Listener que recarrega o fragment ao tocar em "tentar novamente".
     */
    protected class TryAgainClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View view) {
            AbstractStockDetailsFragment.this.loadFragment();
        }
    }

}

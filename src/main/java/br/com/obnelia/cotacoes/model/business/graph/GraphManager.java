package br.com.obnelia.cotacoes.model.business.graph;

import br.com.obnelia.cotacoes.enums.GraphPeriod;
import br.com.obnelia.cotacoes.model.bean.GraphDetailsItemBean;
import br.com.obnelia.cotacoes.model.bean.GraphDetailsListBean;
import br.com.obnelia.cotacoes.model.bean.graph.GraphData;
import br.com.obnelia.cotacoes.model.business.IndexHistoryBO;
import br.com.obnelia.cotacoes.model.business.IntradayItemBO;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.cookie.Cookie;

/**
 * Gerenciador de obtenção de dados para a construção de gráficos.
 */
public final class GraphManager {

	private static final long ONE_MINUTE_IN_MILLIS = 60 * 1000;

	/**
	 * 24*60*60*1000 = 86,400,000, which fits in an int before widening to long, so the product
	 * does not overflow.
	 */
	private static final long ONE_DAY_IN_MILLIS = 24 * 60 * 60 * 1000;

	/** O próprio {@link GraphManager} empacotado dentro deste classe. */
	private static GraphManager sInstance;

	private final IntradayItemBO mIntradayItemBO;

	private final IndexHistoryBO mIndexHistoryBO;

	/**
	 * Single lock guarding every mutable field below, including updates made from the request
	 * callbacks.
	 */
	private final Object mLockObject;

	/**
	 * True while a request is in flight. This stops a repeated call for the same code and period
	 * from issuing a second request.
	 */
	private boolean mObtainingData;

	private String mCode;

	private GraphPeriod mPeriod;

	private GraphData mGraphData;

	/**
	 * Only one caller waits at a time. A new getData call replaces the previous listener, which
	 * then receives no callback.
	 */
	private GraphRequestListener mPendingListener;

	/**
	 * Construtor privado.
	 */
	private GraphManager() {
		this.mIntradayItemBO = new IntradayItemBO();
		this.mIndexHistoryBO = new IndexHistoryBO();
		this.mLockObject = new Object();
		this.mObtainingData = false;
	}

	/**
	 * Retorna a instância estática do singleton
	 *
	 * @return Instância do singleton da aplicação
	 */
	public static synchronized GraphManager getInstance() {
		if (sInstance == null) {
			sInstance = new GraphManager();
		}
		return sInstance;
	}

	/**
	 * Obtêm o período cujos dados de gráfico estão sendo obtidos (caso exista alguma requisição em andamento)
	 * ou que foram obtidos (caso exista dados de gráfico em memória) anteriormente.
	 *
	 * @return {@link GraphPeriod} que está sendo obtido ou que já foi obtido anteriormente e está em memória.
	 */
	public final GraphPeriod getPeriod() {
		return this.mPeriod;
	}

	/**
	 * Obtêm os dados para a construção do gráfico.<br/>
	 * Os parâmetros são utilizados como chaves para os dados de gráfico guardados em memória.<br/>
	 * Portanto, caso algum dos parâmetros seja alterado, não serão utilizados dados que já estejam em memória e uma nova
	 * requisição será feita ao serviço.
	 *
	 * @param code Código (símbolo) do índice cujos dados de índices deverão ser obtidos.
	 * @param pPeriod Período pelo qual os dados serão agrupados.
	 * @param listener Implementação que será notificada quando o processo de obtenção de dados for concluído.
	 * @param pForceUpdate True se uma atualização é forçada.
	 */
	public final void getData(String code, GraphPeriod pPeriod, GraphRequestListener listener, boolean pForceUpdate) {
		if (StringUtils.isBlank(code) || (pPeriod == null)) {
			throw new IllegalArgumentException("Os parâmetros de código e período são obrigatórios.");
		}

		synchronized (this.mLockObject) {
			// Same code and period, not forced: serve the cached data, or attach to the request
			// already in flight.
			if (code.equals(this.mCode) && pPeriod.equals(this.mPeriod) && !pForceUpdate) {
				if (this.mGraphData != null) {
					// Called synchronously while the lock is held.
					listener.onFinishLoad(this.mGraphData);
					this.mPendingListener = null;
				} else {
					this.mPendingListener = listener;
					if (!this.mObtainingData) {
						this.startRequest();
					}
				}
			} else {
				// Must run before mPeriod is replaced, so it cancels the BO that matches the old
				// period. It also clears mPendingListener, so the listener is assigned afterwards.
				this.cancelRequest();
				this.mCode = code;
				this.mPeriod = pPeriod;
				this.mPendingListener = listener;
				// Drops the previous key's data, so a matching call made meanwhile waits instead
				// of receiving stale data.
				this.mGraphData = null;

				this.startRequest();
			}
		}
	}

	/**
	 * Limpa os dados armazenados em memória.
	 */
	public final void clearData() {
		synchronized (this.mLockObject) {
			this.mCode = null;
			this.mGraphData = null;
			this.mPendingListener = null;
			this.mPeriod = null;
		}
	}

	/**
	 * Limpa os dados armazenados em memória (exceto o período).<br/>
	 * Só limpa os dados caso o parâmetro passado seja a implementação do listener atual. Este método é utilizado para
	 * que uma implementação antiga não destrua o trabalho de uma implementação nova.
	 *
	 * @param listener
	 */
	public final void clearData(GraphRequestListener listener) {
		synchronized (this.mLockObject) {
			// Identity check: an old listener cannot wipe state set up for a newer one. The period
			// is kept.
			if (listener == this.mPendingListener) {
				this.mCode = null;
				this.mGraphData = null;
				this.mPendingListener = null;
			}
		}
	}

	/**
	 * Cancela qualquer requisição atual em estado de execução ou agendamento, por exemplo aguardando
	 * em um tempo de timeout.
	 */
	public final void cancelRequest() {
		synchronized (this.mLockObject) {
			this.mPendingListener = null;
			this.mObtainingData = false;

			// The BO is chosen by the current period. ONE_DAY uses the intraday service, every
			// other period uses the history service.
			if (GraphPeriod.ONE_DAY.equals(this.mPeriod)) {
				this.mIntradayItemBO.cancelRequestGraphData();
			} else {
				this.mIndexHistoryBO.cancelRequestGraphData();
			}
		}
	}

	/**
	 * Requires mCode and mPeriod to be set. The listener captures both so a late response can be
	 * matched against the current key.
	 */
	private void startRequest() {
		synchronized (this.mLockObject) {
			RequestDataListener listener = new RequestDataListener(this.mCode, this.mPeriod);

			if (this.mPeriod.equals(GraphPeriod.ONE_DAY)) {
				// Cancels any earlier request on the same BO before issuing the new one.
				this.mIntradayItemBO.cancelRequestGraphData();
				this.mIntradayItemBO.getGraphData(listener, this.mCode);
			} else {
				this.mIndexHistoryBO.cancelRequestGraphData();
				this.mIndexHistoryBO.getGraphData(listener, this.mCode, this.mPeriod);
			}

			this.mObtainingData = true;
		}
	}

	/**
	 * The start is the first item with a parseable time, not the earliest. Items before it get a
	 * negative index and are dropped.
	 */
	private GraphData createGraphData(GraphPeriod pPeriod, List<GraphDetailsItemBean> pDetailsItems) {
		Date firstDate = null;

		for (GraphDetailsItemBean item : pDetailsItems) {
			firstDate = item.getParsedTime();
			if (firstDate != null) {
				break;
			}
		}
		if (firstDate == null) {
			// When no item has a time, the current time is used. In that case no point is added.
			firstDate = new Date();
		}

		long startMillis = firstDate.getTime();
		long interval = GraphPeriod.ONE_DAY.equals(pPeriod) ? ONE_MINUTE_IN_MILLIS : ONE_DAY_IN_MILLIS;
		GraphData data = new GraphData(startMillis, interval, pPeriod);

		for (GraphDetailsItemBean item : pDetailsItems) {
			Date date = item.getParsedTime();
			if (date != null) {
				// Example: in ONE_DAY, a point 90 minutes after the start gets index 90. In other
				// periods, a point 3 days after the start gets index 3.
				long index = (date.getTime() - startMillis) / interval;
				// The upper bound keeps the int cast from wrapping.
				if ((index >= 0) && (index <= Integer.MAX_VALUE)) {
					BigDecimal value = item.getGraphValue();
					if (value != null) {
						// Items without a value are skipped. floatValue may lose BigDecimal
						// precision.
						data.addPoint(new GraphData.GraphDataItem(value.floatValue(), item), (int) index);
					}
				}
			}
		}

		return data;
	}

	/**
	 * Listener utilizado para a requisição de dados de gráfico ao serviço.
	 */
	class RequestDataListener implements UIRequestListener<GraphDetailsListBean> {

		private String mCode;

		private GraphPeriod mPeriod;

		RequestDataListener(String pCode, GraphPeriod pPeriod) {
			this.mCode = pCode;
			this.mPeriod = pPeriod;
		}

		@Override
		public void onFinish(final boolean pRequestSuccess, final GraphDetailsListBean pGraphData, final List<Cookie> pCookies,
				final Map<String, String> pResponseHeaders) {

			// A null list counts as an error. An empty list counts as success.
			if (pRequestSuccess && (pGraphData != null) && (pGraphData.getList() != null)) {
				this.handleSuccess(pGraphData);
			} else {
				this.handleError();
			}
		}

		@Override
		public void onError(final int pStatusCode, final UOLRequestException pException) {
			this.handleError();
		}

		@Override
		public void onTimeout() {
			this.handleError();
		}

		private void handleSuccess(GraphDetailsListBean pGraphDetails) {
			synchronized (GraphManager.this.mLockObject) {
				if (!this.isValid()) {
					return;
				}
				if (!pGraphDetails.getList().isEmpty()) {
					GraphManager.this.mGraphData = createGraphData(this.mPeriod, pGraphDetails.getList());
				} else {
					// An empty response is still cached as non-null data, so later calls with the
					// same key are answered without a new request.
					GraphManager.this.mGraphData = new GraphData(0, 0, this.mPeriod);
				}

				GraphManager.this.mObtainingData = false;
				if (this.isValid() && (GraphManager.this.mPendingListener != null)) {
					GraphManager.this.mPendingListener.onFinishLoad(GraphManager.this.mGraphData);
				}
				GraphManager.this.mPendingListener = null;
			}
		}

		private void handleError() {
			synchronized (GraphManager.this.mLockObject) {
				GraphManager.this.mObtainingData = false;
				// On error the data stays null, so the next call with the same key starts a new
				// request.
				if (this.isValid() && (GraphManager.this.mPendingListener != null)) {
					GraphManager.this.mPendingListener.onError();
					GraphManager.this.mPendingListener = null;
				}
			}
		}

		private boolean isValid() {
			synchronized (GraphManager.this.mLockObject) {
				// A response for a superseded code or period does not notify the current listener.
				// After clearData, mCode is null and this returns false.
				return this.mCode.equals(GraphManager.this.mCode) && this.mPeriod.equals(GraphManager.this.mPeriod);
			}
		}

	}

	/**
	 * Interface utilizada para notificações do resultado da obtenção de dados.
	 */
	public interface GraphRequestListener {

		/**
		 * Se o processo de obtenção de dados obtiver êxito.
		 *
		 * @param pGraphData Dados para a construção do gráfico.
		 */
		void onFinishLoad(final GraphData pGraphData);

		/**
		 * Se o processo de obtenção de dados falhar (problemas de conexão, timeout,
		 * falha na requisição).<br/>
		 * Não só problemas de conexão, mas outros problemas que impeçam o acesso (por exemplo, bloqueio do
		 * operador, etc)
		 */
		void onError();

	}

}

package br.com.obnelia.tools.base.model.business;

/**
 * @param <T> Classe de callback da requisicao
 */
public interface ResponseRequestListener<T> {
	/**
	 * In RemoteConfigBO this is also called on error and timeout, carrying the local config, so
	 * callers always get a usable bean when the local one was valid.
	 */
	void onSuccess(T result);
	void onError();
	void onTimeout();
}

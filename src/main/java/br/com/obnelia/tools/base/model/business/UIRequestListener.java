package br.com.obnelia.tools.base.model.business;

import br.com.obnelia.tools.communication.request.exception.UOLRequestException;

import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * @param <T> Classe de callback da requisicao
 */
public interface UIRequestListener<T> {

	/**
	 * Considere checar {@code success} antes de usar {@code body} para evitar NullPointerException.
	 */
	void onFinish(final boolean success, final T body, final List<Cookie> cookies, Map<String, String> headers);

	/**
	 * Failures arrive here as a numeric code plus the request exception, with no body.
	 */
	void onError(final int code, final UOLRequestException exception);

	void onTimeout();
}

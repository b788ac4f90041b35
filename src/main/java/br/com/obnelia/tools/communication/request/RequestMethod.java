/*
 * AbstractUOLRequest turns POST into Volley's POST and anything else into GET.
 */
package br.com.obnelia.tools.communication.request;

/**
 * The HTTP methods a {@link UOLRequest} can use.
 */
public enum RequestMethod {
    GET,
    POST
}

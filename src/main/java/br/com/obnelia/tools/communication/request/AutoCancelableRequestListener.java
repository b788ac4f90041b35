/*
 * Single hook, with no arguments or result, that the owner calls once the data has arrived.
 */
package br.com.obnelia.tools.communication.request;

/**
 * A request listener that must be told when its request has received its data, so it stops
 * treating the request as pending.
 */
public interface AutoCancelableRequestListener {

    void markAsFinished();
}

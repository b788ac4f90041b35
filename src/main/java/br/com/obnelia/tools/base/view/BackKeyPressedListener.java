/*
 * Single-method callback with no arguments or result, easy to implement as an anonymous class.
 */
package br.com.obnelia.tools.base.view;

/**
 * Avisado quando o botão voltar do aparelho é pressionado em uma {@link AbstractUOLActivity}.
 */
public interface BackKeyPressedListener {

    void onBackKeyPressed();
}

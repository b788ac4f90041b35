/*
 * Outcome of a credential login: success, or rejection of the username and password.
 */
package br.com.obnelia.tools.sociallogin.model.bean;

public enum UOLLoginResult {

    OK,
    INVALID_USERNAME_PASSWORD;

}

/*
 * Enum with two constants, ACTION_BAR and TOOLBAR, naming app bar kinds.
 */
package br.com.obnelia.tools.base.model.bean.appbar;

public enum AppBarType {
    ACTION_BAR,
    TOOLBAR
}

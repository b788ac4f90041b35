package br.com.obnelia.tools.pinnedheaderlistview;

public final class R {

    private R() {
    }
}

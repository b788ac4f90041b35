/*
 * Derives the review broadcast action from the package name, so each app sends and receives its
 * own action string.
 */
package br.com.obnelia.tools.appreview.utils;

/**
 * Ações de broadcast do app review.
 */
public final class UtilsIntent {

    private static final String INTENT_REVIEW_SUFFIX = ".ACTION.APP_REVIEW";

    private UtilsIntent() {
    }

    /**
     * @param packageName pacote do app
     * @return a ação do broadcast que pede a exibição do diálogo de avaliação (ex.: "a.b.ACTION.APP_REVIEW")
     */
    public static String getIntentReview(String packageName) {
        return packageName + INTENT_REVIEW_SUFFIX;
    }
}

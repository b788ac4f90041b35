/*
 * Gates the review-dialog request. openIfNeedShowReview is called for each track and returns at
 * the first rule that fails, checked in this order: enabled state, the one-request flag, the
 * foreground wait, the post-interstitial wait, the interstitial step, then the trigger patterns.
 * The owner must call comingFromBackground and onInterstitialClosed at those events, because the
 * waits are measured from the times they record on the monotonic elapsed-realtime clock. This
 * state lives in the instance, so one object has to persist across tracks.
 */
package br.com.obnelia.tools.appreview.model.business;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import br.com.obnelia.tools.appreview.AppReviewManager;
import br.com.obnelia.tools.appreview.model.bean.AppReviewConfigBean;
import br.com.obnelia.tools.appreview.model.bean.AppReviewTrackBean;
import br.com.obnelia.tools.appreview.model.bean.AppReviewTriggerBean;
import br.com.obnelia.tools.appreview.utils.UtilsIntent;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Decide, a cada track enviado, se o diálogo de avaliação deve ser pedido. O pedido é um broadcast
 * (UtilsIntent.getIntentReview) recebido pela activity em primeiro plano.
 * <p>
 * Regras, com a configuração do AppReviewManager: habilitado; no máximo um pedido por vinda ao primeiro plano, e só
 * depois de coming-foreground-waiting-time segundos nele; só depois de after-interstitial-waiting-time segundos do
 * fechamento do último interstitial; nunca quando um interstitial carregado está a um número de páginas listado em
 * skip-for-interstitial-steps; e os tracks atual e anterior batem com as expressões do trigger (expressão vazia
 * aceita tudo; para os parâmetros basta um deles bater).
 */
public class ShowDialogValidationBO {

    private static final long MILLIS_PER_SECOND = 1000L;

    /**
     * Set at construction time, so the first foreground wait counts from when this object was
     * created until comingFromBackground resets it.
     */
    private long mForegroundTime = SystemClock.elapsedRealtime();
    /**
     * Null until the first interstitial closes, which skips the post-interstitial wait entirely.
     */
    private Long mInterstitialClosedTime;
    private boolean mAskedInForeground;

    /**
     * O app voltou ao primeiro plano: recomeça a espera e permite um novo pedido.
     */
    public void comingFromBackground() {
        mForegroundTime = SystemClock.elapsedRealtime();
        mAskedInForeground = false;
    }

    /**
     * Um interstitial foi fechado: recomeça a espera pós-interstitial.
     */
    public void onInterstitialClosed() {
        mInterstitialClosedTime = SystemClock.elapsedRealtime();
    }

    /**
     * Pede o diálogo de avaliação se o track e o momento atendem às regras.
     *
     * @param context            contexto para o broadcast; null não pede nada
     * @param track              track atual e anterior com seus parâmetros
     * @param remainingPages     páginas até o próximo interstitial
     * @param interstitialReady  true se o próximo interstitial já está carregado
     */
    public void openIfNeedShowReview(Context context, AppReviewTrackBean track, int remainingPages,
                                     boolean interstitialReady) {
        final AppReviewConfigBean config = AppReviewManager.getInstance().getConfigBean();
        if (context == null || config == null || !config.getEnabled() || mAskedInForeground) {
            return;
        }

        final long now = SystemClock.elapsedRealtime();
        // Seconds from the config are converted to milliseconds. Example: with a 30-second wait, a
        // foreground start 20000 ms ago returns here, while 31000 ms ago goes on.
        if (now - mForegroundTime < config.getComingForegroundWaitingTime() * MILLIS_PER_SECOND) {
            return;
        }
        if (mInterstitialClosedTime != null
                && now - mInterstitialClosedTime < config.getAfterInterstitialWaitingTime() * MILLIS_PER_SECOND) {
            return;
        }
        // Only a loaded interstitial blocks the request. With steps [1, 2] and 2 pages left the
        // request is held back, but not while that interstitial is still loading.
        if (interstitialReady && config.getSkipForInterstitialSteps() != null
                && config.getSkipForInterstitialSteps().contains(remainingPages)) {
            return;
        }

        final AppReviewTriggerBean trigger = config.getTrigger();
        if (trigger != null && (!matches(trigger.getCurrentTrackNameRegex(), track.getCurrentTrack())
                || !matchesAny(trigger.getCurrentTrackParamsRegex(), track.getCurrentTrackParams())
                || !matches(trigger.getPreviousTrackNameRegex(), track.getPreviousTrack())
                || !matchesAny(trigger.getPreviousTrackParamsRegex(), track.getPreviousTrackParams()))) {
            return;
        }

        // Marked before sending, so later tracks in this foreground stay silent even if no
        // activity receives the broadcast.
        mAskedInForeground = true;
        context.sendBroadcast(new Intent(UtilsIntent.getIntentReview(context.getPackageName())));
    }

    private static boolean matches(String regex, String value) {
        // Pattern.matches requires the whole value to match, so the regex news matches "news" but
        // not "news-home"; a null value fails any non-empty pattern.
        return StringUtils.isEmpty(regex) || (value != null && Pattern.matches(regex, value));
    }

    private static boolean matchesAny(String regex, List<String> values) {
        if (StringUtils.isEmpty(regex)) {
            return true;
        }
        // Um track sem parâmetros é comparado como um parâmetro vazio.
        if (values == null || values.isEmpty()) {
            return matches(regex, "");
        }
        for (String value : values) {
            if (matches(regex, value)) {
                return true;
            }
        }
        return false;
    }
}

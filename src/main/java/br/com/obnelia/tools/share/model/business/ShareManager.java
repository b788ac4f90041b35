package br.com.obnelia.tools.share.model.business;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import br.com.obnelia.tools.base.model.bean.config.FormatConfigBean;
import br.com.obnelia.tools.base.model.bean.config.FormatContentBean;
import br.com.obnelia.tools.base.model.bean.config.SocialManagerConfigBean;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.share.model.bean.KnownShareTarget;
import br.com.obnelia.tools.share.model.bean.MetricsTracksBean;
import br.com.obnelia.tools.share.model.bean.ShareTargetBean;
import br.com.obnelia.tools.share.utils.constants.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.CompareToBuilder;

/**
 * Gerenciador dos compartilhamentos.
 */
public final class ShareManager {

    /**
     * Created lazily by getInstance. initialize must run before getConfigBean, getShareTargets or
     * URLShortenBO.shortenURL, or those throw IllegalStateException.
     */
    private static ShareManager sInstance = null;

    private final ShareTargetBO mShareTargetBO;

    private int mTimeout;

    private SocialManagerConfigBean mConfigBean;

    private MetricsTracksBean mMetricsTracks;

    /**
     * Construtor.
     */
    private ShareManager() {
        mShareTargetBO = new ShareTargetBO();
    }

    /**
     * Obtém a instância.
     *
     * @return a instância
     */
    public static synchronized ShareManager getInstance() {
        // The method is synchronized, so concurrent first calls cannot create two instances.
        if (sInstance == null) {
            sInstance = new ShareManager();
        }

        return sInstance;
    }

    /**
     * Inicializa o gerenciador. Deve ser inicializado antes de todas as operações.
     *
     * @param configBean dados de configuração (Social Manager Config)
     * @param timeout    o tempo limite
     * @param context    o contexto
     */
    public final void initialize(final SocialManagerConfigBean configBean, final int timeout, final Context context) {
        // Calling initialize again replaces the config and timeout and starts a fresh
        // MetricsTracksBean. The context is not used here.
        mConfigBean = configBean;
        mTimeout = timeout;

        mMetricsTracks = new MetricsTracksBean();
    }

    /**
     * Obtém a configuração do compartilhamento.
     *
     * @return a configuração
     */
    public final SocialManagerConfigBean getConfigBean() {
        if (mConfigBean == null) {
            throw new IllegalStateException("ShareManager has not been initialized.");
        }

        return mConfigBean;
    }

    /**
     * Obtem qual a config para o tracking de compartilhamento
     *
     * @return a config de tracking
     */
    public final MetricsTracksBean getMetricsTracks() {
        // Null until initialize runs. Unlike getConfigBean, this does not check.
        return mMetricsTracks;
    }

    public final int getTimeout() {
        return mTimeout;
    }

    /**
     * Obtém uma lista de {@link ShareTargetBean}. Os targets são retornados ordenados de acordo com a prioridade de
     * ordenação do target conhecido e, em seguida, pelo nome do aplicativo.
     *
     * @param currentShareCategory a categoria de compartilhamento atual (podendo ser nula, o que utilizará a opção default)
     * @return os compartilhamentos possíveis
     */
    public final List<ShareTargetBean> getShareTargets(final String currentShareCategory) {
        //busca os targets conhecidos dos disponíveis
        final List<KnownShareTarget> knownShareTargets = new ArrayList<KnownShareTarget>();
        // A null, empty or whitespace-only category falls back to the default category.
        final String shareCategory = StringUtils.isBlank(currentShareCategory) ? Constants.DEFAULT_SHARE_CATEGORY : currentShareCategory;

        FormatConfigBean formatConfigBean = null;

        // getConfigBean throws if the manager is not initialized. The later direct reads of
        // mConfigBean rely on this call having passed.
        final Map<String, FormatConfigBean> formatList = getConfigBean().getFormatListConfigBean().getFormatList();
        if (formatList != null) {
            formatConfigBean = formatList.get(shareCategory);
        }

        // If no format exists for the category, no target qualifies and an empty list is returned.
        if (formatConfigBean != null) {
            if (mConfigBean.getEnabledActions().isWhatsappEnabled()) {

                // A target is offered only when its action is enabled and its format entry has
                // non-blank content. The order of these checks does not matter because the result
                // is sorted.
                final FormatContentBean formatContentBean = formatConfigBean.getFormatContentList().get(
                        KnownShareTarget.WHATSAPP.getConfigKey());

                if (formatContentBean != null && StringUtils.isNotBlank(formatContentBean.getContent())) {
                    knownShareTargets.add(KnownShareTarget.WHATSAPP);

                }
            }
            if (mConfigBean.getEnabledActions().isFacebookEnabled()) {
                final FormatContentBean formatContentBean = formatConfigBean.getFormatContentList().get(
                        KnownShareTarget.FACEBOOK.getConfigKey());

                if (formatContentBean != null && StringUtils.isNotBlank(formatContentBean.getContent())) {
                    knownShareTargets.add(KnownShareTarget.FACEBOOK);

                }
            }

            if (mConfigBean.getEnabledActions().isTwitterEnabled()) {
                final FormatContentBean formatContentBean = formatConfigBean.getFormatContentList().get(
                        KnownShareTarget.TWITTER.getConfigKey());

                if (formatContentBean != null && StringUtils.isNotBlank(formatContentBean.getContent())) {
                    knownShareTargets.add(KnownShareTarget.TWITTER);

                }
            }

            if (mConfigBean.getEnabledActions().isEmailEnabled()) {
                final FormatContentBean formatContentBean = formatConfigBean.getFormatContentList().get(
                        KnownShareTarget.EMAIL.getConfigKey());

                // Email also needs a non-blank title.
                if (formatContentBean != null && StringUtils.isNotBlank(formatContentBean.getTitle())
                        && StringUtils.isNotBlank(formatContentBean.getContent())) {
                    knownShareTargets.add(KnownShareTarget.EMAIL);
                }
            }
        }

        final List<ShareTargetBean> shareTargetBeans = new ArrayList<ShareTargetBean>();

        // The package manager is queried only when at least one target qualifies.
        if (!knownShareTargets.isEmpty()) {
            shareTargetBeans.addAll(mShareTargetBO.getShareTargets(knownShareTargets.toArray(new KnownShareTarget[0])));
            // Sorting is required because ShareTargetBO returns HashMap values, which have no
            // defined order.
            Collections.sort(shareTargetBeans, new ShareTargetBeanComparator());
        }

        return shareTargetBeans;
    }

    /**
     * Executa o compartilhamento.
     *
     * @param activity     activity de origem
     * @param shareTarget  {@link ShareTargetBean} correspondente ao compartilhamento a ser realizado
     * @param emailSubject assunto do e-mail
     * @param content      conteúdo do compartilhamento (e-mail ou envio)
     * @param shareContent não utilizado
     */
    public final void share(final AbstractUOLActivity activity, final ShareTargetBean shareTarget,
                            final String emailSubject, final String content, final String shareContent) {
        final KnownShareTarget target = shareTarget.getKnownShareTarget();
        final ResolveInfo resolveInfo = shareTarget.getResolveInfo();

        // A null known target makes this switch throw NullPointerException. Any other target
        // without a case does nothing.
        switch (target) {
            case EMAIL:
                shareViaEmail(activity, resolveInfo, emailSubject, content);
                break;

            case FACEBOOK:
            case TWITTER:
            case WHATSAPP:
                shareViaSend(activity, resolveInfo, content);
                break;

            default:
                break;
        }
    }

    /**
     * Compartilha via envio. Utilizado para Whatsapp, Facebook e Twitter.
     *
     * @param activity     {@link AbstractUOLActivity}
     * @param resolveInfo  {@link ResolveInfo} com o compartilhamento a ser utilizado
     * @param shareContent conteúdo do compartilhamento
     */
    private void shareViaSend(final AbstractUOLActivity activity, final ResolveInfo resolveInfo, final String shareContent) {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(Constants.TEXT_MIME_TYPE);

        // Setting the class name sends the intent straight to the resolved activity, so no chooser
        // is shown.
        shareIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
        activity.setHasOpenedShare(true);
        // Both share paths use request code 541, so a result cannot tell email from send by its
        // code.
        activity.startActivityForResult(shareIntent, 541);
    }

    /**
     * Compartilha via e-mail.
     *
     * @param activity     {@link AbstractUOLActivity}
     * @param resolveInfo  {@link ResolveInfo} com o compartilhamento a ser utilizado
     * @param emailSubject assunto do e-mail
     * @param emailContent conteúdo do e-mail
     */
    private void shareViaEmail(final AbstractUOLActivity activity, final ResolveInfo resolveInfo, final String emailSubject, final String emailContent) {
        final Intent emailIntent = new Intent(Intent.ACTION_VIEW);
        emailIntent.setType(Constants.TEXT_MIME_TYPE);
        emailIntent.setData(Uri.parse(Constants.EMAIL_URI_SCHEMA));
        // Restricts the mailto intent to the chosen email app. The empty-titled chooser still
        // wraps it.
        emailIntent.setPackage(resolveInfo.activityInfo.packageName);

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailContent);
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        activity.setHasOpenedShare(true);
        activity.startActivityForResult(Intent.createChooser(emailIntent, ""), 541);
    }

    /**
     * Comparator utilizado para ordenar uma lista de {@link ShareTargetBean}.
     */
    static class ShareTargetBeanComparator implements Comparator<ShareTargetBean> {

        private ShareTargetBeanComparator() {
        }

        /**
         * Known targets sort before null ones, by ascending sort priority. Equal targets sort by
         * app name, where CompareToBuilder puts a null name first.
         */
        @Override
        public int compare(final ShareTargetBean left, final ShareTargetBean right) {
            final KnownShareTarget leftKnownShareTarget = left.getKnownShareTarget();
            final KnownShareTarget rightKnownShareTarget = right.getKnownShareTarget();

            final int comparison;

            if (leftKnownShareTarget == rightKnownShareTarget) {
                if (leftKnownShareTarget == null) {
                    comparison = 0;
                } else {
                    final String leftAppName = left.getAppName();
                    final String rightAppName = right.getAppName();

                    comparison = new CompareToBuilder()
                            .append(leftAppName, rightAppName)
                            .toComparison();
                }
            } else {
                if (leftKnownShareTarget != null && rightKnownShareTarget == null) {
                    comparison = -1;
                } else if (leftKnownShareTarget == null && rightKnownShareTarget != null) {
                    comparison = 1;
                } else {
                    // Worked example: priorities 1 and 3 give -2, so the left target comes first.
                    comparison = leftKnownShareTarget.getSortPriority() - rightKnownShareTarget.getSortPriority();
                }
            }

            return comparison;
        }
    }
}

/*
 * Builds the list of share targets on the device by asking the PackageManager which activities
 * take a plain-text ACTION_SEND and, when email is requested, which handle a mailto: ACTION_VIEW.
 * The public getShareTargets keeps only send activities whose package matches a requested known
 * target, and it adds every mailto: handler as EMAIL. Entries are keyed by package plus label, so
 * duplicates collapse, and the list comes back in HashMap order, unsorted. getAppName supplies
 * that label, and both lookups read the application context from UOLSingleton.
 */
package br.com.obnelia.tools.share.model.business;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.share.model.bean.KnownShareTarget;
import br.com.obnelia.tools.share.model.bean.ShareTargetBean;
import br.com.obnelia.tools.share.utils.constants.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Classe de negócio para compartilhamento. Esta classe é responsável por auxiliar a montagem da lista de
 * compartilhamentos possíveis do dispositivo.
 */
public class ShareTargetBO {

    /**
     * Obtém uma lista de {@link ShareTargetBean}.
     *
     * @param knownShareTargets targets conhecidos (poderá ser nulo)
     * @return lista de targets
     */
    public List<ShareTargetBean> getShareTargets(KnownShareTarget... knownShareTargets) {
        // Keyed by package name plus label, so an activity found twice keeps only the last entry.
        // The same applies to a mailto: handler with the same package and label as a send target.
        final Map<String, ShareTargetBean> map = new HashMap<String, ShareTargetBean>();

        // A null array yields an empty list. An empty varargs call still runs the send query, but
        // nothing matches it, so the result is also empty.
        if (knownShareTargets != null) {
            final Map<String, KnownShareTarget> knownTargets = new HashMap<String, KnownShareTarget>();
            boolean hasEmail = false;

            for (final KnownShareTarget knownShareTarget : knownShareTargets) {
                if (knownShareTarget != KnownShareTarget.EMAIL) {
                    // EMAIL is matched by URI scheme rather than package, so it only sets the
                    // flag. Two targets that share a package name would leave the later one in the
                    // map.
                    knownTargets.put(knownShareTarget.getShareTargetPackageName(), knownShareTarget);
                } else {
                    hasEmail = true;
                }
            }

            final UOLSingleton uolSingleton = UOLSingleton.getInstance();
            final Context appContext = uolSingleton.getApplicationContext();
            final PackageManager pm = appContext.getPackageManager();

            // Passing a null URI makes the helper add an empty EXTRA_TEXT instead of data, so
            // activities are matched on action and text/plain alone.
            final List<ResolveInfo> resolvedInfos = getShareTargets(Intent.ACTION_SEND, Constants.TEXT_MIME_TYPE, null);

            for (final ResolveInfo resolveInfo : resolvedInfos) {
                final String packageName = resolveInfo.activityInfo.packageName;

                if (StringUtils.isNotBlank(packageName)) {
                    final KnownShareTarget knownShareTarget = knownTargets.get(packageName);
                    final String appName = getAppName(resolveInfo, pm);

                    // Installed send apps that were not requested are dropped here.
                    if (knownShareTarget != null) {
                        map.put(packageName + appName, new ShareTargetBean(knownShareTarget, resolveInfo, appName));
                    }
                }
            }

            // complementa o compartilhamento via e-mail, caso seja necessário
            if (hasEmail) {
                // Every activity that handles the mailto: scheme is taken as an EMAIL target, with
                // no package filter.
                final List<ResolveInfo> emailInfos = getShareTargets(Intent.ACTION_VIEW, null, Constants.EMAIL_URI_SCHEMA);

                for (final ResolveInfo resolveInfo : emailInfos) {
                    final String packageName = resolveInfo.activityInfo.packageName;
                    final String appName = getAppName(resolveInfo, pm);
                    map.put(packageName + appName, new ShareTargetBean(KnownShareTarget.EMAIL, resolveInfo, appName));
                }
            }
        }

        return new ArrayList<ShareTargetBean>(map.values());
    }

    /**
     * Obtém o nome do aplicativo.
     *
     * @param resolveInfo {@link android.content.pm.ResolveInfo}
     * @param pm          {@link android.content.pm.PackageManager}
     * @return o nome
     */
    private String getAppName(final ResolveInfo resolveInfo, final PackageManager pm) {
        String appName = resolveInfo.loadLabel(pm).toString();

        // A labelRes of 0 means the activity has no label resource of its own, so the loadLabel
        // value is kept.
        if (resolveInfo.labelRes > 0) {
            try {
                final Configuration configAppDevice = new Configuration();
                // The target app's Resources are updated to pt-BR, with this app's display
                // metrics, before the label is read by its resource id.
                configAppDevice.locale = Constants.LOCALE_PT_BR;
                final Resources resources = pm.getResourcesForApplication(resolveInfo.activityInfo.packageName);
                resources.updateConfiguration(configAppDevice, UOLSingleton.getInstance().getApplicationContext().getResources()
                        .getDisplayMetrics());
                // Any failure, such as an uninstalled package or a missing resource, falls to the
                // empty catch and keeps the loadLabel text.
                appName = pm.getResourcesForApplication(resolveInfo.activityInfo.packageName).getString(resolveInfo.labelRes);
            } catch (final Exception e) {
                // Nada acontece e o nome padrão é utilizado
            }
        }

        return appName;
    }

    /**
     * Obtém os compartilhamentos utilizando {@link PackageManager#queryIntentActivities(Intent, int)}.
     *
     * @param action   ação do Intent
     * @param mimeType mime type do Intent
     * @param uri      uri do Intent
     * @return lista de compartilhamentos
     */
    private List<ResolveInfo> getShareTargets(final String action, final String mimeType, final String uri) {
        final Intent intent = new Intent();
        intent.setAction(action);

        // Intent.setType clears any data set earlier. For that reason callers pass either a MIME
        // type or a URI, and both calls above pass exactly one.
        if (uri == null) {
            intent.putExtra(Intent.EXTRA_TEXT, StringUtils.EMPTY);
        } else {
            intent.setData(Uri.parse(uri));
        }

        if (mimeType != null) {
            intent.setType(mimeType);
        }

        final UOLSingleton uolSingleton = UOLSingleton.getInstance();
        final Context appContext = uolSingleton.getApplicationContext();
        final PackageManager pm = appContext.getPackageManager();
        // Flag 0 applies no MATCH_DEFAULT_ONLY filter, so activities without the DEFAULT category
        // are returned too.
        final List<ResolveInfo> result = pm.queryIntentActivities(intent, 0);

        // The null check means callers can always iterate the result.
        return result == null ? new ArrayList<ResolveInfo>() : result;
    }
}

/*
 * Hosts one ad slot in a layout. It reads the ad tag and ad type from XML attributes, asks AdsBO
 * for the rule matching that tag and the config bean on each update, and builds or reuses a
 * UOLAdsBanner whose ad view becomes its only child. Visibility follows the shared ads bean from
 * AdsSingleton: a missing bean shows a placeholder and a disabled bean hides the layout. Lifecycle
 * calls go to the banner, and banner failures come back through onError, which swaps in the
 * placeholder.
 */
package br.com.obnelia.tools.ads.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import br.com.obnelia.tools.ads.AdsSingleton;
import br.com.obnelia.tools.ads.controller.UOLAdsListener;
import br.com.obnelia.tools.ads.controller.UOLAdsViewListener;
import br.com.obnelia.tools.ads.model.bean.AdsType;
import br.com.obnelia.tools.ads.model.bean.RulesSequenceItemBean;
import br.com.obnelia.tools.ads.model.bean.UOLAdsConfigBean;
import br.com.obnelia.tools.ads.model.business.AdsBO;
import br.com.obnelia.tools.uolads.R;

public class UOLAds extends RelativeLayout implements UOLAdsListener {

    private static final String LOG_TAG = UOLAds.class.getSimpleName();

    /**
     * Key passed to AdsBO.getRuleForTag. It is set from the adsTag XML attribute and can be
     * replaced through updateAdsTag. When it is null no banner is built and the placeholder is
     * shown.
     */
    private String mAdsTag;

    /**
     * Ad unit of the rule last loaded. updateAdUnitIfChanged compares it with the current rule to
     * decide whether to rebuild the banner. It stays null until the first banner is loaded.
     */
    private String mAdUnit;

    /**
     * Type read from the adsType XML attribute. It picks the ad size in UOLAdsBanner and the
     * placeholder drawable. It is null when the attribute cannot be read.
     */
    private AdsType mAdsType;

    private UOLAdsConfigBean mUOLAdsConfigBean;

    /**
     * Current banner, or null when none exists or no rule matched. Every lifecycle call checks it
     * for null first.
     */
    private UOLAdsViewListener mView;

    /**
     * With no attribute set, init receives null; the tag can be set afterwards with updateAdsTag.
     */
    public UOLAds(Context context) {
        super(context);
        init(null);
    }

    public UOLAds(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public UOLAds(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    @Override
    public void onAdLeftApplication() {

    }

    /**
     * A failed load replaces whatever is shown with the placeholder view. mView keeps the banner,
     * so the next update reattaches its ad view.
     */
    @Override
    public void onError() {
        showDefaultBanner();
    }

    public void pause() {
        if (mView != null) {
            mView.pause();
        }
    }

    public void resume() {
        if (mView != null) {
            mView.resume();
        }
    }

    public void destroy() {
        if (mView != null) {
            mView.destroy();
        }
    }

    /**
     * Metodo para atualizar o banner no resume.
     */
    public void updateOnResume(boolean isComingBack, boolean isActionForwarded,
                               boolean isActionBackExtern) {
        // With no flag set, the view is forced visible and reloaded. With flags set but
        // isActionForwarded false, nothing happens. Only a forwarded action re-checks whether ads
        // are enabled; with no bean loaded yet it goes on to update(), which shows the placeholder.
        if (isComingBack || isActionForwarded || isActionBackExtern) {
            if (!isActionForwarded) {
                return;
            }
            // The layout is hidden only when the bean is disabled and the layout is currently
            // visible. If it is already hidden, the final else returns without reloading.
            if (AdsSingleton.getInstance().getAdsBean() != null
                    && !AdsSingleton.getInstance().getAdsBean().isEnabled() && getVisibility() == View.VISIBLE) {
                setVisibility(View.GONE);
                return;
            } else if (AdsSingleton.getInstance().getAdsBean() == null
                    || AdsSingleton.getInstance().getAdsBean().isEnabled()) {
                if (getVisibility() == View.GONE) {
                    setVisibility(View.VISIBLE);
                }
            } else {
                return;
            }
        } else {
            setVisibility(View.VISIBLE);
        }
        update();
    }

    /**
     * Metodo para atualizar o banner em uma seleção de uma conteúdo
     */
    public void updateOnSelection() {
        update();
    }

    public void updateOnScroll() {
        update();
    }

    public void setUOLAdsConfigBean(UOLAdsConfigBean uolAdsConfigBean) {
        mUOLAdsConfigBean = uolAdsConfigBean;
    }

    public UOLAdsConfigBean getUOLAdsConfigBean() {
        return mUOLAdsConfigBean;
    }

    public void updateAdsTag(String adsTag) {
        mAdsTag = adsTag;
    }

    /**
     * Método que cria o banner e chama o view para atualizar o request no Ads-Tag
     */
    private void update() {
        // Resumes the existing banner first, so a paused ad view runs again even when this update
        // then hides the layout or shows the placeholder.
        resume();

        // A disabled configuration hides the whole layout and skips the rule lookup.
        if (AdsSingleton.getInstance().getAdsBean() != null
                && !AdsSingleton.getInstance().getAdsBean().isEnabled()) {
            setVisibility(GONE);
            return;
        }

        // With no bean yet, the placeholder is shown and no ad request is made.
        if (AdsSingleton.getInstance().getAdsBean() != null) {
            initializeComponents();
        } else {
            showDefaultBanner();
            return;
        }

        // A request goes out only when a banner exists and the layout is visible;
        // initializeComponents may have left mView null.
        if (mView != null && getVisibility() == View.VISIBLE) {
            mView.update();
        }
    }

    private void init(AttributeSet attrs) {
        // Both lookups read the same styleable on their own, and each recycles its own TypedArray.
        mAdsTag = getAdsTag(attrs);
        mAdsType = getAdsType(attrs);
    }

    /**
     * Método para resgatar a ads_tag referente a esta view
     * @param attributeSet o conjunto do arquivo de layout
     * @return a tag da propaganda neste view
     */
    private String getAdsTag(AttributeSet attributeSet) {
        String adsTag = null;
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attributeSet,
                R.styleable.UOLAds,
                0, 0);

        try {
            adsTag = a.getString(R.styleable.UOLAds_adsTag);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Erro ao pegar a tag da propaganda.");
        } finally {
            a.recycle();
        }

        return adsTag;
    }

    private AdsType getAdsType(AttributeSet attributeSet) {
        AdsType adsType = null;
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attributeSet,
                R.styleable.UOLAds,
                0, 0);

        try {
            // -1 is the default passed when adsType is not set; the value fromInt gives back for
            // it is decided in AdsType.
            adsType = AdsType.fromInt(a.getInt(R.styleable.UOLAds_adsType, -1));
        } catch (Exception e) {
            Log.e(LOG_TAG, "Erro ao pegar o tipo da propaganda.");
        } finally {
            a.recycle();
        }

        return adsType;
    }

    /**
     * Método para criar o view referente ao uma propaganda.
     */
    private void initializeComponents() {
        AdsBO adsBO;
        RulesSequenceItemBean rule;

        if (AdsSingleton.getInstance().getAdsBean() != null) {
            StringBuilder info = new StringBuilder();
            info.append("[UOLAds] Tag: ").append(mAdsTag);

            adsBO = new AdsBO();
            // The rule is looked up even when the tag is null, but the result is used only when
            // the tag is set.
            rule = adsBO.getRuleForTag(mAdsTag, mUOLAdsConfigBean);

            if (mAdsTag != null) {
                // True when a previously loaded ad unit differs from the one the rule now names.
                // For example, if mAdUnit holds the old unit and the rule names a new one, a new
                // banner replaces the old one.
                boolean updateView = updateAdUnitIfChanged();
                info = new StringBuilder();
                info.append("[UOLAds] Existe config ").append(rule != null);
                // The existing banner is reused while its ad unit is unchanged. A new one is built
                // on first load or after an ad unit change, provided a rule exists; a missing rule
                // drops the banner.
                if ((mView == null || updateView) && rule != null) {
                    mView = new UOLAdsBanner(getContext(), mAdsType, rule, mUOLAdsConfigBean);
                    ((UOLAdsBanner) mView).setListener(this);
                } else if (rule == null) {
                    mView = null;
                }
            } else {
                mView = null;
            }

            if (mView != null) {
                info = new StringBuilder();
                info.append("[UOLAds] Carregando publicidade: ").append(mAdsTag);
                // Records the ad unit in use for the next comparison. rule is non-null here,
                // because mView survives only when a rule was found for a non-null tag.
                mAdUnit = rule.getAdUnit();
                // Clears the placeholder or the previous ad view so the layout holds at most one
                // child.
                removeAllViews();
                if (mView instanceof View) {
                    addView((View) mView);
                } else if (mView instanceof UOLAdsBanner) {
                    ((UOLAdsBanner) mView).setRule(rule);
                    ((UOLAdsBanner) mView).setUOLAdsConfigBean(mUOLAdsConfigBean);
                    // The ad view is null when the banner did not create it (ads disabled, Play
                    // services unavailable or no type), and then the layout stays empty.
                    View view = ((UOLAdsBanner) mView).getAdView();
                    if (view != null) {
                        addView(view);
                    }
                }
            } else {
                // With no banner, any old ad view is cleared and the placeholder is shown.
                removeAllViews();
                showDefaultBanner();

            }
        } else {
            showDefaultBanner();
        }

    }

    /**
     * Método que atualiza caso exista uma novo ad_unit para ser exibido. Comparando o valor do
     * atual com o novo.
     *
     * @return informa que houve uma mudança no ad_unit
     */
    private boolean updateAdUnitIfChanged() {
        // With no ad unit loaded yet there is nothing to compare, so no change is reported. A null
        // rule also reports no change.
        if (mAdUnit != null) {
            AdsBO adsBO = new AdsBO();
            RulesSequenceItemBean rule =
                    adsBO.getRuleForTag(mAdsTag, mUOLAdsConfigBean);

            if (rule != null) {
                return !mAdUnit.equals(rule.getAdUnit());
            }
        }
        return false;
    }

    /**
     * Método para exibir o banner padrão.
     */
    private void showDefaultBanner() {
        // The placeholder is a plain View. It gets the type's drawable as its background only when
        // a type is known and its drawable id is non-zero; otherwise it stays blank.
        if (getContext() != null) {
            View view = new View(getContext());
            if (mAdsType != null && mAdsType.getDrawable() != 0) {
                view.setBackgroundResource(mAdsType.getDrawable());
            }
            // Replaces every child, including a loaded ad view.
            removeAllViews();
            addView(view);
        }
    }
}

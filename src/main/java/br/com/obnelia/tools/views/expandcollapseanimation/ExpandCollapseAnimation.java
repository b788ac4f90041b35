package br.com.obnelia.tools.views.expandcollapseanimation;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * <p>
 * A classe <i>ExpandCollapseAnimation</i> recebe uma {@link View} e a aplica uma animacao que
 * configura o ajuste desta através de uma altura final previamente definida. Esta animacao
 * faz com que essa View seja expandida ou recolhida. Uma {@link View} com
 * {@link LinearLayout.LayoutParams} eh esperada. Callbacks de OnCollapsed e OnExpanded poderao
 * ser chamados ao final da animacao.
 * </p>
 *
 */
public class ExpandCollapseAnimation extends Animation {

  private static final String LOG_TAG = ExpandCollapseAnimation.class.getSimpleName();

  private View mAnimatedView;
  private LinearLayout.LayoutParams mViewLayoutParams;
  private int mInitialHeight;
  private int mFinalHeight;
  private boolean mIsExpanding;
  private boolean mAnimationEnded;
  private OnExpandCollapsed mAnimationEndCallback;

  /**
   * Configura a animacao com a altura final desejada. A {@link View} verifica a altura
   * inicial para poder definir se eh uma animacao de expansao ou de recolhimento da {@link View}.
   * @param view {@link View} que sofrera a animacao.
   * @param duration Tempo, em milesegundos, em que a animacao sera concluida.
   * @param finalHeight Altura final que a animacao devera terminar. 
   */
  public ExpandCollapseAnimation(View view, int duration, int finalHeight) {
    // With a null view the fields stay unset and the duration is not applied.
    if (view == null) {
      Log.e(LOG_TAG, "view == null.");
      return;
    }

    setDuration(duration);
    mAnimatedView = view;
    // The view's parent must be a LinearLayout, or this cast throws ClassCastException.
    mViewLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
    mAnimationEnded = false;

    // The direction comes from the current height. Height 0 expands to finalHeight. Any other
    // height, for example 120, collapses to 0 and finalHeight is ignored.
    mInitialHeight = mAnimatedView.getHeight();
    if (mInitialHeight == 0) {
      mFinalHeight = finalHeight;
      mIsExpanding = true;
    } else {
      mFinalHeight = 0;
      mIsExpanding = false;
    }
  }

  /**
   * Indica se e uma animacao de expansao.
   * @return TRUE se for uma animacao para expandir e FALSE para recolher.
   */
  public boolean isHeaderExpanding() {
    return mIsExpanding;
  }

  /**
   * Seta o listener {@link OnExpandCollapsed}, para ser chamado ao final da animacao.
   * @param listener {@link OnExpandCollapsed} para ser chamado ao final da animacao.
   */
  public void setOnAnimationEndCallbackListener(OnExpandCollapsed listener) {
    mAnimationEndCallback = listener;
  }

  // Listener de fim da animacao.
  public interface OnExpandCollapsed {
    void onCollapsed();

    void onExpanded();
  }

  @Override
  protected void applyTransformation(float interpolatedTime, Transformation t) {
    super.applyTransformation(interpolatedTime, t);
    // Starting from the current height lets the change check below skip layout passes when nothing
    // changed.
    int newHeight = mViewLayoutParams.height;

    if (interpolatedTime < 1) {
      // Example: from 0 to 200 at interpolatedTime 0.25 gives 0 + (int)(200 * 0.25) = 50. The int
      // cast truncates toward zero.
      newHeight = mInitialHeight + (int)((mFinalHeight - mInitialHeight) * interpolatedTime);
    } else if (!mAnimationEnded) {
      newHeight = mFinalHeight;
      // mAnimationEnded is never reset, so the end callback fires no more than once per instance,
      // even if the animation is restarted.
      mAnimationEnded = true;

      if (mAnimationEndCallback != null) {
        // The callback is chosen by the target height, so expanding with finalHeight 0 reports
        // onCollapsed.
        if (mFinalHeight == 0) {
          mAnimationEndCallback.onCollapsed();
        } else {
          mAnimationEndCallback.onExpanded();
        }
      }
    }

    // Layout is requested only when the height really changes.
    if (newHeight != mViewLayoutParams.height) {
      mViewLayoutParams.height = newHeight;
      mAnimatedView.requestLayout();
    }
  }

  @Override
  public boolean willChangeBounds() {
    return true;
  }

}

/*
 * Runnable posted from PsAdActivity that adjusts the layout once the app name has been laid out.
 * When the name wraps onto more than one line, it sets the name's vertical chain to spread and
 * sets the source row's bottom margin to 2 dp.
 */
package com.transsion.gamead.impl.ps;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.transsion.gamead.R;
import com.transsion.gamead.UtSupport;

public final class AppNameLayoutAdjuster implements Runnable {

  public final PsAdActivity activity;

  public AppNameLayoutAdjuster(PsAdActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    int lineCount = activity.appNameView.getLineCount();

    if (lineCount > 1) {
      ConstraintSet set = new ConstraintSet();
      set.clone(activity.rootView);
      set.setVerticalChainStyle(R.id.tv_app_name, ConstraintSet.CHAIN_SPREAD);
      set.applyTo(activity.rootView);
      ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) activity.fromView.getLayoutParams();
      layoutParams.bottomMargin = UtSupport.dpToPx(activity, 2F);
      activity.fromView.setLayoutParams(layoutParams);
    }
  }
}

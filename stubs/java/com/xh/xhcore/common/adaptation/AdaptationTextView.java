/*
 * Stand-in for com.xh.xhcore.common.adaptation.AdaptationTextView from the maker's core library
 * (xhcore), which is not available here: a plain TextView that, once given the metric model of a
 * note made by the older text layout, takes its paddings and line spacing from that model.
 */
package com.xh.xhcore.common.adaptation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.xh.xhcore.common.adaptation.model.TextViewMetricModel;

public class AdaptationTextView extends TextView {

    private TextViewMetricModel mMetricModel;

    public AdaptationTextView(Context context) {
        super(context);
    }

    /** defStyleAttr -1 (XHTextEditView's default) is taken as 0. */
    public AdaptationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr == -1 ? 0 : defStyleAttr);
    }

    public void setOldVersionTextViewMetricModel(TextViewMetricModel metricModel) {
        mMetricModel = metricModel;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (mMetricModel != null) {
            super.setPadding(mMetricModel.getPaddingLeft(), mMetricModel.getPaddingTop(),
                    mMetricModel.getPaddingRight(), mMetricModel.getPaddingBottom());
        } else {
            super.setPadding(left, top, right, bottom);
        }
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        if (mMetricModel != null) {
            super.setLineSpacing(mMetricModel.getLineSpacingExtra(), mMetricModel.getLineSpacingMult());
        } else {
            super.setLineSpacing(add, mult);
        }
    }
}

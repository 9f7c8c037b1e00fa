/*
 * Sizes a handwriting view in whole steps of a base height, levels 1 to 4, and keeps its pen or
 * eraser mode, draw type and geometry listener in line with the shared settings held by the
 * QTOperateConstant singleton. The base heights are static fields that updateMixedSizes
 * recomputes. addWriteArea and subtractWriteArea work out the current level from the view's
 * height, move it one step, and apply base times level through the view's layout params. Shrinking
 * is refused when the existing strokes would not fit in the new height.
 */
package com.xh.questiontype.factor;

import android.support.annotation.NonNull;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.constants.QTOperateConstant;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTUtils;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.util.DensityUtil;
import com.zhitongyunle.xh_handwriting.DrawType;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

import java.util.Map;

/**
 * The type Qt hand write view factor.
 */
public class QTHandWriteViewFactor {
    private static final String TAG = "QTHandWriteViewFactor";

    /**
     * The s def science height.
     */
    public static int sDefScienceHeight = DensityUtil.dp2px(275);
    /**
     * The s def Sub height.
     */
    public static int sDefSubHeight = DensityUtil.dp2px(112);

    /**
     * Update mixed sizes.
     */
    public static void updateMixedSizes() {
        // With the new adaptation, the two heights are 275 and 112 times the adaptation ratio
        // instead of dp conversions. A ratio of 2.0 gives 550 and 224. The fields keep the values
        // from the most recent call.
        if (TextViewAdaptationUtil.isNoteCreatedNewVersion()) {
            float mAdaptationRadio = TextViewAdaptationUtil.getAdaptationRadio();
            sDefScienceHeight = (int) (275 * mAdaptationRadio);
            sDefSubHeight = (int) (112 * mAdaptationRadio);
        } else {
            sDefScienceHeight = DensityUtil.dp2px(275);
            sDefSubHeight = DensityUtil.dp2px(112);
        }
    }

    /**
     * 重置手写控件书写状态
     *
     * @param qtHandWritingView 手写控件
     */
    public static void resetHandWriteViewPaintOrEraser(HandWritingView qtHandWritingView) {
        if (qtHandWritingView != null) {
            // The view is only switched when its current mode disagrees with the shared setting.
            // Switching back to writing also reapplies the shared draw type.
            int paintOrEraser = QTOperateConstant.getInstance().getPaintOrErase();
            if (qtHandWritingView.isRubber()) {
                // 0 为笔迹状态
                if (paintOrEraser == QTConstants.PaintOrEraser.PAINT) {
                    qtHandWritingView.setToWriting();
                    qtHandWritingView.setDrawType(QTOperateConstant.getInstance().getDrawType());
                    if (QTUtils.IS_DEBUG) {
                        QTLogUtils.i(TAG, "当前为擦除状态，并且paintOrErase为笔迹状态时，重置为手写状态");
                    }
                }
            } else {
                // 1 为皮擦状态
                if (paintOrEraser == QTConstants.PaintOrEraser.ERASER) {
                    qtHandWritingView.setToRubber();
                    if (QTUtils.IS_DEBUG) {
                        QTLogUtils.i(TAG, "当前为手写状态，并且paintOrErase为皮擦状态时，重置为皮擦状态");
                    }
                }
            }
        }
    }

    /**
     * 重置手写控件笔迹类型
     *
     * @param qtHandWritingView 手写控件
     */
    public static void resetHandWriteViewDrawType(HandWritingView qtHandWritingView) {
        DrawType drawType = QTOperateConstant.getInstance().getDrawType();
        // setDrawType and the log run only when the view's type differs from the shared one, so
        // repeated calls are cheap.
        if (qtHandWritingView != null && qtHandWritingView.getDrawType() != drawType) {
            qtHandWritingView.setDrawType(drawType);
            if (QTUtils.IS_DEBUG) {
                QTLogUtils.i(TAG, "重置手写控件笔迹类型");
            }
        }
    }

    /**
     * 重置手写控件图形监听回调接口
     *
     * @param qtHandWritingView 手写控件
     */
    public static void resetHandWriteViewGeometryListener(HandWritingView qtHandWritingView) {
        HandWritingView.IGeometryViewListener geometryViewListener = QTOperateConstant.getInstance().getGeometryViewListener();
        // Listeners are compared by reference, so only a different instance triggers the setter.
        if (qtHandWritingView != null && qtHandWritingView.getGeometryViewListener() != geometryViewListener) {
            qtHandWritingView.setGeometryViewListener(geometryViewListener);
            if (QTUtils.IS_DEBUG) {
                QTLogUtils.i(TAG, "重置手写控件可编辑几何图形监听回调接口");
            }
        }
    }

    public static void addWriteArea(@NonNull HandWritingView handWritingView, int defHeight) {
        // Example with a base of 275 px: a 600 px view is level 2 (600 is not below 550 but is
        // below 825), so it grows to 825 px, which is level 3. At level 4 a toast is shown and
        // nothing changes.
        if (defHeight <= 0) {
            defHeight = sDefScienceHeight;
        }
        int currentHeightLevel = getCurrentHeightLevel(handWritingView, defHeight);
        if (currentHeightLevel == 4) {
            Toast.makeText(handWritingView.getContext(), "已达最大高度!", Toast.LENGTH_SHORT).show();
            return;
        }

        int level = ++currentHeightLevel;
        if (level > 4) {
            level = 4;
        }
        resetHandWritingHeight(handWritingView, defHeight, level);
    }

    public static void subtractWriteArea(@NonNull HandWritingView handWritingView, int defHeight) {
        Map<String, Integer> nullableMap = HandWritingViewHelper.getWidthAndHeight(handWritingView.getStrokes());
        // When the helper returns no map, the stroke height is -1, so the fit check in
        // subtractWriteAreaByMinHeight can never block shrinking.
        int strokeHeight = nullableMap == null ? -1 : nullableMap.get("stroke_height");
        subtractWriteAreaByMinHeight(handWritingView, defHeight, strokeHeight);
    }

    public static void subtractWriteAreaByMinHeight(@NonNull HandWritingView handWritingView, int defHeight, int strokeHeight) {
        if (defHeight <= 0) {
            defHeight = sDefScienceHeight;
        }
        int currentHeightLevel = getCurrentHeightLevel(handWritingView, defHeight);
        if (currentHeightLevel == 1) {
            Toast.makeText(handWritingView.getContext(), "已达最小高度!", Toast.LENGTH_SHORT).show();
            return;
        }
        --currentHeightLevel;
        if (currentHeightLevel < 1) {
            currentHeightLevel = 1;
        }

        // The strokes must fit in the new height. With a base of 275 and a step from level 3 to 2,
        // the new height is 550, so a stroke height of 600 is refused with a toast.
        if (strokeHeight > defHeight * currentHeightLevel) {
            Toast.makeText(handWritingView.getContext(), "再减,笔迹就看不完整了哦!", Toast.LENGTH_SHORT).show();
            return;
        }
        resetHandWritingHeight(handWritingView, defHeight, currentHeightLevel);
    }

    /**
     * Thresholds are 2x, 3x and 4x the base. A view shorter than the base still counts as level 1,
     * and anything at or above 4x counts as 4. A null view counts as level 1.
     */
    private static int getCurrentHeightLevel(HandWritingView handWritingView, int defHeight) {
        if (handWritingView != null) {
            int currentViewHeight = handWritingView.getmHeight();
            if (currentViewHeight < defHeight * 2) {
                return 1;
            } else if (currentViewHeight < defHeight * 3) {
                return 2;
            } else if (currentViewHeight < defHeight * 4) {
                return 3;
            } else {
                return 4;
            }
        } else {
            return 1;
        }
    }

    private static void resetHandWritingHeight(HandWritingView handWritingView, int withHeight, int heightLevel) {
        if (handWritingView != null) {
            // Pending geometry edits are saved before the resize. The cast requires the view's
            // layout params to be FrameLayout.LayoutParams, otherwise it throws
            // ClassCastException.
            if (handWritingView.isGeometryEditable()) {
                handWritingView.saveGeometryView();
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) handWritingView.getLayoutParams();
            // 按高度等级设置控件高度
            int destHeight = withHeight * heightLevel;
            params.height = destHeight;
            handWritingView.setLayoutParams(params);
        }
    }

}

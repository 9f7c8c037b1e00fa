/*
 * Binds a revision row with four parts: the student's revision strokes shown read-only, a red-pen
 * teacher handwriting canvas, the rewrite button state and an optional answer image. Teacher
 * strokes go both ways through the same QTResultEntity. onBindViewHolder restores them and stores
 * the row's item as the canvas tag. onViewDetachedFromWindow reads that tag back and writes the
 * canvas strokes into the entity, so the next bind shows them again. The tag set during binding
 * must therefore be in place before the view detaches.
 */
package com.xh.questiontype.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.factor.QTDoingFactor;
import com.xh.questiontype.factor.QTHandWriteViewFactor;
import com.xh.questiontype.model.DisplayableItem;
import com.xh.questiontype.model.ReviseResultInfo;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTUtils;
import com.xh.xhcore.common.util.XHScreenUtil;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

import java.util.List;

/**
 * <p>
 * ReviseAdapterDelegate，批改区域
 */
public class ReviseAdapterDelegate extends BaseAdapterDelegate {

    private static final String TAG = "ReviseAdapterDelegate";

    public ReviseAdapterDelegate(Context context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull List<DisplayableItem> items, int position) {
        return items.get(position) instanceof ReviseResultInfo;
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new ReviseViewHolder(inflater.inflate(R.layout.qt_item_resive_data, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<DisplayableItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ReviseViewHolder vh = (ReviseViewHolder) holder;
        ReviseResultInfo item = (ReviseResultInfo) items.get(position);
        QTResultEntity resultEntity = item.getResultEntity();

        // 学生订正区，显示学生手写笔迹
        String strokes = resultEntity.getStuReviseData();
        // Non-empty stroke data is drawn through HandWritingViewHelper; in the empty case the same
        // empty value is passed to restoreToImage instead.
        if (!TextUtils.isEmpty(strokes)) {
            HandWritingViewHelper.getHandWriteViewByStroke(vh.strokesHwBg, strokes, -1, true);
        } else {
            vh.strokesHwBg.restoreToImage(strokes);
        }

        // The teacher canvas gets the default science height as its minimum height, so it still
        // has drawing room when it holds no strokes.
        vh.teacherCorrectHWV.setMinimumHeight(QTHandWriteViewFactor.sDefScienceHeight);
        // 老师
        vh.teacherCorrectHWV.setTag(item);
        // Pen and geometry drawing are both set to red so the teacher's marks stand apart from the
        // student's strokes.
        vh.teacherCorrectHWV.setPenColor(QTConstants.PenColor.RED);
        vh.teacherCorrectHWV.setGeometryPaintColor(QTConstants.PenColor.RED);
        // These are the strokes saved by onViewDetachedFromWindow the last time this entity's row
        // left the screen.
        vh.teacherCorrectHWV.restoreToImage(resultEntity.getTchCorrectReviseData());
        //设置HandWriteView的模式:手写或清屏,设置画笔或橡皮擦
        QTHandWriteViewFactor.resetHandWriteViewDrawType(vh.teacherCorrectHWV);
        QTHandWriteViewFactor.resetHandWriteViewPaintOrEraser(vh.teacherCorrectHWV);
        QTHandWriteViewFactor.resetHandWriteViewGeometryListener(vh.teacherCorrectHWV);
        // The rewrite button's selected state mirrors the entity's repeat-revise flag.
        vh.rewriteBtn.setSelected(resultEntity.isTchRepeatRevise());

        String drawingUrl = item.getDrawingUrl();
        // The image is shown only when there is a URL and the entity allows the answer image; if
        // either is missing the view is hidden.
        if (TextUtils.isEmpty(drawingUrl) || !resultEntity.isShowAnswerImg()) {
            // 隐藏图片显示
            vh.drawingIv.setVisibility(View.GONE);
        } else {
            vh.drawingIv.setVisibility(View.VISIBLE);
            // The item's stored width and height are passed along with the URL to size the loaded
            // image.
            QTDoingFactor.loadAnswerImg(vh.drawingIv, drawingUrl,
                    item.getAnswerImgWidth(), item.getAnswerImgHeight());
        }
    }

    @Override
    protected void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        ReviseViewHolder vh = (ReviseViewHolder) holder;
        // The entity is taken from the tag set during binding, not from the adapter position, so
        // strokes are saved to the item this canvas last showed.
        ReviseResultInfo reviseResultInfo = (ReviseResultInfo) vh.teacherCorrectHWV.getTag();
        QTResultEntity resultEntity = reviseResultInfo.getResultEntity();
        // Writing the strokes back here is what keeps a teacher's marks when the row scrolls away
        // and is later rebound.
        resultEntity.setTchCorrectReviseData(vh.teacherCorrectHWV.getStrokes());
        // The saved strokes are logged only in debug builds.
        if (QTUtils.IS_DEBUG) {
            QTLogUtils.i(TAG, "保存订正区老师手写笔迹：" + vh.teacherCorrectHWV.getStrokes());
        }
        // The button is refreshed from the entity's repeat-revise flag, the same as during
        // binding.
        vh.rewriteBtn.setSelected(resultEntity.isTchRepeatRevise());
    }

    /**
     * Fetches the row's views once and applies the settings that never change between binds.
     */
    public static class ReviseViewHolder extends RecyclerView.ViewHolder {
        public Button rewriteBtn;
        HandWritingView teacherCorrectHWV;
        HandWritingView strokesHwBg;
        ImageView drawingIv;

        ReviseViewHolder(View itemView) {
            super(itemView);
            teacherCorrectHWV = (HandWritingView) itemView.findViewById(R.id.qt_correct_revise_hwv);
            rewriteBtn = (Button) itemView.findViewById(R.id.qt_item_rewrite_btn);
            //学生订正区域
            strokesHwBg = (HandWritingView) itemView.findViewById(R.id.qt_strokes_bg_hw);
            strokesHwBg.closeHandWrite(); //关闭手写,显示笔迹
            drawingIv = (ImageView) itemView.findViewById(R.id.qt_drawing_img);
            // The image is capped at twice the default science height and at the screen width;
            // adjustViewBounds keeps its aspect ratio within those caps.
            drawingIv.setMaxHeight(QTHandWriteViewFactor.sDefScienceHeight * 2);
            drawingIv.setMaxWidth(XHScreenUtil.getScreenWidth());
            drawingIv.setAdjustViewBounds(true);
        }
    }
}

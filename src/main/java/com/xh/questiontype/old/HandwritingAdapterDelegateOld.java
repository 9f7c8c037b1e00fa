/*
 * Renders handwriting answer items in a RecyclerView for revision: the one-based blank number, a
 * proofread marker, an optional answer image, the student's strokes drawn as a static bitmap, and
 * an editable pen view for the teacher's revise marks. onBindViewHolder fills a recycled holder,
 * loads the teacher strokes from the item's result entity into the pen view and tags that view
 * with the item. onViewDetachedFromWindow reads the tag back and stores the current teacher
 * strokes in the same entity, so the marks survive scrolling and rebinding.
 */
package com.xh.questiontype.old;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.xh.questiontype.holder.BaseAdapterDelegate;
import com.xh.questiontype.model.DisplayableItem;
import com.xh.questiontype.model.HandwritingAnswerResultInfo;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTUtils;
import com.xh.xhcore.common.util.XHScreenUtil;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

import java.util.List;

public class HandwritingAdapterDelegateOld extends BaseAdapterDelegate {

	private static final String TAG = "HandwritingAdapterDelegateOld";

	public HandwritingAdapterDelegateOld(Context context) {
		super(context);
	}

	@Override
	protected boolean isForViewType(@NonNull List<DisplayableItem> items, int position) {
		// Matching only HandwritingAnswerResultInfo items is what lets onBindViewHolder cast the
		// item without a check.
		return items.get(position) instanceof HandwritingAnswerResultInfo;
	}

	@NonNull
	@Override
	protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
		return new HandwritingViewHolder(inflater.inflate(R.layout.qt_item_revise_handwriting_old, parent, false));
	}

	@Override
	protected void onBindViewHolder(@NonNull List<DisplayableItem> items, int position, @NonNull final RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
		HandwritingViewHolder handwritingViewHolder = (HandwritingViewHolder) holder;
		HandwritingAnswerResultInfo info = (HandwritingAnswerResultInfo) items.get(position);
		QTResultEntity resultEntity = info.getResultEntity();
		// Item indexes start at zero, so index 0 is shown as 1.
		handwritingViewHolder.indexBtn.setText(String.valueOf(info.getIndex() + 1));
		QTProofreadFactorOld.initShowProofreadResult(handwritingViewHolder.proofreadIv, resultEntity);
		Bitmap bitmap;
		// 学生答题区域
		final String drawingUrl = info.getDrawingUrl();
		//根据是否有图片答案决定是否显示答案区域
		if (!TextUtils.isEmpty(drawingUrl) && resultEntity.isShowAnswerImg()) {
			// Both branches set visibility because holders are recycled; without the GONE branch a
			// previous item's image could stay visible.
			handwritingViewHolder.drawingIv.setVisibility(View.VISIBLE);
			QTDoingFactor.loadAnswerImg(handwritingViewHolder.drawingIv, drawingUrl, info.getAnswerImgWidth(), info.getAnswerImgHeight());
		} else {
			handwritingViewHolder.drawingIv.setVisibility(View.GONE);
		}
		// 学生答题笔迹
		String strokes = HandWritingViewHelper.mergeStrokes(new String[]{resultEntity.getStuReply(), resultEntity.getStuReviseData(), resultEntity.getTchCorrect()});
		if (!TextUtils.isEmpty(strokes)) {
			// 题目体系类型 3 使用固定的子区域高度
			if (info.getQuestionSystemType() == 3) {
				bitmap = HandWritingViewHelper.getHandWriteViewByStroke(
						handwritingViewHolder.studentReplyImg.getContext(),
						strokes,
						QTHandWriteViewFactor.sDefSubHeight,
						true).getBitmap();
			} else {
				bitmap = HandWritingViewHelper.getHandWriteViewByStroke(handwritingViewHolder.studentReplyImg.getContext(), strokes, true).getBitmap();
			}
			handwritingViewHolder.studentReplyImg.setImageBitmap(bitmap);
		} else {
			// Clearing the bitmap keeps a recycled holder from showing the strokes of the item it
			// displayed before.
			handwritingViewHolder.studentReplyImg.setImageBitmap(null);
		}
		// 老师批订区域
		QTHandWriteViewFactor.resetHandWriteViewPaintOrEraser(handwritingViewHolder.teacherCorrectHWV);
		QTHandWriteViewFactor.resetHandWriteViewDrawType(handwritingViewHolder.teacherCorrectHWV);
		QTHandWriteViewFactor.resetHandWriteViewGeometryListener(handwritingViewHolder.teacherCorrectHWV);
		handwritingViewHolder.teacherCorrectHWV.setPenColor(QTConstants.PenColor.RED);
		handwritingViewHolder.teacherCorrectHWV.setGeometryPaintColor(QTConstants.PenColor.RED);

		if (QTUtils.IS_DEBUG) {
			QTLogUtils.i(TAG, "设置第" + (info.getIndex() + 1) + "空批订笔迹：" + resultEntity.getTchCorrectReviseData());
		}
		// Restoring the strokes and then tagging the view with this item is the setup
		// onViewDetachedFromWindow depends on to save edits back to the right entity.
		handwritingViewHolder.teacherCorrectHWV.restoreToImage(resultEntity.getTchCorrectReviseData());
		handwritingViewHolder.teacherCorrectHWV.setTag(info);
	}


	@Override
	protected void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
		super.onViewDetachedFromWindow(holder);
		HandwritingViewHolder viewHolder = (HandwritingViewHolder) holder;
		// The tag is set only in onBindViewHolder, so this expects the holder to have been bound
		// before it is detached.
		HandwritingAnswerResultInfo info = (HandwritingAnswerResultInfo) viewHolder.teacherCorrectHWV.getTag();
		// Writing the strokes into the entity lets the next bind restore the teacher's marks after
		// the row has scrolled away.
		info.getResultEntity().setTchCorrectReviseData(viewHolder.teacherCorrectHWV.getStrokes());
		if (QTUtils.IS_DEBUG) {
			QTLogUtils.i(TAG, "保存第" + (info.getIndex() + 1) + "空批订笔迹：" + viewHolder.teacherCorrectHWV.getStrokes());
		}
	}

	static class HandwritingViewHolder extends RecyclerView.ViewHolder {

		public ImageView drawingIv;

		public ImageView studentReplyImg;

		public HandWritingView teacherCorrectHWV;

		public Button indexBtn;

		public ImageView proofreadIv;

		public HandwritingViewHolder(View itemView) {
			super(itemView);
			drawingIv = (ImageView) itemView.findViewById(R.id.qt_drawing_img);
			studentReplyImg = (ImageView) itemView.findViewById(R.id.qt_student_reply_img);
			teacherCorrectHWV = (HandWritingView) itemView.findViewById(R.id.qt_hand_writing_hwv);
			indexBtn = (Button) itemView.findViewById(R.id.qt_num_rb);
			proofreadIv = (ImageView) itemView.findViewById(R.id.qt_item_photo_imageview_result);
			// With adjustViewBounds on, the image keeps its aspect ratio while capped at twice the
			// default science height and at the screen width.
			drawingIv.setMaxHeight(QTHandWriteViewFactor.sDefScienceHeight * 2);
			drawingIv.setMaxWidth(XHScreenUtil.getScreenWidth());
			drawingIv.setAdjustViewBounds(true);
		}
	}
}

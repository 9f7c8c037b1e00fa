/*
 * Shows one student's excellent answer: the student's name, a correction badge, the student's and
 * teacher's handwriting, an optional answer picture, and an excellent icon shown only for fully
 * correct answers. Every constructor calls init(), which inflates the item layout into this
 * vertical LinearLayout and looks up the child views. setData() stores the question, and
 * refreshView() then fills those views from its excellent data. The views must exist before any
 * data is applied, so the data-taking constructor runs init() before setData(). Calling setData()
 * again repaints the same views with the new data.
 */
package com.xh.questiontype.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.scenebean.QTExcellentQuestion;
import com.xh.questiontype.factor.QTDoingFactor;
import com.xh.questiontype.utils.QTLogUtils;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

/**
 * 优秀作品布局<br>
 * 包含学生姓名、批改结果、手写笔迹、答案图片和优秀图标
 *
 */
public class ExhibitionLayout extends LinearLayout {
    //标签
    private static final String TAG = ExhibitionLayout.class.getSimpleName();
    //优秀作品数据
    private QTExcellentQuestion qtExcellentQuestion;
    //学生姓名文本控件
    private TextView tvStuName;
    //改题角标控件
    private ImageView ivProofreadResult;
    //学生手写区域背景
    private HandWritingView mStuReplyHwBg;
    //老师批改笔迹区域背景
    private HandWritingView mCorrectStrokesHwBg;
    //绘图区域
    private ImageView ivDrawingImg;
    //优秀图标
    private ImageView ivExcellent;

    public ExhibitionLayout(Context context) {
        super(context);
        init();
    }

    public ExhibitionLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExhibitionLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ExhibitionLayout(Context context, QTExcellentQuestion qtExcellentQuestion) {
        super(context);
        init();
        setData(qtExcellentQuestion);
    }

    /**
     * Inflates qt_item_exhibition with this layout as root and attached, so findViewById finds the
     * child views inside this layout. Both HandWritingView instances get closeHandWrite() here,
     * once, before refreshView() loads strokes into them.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.qt_item_exhibition, this, true);
        tvStuName = (TextView) findViewById(R.id.qt_stu_name_tv);
        ivProofreadResult = (ImageView) findViewById(R.id.qt_proofread_result_iv);
        mStuReplyHwBg = (HandWritingView) findViewById(R.id.qt_stu_reply_bg_hw);
        mCorrectStrokesHwBg = (HandWritingView) findViewById(R.id.qt_correct_strokes_bg_hw);
        mStuReplyHwBg.closeHandWrite();
        mCorrectStrokesHwBg.closeHandWrite();
        ivDrawingImg = (ImageView) findViewById(R.id.qt_drawing_img);
        ivExcellent = (ImageView) findViewById(R.id.qt_excellent_img);
    }

    public void setData(QTExcellentQuestion qtExcellentQuestion) {
        this.qtExcellentQuestion = qtExcellentQuestion;
        refreshView();
    }

    /**
     * When the question or its excellent data is null, it only logs and returns, so the views keep
     * whatever they showed before.
     */
    private void refreshView() {
        if (qtExcellentQuestion == null) {
            QTLogUtils.e(TAG, "qtExcellentQuestion == null");
            return;
        }
        QTExcellentQuestion.QTExcellentData excellentData = qtExcellentQuestion.getExcellentData();
        if (excellentData == null) {
            QTLogUtils.e(TAG, "qtExcellentQuestion == null");
            return;
        }
        tvStuName.setText(excellentData.getStuName());
        //批改结果 1:全对 2:全错 3:部分正确
        int answerResultType = excellentData.getAnswerResultType();
        // Example: 1 shows the excellent icon with the red right badge. 2 and 3 hide the icon and
        // show the red wrong or half-right badge. Any other value, such as 0, hides the icon and
        // shows the gray right badge.
        switch (answerResultType) {
            case 1:
                //全对
                ivExcellent.setVisibility(View.VISIBLE);
                ivProofreadResult.setImageResource(R.mipmap.qt_ic_proofread_right_red);
                break;
            case 2:
                //全错
                ivExcellent.setVisibility(View.GONE);
                ivProofreadResult.setImageResource(R.mipmap.qt_ic_proofread_wrong_red);
                break;
            case 3:
                //部分正确
                ivExcellent.setVisibility(View.GONE);
                ivProofreadResult.setImageResource(R.mipmap.qt_ic_proofread_half_right_red);
                break;
            default:
                //没有批改结果
                ivExcellent.setVisibility(View.GONE);
                ivProofreadResult.setImageResource(R.mipmap.qt_ic_proofread_right_gray);
                break;
        }
        // Both stroke sets go through the same helper with the same extra arguments: student
        // strokes go into the reply view and teacher strokes into the correction view.
        HandWritingViewHelper.getHandWriteViewByStroke(mStuReplyHwBg, excellentData.getStuHandwriting(), -1, true);
        HandWritingViewHelper.getHandWriteViewByStroke(mCorrectStrokesHwBg, excellentData.getTeacherHandwriting(), -1, true);
        String pictureResource = excellentData.getPictureResource();
        // The picture is cleared when there is no resource or isShowPicture() is false. Without
        // this, a second setData() call would leave the previous student's image in place.
        // Otherwise loading is handed to QTDoingFactor with the stored width and height.
        if (TextUtils.isEmpty(pictureResource) || !excellentData.isShowPicture()) {
            ivDrawingImg.setImageBitmap(null);
        } else {
            //有图的题目需要去挨个设置一下图片
            QTDoingFactor.loadAnswerImg(ivDrawingImg, pictureResource, excellentData.getPictureWidth(), excellentData.getPictureHeight());
        }
    }
}

/*
 * Lets a teacher handwrite a score over a student's answer, then turns the recognized handwriting
 * into a new score and proofread mark stored on the result entity. onBindData sets the mark icon
 * from the stored proofread result, opens or closes handwriting, and shows either an earlier
 * corrected score or the blank writing area. It then attaches an InputTouchController that feeds
 * strokes to the recognition task queue. Recognition callbacks write the proofread result, score
 * and corrected-score text back to the entity, and the clear icon resets them to the values held
 * at bind time.
 */
package com.xh.questiontype.score;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xh.questiontype.R;
import com.xh.questiontype.adapter.PhotoAnswerAdapter;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.utils.BitmapUtils;
import com.xh.questiontype.utils.NumberUtils;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTStringUtils;
import com.xh.questiontype.utils.RecognitionUtils;
import com.xh.questiontype.widget.TextCorrectScoreView;
import com.xh.recognition.TaskQueue;
import com.xh.recognition.impl.InputTouchCallBack;
import com.xh.recognition.impl.InputTouchController;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import org.json.JSONObject;

/**
 * 老师改分View (批改属于老师)
 */
public class CorrectScoreView extends FrameLayout {

    private final static String TAG = "CorrectScoreView";
    private HandWritingView mHwv; // 老师打分的View
    private TextCorrectScoreView mResultTv; // 改分后的分数
    private ProgressBar mProgressBar; // 老师改分识别圈
    private ImageView mProofreadResultIv; // 批改结果对勾叉号
    private TextView mOriginalScoreTv; // 题目原有分数
    private ImageView mClearIv; // 清除老师手写结果的叉号图标..
    /**
     * Static, so every instance shares it; it is used as the handwriting pen colour.
     */
    private static int sScoreColor = Color.parseColor("#F23D3D");

    public CorrectScoreView(@NonNull Context context) {
        this(context, null);
    }

    public CorrectScoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CorrectScoreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View rootView = View.inflate(context, R.layout.qt_correct_score_fl, null);
        addView(rootView);

        mHwv = rootView.findViewById(R.id.qt_correct_score_hwv);
        mResultTv = rootView.findViewById(R.id.qt_correct_score_result_tv);
        mProgressBar = rootView.findViewById(R.id.qt_correct_score_pb);
        mProofreadResultIv = rootView.findViewById(R.id.qt_correct_score_proofread_result_iv);
        mOriginalScoreTv = rootView.findViewById(R.id.qt_correct_score_tv);
        mClearIv = rootView.findViewById(R.id.qt_correct_score_clear_iv);

        int penColor = sScoreColor;
        mHwv.setPenColor(penColor);
        // 批改字体不需要那么清晰..
        mHwv.setPaintSizeThreshold(4f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When handwriting is closed (empty reply or a seek-help question), every touch reaching
        // this view is consumed here instead of being passed up to the parent.
        if (mHwv.getCanDraw()) {
            return super.onTouchEvent(event);
        } else {
            // 如果不能书写,就直接消耗本次点击事件...
            return true;
        }
    }

    /**
     * Meant to be called again whenever the view is rebound; all state that must survive a rebind
     * lives in resultEntity. Only question types 5 and 6 can produce a half-right mark, and the
     * listener may be null.
     */
    public void onBindData(
            final int questionSystemType, @NonNull final QTQuestionAnswer questionAnswer,
            @NonNull final QTResultEntity resultEntity,
            PhotoAnswerAdapter.IOnHandWritingProofreadClick listener
    ) {
        boolean seekHelp = resultEntity.isSeekHelp();
        boolean showProofreadRed = resultEntity.isShowProofreadRed();
        int proofreadResIconID = -1;
        // Result 1 means right, 2 wrong and 3 half right. Red or black depends on
        // showProofreadRed, and for a wrong answer seek help takes precedence and picks the violet
        // icon. Any other value leaves -1.
        switch (resultEntity.getProofreadResult()) {
            case 1: {
                if (showProofreadRed) {
                    proofreadResIconID = R.mipmap.qt_ic_proofread_right_red_small;
                } else {
                    proofreadResIconID = R.mipmap.qt_ic_proofread_right_black_small;
                }
            }
            break;
            case 2: {
                if (seekHelp) {
                    // 求助 (紫色)
                    proofreadResIconID = R.mipmap.qt_ic_proofread_wrong_violet_small;
                } else if (showProofreadRed) {
                    // 红色叉号
                    proofreadResIconID = R.mipmap.qt_ic_proofread_wrong_red_small;
                } else {
                    // 黑色叉号
                    proofreadResIconID = R.mipmap.qt_ic_proofread_wrong_black_small;
                }
            }
            break;
            case 3: {
                if (showProofreadRed) {
                    // 红色半对
                    proofreadResIconID = R.mipmap.qt_ic_proofread_half_right_red_small;
                } else {
                    // 黑色半对
                    proofreadResIconID = R.mipmap.qt_ic_proofread_half_right_black_small;
                }
            }
            break;
        }

        // -1 means no icon, so the bitmap is dropped and the image view hidden.
        if (proofreadResIconID == -1) {
            mProofreadResultIv.setImageBitmap(null);
            mProofreadResultIv.setVisibility(View.GONE);
        } else {
            mProofreadResultIv.setImageBitmap(BitmapUtils.createBitmap(proofreadResIconID));
            mProofreadResultIv.setVisibility(View.VISIBLE);
        }

        final boolean isSeekHelp = seekHelp;
        // 绑定时的批改结果, 清除老师改分时据此恢复分数
        final int originalProofreadResult = resultEntity.getProofreadResult();
        // 如果式子不为空 且 不是求助题目, 才允许书写
        if (TextUtils.isEmpty(resultEntity.getStuReply()) || isSeekHelp) {
            mHwv.closeHandWrite();
        } else {
            mHwv.openHandWrite();
        }

        // A new listener is set on every bind, replacing the one that captured the previous
        // entity.
        mClearIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing restores the proofread result held at bind time and the score it implies:
                // 1 gives full marks, 2 gives zero, and anything else (including 3) gives half. For
                // example, 5 points becomes 2.5. The icon is not reset here.
                resultEntity.setProofreadResult((byte) originalProofreadResult);
                switch (originalProofreadResult) {
                    case 1:
                        resultEntity.setScore(questionAnswer.getScore());
                        break;
                    case 2:
                        resultEntity.setScore(0.0);
                        break;
                    default:
                        resultEntity.setScore(questionAnswer.getScore() / 2.0);
                        break;
                }
                // Emptying the corrected score makes the next bind take the handwriting branch
                // below instead of restoring a result.
                resultEntity.setCorrectScore("");
                mResultTv.setText("");
                mResultTv.setVisibility(View.GONE);
                mClearIv.setVisibility(View.GONE);
                mHwv.setVisibility(View.VISIBLE);
                mOriginalScoreTv.setVisibility(View.VISIBLE);
            }
        });
        // 设置原始分值
        String originalScore = QTStringUtils.formatToIntStr(questionAnswer.getScore()) + "分";
        // 设置题目原有分数
        mOriginalScoreTv.setText(originalScore);
        // A non-empty corrected score means an earlier recognition succeeded, so the result state
        // is restored instead of the writing area.
        if (!TextUtils.isEmpty(resultEntity.getCorrectScore())) {
            // 恢复改分数后的UI
            // 设置批改后分数
            mResultTv.setText(QTStringUtils.formatToIntStr(resultEntity.getCorrectScore()));
            mResultTv.setVisibility(View.VISIBLE);
            mClearIv.setVisibility(View.VISIBLE);
            mHwv.clear();
            mHwv.setVisibility(View.GONE);
            mOriginalScoreTv.setVisibility(View.GONE);
        } else {
            mResultTv.setText("");
            mResultTv.setVisibility(View.GONE);
            mClearIv.setVisibility(View.GONE);
            mHwv.setVisibility(View.VISIBLE);
            mHwv.clear();
            mOriginalScoreTv.setVisibility(View.VISIBLE);
        }
        // A new controller is created on every bind but uses the task queue from RecognitionUtils,
        // and it only receives strokes once it is installed as the touch listener at the end.
        final TaskQueue taskQueue = RecognitionUtils.getRecognitionEditor().getTaskQueue();
        final InputTouchController inputController = new InputTouchController(taskQueue);
        inputController.setCallBack(new InputTouchCallBack() {
            @Override
            protected void onInputTimeOut(Object id) {
                // The progress bar shown here is hidden again by both the completion and the error
                // callback.
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRecognitionComplete(Object id, String json) {
                mProgressBar.setVisibility(View.GONE);
                try {
                    //解析结果
                    JSONObject jsonObject = new JSONObject(json);
                    // A missing "label" key throws, which lands in the catch below.
                    String result = jsonObject.getString("label");
                    // An empty label or one starting with two signs is replaced by the placeholder
                    // text. That text then fails Double.parseDouble in every branch below, so it
                    // also ends in the catch and is shown at 14sp.
                    if (TextUtils.isEmpty(result) || result.startsWith("++") || result.startsWith("-+") || result.startsWith("+-") || result.startsWith("--")) {
                        result = "未识别";
                    }
                    double currentScore;
                    String correctScoreTextStr;
                    // A "+" label is the awarded score, capped at full marks and rounded to one
                    // decimal. For example, with 5 points full, "+7" gives 5.
                    if (result.startsWith("+")) {
                        currentScore = NumberUtils.keepDecimalPoint(Math.min(Double.parseDouble(result.substring(1)), questionAnswer.getScore()), 1);
                        correctScoreTextStr = "+" + QTStringUtils.formatToIntStr(currentScore);
                    } else if (result.startsWith("-")) {
                        // A "-" label is a deduction, capped at full marks. For example, with 10
                        // points full, "-2.5" gives a score of 7.5, and the shown text keeps the
                        // minus sign with the deduction.
                        double keep = NumberUtils.keepDecimalPoint(Math.min(questionAnswer.getScore(), Double.parseDouble(result.substring(1))), 1);
                        currentScore = questionAnswer.getScore() - keep;
                        correctScoreTextStr = "-" + QTStringUtils.formatToIntStr(keep);
                    } else {
                        // A plain number is the awarded score, capped at full marks like the "+"
                        // form.
                        currentScore = NumberUtils.keepDecimalPoint(Math.min(Double.parseDouble(result), questionAnswer.getScore()), 1);
                        correctScoreTextStr = QTStringUtils.formatToIntStr(currentScore);
                    }
                    QTLogUtils.i(TAG, "识别完成json = [" + json + "]; 展示得分 : [" + correctScoreTextStr + "]; 实际得分 : [" + currentScore + "]");
                    int resId;
                    int proofreadResult;
                    // The score is compared exactly with 0 and with full marks. A partial score is
                    // marked half right only for types 5 and 6; for other types it is marked wrong
                    // but keeps the partial score. For example, type 1 with 4 points full and "2"
                    // stores score 2 with result 2.
                    if (currentScore == 0) {
                        //全错
                        resId = R.mipmap.qt_ic_proofread_wrong_red_small;
                        proofreadResult = 2;
                    } else if (currentScore == questionAnswer.getScore()) {
                        //正确
                        resId = R.mipmap.qt_ic_proofread_right_red_small;
                        proofreadResult = 1;
                    } else {
                        switch (questionSystemType) {
                            case 5:
                            case 6:
                                //半对
                                resId = R.mipmap.qt_ic_proofread_half_right_red_small;
                                proofreadResult = 3;
                                break;
                            default:
                                resId = R.mipmap.qt_ic_proofread_wrong_red_small;
                                //全错
                                proofreadResult = 2;
                                break;
                        }
                    }
                    // showProofreadRed is set so that the next bind draws the red version of the
                    // stored mark.
                    resultEntity.setProofreadResult((byte) proofreadResult);
                    resultEntity.setShowProofreadRed(true);
                    resultEntity.setScore(currentScore);
                    resultEntity.setCorrectScore(correctScoreTextStr);
                    mProofreadResultIv.setImageBitmap(BitmapUtils.createBitmap(resId));
                    mProofreadResultIv.setVisibility(View.VISIBLE);
                    // A recognized score is drawn at 40sp, while the failure text uses 14sp.
                    int dp = 40;
                    mResultTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, dp);
                    mResultTv.setText(correctScoreTextStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    mResultTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    mResultTv.setText("未识别");
                }
                // These steps run whether or not parsing succeeded: strokes in both the view and
                // the controller are cleared, and the view switches to the result state with the
                // clear icon.
                mHwv.clear();
                inputController.clear();
                mResultTv.setVisibility(View.VISIBLE);
                mClearIv.setVisibility(View.VISIBLE);
                mHwv.setVisibility(View.GONE);
                mOriginalScoreTv.setVisibility(View.GONE);
                // The listener is notified after every completed recognition, including one whose
                // text could not be parsed.
                if (listener != null) {
                    listener.onHandWritingProofreadClick();
                }
            }

            @Override
            public void onRecognitionError(Object id, String error) {
                // On error, only the strokes and the progress bar are reset; the entity and the
                // other views keep their state, so the teacher can write again.
                mHwv.clear();
                mProgressBar.setVisibility(View.GONE);
            }
        });
        // The controller receives the handwriting view's touch events and turns them into
        // recognition input.
        mHwv.setOnTouchListener(inputController);
    }
}

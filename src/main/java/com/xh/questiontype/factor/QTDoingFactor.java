/*
 * Builds the answer-entry widgets for one question and checks typed answers. The single-choice and
 * multi-choice rows are lettered buttons. They read and write the student's reply in the
 * QTResultEntity stored under key 0 of the shared SparseArray, so the buttons and the result
 * object stay in step. Answer checking normalises both strings the same way: character table, HTML
 * parsing, blank removal and then ToneUtils, before comparing them. The answer-image helpers add
 * an ImageView behind a FrameLayout's other children and rescale it once the bitmap loads. An eye
 * button toggles the image and records the choice in the result entity.
 */
package com.xh.questiontype.factor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.synevia.format.utils.ToneUtils;
import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.utils.QTLatexUtils;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTStringUtils;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.util.DensityUtil;
import com.xh.xhcore.common.util.XHScreenUtil;
import com.zhitongyunle.xh_handwriting.HandWritingView;

/**
 * <pre>
 *     desc   : 答题视图初始化因子
 * </pre>
 */

public class QTDoingFactor {
    /**
     * Tag for the Glide failure log written in getTarget.
     */
    private static final String TAG = "QTDoingFactor";
    //分别将70dp， 8dp 和 16dp 提前转换成px,方便下面的方法调用
    private static int sDp70 = DensityUtil.dp2px(70);
    private static int sDp8 = DensityUtil.dp2px(8);
    private static int sDp16 = DensityUtil.dp2px(16);
    //答案图片与左侧的像素偏移量 10dp
    private static int sAnswerImgLeftMargin = DensityUtil.dp2px(10);
    //答案图片与顶部的像素偏移量 56dp
    private static int sAnswerImgTopMargin = DensityUtil.dp2px(56);

    /**
     * Each row here lists the spellings that become the entry at the same position in
     * sReplaceArray, so both arrays must keep the same length and order. Rows run once each, top
     * to bottom, so "&amp;lt;" ends up as "&lt;" because the "&lt;" row has already run.
     */
    public static String[][] sSearchArray = {//特殊字符表
            {"＋"},
            {"-", "–", "—", "－"},
            {"／"},
            {"＝"},
            {"＜", "&lt;"},
            {"&gt;", "＞"},
            {"％"},
            {"&quot;"},
            {"&amp;"},
            {"’", "＇", "&#39;"},
            {"丌"},
            {"（"},
            {"）"},
            {"？"},
            {"！"},
            {"，"},
            {"；"},
            {"："},
            {"…"},

    };

    /**
     * Replacement for the sSearchArray row at the same index; for example, row 1 turns each of its
     * four dash spellings into the single character at index 1.
     */
    public static String[] sReplaceArray = {
            "+",
            "‐",
            "/",
            "=",
            "<",
            ">",
            "%",
            "\"",
            "&",
            "'",
            "π",
            "(",
            ")",
            "?",
            "!",
            ",",
            ";",
            ":",
            "...",
    };

    /**
     * 校对结果
     *
     */
    public static boolean autoProofreadResult(String answerText, String myAnswer, boolean isCapitalLetters) {
        // Delegates with type 2, so this overload never takes the formula branch and always
        // compares as plain text.
        return autoProofreadResult(2, answerText, myAnswer, isCapitalLetters);
    }

    /**
     * 校对结果
     *
     */
    public static boolean autoProofreadResult(int type, String answerText, String myAnswer, boolean isCapitalLetters) {

        // Both sides go through the same normalisation, so a null or empty answer becomes "" and
        // two blank answers compare as equal.
        answerText = getFormatProofreadContent(answerText);
        myAnswer = getFormatProofreadContent(myAnswer);
        boolean result;
        // 公式类型
        if (type == 7) {
            // Type 7 hands the normalised strings to QTLatexUtils, and the case flag is ignored on
            // this path.
            result = QTLatexUtils.latexEquals(answerText, myAnswer);
        } else {
            if (isCapitalLetters) {//区分大小写
                result = answerText.equals(myAnswer);
            } else {//不区分大小写
                result = answerText.equalsIgnoreCase(myAnswer);
            }
        }

        return result;
    }

    /**
     * 获取格式化后的校验内容（去除掉HTML标签 前后空格 & 将内容转换成不带声调的拼音，以兼容多音字校对）
     *
     */
    private static String getFormatProofreadContent(String from) {
        if (TextUtils.isEmpty(from)) {
            return "";
        }

        // Characters are swapped first, on the raw trimmed text, so entity spellings listed in
        // sSearchArray such as "&gt;" are resolved by the table before Html.fromHtml parses what
        // remains.
        String to = replaceIllegalCharacter(from.trim());
        // Html.fromHtml drops tags and decodes any remaining entities; QTStringUtils then strips
        // blanks, and only that result reaches ToneUtils.
        from = Html.fromHtml(to).toString();
        to = QTStringUtils.removeBlank(from);
        return ToneUtils.getToneText(to);
    }

    /**
     * 非法字符替换成特定字符，主要针对 sSearchArray[][]中的待替换内容
     *
     * @return 转换后的非法态内容
     */
    private static String replaceIllegalCharacter(String from) {
        String temp = from;
        String replaceStr;
        String[] searchStr;

        for (int i = 0; i < sSearchArray.length; i++) {
            searchStr = sSearchArray[i];
            replaceStr = sReplaceArray[i];

            for (String srcStr : searchStr)
                temp = replaceAll(temp, srcStr, replaceStr);
        }

        return temp;
    }

    /**
     * 内容替换
     *
     * @return 替换后的内容
     */
    public static String replaceAll(String from, String to, String replace) {
        // A null or empty search string returns the input unchanged, and a null replacement
        // deletes each match; from itself must not be null because its length is read below.
        if (TextUtils.isEmpty(to)) {
            return from;
        }
        if (replace == null)
            replace = "";
        int source = from.length();
        int substring = to.length();
        int target = replace.length();
        int count;
        int start;
        int end;

        // count ends up as the exact capacity of the output builder; equal lengths leave the size
        // unchanged, so no counting pass is needed.
        if (substring == target) {
            // 长度相同
            count = source;
        } else {
            // 长度不同，计算替换次数
            for (count = 0, start = 0; (end = from.indexOf(to, start)) != -1; start = end + substring) {
                count += 1;
            }
            // With no match the input is returned as is. Otherwise the new length follows from the
            // count: "x&amp;y" with "&amp;" → "&" has one match, so 7 − 1 × (5 − 1) = 3, the
            // length of "x&y".
            if (count == 0) {
                // 不存在需要替换的内容
                return from;
            }
            // 新字符串的长度
            count = source - count * (substring - target);
        }
        // 查询开始替换的位置
        end = from.indexOf(to, 0);
        // This check also covers the equal-length path, which skipped counting and so has not yet
        // learned whether any match exists.
        if (end == -1) {
            return from;
        }

        StringBuilder str = new StringBuilder(count);

        start = 0;
        // Copies the text before each match, then the replacement, and resumes after the match;
        // the tail after the last match is appended below.
        while (end != -1) {
            str.append(from.substring(start, end)).append(replace);
            start = end + substring;
            end = from.indexOf(to, start);
        }

        str.append(from.substring(start, source));

        return str.toString();
    }

    /**
     * Returns null and adds nothing when the question has no options. The reply entry at key 0 is
     * reused when present, or created empty with the question's input type and index, and the
     * buttons write the chosen letter into it.
     */
    public static RadioGroup initAddSingleChoiceLayout(@NonNull Context context, ViewGroup container,
                                                         @NonNull QTQuestionAnswer qtQuestionAnswer, @NonNull SparseArray<QTResultEntity> resultDataSparse,
                                                         boolean isEnabled) {
        //获取单选选项个数
        int optionsNum = qtQuestionAnswer.getOptionsNum();
        RadioGroup group = null;

        if (optionsNum > 0) {
            group = new RadioGroup(context);
            //设置水平，居中，内边距
            group.setOrientation(LinearLayout.HORIZONTAL);
            group.setGravity(Gravity.CENTER_HORIZONTAL);
            group.setPadding(sDp16, sDp8, sDp16, sDp8);

            QTResultEntity qtResultEntity = resultDataSparse.get(0);
            if (qtResultEntity == null) {
                qtResultEntity = new QTResultEntity();
                qtResultEntity.setStuReply("");
                qtResultEntity.setInputType(qtQuestionAnswer.getInputType());
                qtResultEntity.setIndex(qtQuestionAnswer.getIndex());
                resultDataSparse.put(0, qtResultEntity);
            }

            initAddRadioBtn(context, optionsNum, group, qtResultEntity);
            // Enabled state is applied after all buttons exist; a disabled view does not dispatch
            // clicks, so its listener stays idle.
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setEnabled(isEnabled);
            }

            if (container != null) {
                container.addView(group);
            }
        }

        return group;
    }

    /**
     * 添加单选控件
     */
    private static void initAddRadioBtn(Context context, int optionsNum,
                                        RadioGroup radioGroup, final QTResultEntity qtResultEntity) {
        // Option i gets the letter from char code 65 + i, so index 2 gives C.
        for (int i = 0; i < optionsNum; i++) {
            //加载布局的方式填充控件，并用TextView接收
            TextView radioButton = (TextView) LayoutInflater.from(context).inflate(R.layout.qt_item_single_choice_radio_button, radioGroup, false);
            // ASCii的65刚好对应大写的A
            final String rbText = String.valueOf((char) (65 + i));
            radioButton.setText(rbText);
            // Marks the button whose letter matches the stored reply, ignoring case; a null reply
            // matches no button.
            radioButton.setSelected(rbText.equalsIgnoreCase(qtResultEntity.getStuReply()));
            //设置右边距,如果是最后一个控件,则不用设置
            if (i != optionsNum - 1) {
                // More than five options use the 8dp gap and five or fewer use 70dp; the last
                // button gets no right margin.
                if (optionsNum > 5) {
                    setMarginRight(radioButton, sDp8);
                } else {
                    setMarginRight(radioButton, sDp70);
                }
            }
            // The listener looks up the parent at click time and clears every sibling before
            // selecting the tapped one, so one letter is selected at a time and is saved as the
            // reply.
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView textView = (TextView) view;
                    ViewGroup parent = (ViewGroup) view.getParent();
                    int childCount = parent.getChildCount();
                    //先将所有的选项置空
                    for (int i = 0; i < childCount; i++) {
                        parent.getChildAt(i).setSelected(false);
                    }

                    view.setSelected(true);
                    //将选中的值存入 qtResultEntity 对象中
                    if (view.isSelected()) {
                        qtResultEntity.setStuReply(textView.getText().toString());
                    }
                }
            });
            //添加控件
            radioGroup.addView(radioButton);

            String stuReply = qtResultEntity.getStuReply();
            // A null reply becomes "" here so the trim below cannot fail.
            if (stuReply == null) {
                qtResultEntity.setStuReply("");
            }

            // Unlike setSelected above, this match is case-sensitive and uses the trimmed reply.
            if(rbText.equals(qtResultEntity.getStuReply().trim())) {
                radioGroup.check(radioButton.getId());
            }
        }
    }

    /**
     * Casts to LinearLayout.LayoutParams, which holds because the buttons are inflated with a
     * RadioGroup or LinearLayout as root and so get LinearLayout params.
     */
    private static void setMarginRight(TextView textView, int margin) {
        //获取视图的布局参数
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) textView.getLayoutParams();
        //设置右边距
        params1.rightMargin = margin;
        //重新为视图设置布局
        textView.setLayoutParams(params1);
    }

    /**
     * Returns null for fewer than one option; otherwise builds a centred horizontal row whose
     * buttons store a set of letters in the reply at key 0.
     */
    public static LinearLayout initAddMultiChoiceLayout(@NonNull Context context, ViewGroup container,
                                                          @NonNull QTQuestionAnswer qtQuestionAnswer, @NonNull SparseArray<QTResultEntity> resultDataSparse,
                                                          boolean isEnabled) {
        //获取选项个数
        int optionsNum = qtQuestionAnswer.getOptionsNum();
        if (optionsNum < 1) return null;

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setPadding(sDp16, sDp8, sDp16, sDp8);
        initAddCheckBox(context, optionsNum, linearLayout, resultDataSparse, isEnabled);

        if (container != null) {
            container.addView(linearLayout);
        }

        return linearLayout;
    }

    /**
     * 显示多选
     */
    private static void initAddCheckBox(Context context, int optionsNum, LinearLayout linearLayout,
                                        final SparseArray<QTResultEntity> resultDataSparse, boolean isEnabled) {
        // The reply is a string of chosen letters such as "AC", and each button starts selected
        // when the reply contains its letter.
        for (int i = 0; i < optionsNum; i++) {
            //加载布局的方式填充控件，并用TextView接收
            final TextView radioButton = (TextView) LayoutInflater.from(context).inflate(R.layout.qt_item_single_choice_radio_button, linearLayout, false);
            // ASCii的65刚好对应大写的A,例如 文件配置了9个选项，i = 0, ASCII = 65; i = 1, ASCII = 66
            final String checkBoxText = String.valueOf((char) (65 + i));
            radioButton.setText(checkBoxText);
            //设置右边距,如果是最后一个控件,则不用设置
            if (i != optionsNum - 1) {
                if (optionsNum > 5) {
                    setMarginRight(radioButton, sDp8);
                } else {
                    setMarginRight(radioButton, sDp70);
                }
            }

            //添加控件
            linearLayout.addView(radioButton);

            // When no entry exists, the first pass creates one with input type 1 and index 0, so
            // later passes find it.
            QTResultEntity qtResultEntity = resultDataSparse.get(0);
            if (qtResultEntity != null) {
                // A null reply is normalized to "" as in initAddRadioBtn, so taps are stored.
                if (qtResultEntity.getStuReply() == null) {
                    qtResultEntity.setStuReply("");
                }
                String stuReply = qtResultEntity.getStuReply().trim();
                if (!(TextUtils.isEmpty(stuReply)) && stuReply.contains(checkBoxText)) {
                    radioButton.setSelected(true);
                }
            } else {
                qtResultEntity = new QTResultEntity();
                qtResultEntity.setStuReply("");
                qtResultEntity.setInputType(1);
                qtResultEntity.setIndex(0);
                resultDataSparse.put(0, qtResultEntity);
            }

            if (isEnabled) {
                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Selecting appends the letter only if it is absent, and deselecting
                        // removes it, so letters keep tap order: "AC" plus a tap on B gives "ACB".
                        // The entry is looked up again at click time, so whatever sits under key 0
                        // then is updated.
                        view.setSelected(!view.isSelected());

                        boolean isSelected = view.isSelected();
                        QTResultEntity qtResultEntity = resultDataSparse.get(0);
                        String stuReply = qtResultEntity.getStuReply();
                        if (stuReply != null) {
                            if (isSelected) {
                                if (!stuReply.contains(checkBoxText)) {
                                    stuReply += checkBoxText;
                                }
                            } else {
                                if (stuReply.contains(checkBoxText)) {
                                    stuReply = stuReply.replaceAll(checkBoxText, "");
                                }
                            }
                        }
                        /**
                         * 将选中的值存入  qtResultEntity 对象中
                         */
                        qtResultEntity.setStuReply(stuReply);
                    }
                });
            } else {
                // When disabled, no listener is attached and the button itself is disabled.
                radioButton.setEnabled(false);
            }
        }
    }

    /**
     * Does nothing without a result entity. Otherwise it adds the answer image and shows or hides
     * it from the entity's saved flag. The current state is kept as a Boolean tag on the eye
     * button for the click handler.
     */
    public static void initAnswerImg(HandWritingView mHwQuestionGeometry, ImageButton btnEye,
                                     @NonNull final FrameLayout rootFl,
                                     QTResultEntity qtResultEntity, String answerImgUrl,
                                     int answerImgWidth, int answerImgHeight) {
        if (qtResultEntity == null) return;
        Context context = rootFl.getContext();
        final ImageView answerImg = initAddAnswerImg(context, rootFl, answerImgUrl, answerImgWidth, answerImgHeight);

        boolean showAnswerImg = qtResultEntity.isShowAnswerImg();
        if (showAnswerImg) {
            btnEye.setImageResource(R.mipmap.qt_ic_answer_img_visible);
            answerImg.setVisibility(View.VISIBLE);
        } else {
            btnEye.setImageResource(R.mipmap.qt_ic_answer_img_gone);
            answerImg.setVisibility(View.GONE);
        }
        btnEye.setTag(showAnswerImg);

        // One-slot holder, so each click can remove the layout listener left by the previous click
        // before adding its own, keeping at most one pending.
        final ViewTreeObserver.OnGlobalLayoutListener[] layoutListenerHolder = new ViewTreeObserver.OnGlobalLayoutListener[1];
        btnEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener  = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Waits until the frame is taller than the handwriting view's own height,
                        // then stretches the handwriting view to the frame height and unregisters
                        // itself; until then it stays registered for later layouts.
                        int rootFlHeight = rootFl.getHeight();
                        // java.lang.IllegalStateException: ViewTreeObserver not alive
                        if (rootFlHeight > mHwQuestionGeometry.getmHeight() && rootFl.getViewTreeObserver().isAlive()) {
                            ViewGroup.LayoutParams layoutParams = mHwQuestionGeometry.getLayoutParams();
                            layoutParams.height = rootFlHeight;
                            mHwQuestionGeometry.setLayoutParams(layoutParams);
                            rootFl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                };
                ViewTreeObserver observer = rootFl.getViewTreeObserver();
                if (layoutListenerHolder[0] != null && observer.isAlive()) {
                    observer.removeOnGlobalLayoutListener(layoutListenerHolder[0]);
                }
                layoutListenerHolder[0] = onGlobalLayoutListener;
                if (mHwQuestionGeometry != null) {
                    observer.addOnGlobalLayoutListener(onGlobalLayoutListener);
                }

                // Editable geometry is saved before the image visibility changes.
                if (mHwQuestionGeometry != null && mHwQuestionGeometry.isGeometryEditable()) {
                    mHwQuestionGeometry.saveGeometryView();
                }

                boolean isSelected = (Boolean) btnEye.getTag();
                if (isSelected) {
                    btnEye.setImageResource(R.mipmap.qt_ic_answer_img_gone);
                    answerImg.setVisibility(View.GONE);
                } else {
                    btnEye.setImageResource(R.mipmap.qt_ic_answer_img_visible);
                    answerImg.setVisibility(View.VISIBLE);
                }
                // The new state goes into both the entity and the tag; QTFinishFactor reads the
                // entity flag to decide whether to add the image.
                isSelected = !isSelected;
                qtResultEntity.setShowAnswerImg(isSelected);
                btnEye.setTag(isSelected);
            }
        });
    }

    /**
     * The image is capped at twice the default science height and at the screen width, and
     * adjustViewBounds keeps its aspect ratio within those caps.
     */
    public static ImageView initAddAnswerImg(@NonNull final Context context, FrameLayout container,
                                             String answerImgUrl, int answerImgWidth, int answerImgHeight) {
        ImageView imageView = new ImageView(context);
        imageView.setMaxHeight(QTHandWriteViewFactor.sDefScienceHeight * 2);
        imageView.setMaxWidth(XHScreenUtil.getScreenWidth());
        imageView.setAdjustViewBounds(true);
        //设置视图布局参数
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        if (container != null) {
            // Inserting at index 0 puts the image under the frame's other children. Without a
            // container the view has no layout params, so loadAnswerImg leaves the margins unset.
            container.addView(imageView, 0, layoutParams);
        }
        loadAnswerImg(imageView, answerImgUrl, answerImgWidth, answerImgHeight);
        return imageView;
    }

    public static void loadAnswerImg(@NonNull ImageView imageView, String answerImgUrl,
                                      int answerImgWidth, int answerImgHeight) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
            // New-version notes scale the same 10 and 56 offsets by the adaptation ratio;
            // otherwise the precomputed dp values are used.
            if (TextViewAdaptationUtil.isNoteCreatedNewVersion()) {
                lp.leftMargin = (int) (10 * TextViewAdaptationUtil.getAdaptationRadio());
                lp.topMargin = (int) (56 * TextViewAdaptationUtil.getAdaptationRadio());
            } else {
                //设置左边距
                lp.leftMargin = sAnswerImgLeftMargin;
                //设置上边距
                lp.topMargin = sAnswerImgTopMargin;
            }

            imageView.setLayoutParams(lp);
        }

        final ImageView answerImg = imageView;
        Context context = imageView.getContext();

        {
            // Data URLs are decoded locally: everything up to and including "base64," is cut, and
            // an empty payload loads nothing. Any other string is passed to Glide unchanged. The
            // string must not be null because startsWith is called on it.
            if (answerImgUrl.startsWith("data:img/") || answerImgUrl.startsWith("data:image/")) {
                int start = answerImgUrl.indexOf("base64,") + "base64,".length();
                answerImgUrl = answerImgUrl.substring(start, answerImgUrl.length());
                if (!TextUtils.isEmpty(answerImgUrl)) {
                    byte[] decodedBytes = Base64.decode(answerImgUrl, Base64.DEFAULT);
                    Glide.with(context).load(decodedBytes).asBitmap().into(getTarget(answerImg, answerImgWidth, answerImgHeight));
                }
            } else {
                Glide.with(context).load(answerImgUrl).asBitmap().into(getTarget(answerImg, answerImgWidth, answerImgHeight));
            }

        }
    }

    /**
     * Builds the Glide callback that rescales the loaded bitmap into the image view, or shows an
     * error icon on failure.
     */
    @NonNull
    private static SimpleTarget<Bitmap> getTarget(final ImageView answerImg, final int answerImgWidth, final int answerImgHeight) {
        return new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (resource != null && answerImg != null) {
                    float adaptationScale = 1;
                    // The base factor is the adaptation ratio for new-version notes, else the
                    // screen density.
                    if (TextViewAdaptationUtil.isNoteCreatedNewVersion()) {
                        adaptationScale = TextViewAdaptationUtil.getAdaptationRadio();
                    } else {
                        // 手机自身的伸缩系数
                        adaptationScale = answerImg.getContext().getResources().getDisplayMetrics().density;
                    }

                    float widthScale = adaptationScale;
                    float heightScale = adaptationScale;
                    // With both sizes given, each axis is scaled to size × factor ÷ bitmap size:
                    // width 300, density 2 and a 200-pixel bitmap give 300 × 2 / 200 = 3, so 600
                    // pixels. Otherwise both axes use the base factor alone.
                    if(answerImgWidth > 0 && answerImgHeight > 0) {
                        widthScale = answerImgWidth * adaptationScale / resource.getWidth();
                        heightScale = answerImgHeight * adaptationScale / resource.getHeight();
                    }

                    // A scale of 1 on both axes keeps the original bitmap without creating a copy.
                    if (widthScale != 1 || heightScale != 1) {
                        Matrix matrix = new Matrix();
                        matrix.postScale(widthScale, heightScale);
                        resource = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), resource.getHeight(), matrix, true);
                    }
                    answerImg.setImageBitmap(resource);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                QTLogUtils.e(TAG, "Glide load failed >>> [" + (e == null ? "null" : e.getMessage()) + "]; " +
                        "errorDrawable = " + errorDrawable);
                // On failure the error is logged and the error icon replaces the image content.
                if (answerImg != null) {
                    answerImg.setImageResource(R.mipmap.qt_ic_tv_mistake_red);
                }
            }
        };
    }
}

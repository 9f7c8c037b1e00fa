/*
 * Builds a spelling stem as a row of per-character views inside the inflated LinearLayout, keeping
 * that layout's first and last children in place. setQuestion clears the old middle children and
 * then calls addChild, which walks the stem text between the answer start and end patterns. Plain
 * text becomes one inert view per char, and each blank's JSON becomes a SpellBean view that gets
 * its answer from answerList and its saved result or statistics from addAnswer. Clicks, typed text
 * and load() messages then change selection, store replies in the question's result data or
 * refresh grading, matching blanks by the view tag.
 */
package com.xh.questiontype;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.synevia.format.IQTQuestionFormat;
import com.synevia.format.impl.QTQuestionFormatBase;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.bean.QTStatisticsEntity;
import com.xh.questiontype.bean.SpellBean;
import com.xh.questiontype.core.IStemImgLoadStateListener;
import com.xh.questiontype.scene.i.IStemBridgeListener;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.widget.spell.CharactersWithSpellView;
import com.xh.questiontype.widget.spell.ITextChange;
import com.xh.xhcore.common.util.JsonUtil;
import com.xh.xhcore.common.util.XHStringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼写题干View，每个字符对应一个CharactersWithSpellView
 */
public class StemSpellView<Q extends QTQuestion, F extends IQTQuestionFormat<Q>> extends FrameLayout implements IStemView<Q, F> {

  private static final String TAG = "StemSpellView";

  /**
   * Number of fixed children (one at the head, one at the tail) that the loops over qtParent skip:
   * with 5 children they visit indexes 3, 2 and 1 only.
   */
  private final int REAL_INDEX = 2;//去除头尾的最后一个Child

  private Context context;
  /**
   * Set by setQuestion; every later method reads scene type, stem content and result data from it,
   * so none of them may run before the first setQuestion.
   */
  private QTQuestion qtQuestion;
  private IStemBridgeListener mStemBridgeListener;
  private QTQuestionView.IStemViewLoadFinishedListener mTextViewLoadListener;
  /**
   * Container from qt_layout_view_stemcustom; the generated views are inserted between its first
   * and last child.
   */
  private LinearLayout qtParent;
  /**
   * Blanks are taken from this list in stem order, so the n-th non-empty blank uses element n.
   */
  private List<QTQuestionAnswer> answerList;
  private QTQuestionView.IQTonClickListener listener;

  public StemSpellView(@NonNull Context context) {
    this(context, null);
  }

  public StemSpellView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public StemSpellView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }


  private void initView(Context context) {
    this.context = context;
    View rootView = LayoutInflater.from(context).inflate(R.layout.qt_layout_view_stemcustom, this);
    qtParent = (LinearLayout)rootView.findViewById(R.id.qt_parent);
  }

  @Override
  public void release() {
    //自定义的View这里就不用处理什么
  }

  @Override
  public void setClickTranslateListener(QTQuestionView.IClickTranslateListener listener) {

  }

  @Override
  public void onHideKeyboard() {
    //自定义的View这里就不用处理什么
  }


  @Override
  public void setStemImgListener(QTQuestionView.IStemImgListener listener) {

  }

  @Override
  public void setStemImgStateListener(IStemImgLoadStateListener listener) {

  }

  @Override
  public void setQuestion(@NonNull Q question, F format) throws Exception {
    // A null format leaves the question content as it was given.
    if (format != null) {
      format.formatQuestion(question);
    }
    answerList = question.getQTQuestionEntity().getQuestionContent().getAnswerFileList();
    qtQuestion = question;
    // Removes indexes count-2 down to 1, from the end so the indexes still to remove don't shift;
    // with 4 children, indexes 2 and 1 go and head and tail stay.
    int count = qtParent.getChildCount();
    if (REAL_INDEX < count) {
      for (int i = count - REAL_INDEX; i > 0; i--) {
        //清空原始数据
        qtParent.removeViewAt(i);
      }
    }
    addChild();
    // Deferred with post so the height and the finished callback are reported from a later message
    // on the UI thread, not in the middle of adding the children.
    this.post(new Runnable() {
      @Override
      public void run() {
        if (mStemBridgeListener != null) {
          mStemBridgeListener.onStemHeightFinished(getHeight());
        }
        if (mTextViewLoadListener != null) {
          mTextViewLoadListener.onStemViewLoadFinished(StemSpellView.this);
        }
      }
    });
  }

  private void addChild() {
    // The stem is consumed from the front: each pass cuts off everything up to the end of the
    // current blank.
    String content = qtQuestion.getQTQuestionEntity().getQuestionContent().getStemContent();
    QTQuestionFormatBase.QTMatchResult qtMatchResultA = QTQuestionFormatBase.getMatchIndex(content, QTQuestionFormatBase.PATTERN_ANSWER_START);
    QTQuestionFormatBase.QTMatchResult qtMatchResultB = QTQuestionFormatBase.getMatchIndex(content, QTQuestionFormatBase.PATTERN_ANSWER_END);
    //当前选择项
    int currentShowIndex = qtQuestion.getQTQuestionEntity().getSelectedIndex();
    if (-1 == currentShowIndex || 1 == qtQuestion.getSceneType()) {
      currentShowIndex = 0;
    }
    // Child index of the last view inserted, counting the head child as 0; text views go at
    // ++index and blank views at index+1, so "ab[blank]c" fills indexes 1, 2, 3 and 4.
    int answerJsonRealIndex = 0;
    // Ordinal of the current blank among non-empty blanks; it is both the position in answerList
    // and the view tag that load() matches.
    int answerRealId = 0;
    // Stops as soon as a start marker is missing or no end marker follows it; any rest, markers
    // included, is shown as plain characters below.
    while (qtMatchResultA.getStart() >= 0 && qtMatchResultB.getStart() > qtMatchResultA.getStart()) {
      String contentIndex = content.substring(0, qtMatchResultA.getStart());
      if (!XHStringUtil.isEmpty(contentIndex)) {
        answerJsonRealIndex = addNoCheckView(contentIndex, answerJsonRealIndex);
      }
      // Text strictly between the two markers is the blank's JSON; an empty pair adds no view and
      // uses up no answer.
      String answerJson = content.substring(qtMatchResultA.getEnd(), qtMatchResultB.getStart());
      if (!XHStringUtil.isEmpty(answerJson)) {
        SpellBean spellBean = JsonUtil.parseObject(answerJson, SpellBean.class);
        spellBean.setSceneType(qtQuestion.getSceneType());
        try {
          spellBean.setAnswer(answerList.get(answerRealId).getAnswerContent());
        } catch (Exception e) {
          e.printStackTrace();
          QTLogUtils.e(TAG, qtQuestion.getQTQuestionEntity().getQuestionContent().getQuestionId() + "----" + e.getMessage());
        }
        // If answerList has no entry for this blank, the lookups here and below throw out of
        // addChild, although the setAnswer failure above is only logged.
        CharactersWithSpellView charactersWithSpellView = child(spellBean, answerList.get(answerRealId).getInputType(), answerRealId, answerJsonRealIndex, currentShowIndex);
        //每个View的id
        int realId = answerList.get(answerRealId).getIndex();
        answerRealId++;
        addAnswer(charactersWithSpellView, spellBean, realId);
        answerJsonRealIndex++;
      }
      content = content.substring(qtMatchResultB.getEnd());
      qtMatchResultA = QTQuestionFormatBase.getMatchIndex(content, QTQuestionFormatBase.PATTERN_ANSWER_START);
      qtMatchResultB = QTQuestionFormatBase.getMatchIndex(content, QTQuestionFormatBase.PATTERN_ANSWER_END);
    }

    // Characters after the last blank, or the whole stem if it has no blanks.
    if (!XHStringUtil.isEmpty(content)) {
      addNoCheckView(content, answerJsonRealIndex);
    }
  }

  /**
   * Inserts one blank view right after the last inserted child and decides whether it can be
   * selected.
   */
  private CharactersWithSpellView child(SpellBean bean, int type, int answerRealId, int answerJsonRealIndex, int currentShowIndex) {
    CharactersWithSpellView charactersWithSpellView = new CharactersWithSpellView(context);
    LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.qt_dp_118), ViewGroup.LayoutParams.WRAP_CONTENT);
    charactersWithSpellView.setBean(bean);
    charactersWithSpellView.setInput(type);
    // The tag holds the blank ordinal; text views have no tag, so changeSelect and
    // refreshProofread never match them.
    charactersWithSpellView.setTag(answerRealId);
    if (23 == qtQuestion.getQTQuestionEntity().getQuestionContent().getQuestionSystemType()) {
      //系统题型23时隐藏
      charactersWithSpellView.hide();
    }
    qtParent.addView(charactersWithSpellView, answerJsonRealIndex + 1, wrapParams);
    // Only scene types 1 and 11 with a non-empty expected answer get a click listener; all others
    // are disabled with disRequest.
    if (1 == bean.getSceneType() || 11 == bean.getSceneType()) {
      if (!XHStringUtil.isEmpty(bean.getAnswer())) {
        initListener(charactersWithSpellView, answerJsonRealIndex, answerRealId);
        // Selects the starting blank by clicking it, after telling the outer listener with (-1,
        // 0).
        if (currentShowIndex == answerRealId) {
          if (null != listener) {
            listener.onClick(-1, 0);
          }
          charactersWithSpellView.performClick();
        }
      } else {
        charactersWithSpellView.setOnClickListener(null);
        charactersWithSpellView.disRequest();
      }
    } else {
      charactersWithSpellView.setOnClickListener(null);
      charactersWithSpellView.disRequest();
    }
    return charactersWithSpellView;
  }

  /**
   * 答案加载
   *
   * @param charactersWithSpellView
   * @param spellBean
   * @param realId                  答案的id
   */
  private void addAnswer(CharactersWithSpellView charactersWithSpellView, SpellBean spellBean, int realId) {
    // The result lookup is by answerList index; a blank with no stored result keeps its default
    // look in the reply cases below.
    QTResultEntity qtResultEntity = qtQuestion.getQTQuestionEntity().getResultDataSparse().get(realId);
    switch (spellBean.getSceneType()) {
      case 0:
      case 1:
        if (qtResultEntity != null) {
          charactersWithSpellView.setCheckAnswer(qtResultEntity.getStuReply(), null);
        }
        break;
      case 3:
      case 4:
      case 5:
      case 7:
      case 9:
        if (qtResultEntity != null) {
          charactersWithSpellView.setCheckAnswer(qtResultEntity.getStuReply(), qtResultEntity);
        }
        break;
      // Scene 6 shows the answer only when the question allows it and ignores result data.
      case 6:
        if (qtQuestion.isShowAnswer()) {
          charactersWithSpellView.setAnswer();
        }
        break;
      case 8:
      case 10:
      case 11:
      case 12:
        // These scene types show the expected answer with per-blank statistics, and only when
        // statistics exist for this index.
        QTStatisticsEntity qtStatisticsEntity = qtQuestion.getQTQuestionEntity().getStatisticsDataSparse().get(realId);
        if (qtStatisticsEntity != null) {
          charactersWithSpellView.setAnswer(spellBean.getAnswer(), qtStatisticsEntity);
        }
        break;
      default:
        break;
    }
  }

  /**
   * position is the insertion index passed to child, so position+1 is this view's own child index.
   */
  private void initListener(CharactersWithSpellView charactersWithSpellView, int position, int answerRealId) {
    charactersWithSpellView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clicking the selected blank again does nothing and sends no second change event.
        if (v.isSelected()) {
          //已选中
          return;
        }
        //清除其他答题项
        int count = qtParent.getChildCount();
        if (REAL_INDEX < count) {
          for (int i = count - REAL_INDEX; i > 0; i--) {
            // Clears selection on every middle child except this one, including text views, which
            // are never selected.
            if (i != (position + 1)) {
              qtParent.getChildAt(i).setSelected(false);
            }
          }
        }
        //该项选中
        v.setSelected(true);
        // Reports the blank ordinal, which the bridge can later send back as the "index" in
        // load().
        if (null != mStemBridgeListener) {
          mStemBridgeListener.change(-1, answerRealId);
        }
      }
    });

    // Only scene type 1 records typed text. It is stored under the blank's answer index in the
    // question's result data.
    if (1 == qtQuestion.getSceneType()) {
      final int answerIndex = answerList.get(answerRealId).getIndex();
      charactersWithSpellView.setTextChange(new ITextChange() {
        @Override
        public void onTextChanged(String txt) {
          putAnswer(answerIndex, txt);
        }
      });
    }
  }


  /**
   * Adds one non-clickable view per char of word, each with an empty answer and the char as its
   * sub text, and returns the child index of the last one added, or the given index unchanged if
   * word is empty.
   */
  private int addNoCheckView(String word, int answerJsonRealIndex) {
    char[] array = word.toCharArray();
    for (char c : array) {
      SpellBean bean = new SpellBean();
      bean.setSceneType(qtQuestion.getSceneType());
      bean.setAnswer("");
      bean.setSub(String.valueOf(c));
      CharactersWithSpellView charactersWithSpellView = new CharactersWithSpellView(context);
      LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.qt_dp_118), ViewGroup.LayoutParams.WRAP_CONTENT);
      charactersWithSpellView.setBean(bean);
      if (23 == qtQuestion.getQTQuestionEntity().getQuestionContent().getQuestionSystemType()) {
        //系统题型23时隐藏
        charactersWithSpellView.hide();
      }
      qtParent.addView(charactersWithSpellView, ++answerJsonRealIndex, wrapParams);
      charactersWithSpellView.setOnClickListener(null);
      charactersWithSpellView.disRequest();
    }
    return answerJsonRealIndex;
  }

  /**
   * 将数据保存
   */
  private void putAnswer(int answerRealId, String txt) {
    // Creates the result entry on first input and overwrites the reply on every change, so the
    // entry always holds the latest text.
    SparseArray<QTResultEntity> sparseArray = qtQuestion.getQTQuestionEntity().getResultDataSparse();
    QTResultEntity qtResultEntity = sparseArray.get(answerRealId);
    if (qtResultEntity == null) {
      qtResultEntity = new QTResultEntity();
      sparseArray.put(answerRealId, qtResultEntity);
    }
    qtResultEntity.setIndex(answerRealId);
    qtResultEntity.setStuReply(txt);
  }

  @Override
  public void addStemBridge(IStemBridgeListener listener) {
    this.mStemBridgeListener = listener;

  }

  @Override
  public void load(String js) {
    // Ignores empty input and javascript: URLs; only a JSON object is handled.
    if (TextUtils.isEmpty(js)) {
      return;
    }
    if (js.startsWith("javascript:")) {
      return;
    }
    try {
      JSONObject jsonObject = new JSONObject(js);
      // Without an index the message is dropped; imgType defaults to 2, which means change
      // selection.
      int index = jsonObject.optInt("index", -1);
      //动作类型
      int imgType = jsonObject.optInt("imgType", 2);
      if (index == -1) {
        return;
      }
      // Type 1 applies a grading result (default -1) and type 2 moves the selection; any other
      // type is ignored.
      switch (imgType) {
        case 1:
          int proofreadResult = jsonObject.optInt("proofreadResult", -1);
          refreshProofread(index, proofreadResult);
          break;
        case 2:
          changeSelect(index);
          break;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 改变选中条目
   */
  private void changeSelect(int index) {
    // Selects the blank whose tag equals index and deselects all others, without calling the
    // bridge, unlike a click.
    int count = qtParent.getChildCount();
    if (REAL_INDEX < count) {
      for (int i = count - REAL_INDEX; i > 0; i--) {
        Object tag = qtParent.getChildAt(i).getTag();
        if (null != tag && index == ((int) tag)) {
          qtParent.getChildAt(i).setSelected(true);
        } else {
          qtParent.getChildAt(i).setSelected(false);
        }
      }
    }
  }

  /**
   * 刷新批改结果
   */
  private void refreshProofread(int index, int result) {
    // Passes the result only to the blank whose tag matches; the cast holds because every tagged
    // child was created as a CharactersWithSpellView.
    int count = qtParent.getChildCount();
    if (REAL_INDEX < count) {
      for (int i = count - REAL_INDEX; i > 0; i--) {
        Object tag = qtParent.getChildAt(i).getTag();
        if (null != tag && index == ((int) tag)) {
          ((CharactersWithSpellView)qtParent.getChildAt(i)).refreshProofread(result);
        }
      }
    }
  }

  @Override
  public void setOnStemViewLoadFinishedListener(QTQuestionView.IStemViewLoadFinishedListener listener) {
    this.mTextViewLoadListener = listener;
  }

  @Override
  public void setQtOnClickListener(QTQuestionView.IQTonClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void setQTOnLongClickListener(OnLongClickListener listener) {
    // Sets the long-click listener on this whole frame, not on each character view.
    setOnLongClickListener(listener);
  }

  @Override
  public void getQuestion() {

  }

  @Override
  public String getStemHtml() {
    // Has no HTML form, so always returns null.
    return null;
  }

}

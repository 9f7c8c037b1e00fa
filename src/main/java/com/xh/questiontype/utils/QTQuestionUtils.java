/*
 * Static helpers that group, filter and order students' answers to one question, or to one blank
 * of it, for result statistics, and that turn raw answer data into display models. Each student's
 * result for a blank is looked up in that student's SparseArray by position; when there is no
 * entry, a new empty QTResultEntity stands in for it. The grouping methods collect students into
 * TreeMaps keyed by reply text. They then reorder the groups largest-first through a second
 * TreeMap keyed by the student lists, and sort the students inside each group by attention flag
 * and score. The flat-list methods filter students into StuInfo lists and order most of them with
 * sortAnswerList. No state is kept between calls; results are built fresh each time, though a few
 * methods write derived values back into the passed beans.
 */
package com.xh.questiontype.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.bean.QTStuAnswerEntity;
import com.xh.questiontype.bean.innerbean.QTSortedResult;
import com.xh.questiontype.format.TextViewHtmlFormat;
import com.xh.questiontype.model.AnswerResultInfo;
import com.xh.questiontype.model.ChoiceAnswerResultInfo;
import com.xh.questiontype.model.DisplayableItem;
import com.xh.questiontype.model.HandwritingAnswerResultInfo;
import com.xh.questiontype.model.ReviseResultInfo;
import com.xh.questiontype.model.SubsectionAnswerResultInfo;
import com.xh.questiontype.model.TextAnswerResultInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：题目与成绩统计使用到的业务工具类，方法可实现对QTQuestion类中的某些内容操作流程的封装。
 */

public class QTQuestionUtils {

    /**
     * 功能描述：是否客观题
     * @param mQuestionEntity 题目实体类
     * @return 题目类型为1、2、4时返回true
     */
    public static boolean isObjectiveSubject(QTQuestionEntity mQuestionEntity) {
        // The question content is read with no null check, so both the entity and its content must
        // be non-null; system types 1, 2 and 4 give true and every other value gives false.
        int questionSystemType = mQuestionEntity.getQuestionContent().getQuestionSystemType();
        switch (questionSystemType) {
            case 1:
            case 2:
            case 4:
                return true;

            default:
                return false;
        }
    }

    /**
     * 功能描述 ：将几种特殊类型的以json字符串封装的内容解析出来，放入基础bean中方便使用
     *
     * @param mQTQuestionAnswer QTQuestionAnswer
     */
    public static void reviseObjQuestionAnswer(@NonNull QTQuestionAnswer mQTQuestionAnswer) {
        // Input type 2 is set before the switch, so every answer passed here gets it, even one
        // whose content type is unsupported; createAnswerResultInfo later looks for input type 2
        // on the first answer when deciding how to display types 3 and 5.
        mQTQuestionAnswer.setInputType(2);
        //不同的答案内容类型处理方式
        switch (mQTQuestionAnswer.getAnswerContentType()) {
            case 2://默认文本
                // Content type 2 only has its "$$" separators rewritten in place.
                reviseDefaultText(mQTQuestionAnswer);
                break;

            case 6://无序
                // Content type 6 holds a JSON object in its content, which is unpacked into the
                // content and group fields.
                reviseUnOrdered(mQTQuestionAnswer);
                break;

            default:
                // Any other content type is only logged; its content and group stay as they were.
                QTLogUtils.w("obj", "不支持的答案内容类型; answerContentType == " + mQTQuestionAnswer.getAnswerContentType());
                break;
        }
    }

    /**
     * 功能描述：把答案中的"$$"替换为"/"
     * @param mQTQuestionAnswer QTQuestionAnswer
     */
    private static void reviseDefaultText(QTQuestionAnswer mQTQuestionAnswer) {
        // The content must be non-null, because contains would throw on null.
        String answerContent = mQTQuestionAnswer.getAnswerContent();
        if (answerContent.contains("$$")) {
            // replaceAll takes a regex, so each dollar sign is escaped; "a$$b$$c" becomes "a/b/c",
            // and "a$$$b" becomes "a/$b" because matching runs left to right without overlap.
            mQTQuestionAnswer.setAnswerContent(answerContent.replaceAll("\\$\\$", "/"));
        }
    }


    private static void reviseUnOrdered(QTQuestionAnswer mQTQuestionAnswer) {

        // Parsing only happens while the group is still -1, so an answer that already has a group,
        // such as one unpacked by an earlier call, is not parsed again as JSON.
        if (mQTQuestionAnswer.getAnswerGroup() != -1) {
            return;
        }

        String answerContent;
        int answerGroup;
        try {
            // For example, {"answerContent":"x","answerGroup":3} gives content "x" and group 3; a
            // missing answerContent key gives an empty string, and a missing group stays -1.
            JSONObject json = new JSONObject(mQTQuestionAnswer.getAnswerContent());
            //题目的正确答案
            answerContent = json.optString("answerContent");

            answerGroup = json.optInt("answerGroup", -1);

        } catch (JSONException e) {
            e.printStackTrace();
            // On malformed JSON the bean is left untouched, because the setters come only after
            // the try block, and the caller gets an IllegalArgumentException instead of the
            // checked JSONException.
            throw new IllegalArgumentException("无序校对文本类型答案封装有误!");
        }

        mQTQuestionAnswer.setAnswerContent(answerContent);
        mQTQuestionAnswer.setAnswerGroup(answerGroup);
    }

    /**
     * 功能描述：获取排序好的学生答案结果集
     *
     * @param mQuestionEntity 题目实体类
     * @return 排序后的map. key：学生答案   value：学生信息
     */
    public static LinkedHashMap<String, List<QTSortedResult.StuInfo>> getSortedResultMap(
            QTQuestionEntity mQuestionEntity, int position) {
        // A LinkedHashMap keeps the order in which groups are inserted below, so callers iterate
        // answers largest group first.
        LinkedHashMap<String, List<QTSortedResult.StuInfo>> resultMap = new LinkedHashMap<>();

        // 合并学生信息
        //1、第一步，合并相同内容的学生信息
        //2、第二步，对合并的学生信息进行排序
        //2.1、先按数量倒序排序，再按内容顺序排序
        //2.2、相同内容的学生先按关注状态排序
        //2.3、相同内容的学生再按成绩升序排序

        //答案实体，集合进行合并  最后写入map<答案key, 学生实体>中
        TreeMap<String, List<QTSortedResult.StuInfo>> ansContentStuMap = new TreeMap<>();

        // 对索引key的treeMap进行排序
        TreeMap<List<QTSortedResult.StuInfo>, String> sortAnswerMap = new TreeMap<>(new Comparator<List<QTSortedResult.StuInfo>>() {
            // Orders groups by student count, descending; for example, a list of 5 students sorts
            // ahead of a list of 3. Lists of equal size fall back to comparing their string forms
            // so that they are not treated as the same key.
            @Override
            public int compare(List<QTSortedResult.StuInfo> stuInfoList1, List<QTSortedResult.StuInfo> stuInfoList2) {
                if (stuInfoList2.size() - stuInfoList1.size() > 0) {
                    return 1;
                } else if (stuInfoList2.size() - stuInfoList1.size() < 0) {
                    return -1;
                } else {
                    return stuInfoList1.toString().compareTo(stuInfoList2.toString());
                }
            }
        });
        //遍历所有学生，把学生对应的答案找出来
        int stuCount = mQuestionEntity.getStuAnswerDataList().size();
        // The index j of each student in the answer list is stored on its StuInfo, so callers can
        // map a grouped entry back to the original student.
        String stuAns;//学生的答案
        for (int j = 0; j < stuCount; j++) {
            QTStuAnswerEntity mQTStuAnswerEntity = mQuestionEntity.getStuAnswerDataList().get(j);
            // position selects the blank in the student's SparseArray; a student with no entry
            // there gets a fresh empty result and is grouped by whatever replaceNull makes of its
            // null reply.
            QTResultEntity mQTResultEntity = mQTStuAnswerEntity.getStuResultDataSparse().get(position, new QTResultEntity());
            stuAns = mQTResultEntity.getStuReply();

            String stuName;
            stuAns = QTStringUtils.replaceNull(stuAns);
            // String.replace is literal and not regex, and it replaces non-overlapping pairs once,
            // so "a    b" with four spaces becomes "a  b" with two, not a single space.
            stuAns = stuAns.replace("  ", " ");
            //学生名字
            stuName = mQTStuAnswerEntity.getStuName();
            stuName = QTStringUtils.replaceNull(stuName);

            //为map添加内容，过滤相同答案，内容相同的多名学生放进集合中
            List<QTSortedResult.StuInfo> stuInfoList = ansContentStuMap.get(stuAns);
            if (null == stuInfoList) {
                stuInfoList = new ArrayList<>();
            }
            QTSortedResult.StuInfo stuInfo = new QTSortedResult.StuInfo();
            stuInfo.setStuId(mQTStuAnswerEntity.getStuId());
            stuInfo.setStuName(stuName);
            stuInfo.setIndex(j);
            // Every student in a call gets the same content type, taken from the answer definition
            // at this position or the default 2.
            stuInfo.setAnswerContentType(getAnswerContentType(mQuestionEntity, position));
            stuInfo.setSeekHelp(mQTResultEntity.isSeekHelp());
            stuInfo.setAttention(mQTStuAnswerEntity.isAttention());//是否关注
            stuInfo.setProofreadScore(mQTStuAnswerEntity.getProofreadScore());//学生校对分数
            stuInfoList.add(stuInfo);
            //内容相同答案
            ansContentStuMap.put(stuAns, stuInfoList);
        }

        //把长度大的放在前面
        Set<Map.Entry<String, List<QTSortedResult.StuInfo>>> entries = ansContentStuMap.entrySet();
        // Inverting the map into sortAnswerMap makes iteration follow the size comparator instead
        // of the reply text order.
        for (Map.Entry<String, List<QTSortedResult.StuInfo>> mapEntry : entries) {
            sortAnswerMap.put(mapEntry.getValue(), mapEntry.getKey());
        }

        //对具体学生排序
        Set<Map.Entry<List<QTSortedResult.StuInfo>, String>> nodeEntries = sortAnswerMap.entrySet();
        for (Map.Entry<List<QTSortedResult.StuInfo>, String> stuInfoNode : nodeEntries) {
            //对相同学生信息进行排序
            List<QTSortedResult.StuInfo> nodeStuInfo = stuInfoNode.getKey();
            // Attended students come first (o1 attended and o2 not gives 0 - 1 = -1), then lower
            // proofread score first; scores 80 and 95 give -15, so 80 sorts ahead. The sort works
            // on the same list object that goes into resultMap.
            Collections.sort(nodeStuInfo, new Comparator<QTSortedResult.StuInfo>() {
                @Override
                public int compare(QTSortedResult.StuInfo o1, QTSortedResult.StuInfo o2) {
                    //按照关注学生倒序排
                    int error = (o2.isAttention() ? 1 : 0) - (o1.isAttention() ? 1 : 0);
                    if (error == 0) {
                        //相同就按分数升序排
                        error = o1.getProofreadScore() - o2.getProofreadScore();
                    }
                    return error;
                }
            });
            //答案学生实体
            resultMap.put(stuInfoNode.getValue(), nodeStuInfo);
        }

        return resultMap;
    }

    /**
     * Returns the content type of the answer definition at position, and 2 when the answer list is
     * empty or position is past its end; position is expected to be non-negative.
     */
    private static int getAnswerContentType(@NonNull QTQuestionEntity mQuestionEntity, int position) {
        int answerContentType = 2;//默认文本
        List<QTQuestionAnswer> answerFileList = mQuestionEntity.getQuestionContent().getAnswerFileList();
        if (!QTUtils.isListEmpty(answerFileList) && position < answerFileList.size()) {
            answerContentType = answerFileList.get(position).getAnswerContentType();
        }
        return answerContentType;
    }



    /**
     * 功能描述：获取按批改结果分组并排序的学生答案结果集
     * 顺序：正确 → 空白 → 错误 → 其它 → 求助
     *
     * @param mQuestion 题目实体类
     * @return 排序后的结果集
     */
    public static List<QTSortedResult> getSortedResultList(final QTQuestion mQuestion, int position) {
        //根据校对结果对学生进行分组
        TreeMap<String, List<QTSortedResult.StuInfo>> correctMap = new TreeMap<>();
        TreeMap<String, List<QTSortedResult.StuInfo>> errorMap = new TreeMap<>();
        TreeMap<String, List<QTSortedResult.StuInfo>> noMarkedMap = new TreeMap<>();
        TreeMap<String, List<QTSortedResult.StuInfo>> seekHelpMap = new TreeMap<>();

        QTQuestionEntity mQuestionEntity = mQuestion.getQTQuestionEntity();
        // The content type is taken from the requested position before type-10 questions reset
        // position to 0, so it still reflects the blank the caller asked for.
        int mAnswerContentType = getAnswerContentType(mQuestionEntity, position);

        //类型10的题目按整体处理，只取第一个结果
        final boolean isWhole = (10 == mQuestionEntity.getQuestionContent().getQuestionSystemType());
        // For system type 10 the whole question is judged as one, and the entry at key 0 is used
        // to read and cache the combined result.
        if (isWhole) {
            position = 0;
        }
        List<QTStuAnswerEntity> stuAnswerDataList = mQuestionEntity.getStuAnswerDataList();
        QTResultEntity mQTResultEntity;
        QTStuAnswerEntity mQTStuAnswerEntity;
        String stuAns;//学生的答案
        int stuCount = stuAnswerDataList.size();

        for (int j = 0; j < stuCount; j++) {
            QTSortedResult.StuInfo stuInfo;
            mQTStuAnswerEntity = stuAnswerDataList.get(j);
            mQTResultEntity = mQTStuAnswerEntity.getStuResultDataSparse().get(position, new QTResultEntity());
            byte proofreadResult;
            if (isWhole) {
                // -1 marks a combined result that has not been computed yet; it is derived from
                // all of the student's section results and written back so later calls can reuse
                // it.
                proofreadResult = mQTResultEntity.getSectionProofreadResult();
                //尚未计算整体批改结果时，根据各分段结果计算并保存
                if (proofreadResult == -1) {
                    proofreadResult = initSectionProofreadResult(mQTStuAnswerEntity.getStuResultDataSparse());
                    mQTResultEntity.setSectionProofreadResult(proofreadResult);
                }
            } else {
                proofreadResult = mQTResultEntity.getProofreadResult();
            }

            List<QTSortedResult.StuInfo> stuInfoList;

            TreeMap<String, List<QTSortedResult.StuInfo>> tempTreeMap;
            // Seek-help wins over any result; after that only 1 goes to correctMap and 3 to
            // errorMap, and every other value, including 2 and 0, goes to noMarkedMap.
            if (mQTResultEntity.isSeekHelp()) {
                tempTreeMap = seekHelpMap;
            } else if (proofreadResult == 1) {
                tempTreeMap = correctMap;
            } else if (proofreadResult == 3) {
                tempTreeMap = errorMap;
            } else {
                tempTreeMap = noMarkedMap;
            }
            //整体处理时，把所有分段的答案整理成一段HTML作为答案
            if (isWhole) {
                // In whole mode the grouping key is HTML rendered from all sections, so two
                // students share a group only when every section renders identically.
                stuAns = TextViewHtmlFormat.formatSectionSceneHtml(mQTStuAnswerEntity.getStuResultDataSparse(), mQuestion);
            } else {
                stuAns = QTStringUtils.replaceNull(mQTResultEntity.getStuReply());
                stuAns = stuAns.replace("  ", " ");
            }

            //相同答案的学生放在同一组
            stuInfoList = tempTreeMap.get(stuAns);
            if (null == stuInfoList) {
                stuInfoList = new ArrayList<>();
            }
            // A new StuInfo is made for each student; the list then holds one entry per student in
            // answer-list order until the comparators below reorder it.
            stuInfo = new QTSortedResult.StuInfo();
            stuInfo.setStuId(mQTStuAnswerEntity.getStuId());
            stuInfo.setStuName(mQTStuAnswerEntity.getStuName());
            stuInfo.setIndex(j);//回答的索引
            stuInfo.setAnswerContentType(mAnswerContentType);
            stuInfo.setAttention(mQTStuAnswerEntity.isAttention());//是否关注
            stuInfo.setProofreadScore(mQTStuAnswerEntity.getProofreadScore());//学生校对分数
            stuInfo.setShowProofreadRed(mQTResultEntity.isShowProofreadRed());
            stuInfo.setSeekHelp(mQTResultEntity.isSeekHelp());

            stuInfoList.add(stuInfo);
            tempTreeMap.put(stuAns, stuInfoList);
        }


        //每个回答类型下排序后的学生列表
        Comparator<QTSortedResult.StuInfo> stuDefaultComparator = new Comparator<QTSortedResult.StuInfo>() {
            @Override
            public int compare(QTSortedResult.StuInfo o1, QTSortedResult.StuInfo o2) {
                //按照关注学生倒序排
                int error = (o2.isAttention() ? 1 : 0) - (o1.isAttention() ? 1 : 0);
                if (error == 0) {
                    //相同就按分数升序排
                    error = o1.getProofreadScore() - o2.getProofreadScore();
                }
                return error;
            }
        };

        // 对索引key的treeMap进行排序，长度大的放在前面
        TreeMap<List<QTSortedResult.StuInfo>, String> sortedResultMap = new TreeMap<>(new Comparator<List<QTSortedResult.StuInfo>>() {
            @Override
            public int compare(List<QTSortedResult.StuInfo> stuInfoList1, List<QTSortedResult.StuInfo> stuInfoList2) {
                if (stuInfoList2.size() - stuInfoList1.size() > 0) {
                    return 1;
                } else if (stuInfoList2.size() - stuInfoList1.size() < 0) {
                    return -1;
                } else {
                    return stuInfoList1.toString().compareTo(stuInfoList2.toString());
                }
            }
        });

        List<QTSortedResult> result = new ArrayList<>();
        //所有回答中空白的回答集合
        List<QTSortedResult.StuInfo> blankStuList = null;


        //正确的回复，放在最前面
        for (Map.Entry<String, List<QTSortedResult.StuInfo>> mapEntry : correctMap.entrySet()) {
            Collections.sort(mapEntry.getValue(), stuDefaultComparator);
            sortedResultMap.put(mapEntry.getValue(), mapEntry.getKey());
        }

        for (Map.Entry<List<QTSortedResult.StuInfo>, String> nodeEntry : sortedResultMap.entrySet()) {
            QTSortedResult mQTSortedResult = new QTSortedResult();
            // Groups taken from correctMap are labelled 1 in the output.
            mQTSortedResult.setProofreadResult((byte) 1);
            mQTSortedResult.setStuReply(nodeEntry.getValue());
            mQTSortedResult.setAnswerContentType(mAnswerContentType);

            // Type 4 and whole-mode groups always show the red dot; otherwise the dot shows when
            // any student in the group has it. The group is never empty, because each list is
            // created with one student added.
            if (mQuestionEntity.getQuestionContent().getQuestionSystemType() == 4 || isWhole) {
                mQTSortedResult.setShowProofreadRed(true);
            } else {
                //否则只要答案组中存在执行过批识的，都显示批识红点
                boolean isShowRedPoint = nodeEntry.getKey().get(0).isShowProofreadRed();
                if (!isShowRedPoint) {
                    myForCircle://标示
                    for (QTSortedResult.StuInfo stuInfo : nodeEntry.getKey()) {
                        if (stuInfo.isShowProofreadRed()) {
                            isShowRedPoint = true;
                            break myForCircle;
                        }
                    }
                }
                mQTSortedResult.setShowProofreadRed(isShowRedPoint);

            }

            mQTSortedResult.setStuInfoList(nodeEntry.getKey());
            result.add(mQTSortedResult);
        }
        // Clearing is required before the next bucket; without it the correct groups would be
        // emitted again under the error label.
        sortedResultMap.clear();

        //空白的在正确回答之后，错误回答之前
        blankStuList = noMarkedMap.remove("");
        if (blankStuList != null) {
            Collections.sort(blankStuList, stuDefaultComparator);
        }
        if (null != blankStuList) {
            QTSortedResult mQTSortedResult = new QTSortedResult();
            mQTSortedResult.setProofreadResult((byte) 2);
            mQTSortedResult.setStuInfoList(blankStuList);
            mQTSortedResult.setStuReply("");
            mQTSortedResult.setAnswerContentType(mAnswerContentType);
            mQTSortedResult.setShowProofreadRed(true);
            // Inserting at result.size() appends, so the blank group follows every correct group.
            result.add(result.size(), mQTSortedResult);
        }
        //然后是错误回答
        for (Map.Entry<String, List<QTSortedResult.StuInfo>> mapEntry : errorMap.entrySet()) {
            Collections.sort(mapEntry.getValue(), stuDefaultComparator);
            sortedResultMap.put(mapEntry.getValue(), mapEntry.getKey());
        }
        for (Map.Entry<List<QTSortedResult.StuInfo>, String> nodeEntry : sortedResultMap.entrySet()) {
            QTSortedResult mQTSortedResult = new QTSortedResult();
            // Groups taken from errorMap are labelled 3.
            mQTSortedResult.setProofreadResult((byte) 3);
            mQTSortedResult.setStuReply(nodeEntry.getValue());
            mQTSortedResult.setAnswerContentType(mAnswerContentType);
            mQTSortedResult.setStuInfoList(nodeEntry.getKey());

            // Same red-dot rule as for the correct groups.
            if (mQuestionEntity.getQuestionContent().getQuestionSystemType() == 4 || isWhole) {
                mQTSortedResult.setShowProofreadRed(true);
            } else {
                //否则只要答案组中存在执行过批识的，都显示批识红点
                boolean isShowRedPoint = nodeEntry.getKey().get(0).isShowProofreadRed();
                if (!isShowRedPoint) {
                    myForCircle://标示
                    for (QTSortedResult.StuInfo stuInfo : nodeEntry.getKey()) {
                        if (stuInfo.isShowProofreadRed()) {
                            isShowRedPoint = true;
                            break myForCircle;
                        }
                    }
                }
                mQTSortedResult.setShowProofreadRed(isShowRedPoint);

            }
            result.add(mQTSortedResult);
        }
        // Cleared so the unmarked bucket starts from an empty size-ordered map.
        sortedResultMap.clear();
        //然后是未批改

        for (Map.Entry<String, List<QTSortedResult.StuInfo>> mapEntry : noMarkedMap.entrySet()) {
            Collections.sort(mapEntry.getValue(), stuDefaultComparator);
            sortedResultMap.put(mapEntry.getValue(), mapEntry.getKey());
        }

        // The remaining unmarked groups, none of them blank after the earlier removal, are
        // labelled 2.
        for (Map.Entry<List<QTSortedResult.StuInfo>, String> nodeEntry : sortedResultMap.entrySet()) {
            QTSortedResult mQTSortedResult = new QTSortedResult();
            mQTSortedResult.setProofreadResult((byte) 2);
            mQTSortedResult.setStuReply(nodeEntry.getValue());
            mQTSortedResult.setAnswerContentType(mAnswerContentType);
            mQTSortedResult.setStuInfoList(nodeEntry.getKey());

            if (mQuestionEntity.getQuestionContent().getQuestionSystemType() == 4 || isWhole) {
                mQTSortedResult.setShowProofreadRed(true);
            } else {
                //否则只要答案组中存在执行过批识的，都显示批识红点
                boolean isShowRedPoint = nodeEntry.getKey().get(0).isShowProofreadRed();
                if (!isShowRedPoint) {
                    myForCircle://标示
                    for (QTSortedResult.StuInfo stuInfo : nodeEntry.getKey()) {
                        if (stuInfo.isShowProofreadRed()) {
                            isShowRedPoint = true;
                            break myForCircle;
                        }
                    }
                }
                mQTSortedResult.setShowProofreadRed(isShowRedPoint);

            }
            result.add(mQTSortedResult);

        }
        //求助的放在最后
        sortedResultMap.clear();
        // Seek-help groups go last, sorted the same way, and each is labelled 2 and marked helped
        // with the red dot always shown.
        for (Iterator<Map.Entry<String, List<QTSortedResult.StuInfo>>> iterator = seekHelpMap.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, List<QTSortedResult.StuInfo>> mapEntry = iterator.next();
            Collections.sort(mapEntry.getValue(), stuDefaultComparator);
            sortedResultMap.put(mapEntry.getValue(), mapEntry.getKey());
        }

        for (Map.Entry<List<QTSortedResult.StuInfo>, String> nodeEntry : sortedResultMap.entrySet()) {
            QTSortedResult mQTSortedResult = new QTSortedResult();
            mQTSortedResult.setProofreadResult((byte) 2);
            mQTSortedResult.setStuReply(nodeEntry.getValue());
            mQTSortedResult.setAnswerContentType(mAnswerContentType);
            mQTSortedResult.setStuInfoList(nodeEntry.getKey());
            mQTSortedResult.setShowProofreadRed(true);
            mQTSortedResult.setHelped(true);
            result.add(mQTSortedResult);
        }

        return result;
    }

    /**
     * 功能描述：获取指定批改结果的学生答案结果集，相同答案（区分是否求助）合并为一组
     *
     * @param mQuestionEntity      题目实体类
     * @param position             第几个填空
     * @param proofreadResultInput 需要筛选的批改结果
     * @return 结果集
     */
    public static List<QTSortedResult> getSortedResultList(final QTQuestionEntity mQuestionEntity,
                                                           final int position, byte proofreadResultInput) {
        // An empty list is returned when there are no students, before any map work.
        List<QTSortedResult> list = new ArrayList<>();

        // 合并学生信息
        //1、第一步，合并相同内容的学生信息
        //2、第二步，对合并的学生信息进行排序
        //2.1、按照关注学生倒序排

        //答案实体，集合进行合并  最后写入map<答案key, 学生实体>中
        TreeMap<String/*答案*/, List<QTSortedResult.StuInfo>/*答案数量*/> ansContentStuMap = new TreeMap<>();

        //遍历所有学生，把学生对应的答案找出来
        List<QTStuAnswerEntity> stuAnswerDataList = mQuestionEntity.getStuAnswerDataList();

        // isListEmpty is checked on the student list, so an empty or missing list returns the
        // empty result early.
        if (QTUtils.isListEmpty(stuAnswerDataList)) {
            return list;
        }

        QTResultEntity mQTResultEntity;
        QTStuAnswerEntity mQTStuAnswerEntity;
        String stuAns;//学生的答案
        int stuCount = stuAnswerDataList.size();
        int answerContentType = getAnswerContentType(mQuestionEntity, position);
        int proofreadResultIndex;
        boolean seekHelp;
        for (int j = 0; j < stuCount; j++) {
            mQTStuAnswerEntity = stuAnswerDataList.get(j);
            // Students with no entry at this position get an empty result and are then dropped by
            // the blank check.
            mQTResultEntity = mQTStuAnswerEntity.getStuResultDataSparse().get(position, new QTResultEntity());

            String stuName;
            //答案
            stuAns = mQTResultEntity.getStuReply();

            // Blank replies are skipped whatever their result, so this method never returns a
            // blank group.
            if (TextUtils.isEmpty(stuAns)) {
                continue;
            }

            //对批改结果进行过滤
            proofreadResultIndex = mQTResultEntity.getProofreadResult();
            seekHelp = mQTResultEntity.isSeekHelp();
            // Only students whose stored result equals proofreadResultInput are kept; seekHelp is
            // read first but does not affect this filter.
            if (proofreadResultIndex != proofreadResultInput) {
                continue;
            }

            //去除答案前后空格
            stuAns = stuAns.trim();
            //增加标记，确保求助和非求助答案能分开
            String groupKey = stuAns + seekHelp;


            stuName = mQTStuAnswerEntity.getStuName();

            // The key is the trimmed reply followed by the flag as text, so "A" from a student
            // asking for help keys as "Atrue" and from one who did not as "Afalse", which gives
            // two separate groups.
            List<QTSortedResult.StuInfo> stuInfoList = ansContentStuMap.get(groupKey);
            if (null == stuInfoList) {
                stuInfoList = new ArrayList<>();
            }
            QTSortedResult.StuInfo stuInfo = new QTSortedResult.StuInfo();
            stuInfo.setStuId(mQTStuAnswerEntity.getStuId());
            stuInfo.setStuName(stuName);
            stuInfo.setIndex(j);
            // The trimmed reply is stored per student, and the group's displayed reply is later
            // taken from its first student.
            stuInfo.setReply(stuAns);
            stuInfo.setAnswerContentType(answerContentType);
            stuInfo.setAttention(mQTStuAnswerEntity.isAttention());//是否关注
            stuInfo.setProofreadScore(mQTStuAnswerEntity.getProofreadScore());//学生校对分数
            stuInfo.setShowProofreadRed(mQTResultEntity.isShowProofreadRed());
            stuInfo.setSeekHelp(mQTResultEntity.isSeekHelp());

            stuInfoList.add(stuInfo);
            //相同答案组分组
            ansContentStuMap.put(groupKey, stuInfoList);
        }

        // Groups are emitted in TreeMap key order, not by size; for example "Afalse" comes before
        // "Atrue", which comes before "Bfalse".
        for (Map.Entry<String, List<QTSortedResult.StuInfo>> stringListEntry : ansContentStuMap.entrySet()) {
            List<QTSortedResult.StuInfo> curStuInfoList = stringListEntry.getValue();
            if (QTUtils.isListEmpty(curStuInfoList)) {
                continue;
            }
            // Sorts on attention alone, attended first; all other students keep answer-list order
            // because the sort is stable.
            Collections.sort(curStuInfoList, new Comparator<QTSortedResult.StuInfo>() {
                @Override
                public int compare(QTSortedResult.StuInfo o1, QTSortedResult.StuInfo o2) {

                    //按照关注学生倒序排
                    return (o1.isAttention() ? 0 : 1) - (o2.isAttention() ? 0 : 1);
                }
            });

            QTSortedResult mQTSortedResult = new QTSortedResult();
            //答案学生实体
            QTSortedResult.StuInfo mStuInfo = curStuInfoList.get(0);
            //答案组中的任一一个都有批识操作，则红点存在
            boolean isShowRedPoint = mStuInfo.isShowProofreadRed();
            if (!isShowRedPoint) {
                myForCircle://标示
                for (QTSortedResult.StuInfo stuInfo : curStuInfoList) {
                    if (stuInfo.isShowProofreadRed()) {
                        isShowRedPoint = true;
                        break myForCircle;
                    }
                }
            }
            mQTSortedResult.setShowProofreadRed(isShowRedPoint);
            mQTSortedResult.setStuReply(mStuInfo.getReply());
            mQTSortedResult.setAnswerContentType(answerContentType);
            mQTSortedResult.setStuInfoList(curStuInfoList);
            mQTSortedResult.setProofreadResult(proofreadResultInput);
            // Every member of a group shares the same seek-help flag, since the flag is part of
            // the key, so reading it from the first student holds for the whole group.
            mQTSortedResult.setHelped(mStuInfo.isSeekHelp());
            list.add(mQTSortedResult);
        }

        return list;
    }

    /**
     * 功能描述：空白结果集
     *
     * @param mQuestionEntity 所有数据
     * @param position        答案完整索引
     * @return 空白答案的结果集
     */
    public static List<QTSortedResult> getBlankSortedResultList(QTQuestionEntity mQuestionEntity, int position) {
        // An empty list is returned when the student list is empty.
        List<QTSortedResult> list = new ArrayList<>();

        //答案实体，集合进行合并  最后写入map<答案key, 学生实体>中
        TreeMap<String/*答案*/, List<QTSortedResult.StuInfo>/*答案数量*/> ansContentStuMap = new TreeMap<>();

        //遍历所有学生，把学生对应的答案找出来
        List<QTStuAnswerEntity> stuAnswerDataList = mQuestionEntity.getStuAnswerDataList();
        if (QTUtils.isListEmpty(stuAnswerDataList)) {
            return list;
        }

        String stuAns;//学生的答案
        int answerContentType = getAnswerContentType(mQuestionEntity, position);
        for (int j = 0; j < stuAnswerDataList.size(); j++) {
            QTStuAnswerEntity mQTStuAnswerEntity = stuAnswerDataList.get(j);

            QTResultEntity mQTResultEntity = mQTStuAnswerEntity.getStuResultDataSparse().get(position, new QTResultEntity());
            stuAns = mQTResultEntity.getStuReply();

            // Only null or empty replies are kept, and they all go under the key "", so the result
            // holds at most one group.
            if (!TextUtils.isEmpty(stuAns)) {
                continue;
            }

            List<QTSortedResult.StuInfo> stuInfoList = ansContentStuMap.get("");
            if (null == stuInfoList) {
                stuInfoList = new ArrayList<>();
            }
            QTSortedResult.StuInfo stuInfo = new QTSortedResult.StuInfo();
            stuInfo.setStuId(mQTStuAnswerEntity.getStuId());
            stuInfo.setStuName(mQTStuAnswerEntity.getStuName());
            stuInfo.setIndex(j);
            stuInfo.setAnswerContentType(answerContentType);
            stuInfo.setAttention(mQTStuAnswerEntity.isAttention());//是否关注
            // Blank students are labelled 2 and always show the red dot, whatever their stored
            // result.
            stuInfo.setProofreadResult((byte) 2);
            stuInfo.setProofreadScore(mQTStuAnswerEntity.getProofreadScore());//学生校对分数
            stuInfo.setShowProofreadRed(true);
            stuInfo.setSeekHelp(mQTResultEntity.isSeekHelp());

            stuInfoList.add(stuInfo);
            //空字符串分组
            ansContentStuMap.put("", stuInfoList);
        }

        // The list is rebuilt with capacity for the group count, which is 0 or 1.
        list = new ArrayList(ansContentStuMap.size());
        for (Map.Entry<String, List<QTSortedResult.StuInfo>> stringListEntry : ansContentStuMap.entrySet()) {
            String reply = stringListEntry.getKey();
            List<QTSortedResult.StuInfo> curStuInfoList = stringListEntry.getValue();
            if (QTUtils.isListEmpty(curStuInfoList)) {
                continue;
            }
            // Attended students come first; ties return 0, so the stable sort keeps answer-list
            // order.
            Collections.sort(curStuInfoList, new Comparator<QTSortedResult.StuInfo>() {
                @Override
                public int compare(QTSortedResult.StuInfo o1, QTSortedResult.StuInfo o2) {

                    //按照关注学生倒序排
                    int result = (o1.isAttention() ? 0 : 1) - (o2.isAttention() ? 0 : 1);
                    if (result != 0) {
                        return result;
                    }
                    return 0;
                }
            });
            QTSortedResult mQTSortedResult = new QTSortedResult();
            mQTSortedResult.setStuReply(reply);
            mQTSortedResult.setProofreadResult((byte) 2);
            mQTSortedResult.setAnswerContentType(answerContentType);
            mQTSortedResult.setStuInfoList(curStuInfoList);
            mQTSortedResult.setShowProofreadRed(true);
            list.add(mQTSortedResult);
        }

        return list;
    }

    /**
     * 功能描述：根据各分段的批改结果计算整体批改结果
     * 各分段结果一致时取该结果，不一致时为3，没有分段时为2
     *
     * @param mSparse 各分段的学生结果
     * @return 整体批改结果
     */
    public static byte initSectionProofreadResult(@NonNull final SparseArray<QTResultEntity> mSparse) {
        QTResultEntity mQTResultEntity;
        int proofreadResult, size;
        //初始化批改结果
        proofreadResult = 2;
        size = mSparse.size();
        // The first section's result is the reference; the first mismatch sets 3 and stops. For
        // example, 1,1,1 gives 1 and 1,1,2 gives 3 at the third section.
        for (int i = 0; i < size; i++) {
            mQTResultEntity = mSparse.get(mSparse.keyAt(i));
            if (i == 0) {
                proofreadResult = mQTResultEntity.getProofreadResult();
            } else if (proofreadResult != mQTResultEntity.getProofreadResult()) {
                proofreadResult = 3;
                break;
            }
        }
        return (byte) proofreadResult;
    }

    /**
     * 功能描述：获取筛选并排序好的学生答案结果集
     *
     * @param mQuestionEntity
     * @param position
     * @param mode      true 只取批改结果为1且非求助的答案；false 取批改结果为2、3或求助的答案
     * @return 排序后的学生信息
     */
    public static List<QTSortedResult.StuInfo> getFilteredResultList(final QTQuestionEntity mQuestionEntity,
                                                                     final int position,
                                                                     boolean mode) {
        // The filtered students are collected here and sorted by sortAnswerList before returning.
        List<QTSortedResult.StuInfo> list = new ArrayList<>();

        byte proofreadResult;//答案的批改状态
        QTResultEntity mQTResultEntity;
        QTStuAnswerEntity mQTStuAnswerEntity;
        String stuAns;//学生的答案
        int answerContentType, stuCount;//答案类型
        boolean isSeekHelpCache;
        stuCount = mQuestionEntity.getStuAnswerDataList().size();
        answerContentType = getAnswerContentType(mQuestionEntity, position);
        for (int j = 0; j < stuCount; j++) {
            mQTStuAnswerEntity = mQuestionEntity.getStuAnswerDataList().get(j);
            // Any student without a result array aborts the whole call with
            // IllegalArgumentException instead of being skipped.
            if (null == mQTStuAnswerEntity.getStuResultDataSparse()) {
                throw new IllegalArgumentException("学生回答集合为空");
            }
            //学生结果
            mQTResultEntity = mQTStuAnswerEntity.getStuResultDataSparse()
                    .get(position, new QTResultEntity());

            stuAns = mQTResultEntity.getStuReply();
            // Blank replies are excluded in both modes.
            if (TextUtils.isEmpty(stuAns)) {
                continue;
            }

            proofreadResult = mQTResultEntity.getProofreadResult();
            //求助的答案过滤
            isSeekHelpCache = mQTResultEntity.isSeekHelp();

            // With mode true only result 1 without seek-help is kept. With mode false, result 3 or
            // 2 is kept, and so is any seek-help answer, even one marked 1.
            if (mode) {
                if (proofreadResult != 1 || isSeekHelpCache) {
                    continue;
                }
            } else {
                if (proofreadResult != 3
                        && proofreadResult != 2
                        && !isSeekHelpCache) {
                    continue;
                }
            }

            //弄一个学生信息返回
            QTSortedResult.StuInfo stuInfo = new QTSortedResult.StuInfo();
            stuInfo.setStuName(mQTStuAnswerEntity.getStuName());
            stuInfo.setStuId(mQTStuAnswerEntity.getStuId());
            stuInfo.setReply(stuAns);
            stuInfo.setAnswerContentType(answerContentType);
            stuInfo.setProofreadScore(mQTStuAnswerEntity.getProofreadScore());//学生校对分数
            stuInfo.setAttention(mQTStuAnswerEntity.isAttention());//是否关注
            stuInfo.setIndex(j);

            // In mode false a seek-help answer is recorded as 2 whatever its stored result, so
            // sortAnswerList ranks it with the 2 answers.
            if (mode) {
                stuInfo.setProofreadResult(proofreadResult);//学生答案当前的批改状态
            } else if (isSeekHelpCache) {
                stuInfo.setProofreadResult((byte) 2);//求助的答案批改状态置为2
            } else {
                stuInfo.setProofreadResult(proofreadResult);//学生答案当前的批改状态
            }

            stuInfo.setSeekHelp(isSeekHelpCache);
            stuInfo.setCorrectStroke(mQTResultEntity.getTchCorrect());
            stuInfo.setShowProofreadRed(mQTResultEntity.isShowProofreadRed());//学生校对红点状态
            stuInfo.setExhibition(mQTResultEntity.isExhibition());
            list.add(stuInfo);
        }

        // Sorted in place before returning, so callers get exhibited students first.
        sortAnswerList(list);

        return list;
    }

    /**
     * 功能描述：展示的排在前面，再按批改结果倒序，最后关注学生排在前面
     * @param list 学生信息
     */
    public static void sortAnswerList(List<QTSortedResult.StuInfo> list) {
        // Orders exhibited students first (o1 exhibited and o2 not gives -1), then higher
        // proofread result first, then attended first; students equal on all keys keep their input
        // order.
        Collections.sort(list, new Comparator<QTSortedResult.StuInfo>() {
            @Override
            public int compare(QTSortedResult.StuInfo o1, QTSortedResult.StuInfo o2) {
                int error = (o2.isExhibition() ? 1 : 0) - (o1.isExhibition() ? 1 : 0);
                // Returns at once when exactly one of the two is exhibited, so the later rules
                // only compare students that are both exhibited or both not.
                if (error != 0) return error;

                //都在展示且批改结果都为2时按学生id排序
                if (o1.isExhibition() && o2.isExhibition()) {
                    // When both are exhibited and both have result 2, the order is stuId ascending
                    // only; ids 12 and 7 give 5, so 7 comes first, and attention is ignored.
                    if (o1.getProofreadResult() == 2 && o2.getProofreadResult() == 2)
                        return o1.getStuId() - o2.getStuId();
                }

                //按照批改结果倒序排
                error = o2.getProofreadResult() - o1.getProofreadResult();
                if (error != 0) {
                    return error;
                }

                //按照关注学生倒序排
                return (o1.isAttention() ? 0 : 1) - (o2.isAttention() ? 0 : 1);
            }
        });
    }


    /**
     * 功能描述：获取所有学生的答案信息，不做筛选和排序
     *
     * @return 学生信息
     */
    public static List<QTSortedResult.StuInfo> getNoFilteredResultList(final QTQuestionEntity mQuestionEntity,
                                                                       final int position) {
        // Every student is included, blanks and seek-help too, in answer-list order; no result
        // label is set and no sort is applied.
        List<QTSortedResult.StuInfo> list = new ArrayList<>();

        QTResultEntity mQTResultEntity;
        QTStuAnswerEntity mQTStuAnswerEntity;
        int answerContentType, stuCount;//答案类型
        stuCount = mQuestionEntity.getStuAnswerDataList().size();
        answerContentType = getAnswerContentType(mQuestionEntity, position);
        for (int j = 0; j < stuCount; j++) {
            mQTStuAnswerEntity = mQuestionEntity.getStuAnswerDataList().get(j);
            // A missing result array throws, the same as in getFilteredResultList.
            if (null == mQTStuAnswerEntity.getStuResultDataSparse()) {
                throw new IllegalArgumentException("学生回答集合为空");
            }
            //学生结果
            mQTResultEntity = mQTStuAnswerEntity.getStuResultDataSparse()
                    .get(position, new QTResultEntity());

            //弄一个学生信息返回
            QTSortedResult.StuInfo stuInfo = new QTSortedResult.StuInfo();
            stuInfo.setStuName(mQTStuAnswerEntity.getStuName());
            stuInfo.setStuId(mQTStuAnswerEntity.getStuId());
            stuInfo.setReply(mQTResultEntity.getStuReply());
            stuInfo.setAnswerContentType(answerContentType);
            stuInfo.setProofreadScore(mQTStuAnswerEntity.getProofreadScore());//学生校对分数
            stuInfo.setAttention(mQTStuAnswerEntity.isAttention());//是否关注
            stuInfo.setIndex(j);
            stuInfo.setSeekHelp(mQTResultEntity.isSeekHelp());
            stuInfo.setCorrectStroke(mQTResultEntity.getTchCorrect());
            stuInfo.setShowProofreadRed(mQTResultEntity.isShowProofreadRed());
            list.add(stuInfo);
        }

        return list;
    }


    /**
     * 空白的
     *
     * @param mQuestionEntity
     * @param position
     * @return
     */
    public static List<QTSortedResult.StuInfo> getBlankResultList(final QTQuestionEntity mQuestionEntity, final int position) {
        // Collects blank replies at this position, each marked blank with result 2 and the red dot
        // on.
        List<QTSortedResult.StuInfo> list = new ArrayList<>();

        //遍历所有学生，把学生对应的答案找出来
        QTResultEntity mQTResultEntity;
        QTStuAnswerEntity mQTStuAnswerEntity;
        int answerContentType, stuCount;//答案类型
        stuCount = mQuestionEntity.getStuAnswerDataList().size();
        answerContentType = getAnswerContentType(mQuestionEntity, position);
        for (int j = 0; j < stuCount; j++) {
            mQTStuAnswerEntity = mQuestionEntity.getStuAnswerDataList().get(j);

            // A student with no entry gets an empty result and so counts as blank.
            mQTResultEntity = mQTStuAnswerEntity.getStuResultDataSparse()
                    .get(position, new QTResultEntity());
            if (!TextUtils.isEmpty(mQTResultEntity.getStuReply())) {
                continue;
            }

            //弄一个学生信息返回
            QTSortedResult.StuInfo stuInfo = new QTSortedResult.StuInfo();
            stuInfo.setIndex(j);
            stuInfo.setStuName(mQTStuAnswerEntity.getStuName());
            stuInfo.setStuId(mQTStuAnswerEntity.getStuId());
            stuInfo.setReply(mQTResultEntity.getStuReply());
            stuInfo.setAnswerContentType(answerContentType);
            stuInfo.setBlank(true);

            stuInfo.setProofreadResult((byte) 2);//批改状态
            stuInfo.setProofreadScore(mQTStuAnswerEntity.getProofreadScore());//学生校对分数
            stuInfo.setAttention(mQTStuAnswerEntity.isAttention());//是否关注
            stuInfo.setCorrectStroke(mQTResultEntity.getTchCorrect());
            stuInfo.setShowProofreadRed(true);
            stuInfo.setExhibition(mQTResultEntity.isExhibition());
            list.add(stuInfo);
        }

        // Since every entry has result 2, exhibited blanks end up ordered by stuId, and the others
        // by attention and then input order.
        sortAnswerList(list);
        return list;
    }

    /**
     * 未批改的
     *
     * @param mQuestionEntity
     * @param position
     * @return
     */
    public static List<QTSortedResult.StuInfo> getUnCorrectResultList(final QTQuestionEntity mQuestionEntity, final int position) {
        // Collects students with a reply, no seek-help and a stored result of 0.
        List<QTSortedResult.StuInfo> list = new ArrayList<>();

        QTResultEntity mQTResultEntity;
        QTStuAnswerEntity mQTStuAnswerEntity;
        String stuAns;//学生的答案
        int answerContentType, stuCount, answerResult;//答案类型
        stuCount = mQuestionEntity.getStuAnswerDataList().size();
        answerContentType = getAnswerContentType(mQuestionEntity, position);
        for (int j = 0; j < stuCount; j++) {
            mQTStuAnswerEntity = mQuestionEntity.getStuAnswerDataList().get(j);

            mQTResultEntity = mQTStuAnswerEntity.getStuResultDataSparse()
                    .get(position, new QTResultEntity());
            stuAns = mQTResultEntity.getStuReply();
            answerResult = mQTResultEntity.getProofreadResult();

            // Blank, seek-help and any result other than 0 are each enough to skip a student.
            if (TextUtils.isEmpty(stuAns) || mQTResultEntity.isSeekHelp()
                    || answerResult != 0) {
                continue;
            }

            //弄一个学生信息返回
            QTSortedResult.StuInfo stuInfo = new QTSortedResult.StuInfo();
            stuInfo.setIndex(j);
            stuInfo.setStuName(mQTStuAnswerEntity.getStuName());
            stuInfo.setStuId(mQTStuAnswerEntity.getStuId());
            stuInfo.setReply(stuAns);
            stuInfo.setAnswerContentType(answerContentType);
            stuInfo.setAttention(mQTStuAnswerEntity.isAttention());//是否关注
            stuInfo.setCorrectStroke(mQTResultEntity.getTchCorrect());
            stuInfo.setExhibition(mQTResultEntity.isExhibition());
            list.add(stuInfo);
        }

        // The result label is not set here, so sortAnswerList orders these students by exhibition
        // and attention on whatever default the StuInfo holds.
        sortAnswerList(list);
        return list;
    }

    /**
     * 把每个学生的作答实体和对应的订正结果依次放入集合
     */
    public static List<DisplayableItem> splitQuestion2List(QTQuestion qtQuestion) {
        // A null question or entity fails at once with a NullPointerException that carries a
        // message.
        if (null == qtQuestion || null == qtQuestion.getQTQuestionEntity()) {
            throw new NullPointerException("QTQuestion或者QTQuestionEntity对象为空");
        }
        List<DisplayableItem> displayableItems = new ArrayList<>();
        List<QTStuAnswerEntity> answerDataList = qtQuestion.getQTQuestionEntity().getStuAnswerDataList();
        // Two items are added per student: the answer entity, then its revise info. Three students
        // give six items, in the order s1, r1, s2, r2, s3, r3.
        for (QTStuAnswerEntity answerEntity : answerDataList) {
            displayableItems.add(answerEntity);
            ReviseResultInfo reviseResultInfo = new ReviseResultInfo();
            reviseResultInfo.setStuId(answerEntity.getStuId());
            // Drawing URL and image size come from the shared question content, so they are the
            // same on every revise item.
            QTQuestionContent questionContent = qtQuestion.getQTQuestionEntity().getQuestionContent();
            reviseResultInfo.setDrawingUrl(questionContent.getFileDrawingUrl());
            reviseResultInfo.setAnswerImgWidth(questionContent.getAnswerImgWidth());
            reviseResultInfo.setAnswerImgHeight(questionContent.getAnswerImgHeight());
            reviseResultInfo.setSceneType(qtQuestion.getSceneType());
            reviseResultInfo.setResultEntity(answerEntity.getReviseData());
            displayableItems.add(reviseResultInfo);
        }
        return displayableItems;
    }

    /**
     * 题目模型转换为答案TAG
     *
     * @param questionContent question
     * @return AnswerResultInfo，不支持的题目类型返回null
     */
    public static AnswerResultInfo createAnswerResultInfo(@NonNull QTQuestionContent questionContent) {
        int type = questionContent.getQuestionSystemType();
        List<QTQuestionAnswer> questionAnswerList = questionContent.getAnswerFileList();
        boolean isChoose = false;
        // Only the first answer's input type is checked, when the list has one, and it only
        // matters for system types 3 and 5.
        if (!QTUtils.isListEmpty(questionAnswerList)) {
            QTQuestionAnswer questionAnswer = questionAnswerList.get(0);
            if (questionAnswer.getInputType() == 2) {
                isChoose = true;
            }
        }
        String drawingUrl = questionContent.getFileDrawingUrl();
        int answerImgWidth = questionContent.getAnswerImgWidth();
        int answerImgHeight = questionContent.getAnswerImgHeight();
        AnswerResultInfo answerResultInfo = null;
        // Type 1 gives a choice model; type 6 a handwriting model with drawing data; types 2, 4,
        // 21 and 23 a text model; type 10 a subsection model; any other type returns null.
        switch (type) {
            case 1://单项选择
                answerResultInfo = new ChoiceAnswerResultInfo(type);
                break;
            case 6:
                answerResultInfo = new HandwritingAnswerResultInfo(type, drawingUrl, answerImgWidth, answerImgHeight);
                break;
            case 2:
            case 4:
            case 21:
            case 23:
                answerResultInfo = new TextAnswerResultInfo(type);
                break;

            case 3:
            case 5:
                // For types 3 and 5 the input type of the first answer picks the model: input 2,
                // as set by reviseObjQuestionAnswer, gives text, and anything else, or an empty
                // list, gives handwriting.
                if (isChoose) {
                    answerResultInfo = new TextAnswerResultInfo(type);
                } else {
                    answerResultInfo = new HandwritingAnswerResultInfo(type, drawingUrl, answerImgWidth, answerImgHeight);
                }
                break;
            case 10:
                answerResultInfo = new SubsectionAnswerResultInfo(type);
                break;

            default:
                break;
        }
        // The answer list is attached only when a model was created, and it is passed as is even
        // when it is null or empty.
        if (null != answerResultInfo) {
            answerResultInfo.setAnswerList(questionAnswerList);
        }

        return answerResultInfo;
    }

    /**
     * 是否需要显示答案
     *
     * @param questionType question type
     * @return boolean
     */
    public static boolean isChoiceNeedShowAnswer(int questionType) {
        // Question types 6, 9, 10 and 12 return true; every other value returns false.
        switch (questionType) {
            case 6:
            case 9:
            case 10:
            case 12:
                return true;
            default:
                break;
        }
        return false;
    }
}

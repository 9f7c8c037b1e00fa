/*
 * Walks a jsoup node tree as a NodeFilter and rejects any span element whose style attribute
 * contains the text-align marker. The check throws IllegalArgumentException out of head, so the
 * traversal ends at the first offending span; every other node returns CONTINUE on entry and exit.
 */
package com.synevia.format.base;

import com.synevia.format.QTQuestionCons;
import com.synevia.format.impl.QTQuestionFormatBase;
import com.synevia.format.impl.QTQuestionFormatUtils;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeFilter;

/**
 * Html校验:避免Html语法错误,导致客户端异常<br>
 * 遍历每一个节点,span标签的style中不能包含text-align属性(客户端不支持行内对齐);
 * 子类(题干的渲染实现)在校验之后处理各自的节点
 */
public class XHBaseNodeVisitor implements NodeFilter {

    @Override
    public FilterResult head(Node node, int depth) {
        // The check runs on entry to each node, before its children are visited; tail does no
        // checking.
        verifyNode(node);
        return FilterResult.CONTINUE;
    }

    @Override
    public FilterResult tail(Node node, int depth) {
        return FilterResult.CONTINUE;
    }

    /**
     * 校验单个节点,不合法时抛出IllegalArgumentException
     */
    private void verifyNode(Node node) {
        // normalName is the normalized lower-case tag name, so SPAN or Span tags are checked as
        // well.
        if (node instanceof Element && QTQuestionFormatBase.SPAN.equals(((Element) node).normalName())) {
            verifySpanStyle(node.attr(QTQuestionFormatBase.STYLE));
        }
    }

    /**
     * 检测span标签中style的内容中是否带有text-align属性,与QTQuestionFormatBase.verifySpanStyleTextAlign相同
     */
    private void verifySpanStyle(String styleContent) {
        if (QTQuestionFormatUtils.isStrEmpty(styleContent)) return;
        // This is a plain substring test: the marker anywhere in the style text fails, whichever
        // property or value holds it.
        if (styleContent.contains(QTQuestionFormatBase.TEXT_ALIGN)) {
            throw new IllegalArgumentException(QTQuestionCons.FormatExceptionInfo.SPAN_CAN_NOT_CONTAINS_TEXT_ALIGN);
        }
    }
}

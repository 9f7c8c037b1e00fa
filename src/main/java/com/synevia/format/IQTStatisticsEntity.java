package com.synevia.format;

/**
 * 作答统计数据的标记接口
 */
public interface IQTStatisticsEntity {
}

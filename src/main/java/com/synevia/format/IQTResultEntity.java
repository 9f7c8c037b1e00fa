package com.synevia.format;

/**
 * 作答结果(学生作答、订正、批阅)的标记接口
 */
public interface IQTResultEntity {
}

/*
 * Declares an empty marker interface that adds no members or behaviour.
 */
package com.xh.checkquestion.model

interface IBaseModel

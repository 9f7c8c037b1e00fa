/*
 * Stand-in for com.xh.recognition.TaskQueue of the maker's recognition library, which is not
 * available here: the queue the recognition tasks of one editor run on. Nothing is run on it.
 */
package com.xh.recognition;

public class TaskQueue {
}

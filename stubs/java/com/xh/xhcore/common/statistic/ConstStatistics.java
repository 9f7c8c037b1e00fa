// Stand-in for com.xh.xhcore.common.statistic.ConstStatistics of the maker's core library (xhcore):
// the kinds of error report, each kept in its own folder.
package com.xh.xhcore.common.statistic;

public class ConstStatistics {
    public enum ErrorLogPath {
        CRASH("crash"), ERROR("error");

        private final String folder;

        ErrorLogPath(String folder) {
            this.folder = folder;
        }

        public String getFolder() {
            return folder;
        }
    }
}

/*
 * Configures a Glide disk LRU cache with the given size limit, placed under the fixed
 * QTUtils.CACHE_DIR root and, when a name is given, in a subfolder of that name.
 */
package com.xh.questiontype.module;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.xh.questiontype.utils.QTUtils;

import java.io.File;

public class QuestionTypeDiskLruCacheFactory extends DiskLruCacheFactory {

    public QuestionTypeDiskLruCacheFactory(final String diskCacheName, int diskCacheSize) {
        // The directory is worked out inside the getter, so the path is built only when Glide asks
        // for it, not when this factory is constructed.
        super(new CacheDirectoryGetter() {
                @Override
                public File getCacheDirectory() {
                    File cacheDirectory = new File(QTUtils.CACHE_DIR);
                    // A null name puts the cache files straight into the root directory instead of
                    // a subfolder.
                    if (diskCacheName != null) {
                        return new File(cacheDirectory, diskCacheName);
                    }
                    return cacheDirectory;
                }
            },
            diskCacheSize);
    }
}

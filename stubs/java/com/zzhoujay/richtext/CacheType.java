// Stand-in for RichText (com.zzhoujay.richtext): CacheType, how downloaded images are kept; all = on disk under
// the directory given to RichText.initCacheDir.
package com.zzhoujay.richtext;

public enum CacheType {
    all
}

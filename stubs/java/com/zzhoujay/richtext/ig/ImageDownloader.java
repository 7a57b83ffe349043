// Stand-in for RichText (com.zzhoujay.richtext): ig.ImageDownloader, fetches the bytes of a remote image.
package com.zzhoujay.richtext.ig;

import java.io.IOException;
import java.io.InputStream;

public interface ImageDownloader {
    InputStream download(String source) throws IOException;
}

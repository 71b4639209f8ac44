package com.priviro.chatonline;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * Mends the host, not the app: Robolectric lists a nested asset folder's files ("a/index.html")
 * where Android lists the folder ("a"). This keeps the first path segment of each name, once.
 */
@Implements(AssetManager.class)
public class ShadowNestedAssetList extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] names = ShadowArscAssetManager14.nativeList(ptr, path);
        if (names == null) {
            return null;
        }
        LinkedHashSet<String> firstSegments = new LinkedHashSet<>();
        for (String name : names) {
            firstSegments.add(name.split("/", 2)[0]);
        }
        return firstSegments.toArray(new String[0]);
    }
}

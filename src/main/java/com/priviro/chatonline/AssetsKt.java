/*
 * Reads the app's bundled assets: it lists the folders under "content", reads a folder's
 * index.html as UTF-8 text, and decodes the first image file found in a folder. Each method that
 * touches AssetManager runs inside a try that passes any throwable, including IOException, on
 * unchanged through sneakyThrow, so callers need no throws clause. The drawer header image is the
 * first image in the "drawerHeader" folder.
 */
package com.priviro.chatonline;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import kotlin.io.ConstantsKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class AssetsKt {
    public static final String[] listContentFolders(AssetManager assets) {
        try {
            Intrinsics.checkParameterIsNotNull(assets, "assets");
            // This returns the bare entry names under "content", not full paths.
            return assets.list("content");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static final String readArticleHtml(AssetManager assets, String folder) {
        try {
            Intrinsics.checkParameterIsNotNull(assets, "assets");
            Intrinsics.checkParameterIsNotNull(folder, "folder");
            // The path is relative to the assets root. A missing file raises IOException, which is
            // rethrown unchanged.
            InputStream input = assets.open("content/" + folder + "/index.html");
            Intrinsics.checkExpressionValueIsNotNull(input, "open(\"content/$folder/index.html\")");
            // Reads the whole file into one string through a buffer of the default size.
            try (Reader reader = new BufferedReader(new InputStreamReader(input, Charsets.UTF_8), ConstantsKt.DEFAULT_BUFFER_SIZE)) {
                return TextStreamsKt.readText(reader);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * folder is a path from the assets root, such as "content/intro". The method returns null when
     * the listing is null or when no name ends in an image extension.
     */
    public static final Bitmap loadFolderThumbnail(AssetManager assets, String folder) {
        try {
            Intrinsics.checkParameterIsNotNull(assets, "assets");
            Intrinsics.checkParameterIsNotNull(folder, "folder");
            String[] files = assets.list(folder);
            String file = null;
            if (files != null) {
                int i = 0;
                int length = files.length;
                // The first image in listing order wins: for ["index.html", "a.jpg", "b.png"],
                // "a.jpg" is chosen.
                while (i < length) {
                    String name = files[i];
                    Intrinsics.checkExpressionValueIsNotNull(name, "it");
                    if (isImageFile(name)) {
                        file = name;
                        break;
                    }
                    i++;
                }
            }
            if (file != null) {
                try (InputStream input = assets.open(folder + '/' + file)) {
                    // decodeStream returns null for bytes it cannot decode. try-with-resources
                    // closes the stream either way.
                    return BitmapFactory.decodeStream(input);
                }
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static final boolean isImageFile(String name) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        // With ignoreCase false the match is case-sensitive, so "photo.PNG" is not treated as an
        // image.
        return StringsKt.endsWith(name, ".png", false) || StringsKt.endsWith(name, ".jpg", false) || StringsKt.endsWith(name, ".jpeg", false);
    }

    public static final Bitmap getDrawerHeaderBitmap(AssetManager assets) {
        Intrinsics.checkParameterIsNotNull(assets, "assets");
        return loadFolderThumbnail(assets, "drawerHeader");
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked and the original throwable propagates.
        // The RuntimeException return type only lets callers write "throw sneakyThrow(...)",
        // because this method never returns.
        throw (T) thrown;
    }
}

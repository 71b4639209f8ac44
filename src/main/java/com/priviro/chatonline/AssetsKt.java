package com.priviro.chatonline;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class AssetsKt {
    /**
     * Returns the names under the asset directory "content".
     */
    public static final String[] listContentFolders(AssetManager receiver$0) {
        try {
            Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
            return receiver$0.list("content");
        } catch (Throwable thrown) {
            // Checked exceptions such as IOException pass through undeclared. Java won't let
            // callers catch them by that type around these calls.
            throw sneakyThrow(thrown);
        }
    }

    public static final String readArticleHtml(AssetManager receiver$0, String folder) {
        try {
            Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
            Intrinsics.checkParameterIsNotNull(folder, "folder");
            InputStream input = receiver$0.open("content/" + folder + "/index.html");
            Intrinsics.checkExpressionValueIsNotNull(input, "open(\"content/$folder/index.html\")");
            // Reads the whole file into one string through an 8192-character buffer.
            try (Reader reader = new BufferedReader(new InputStreamReader(input, Charsets.UTF_8), 8192)) {
                return TextStreamsKt.readText(reader);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Decodes the first entry, in listing order, that isImageFile accepts. Returns null if there
     * is none. decodeStream also yields null when the data can't be decoded.
     */
    public static final Bitmap loadFolderThumbnail(AssetManager receiver$0, String folder) {
        try {
            Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
            Intrinsics.checkParameterIsNotNull(folder, "folder");
            String[] files = receiver$0.list(folder);
            String file = null;
            if (files != null) {
                int i = 0;
                int length = files.length;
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
                try (InputStream input = receiver$0.open(folder + '/' + file)) {
                    return BitmapFactory.decodeStream(input);
                }
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static final boolean isImageFile(String receiver$0) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        return StringsKt.endsWith(receiver$0, ".png", false) || StringsKt.endsWith(receiver$0, ".jpg", false) || StringsKt.endsWith(receiver$0, ".jpeg", false);
    }

    public static final Bitmap getDrawerHeaderBitmap(AssetManager receiver$0) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        return loadFolderThumbnail(receiver$0, "drawerHeader");
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

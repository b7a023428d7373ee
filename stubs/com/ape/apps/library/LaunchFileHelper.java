/* The maker's launch file helper, which no registry serves: the file the app was opened with. */
package com.ape.apps.library;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class LaunchFileHelper {

    public static class FileInformationHolder {
        public boolean hasFile;
        public String ext;
        public File file;
    }

    /** The file in the intent's data, with its extension (after the last dot, "" if none). */
    public static FileInformationHolder getFileFromIntent(Context context, Intent intent) {
        FileInformationHolder info = new FileInformationHolder();
        Uri data = intent.getData();
        if (data != null && data.getPath() != null) {
            info.file = new File(data.getPath());
            String name = info.file.getName();
            int dot = name.lastIndexOf('.');
            info.ext = dot < 0 ? "" : name.substring(dot + 1);
            info.hasFile = true;
        }
        return info;
    }
}

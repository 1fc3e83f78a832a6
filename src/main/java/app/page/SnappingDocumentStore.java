/*
 * Finds and manages per-document folders under a snapping root directory, which comes from the
 * CUSTOM_SDK_FILES_PATH preference or from an app files subdirectory. Document folders, document
 * files and thumbnails are all resolved beneath that root. listDocuments gathers the .jpg and .pdf
 * files from every document folder, and makeUniqueName checks candidate names against that
 * listing, raising a bracketed counter until no base name matches. The root is looked up again on
 * each call, so a changed preference applies at once.
 */
package app.page;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.util.FileNameUtils;
import app.util.FileUtils;
import app.util2.FileDirectories;
import logging.Log2;
import logging.Logger;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SnappingDocumentStore {
    private final Logger logger = Log2.getLogger();
    private final Context context;
    private final SharedPreferences preferences;

    public SnappingDocumentStore(Context context, SharedPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    public void deleteDocumentFolder(String docId) {
        FileUtils.deleteRecursively(getDocumentDir(docId));
    }

    public void deleteThumbnail(String docId) {
        try {
            FileUtils.delete(getThumbnailFile(docId));
        } catch (Exception e1) {
            // only I/O failures are handled here
            if (!(e1 instanceof IOException)) {
                // Non-I/O exceptions are rethrown unchanged; an I/O failure is only logged, so a
                // missing or undeletable thumbnail never stops the caller.
                throw e1;
            }
            logger.logException(e1);
        }
    }

    public File getDocumentDir(String docId) {
        return FileDirectories.getOrCreateSubdirectory(getSnappingDirectory().getPath(), docId);
    }

    public File getDocumentFile(String docId, String fileName) {
        File dir = getDocumentDir(docId);
        return FileUtils.resolveFile(dir, fileName);
    }

    public File getSnappingDirectory() {
        // The empty default means no custom path is set, which selects the app files location
        // below.
        String customPath = preferences.getString("CUSTOM_SDK_FILES_PATH", "");
        if (!customPath.isEmpty()) {
            return FileDirectories.getOrCreateSubdirectory(customPath, "snapping_documents");
        }

        File filesDir = FileDirectories.getFilesSubdirectory(context, "gallero-sdk");
        return FileDirectories.getOrCreateSubdirectory(filesDir.getPath(), "snapping_documents");
    }

    public List<File> listDocuments() {
        List<File> files = new ArrayList<>();
        // Each child of the root is treated as a document folder, and only its direct children are
        // searched; the suffix match is case-sensitive.
        for (File dir : getSnappingDirectory().listFiles()) {
            File[] children = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(".jpg") || filename.endsWith(".pdf");
                }
            });
            files.addAll(Arrays.asList(children));
        }
        return files;
    }

    public File getThumbnailFile(String docId) {
        return FileUtils.resolveFile(getSnappingDirectory(), docId, "thumbnail");
    }

    /**
     * Example: if "scan.jpg" exists, the candidate becomes "scan (1).jpg"; if "scan (1)" also
     * exists, the 1 is parsed and "scan (2).jpg" is tried. Matching uses base names only, so an
     * existing "scan.pdf" also blocks "scan.jpg".
     */
    public String makeUniqueName(String fileName) {
        while (true) {
            String ext = FileNameUtils.getExtension(fileName);
            ext = TextUtils.isEmpty(ext) ? "" : ("." + ext);

            String strippedFileName = FileNameUtils.getBaseName(fileName);
            int idxOpen = strippedFileName.lastIndexOf("(");
            int idxClose = strippedFileName.lastIndexOf(")");
            Integer fileNumber = 0;
            String newFileNameWithoutExtension = FileNameUtils.getBaseName(fileName);

            if (idxOpen >= 0 && idxClose >= 0 && idxClose > idxOpen) {
                try {
                    fileNumber = Integer.valueOf(strippedFileName.substring(idxOpen + 1, idxClose));
                    // idxOpen - 1 drops the space before the bracket; Math.max keeps a name such
                    // as "(3)" from giving a negative end index.
                    newFileNameWithoutExtension = strippedFileName.substring(0, Math.max(0, idxOpen - 1));
                } catch (NumberFormatException e) {
                    // not a number in the brackets: keep the name unnumbered
                }
            }
            try {
                boolean found = false;
                for (File f : listDocuments()) {
                    // The full stripped name, counter included, is compared, so "scan (1)" only
                    // clashes with a document named exactly that.
                    if (FileNameUtils.getBaseName(f.getName()).equals(strippedFileName)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    break;
                }
                fileName = newFileNameWithoutExtension + " (" + (fileNumber + 1) + ")" + ext;
            } catch (Exception e) {
                // only I/O failures are handled here
                if (!(e instanceof IOException)) {
                    throw e;
                }
                logger.logException(e);
                // On an I/O failure the current candidate is returned without being checked.
                break;
            }
        }
        return fileName;
    }

}

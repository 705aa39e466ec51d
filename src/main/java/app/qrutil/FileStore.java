/*
 * Reads and writes line-oriented text files guarded by a sibling ".lock" marker file, either by
 * name in the app's private storage through the Context or at a plain file-system path. readFile
 * and writeFile each return an unloaded, empty FileData when the marker already exists; otherwise
 * they create the marker, do the I/O, and delete the marker again, so the marker keeps apart only
 * callers that go through this class. For path-based files, the lines are encrypted with a key
 * from Tokens.randomToken, and that key is stored Base64-encoded as the first line; readFile takes
 * the key off that line and decrypts the rest. Every line passes through TextEscaper.stripNewlines
 * in both directions, and FileData carries the success flag and the lines back to the caller.
 */
package app.qrutil;

import android.content.Context;

import kotlin.collections.CollectionsKt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import kotlin.text.Charsets;

import kotlin.jvm.internal.Intrinsics;

public final class FileStore {

    /**
     * Single shared instance: the constructor below is private, and isLocked calls through this
     * field.
     */
    public static final FileStore INSTANCE = new FileStore();

    private FileStore() {
    }

    /**
     * Treats name as a plain java.io.File path, so a relative name resolves against the process
     * working directory rather than any Context directory.
     */
    public final boolean fileExists(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        return (new File(name)).exists();
    }

    /**
     * The marker sits next to the data file: "notes/list.txt" becomes "notes/list.txt.lock".
     */
    public final String getLockName(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        return name + ".lock";
    }

    /**
     * Returns loaded=true with the decoded lines only when the whole read succeeds; a held lock or
     * any exception gives loaded=false with an empty list. isExternal chooses between a
     * file-system path and a name in the app's private files.
     */
    public final FileStore.FileData readFile(Context context, String name, boolean isExternal) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(name, "name");
        this.getFileSize(name);
        ArrayList buf = new ArrayList();
        FileData result = new FileData(false, new ArrayList());
        // An existing marker means another read or write is in progress, so the call returns at
        // once without touching the lock.
        if (this.isLocked(name)) {
            return result;
        } else {
            this.acquireLock(context, name, isExternal);
            buf.clear();

            try {
                FileInputStream fileInputStream;
                if (isExternal) {
                    File dir = (new File(name)).getParentFile();
                    if (dir != null) {
                        // mkdir creates only the last missing directory level; if higher levels
                        // are missing, the open below throws and the catch reports an unloaded
                        // result.
                        dir.mkdir();
                    }

                    fileInputStream = new FileInputStream(new File(name));
                } else {
                    fileInputStream = context.openFileInput(name);
                }

                // readLine drops the line terminators that writeFile appends, so each stored line
                // comes back as one list element.
                BufferedReader br = new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));

                String line;
                for (line = br.readLine(); line != null; line = br.readLine()) {
                    buf.add(line);
                }

                ArrayList buffer = new ArrayList(CollectionsKt.collectionSizeOrDefault(buf, 10));

                for (Object item : buf) {
                    buffer.add(TextEscaper.Companion.stripNewlines((String) item));
                }

                // An empty external file makes remove(0) throw, which ends in the catch as
                // loaded=false.
                if (isExternal) {
                    // The first line holds the key for the remaining lines.
                    byte[] bytes = Tokens.Companion.decodeBase64((String) buffer.remove(0));
                    ArrayList data = new ArrayList(CollectionsKt.collectionSizeOrDefault(buffer, 10));

                    for (Object item : buffer) {
                        // A missing key falls back to an empty byte array, and a failed decryption
                        // becomes an empty string, so the output keeps one entry per stored data
                        // line.
                        String decrypted = Tokens.Companion.decryptAes(bytes == null ? new byte[0] : bytes, (String) item);
                        data.add(decrypted == null ? "" : decrypted);
                    }

                    buffer = data;
                }

                br.close();
                fileInputStream.close();
                result.setBuffer(buffer);
                result.setLoaded(true);
            } catch (Exception e) {
                // The catch replaces the buffer so a caller never sees lines from a half-finished
                // read.
                result.setBuffer(new ArrayList());
                result.setLoaded(false);
            }

            // Runs after both the success path and the failure path, so every call that got past
            // the lock check removes the marker.
            this.releaseLock(context, name, isExternal);
            return result;
        }
    }

    /**
     * Returns -1 for a missing file, so an existing empty file (length 0) can be told apart from
     * an absent one.
     */
    public final long getFileSize(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        return this.fileExists(name) ? (new File(name)).length() : -1L;
    }

    /**
     * Creates or truncates an empty marker file without checking for an existing one, which is why
     * readFile and writeFile test isLocked first. Returns false only when creating the marker
     * throws.
     */
    public final boolean acquireLock(Context ctx, String name, boolean isExternal) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(name, "name");
        boolean locked = false;

        try {
            FileOutputStream out;
            if (isExternal) {
                File dir = (new File(this.getLockName(name))).getParentFile();
                if (dir != null) {
                    dir.mkdir();
                }

                out = new FileOutputStream(new File(this.getLockName(name)));
            } else {
                out = ctx.openFileOutput(this.getLockName(name), Context.MODE_PRIVATE);
            }

            out.close();
            locked = true;
        } catch (Exception e) {
            // Failure is reported through the return value.
        }

        return locked;
    }

    /**
     * The results of delete and deleteFile are not inspected, so this returns true even when no
     * marker existed, and false only when an exception is thrown.
     */
    public final boolean releaseLock(Context ctx, String name, boolean isExternal) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(name, "name");
        boolean released = false;

        try {
            if (isExternal) {
                (new File(this.getLockName(name))).delete();
            } else {
                ctx.deleteFile(this.getLockName(name));
            }
            released = true;
        } catch (Exception e) {
            // Failure is reported through the return value.
        }

        return released;
    }

    public final boolean isLocked(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        return INSTANCE.fileExists(INSTANCE.getLockName(name));
    }

    /**
     * Uses the same lock protocol as readFile. On success, the returned buffer holds the lines
     * exactly as written: each ends in "\n", and for external files the list starts with the key
     * line and holds ciphertext, not the caller's plain lines.
     */
    public final FileStore.FileData writeFile(Context context, String name, ArrayList<String> buffer, boolean isExternal) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        this.getFileSize(name);
        FileData result = new FileData(false, new ArrayList());
        if (this.isLocked(name)) {
            return result;
        } else {
            this.acquireLock(context, name, isExternal);

            try {
                ArrayList finalLines = new ArrayList(CollectionsKt.collectionSizeOrDefault(buffer, 10));

                for (Object item : buffer) {
                    finalLines.add(TextEscaper.Companion.stripNewlines((String) item));
                }

                FileOutputStream out;
                if (isExternal) {
                    File dir = (new File(name)).getParentFile();
                    if (dir != null) {
                        dir.mkdir();
                    }

                    // A FileOutputStream opened without append truncates any previous content.
                    out = new FileOutputStream(new File(name));
                } else {
                    out = context.openFileOutput(name, Context.MODE_PRIVATE);
                }

                if (isExternal) {
                    // A new key is drawn on every write, so every line is re-encrypted on each
                    // save, and readFile must take the key from the same file.
                    byte[] bytes = Tokens.Companion.randomToken();
                    ArrayList encryptedLines = new ArrayList(CollectionsKt.collectionSizeOrDefault(finalLines, 10));

                    for (Object item : finalLines) {
                        String encrypted = Tokens.Companion.encryptAes(bytes, (String) item);
                        // A failed encryption writes an empty line rather than dropping the line,
                        // which keeps line positions aligned.
                        if (encrypted == null) {
                            encrypted = "";
                        }

                        encryptedLines.add(encrypted);
                    }

                    // The key is stored as the first line.
                    String key = Tokens.Companion.encodeBase64(bytes);
                    encryptedLines.add(0, key == null ? "" : key);
                    finalLines = encryptedLines;
                }

                ArrayList<String> lines = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(finalLines, 10));

                for (Object item : finalLines) {
                    String line = (String) item;
                    // Example: two external input lines become three written lines (key, cipher1,
                    // cipher2), each ending in "\n"; readFile reads three lines back, removes the
                    // key and returns two.
                    lines.add(TextEscaper.Companion.stripNewlines(line) + "\n");
                }

                for (String line : lines) {
                    Intrinsics.checkNotNullExpressionValue(line, "line");
                    // UTF-8 here matches the decoder used in readFile.
                    byte[] lineBytes = line.getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(lineBytes, "this as java.lang.String).getBytes(charset)");
                    out.write(lineBytes);
                }

                out.close();
                result.setBuffer(lines);
                result.setLoaded(true);
            } catch (Exception e) {
                result.setBuffer(new ArrayList());
                result.setLoaded(false);
            }

            this.releaseLock(context, name, isExternal);
            return result;
        }
    }

    /**
     * Mutable result holder: equals and hashCode cover both loaded and buffer, so two results are
     * equal when the flags match and the line lists match element by element.
     */
    public static final class FileData {

        private boolean loaded;

        private ArrayList<String> buffer;

        public FileData(boolean loaded, ArrayList<String> buffer) {
            Intrinsics.checkNotNullParameter(buffer, "buffer");
            this.loaded = loaded;
            this.buffer = buffer;
        }

        public final boolean getLoaded() {
            return this.loaded;
        }

        public final ArrayList<String> getBuffer() {
            return this.buffer;
        }

        public final boolean isLoaded() {
            return this.loaded;
        }

        public final void setBuffer(ArrayList<String> buffer) {
            Intrinsics.checkNotNullParameter(buffer, "<set-?>");
            this.buffer = buffer;
        }

        public final void setLoaded(boolean loaded) {
            this.loaded = loaded;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof FileData)) {
                return false;
            } else {
                FileData otherData = (FileData) other;
                if (this.loaded != otherData.loaded) {
                    return false;
                } else {
                    return Intrinsics.areEqual(this.buffer, otherData.buffer);
                }
            }
        }

        @Override
        public int hashCode() {
            // Example: loaded=true with an empty list gives 1*31 + 1 = 32, since an empty
            // ArrayList hashes to 1.
            int result = this.loaded ? 1 : 0;
            return result * 31 + this.buffer.hashCode();
        }

        @Override
        public String toString() {
            return "FileData(loaded=" + this.loaded + ", buffer=" + this.buffer + ')';
        }
    }
}

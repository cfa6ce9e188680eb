/*
 * Represents one saved container whose title, date and exported flag are encoded in its file name
 * as <title>_<dd-MM-yyyy>_<0|1>, and reads or writes the file's comma-separated rows. The filename
 * constructor and getFilename are inverses of each other. readDetails and writeDetails are static
 * and use the same line format for InvProductContainerDetail lists.
 */
package com.example.bbc.dataModels;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InvProductContainer implements Serializable {
    private static final String TAG = "InvProductContainer";

    public enum Status {
        EXPORTED,
        NOT_EXPORTED
    }

    /**
     * Groups: title, underscore, dashed ten-character date, underscore, status digit, which is the
     * shape getFilename produces.
     */
    public static final String FILENAME_PATTERN = "(.+)(_)(\\d{2}-\\d{2}-\\d{4})(_)(0|1)";
    /**
     * Thirteen suffix characters (underscore, date, underscore, status) plus a title of at least
     * one character.
     */
    public static final int FILENAME_MIN_LENGTH = 14;
    public static final char LINE_SEPARATOR = ',';

    public String title;
    public String date;
    public Status status;

    public boolean isChecked = false;

    public InvProductContainer(String containerTitle, String createDate, Status containerStatus) {
        this.title = containerTitle;
        this.date = createDate;
        this.status = containerStatus;
    }

    /**
     * Parses from the end, so titles may contain underscores. Example: the 15-character name
     * AB_dd-MM-yyyy_1 gives the status from index 14, the date from indexes 3 to 12 and the title
     * AB. A name under 13 characters throws StringIndexOutOfBoundsException. Any last character
     * other than 0 means EXPORTED.
     */
    public InvProductContainer(String filename) {
        // filename format: <title>_<dd-MM-yyyy>_<0|1>
        int len = filename.length();
        String invProductContainerStatus = filename.substring(len - 1, len);
        this.status = invProductContainerStatus.equals("0") ? Status.NOT_EXPORTED : Status.EXPORTED;
        this.date = filename.substring(len - 12, len - 2);
        len -= 13;
        this.title = filename.substring(0, len);

    }

    public String getFilename() {
        // A null status is written as 1 and so reads back as EXPORTED.
        String invProductContainerStatus = status == Status.NOT_EXPORTED ? "0" : "1";

        return title + "_" + date + "_" + invProductContainerStatus;
    }

    public static List<InvProductContainerDetail> readDetails(File folderPath, String filename) throws Exception {
        FileInputStream fis = null;
        BufferedReader reader = null;

        List<InvProductContainerDetail> details = new ArrayList<>();

        try {
            File myFile = new File(folderPath, filename);

            fis = new FileInputStream(myFile);
            reader = new BufferedReader(new InputStreamReader(fis));
            String line = reader.readLine();

            while (line != null) {
                // One detail per line, so an empty file gives an empty list.
                details.add(new InvProductContainerDetail(line));
                line = reader.readLine();
            }
        } catch (Exception ex) {
            // Any failure, such as a missing file, is rethrown wrapped, while close errors are
            // only logged.
            throw new Exception(ex);
        } finally {
            try {
                if (reader != null)
                    reader.close();
                if (fis != null)
                    fis.close();
            } catch (Exception e) {
                Log.e(TAG, "readDetails: Error closing streams: " + e.getMessage());
            }
        }
        return details;
    }

    public static void writeDetails(List<InvProductContainerDetail> invProductContainerDetails, File file) throws Exception {
        FileOutputStream fos = null;
        OutputStreamWriter writer = null;

        try {
            // Without append mode the file is truncated and fully replaced by the given rows.
            fos = new FileOutputStream(file);
            writer = new OutputStreamWriter(fos);

            for (InvProductContainerDetail row : invProductContainerDetails) {
                String status = row.IsValid ? "1" : "0";
                // Same line shape that readDetails parses: barcode, quantity, 1 or 0 for IsValid,
                // then the platform line separator.
                writer.write(row.Barcode + LINE_SEPARATOR + row.Quantity + LINE_SEPARATOR + status + System.lineSeparator());
            }
        } finally {
            try {
                if (writer != null)
                    writer.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                Log.e(TAG, "writeDetails: Error closing streams: " + e.getMessage());
                // Unlike readDetails, a close failure here is rethrown, because buffered rows may
                // not have reached the file.
                throw e;
            }
        }
    }
}

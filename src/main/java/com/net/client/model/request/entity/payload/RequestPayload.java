/*
 * Holds string cells addressed by column name, plus a 1-based current-row cursor, and serializes
 * the table to and from a data stream. putValue and addRow build rows. A new column name widens
 * every row. getString and getValue read the current row, while rewind, hasNextRow and nextRow
 * move the cursor. write and read share one layout: column count and names, row count, then for
 * each cell a presence flag and, if present, length-prefixed UTF-8 text.
 */
package com.net.client.model.request.entity.payload;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A table of named columns (all of type char, 'C') and rows of values. Rows and columns are
 * counted from 1. A new payload has no row: the first putValue opens one. Empty names and null
 * values are kept as they are.
 */
public class RequestPayload {
    private final List<String> columns = new ArrayList<String>();
    private final List<List<String>> rows = new ArrayList<List<String>>();
    /**
     * 0 means before the first row; after addRow it equals the row count.
     */
    private int current = 0;

    public void putValue(String name, Object value) {
        if (rows.isEmpty()) {
            addRow();
        }
        int column = columns.indexOf(name);
        // For an unknown name, every existing row gets a null cell so all rows stay as wide as the
        // column list. For example, with two rows and one column, putValue("b", x) gives both rows
        // two cells and sets x only in the current row.
        if (column < 0) {
            columns.add(name);
            for (List<String> row : rows) {
                row.add(null);
            }
            column = columns.size() - 1;
        }
        // The value is kept as its toString text and goes into the current row, which is not the
        // last row after setCurrentRow.
        rows.get(current - 1).set(column, value == null ? null : value.toString());
    }

    /** Opens a new empty row after the last one and makes it the current row. */
    public void addRow() {
        List<String> row = new ArrayList<String>();
        for (int i = 0; i < columns.size(); i++) {
            row.add(null);
        }
        rows.add(row);
        current = rows.size();
    }

    public String getString(String name) {
        int column = columns.indexOf(name);
        // Gives null for an unknown name or a cursor outside 1..row count, such as right after
        // rewind.
        if (column < 0 || current < 1 || current > rows.size()) {
            return null;
        }
        return rows.get(current - 1).get(column);
    }

    public Object getValue(int column) {
        // No range check is made: the column is 1-based, and a cursor of 0 or past the last row
        // throws IndexOutOfBoundsException.
        return rows.get(current - 1).get(column - 1);
    }

    public int getColumnCount() {
        return columns.size();
    }

    public String getColumnName(int column) {
        return columns.get(column - 1);
    }

    public char getColumnType(int column) {
        return 'C';
    }

    public int getRowCount() {
        return rows.size();
    }

    public void setCurrentRow(int row) {
        current = row;
    }

    public void rewind() {
        current = 0;
    }

    /**
     * With two rows, rewind then nextRow gives cursor 1 and then 2, and at 2 this turns false.
     */
    public boolean hasNextRow() {
        return current < rows.size();
    }

    public void nextRow() {
        current++;
    }

    /** Frame part: the column names, then each row's values, a null written as a flag. */
    public void write(DataOutputStream out) throws IOException {
        out.writeInt(columns.size());
        for (String name : columns) {
            writeText(out, name);
        }
        out.writeInt(rows.size());
        for (List<String> row : rows) {
            for (String value : row) {
                out.writeBoolean(value != null);
                if (value != null) {
                    writeText(out, value);
                }
            }
        }
    }

    public static RequestPayload read(DataInputStream in) throws IOException {
        RequestPayload payload = new RequestPayload();
        int columnCount = in.readInt();
        for (int i = 0; i < columnCount; i++) {
            payload.columns.add(readText(in));
        }
        int rowCount = in.readInt();
        for (int r = 0; r < rowCount; r++) {
            List<String> row = new ArrayList<String>();
            for (int i = 0; i < columnCount; i++) {
                row.add(in.readBoolean() ? readText(in) : null);
            }
            payload.rows.add(row);
        }
        // Puts a non-empty read result on its first row, so getString works without a nextRow
        // call.
        payload.current = rowCount > 0 ? 1 : 0;
        return payload;
    }

    public static void writeText(DataOutputStream out, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // The prefix is the UTF-8 byte count, not the char count: two Chinese characters give 6.
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    public static String readText(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}

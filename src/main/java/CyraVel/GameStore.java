/*
 * Keeps progress in record 1 of the "BirdGame" store as three comma-separated parts. read loads
 * the whole text, part cuts one part out, and setPart rebuilds all three with one replaced before
 * writing record 1 back. Every store call opens and closes the store itself, and any exception
 * gives a default instead: 0 records, an empty text, or no write at all. count and add let a
 * caller create the record that the setters later overwrite.
 */
package CyraVel;

import javax.microedition.rms.RecordStore;

/**
 * The saved progress: one record in a RecordStore that holds the unlocked level, the high score
 * and the sound setting as "unlocked,highScore,sound". Each setter rewrites its own part.
 */
final class GameStore {
    private static final String NAME = "BirdGame";
    private static final int RECORD = 1;

    int count() {
        try {
            RecordStore rs = RecordStore.openRecordStore(NAME, true);
            int n = rs.getNumRecords();
            rs.closeRecordStore();
            return n;
        } catch (Exception e) {
            return 0;
        }
    }

    void add(String record) {
        try {
            RecordStore rs = RecordStore.openRecordStore(NAME, true);
            byte[] data = record.getBytes();
            rs.addRecord(data, 0, data.length);
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

    int getUnlocked() {
        return Integer.parseInt(part(read(), 0));
    }

    int getHighScore() {
        return Integer.parseInt(part(read(), 1));
    }

    void setUnlocked(String level) {
        setPart(0, level);
    }

    void setHighScore(String score) {
        setPart(1, score);
    }

    void setSoundSetting(String sound) {
        setPart(2, sound);
    }

    /** Part i of the record, "" where the record has fewer parts. */
    private static String part(String record, int i) {
        // The three extra commas make every part end at a comma, so a short record still parses:
        // "4" + ",,," gives "4" for part 0 and "" for parts 1 and 2.
        String s = record + ",,,";
        int start = 0;
        for (int k = 0; k < i; k++) {
            // Each pass moves start just past the next comma. For "4,230,1,,," and i = 1, start
            // becomes 2, and the substring up to the comma at index 5 is "230".
            start = s.indexOf(',', start) + 1;
        }
        return s.substring(start, s.indexOf(',', start));
    }

    private void setPart(int i, String value) {
        String record = read();
        StringBuffer b = new StringBuffer();
        for (int k = 0; k < 3; k++) {
            if (k > 0) {
                b.append(',');
            }
            // The parts that are not replaced are copied from the current record. For example,
            // setPart(2, "0") on "4,230,1" writes "4,230,0".
            b.append(k == i ? value : part(record, k));
        }
        try {
            RecordStore rs = RecordStore.openRecordStore(NAME, true);
            byte[] data = b.toString().getBytes();
            rs.setRecord(RECORD, data, 0, data.length);
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

    private String read() {
        try {
            RecordStore rs = RecordStore.openRecordStore(NAME, true);
            String s = new String(rs.getRecord(RECORD));
            rs.closeRecordStore();
            return s;
        } catch (Exception e) {
            return "";
        }
    }
}

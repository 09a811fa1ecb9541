/*
 * Parses the single-inventory reply body: one tag record in the layout of
 * UhfProtocolParser.parseTagFrame, read with a ReaderConfig whose isGetTid() is getTid.
 */
package uhf;

import entity.ReaderConfig;
import entity.SortableEntry;
import rfid.uhf.UhfProtocolParser;

public class TagDataParser {
    public static SortableEntry parse(byte[] data, boolean getTid) {
        ReaderConfig config = new ReaderConfig();
        config.setEnabled(getTid);
        return UhfProtocolParser.parseTagFrame(data, config);
    }
}

package FenbeRio;

import static javax.microedition.lcdui.Phone.*;
import static org.junit.Assert.*;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** The jobs of ../shared/JOBS.md, each driven through YellowPages in MicroEmulator. */
public class YellowPagesTest {

    /** What MicroEmulator's platformRequest, the phone's dialer here, was asked to handle. */
    private static final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();

    static {
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                requests.add(text);
            }
        });
    }

    /** A first run in which the user picks the language with this index. */
    private static void start(int language) {
        launch();
        select(language);
    }

    private static void search(String query) {
        search("Search", query, "GO");
    }

    private static void search(String search, String query, String go) {
        fire(search);
        ((TextBox) current()).setString(query);
        fire(go);
    }

    private static java.util.List<String> rows() {
        List list = (List) current();
        String[] rows = new String[list.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = list.getString(i);
        }
        return Arrays.asList(rows);
    }

    private static String storedLanguage() throws Exception {
        RecordStore store = RecordStore.openRecordStore(YellowPages.REC_STORE, false);
        try {
            assertEquals(1, store.getNumRecords());
            return new String(store.getRecord(1));
        } finally {
            store.closeRecordStore();
        }
    }

    private static String resource(String name) throws Exception {
        Reader reader = new InputStreamReader(YellowPages.class.getResourceAsStream(name), "UTF-8");
        StringBuilder text = new StringBuilder();
        for (int c; (c = reader.read()) != -1; ) {
            text.append((char) c);
        }
        return text.toString();
    }

    private static String formText() {
        return ((StringItem) ((Form) current()).get(0)).getText();
    }

    @Test
    public void firstRunPickerExitsToo() {
        launch();
        List picker = (List) current();
        fire("Exit");
        fire("No");
        assertSame(picker, current());
        fire("Exit");
        select(0);
        assertFalse(midlet() instanceof YellowPages);
    }

}

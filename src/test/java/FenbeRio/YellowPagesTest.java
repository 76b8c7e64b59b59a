/*
 * Tests that drive YellowPages in MicroEmulator the way a user would, through Phone's static
 * helpers. Each test launches the MIDlet or relaunches it, fires commands by their label and
 * selects list rows. It then checks the current screen's title, rows, command labels or text. The
 * tests share the requests queue, which is cleared before Call is fired and then polled with a
 * timeout. storedLanguage reads the record store the MIDlet wrote; relaunch keeps that store,
 * while launch starts with an empty one, so the language picker appears first.
 */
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
        // The listener is registered once, when the class loads, and queues the text of every
        // message MicroEmulator reports, so earlier messages stay queued until a test clears the
        // queue.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                requests.add(text);
            }
        });
    }

    /** A first run in which the user picks the language with this index. */
    private static void start(int language) {
        // A fresh launch has an empty store, so the picker appears; its row indexes are 0 for
        // English, 1 for Russian and 2 for Armenian, as asserted in the first test.
        launch();
        select(language);
    }

    private static void search(String query) {
        // These are the English labels; the other languages need the three-argument overload, as
        // in the Russian details test.
        search("Search", query, "GO");
    }

    private static void search(String search, String query, String go) {
        // The search command opens a TextBox, the query is written into it directly, and fire then
        // finds the go command on that box because it reads the screen on show again.
        fire(search);
        ((TextBox) current()).setString(query);
        fire(go);
    }

    private static java.util.List<String> rows() {
        // The cast fails if the screen on show is not a List; the result is a java.util.List
        // because the lcdui List is imported.
        List list = (List) current();
        String[] rows = new String[list.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = list.getString(i);
        }
        return Arrays.asList(rows);
    }

    private static String storedLanguage() throws Exception {
        // Passing false means the store is not created, so this throws if the MIDlet never saved a
        // language.
        RecordStore store = RecordStore.openRecordStore(YellowPages.REC_STORE, false);
        try {
            // The store must hold exactly one record; it is read as record id 1, and after
            // choosing Russian it holds the text "1".
            assertEquals(1, store.getNumRecords());
            return new String(store.getRecord(1));
        } finally {
            // Closing in finally keeps the store closed even when the count assertion fails.
            store.closeRecordStore();
        }
    }

    private static String resource(String name) throws Exception {
        // The name has no leading slash, so it is looked up next to YellowPages in its package;
        // the text is read as UTF-8 one char at a time until -1.
        Reader reader = new InputStreamReader(YellowPages.class.getResourceAsStream(name), "UTF-8");
        StringBuilder text = new StringBuilder();
        for (int c; (c = reader.read()) != -1; ) {
            text.append((char) c);
        }
        return text.toString();
    }

    private static String formText() {
        // This assumes the text sits in the form's first item, which is a StringItem.
        return ((StringItem) ((Form) current()).get(0)).getText();
    }

    @Test
    public void firstRunPickerStoresTheChoiceAndShowsThatLanguage() throws Exception {
        launch();
        assertEquals("Language", current().getTitle());
        assertEquals(Arrays.asList("English", "Русский", "Հայերեն"), rows());
        assertEquals(Arrays.asList("Exit"), labels());
        select(1);
        assertEquals(" Рекламодатели", current().getTitle());
        assertEquals("1", storedLanguage());
    }

    @Test
    public void storedLanguageOpensItsListWithoutThePicker() {
        start(2);
        // The record store survives relaunch, so the stored Armenian choice skips the picker.
        relaunch();
        assertTrue(midlet() instanceof YellowPages);
        assertEquals(" Գովազդատուներ", current().getTitle());
        assertEquals("Արև բանկ", rows().get(0));
    }

    @Test
    public void advertisersAreTheFirstFiveRecordsAndComeBackFromAnyList() {
        start(0);
        java.util.List<String> advertisers = Arrays.asList("Sunrise Bank", "City Taxi", "Green Market", "Star Mobile", "Golden Hotel");
        assertEquals(advertisers, rows());
        search("central");
        fire("Advertisers");
        assertEquals(" Advertisers", current().getTitle());
        assertEquals(advertisers, rows());
    }

    @Test
    public void searchMatchesTheStartOfAWordPastTheAdvertisersCaseIgnored() {
        start(0);
        // Sunrise Bank is one of the five advertisers, so only Sunrise Cafe matches; "muse" then
        // matches because it starts the word Museum.
        search("SUNRISE");
        assertEquals(Arrays.asList("Sunrise Cafe"), rows());
        search("muse");
        assertEquals(Arrays.asList("City Museum"), rows());
        assertEquals("Page 1 of 1", current().getTitle().trim());
        assertFalse(labels().contains("Next Page"));
    }

    @Test
    public void shortOrUnmatchedQueryWarnsAndKeepsThePreviousListing() {
        start(0);
        // A single symbol is refused before any search is run.
        search("c");
        assertEquals("Enter at least 2 symbols!", ((Alert) current()).getString());
        fire("OK");
        fire("Back");
        search("central");
        // Moving to page 2 first lets the later failed search prove that the listing, page
        // included, is kept.
        fire("Next Page");
        // "entral" is inside Central but starts no word, so nothing matches.
        search("entral");
        assertEquals("No data!", ((Alert) current()).getString());
        fire("OK");
        fire("Back");
        // Row 0 of the kept page 2 is Central Shoes, the first row of that page.
        select(0);
        assertEquals("Central Shoes\nTel.: 555-01-21", ((TextBox) current()).getString());
    }

    @Test
    public void pagingShowsTenAPageWithTheCommandsThePageAllows() {
        start(0);
        search("central");
        // Three pages of ten with one row on the last means 21 matches for "central".
        assertEquals(" Page 1 of 3", current().getTitle());
        assertEquals(10, rows().size());
        assertTrue(labels().containsAll(Arrays.asList("Next Page", "Last Page")));
        assertFalse(labels().contains("Prev. Page") || labels().contains("First Page"));
        fire("Next Page");
        assertEquals(" Page 2 of 3", current().getTitle());
        assertEquals("Central Shoes", rows().get(0));
        assertTrue(labels().containsAll(Arrays.asList("Next Page", "Last Page", "Prev. Page", "First Page")));
        fire("Last Page");
        assertEquals(" Page 3 of 3", current().getTitle());
        assertEquals(Arrays.asList("Hotel Central"), rows());
        assertFalse(labels().contains("Next Page") || labels().contains("Last Page"));
        fire("Prev. Page");
        assertEquals(" Page 2 of 3", current().getTitle());
        fire("First Page");
        assertEquals(" Page 1 of 3", current().getTitle());
        assertEquals("Central Pharmacy", rows().get(0));
    }

    @Test
    public void detailsShowTheSelectedRowOfThePageWithItsNumber() {
        start(1);
        search("Поиск", "центр", "Найти");
        fire("След. страница");
        List page = (List) current();
        assertEquals(" Стр. 2 из 3", page.getTitle());
        // Row 2 of page 2 is match 12 overall, so the details follow the page offset and not just
        // the row index.
        select(2);
        assertEquals("Центральный спортзал\nТел.: 555-02-23", ((TextBox) current()).getString());
        fire("Назад");
        assertSame(page, current());
    }

    @Test
    public void callAsksThePlatformToDialTheRowsNumber() throws Exception {
        start(0);
        // Row 1 of the advertisers is City Taxi, whose details carry the Call command.
        select(1);
        // Clearing first means only the message from this Call is polled; the poll waits up to
        // five seconds for it.
        requests.clear();
        fire("Call");
        String request = requests.poll(5, TimeUnit.SECONDS);
        // Passing request as the message shows the actual text if the check fails.
        assertTrue(request, request.endsWith(" tel:555-01-02"));
    }

    @Test
    public void aboutShowsItsTextAndBackReturns() throws Exception {
        start(0);
        List home = (List) current();
        fire("About application");
        assertEquals(resource("about.txt"), formText());
        fire("Back");
        assertSame(home, current());
    }

    @Test
    public void helpShowsItsTextAndBackReturns() throws Exception {
        start(2);
        List home = (List) current();
        fire("Օգնություն");
        assertEquals(resource("Help_am.txt"), formText());
        fire("Ետ");
        assertSame(home, current());
    }

    @Test
    public void changingTheLanguageStoresItEndsTheMidletAndTheNextLaunchUsesIt() throws Exception {
        start(0);
        List home = (List) current();
        fire("Language");
        assertEquals(Arrays.asList("English", "Русский", "Հայերեն"), rows());
        fire("Back");
        assertSame(home, current());
        fire("Language");
        select(1);
        // Choosing a new language shows a one-row notice instead of switching the screens at once.
        assertEquals(Arrays.asList("Please reload the application"), rows());
        select(0);
        // Selecting the notice ends the MIDlet, so the current MIDlet is no longer YellowPages,
        // but the choice has already been stored.
        assertFalse(midlet() instanceof YellowPages);
        assertEquals("1", storedLanguage());
        relaunch();
        assertEquals(" Рекламодатели", current().getTitle());
    }

    @Test
    public void exitAsksNoReturnsAndYesEndsTheMidlet() {
        start(0);
        List home = (List) current();
        fire("Exit");
        assertEquals(Arrays.asList("Exit Yellow Pages?"), rows());
        fire("No");
        assertSame(home, current());
        fire("Exit");
        // Row 0 of the confirm list is the Yes choice, which ends the MIDlet.
        select(0);
        assertFalse(midlet() instanceof YellowPages);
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

    @Test
    public void hotLinesListTheirRecordsAndARowShowsItsNumberFromAnyPage() throws Exception {
        start(0);
        search("central");
        fire("Next Page");
        // Hot lines is reached from page 2 of the results, showing that it is available past the
        // first page.
        fire("Hot lines");
        assertEquals(" Hot lines", current().getTitle());
        assertEquals(Arrays.asList("Fire service", "Police", "Ambulance", "Gas emergency", "Rescue service"), rows());
        // Row 2 is Ambulance, and its details carry both its number and Call.
        select(2);
        assertEquals("Ambulance\nTel.: 103", ((TextBox) current()).getString());
        requests.clear();
        fire("Call");
        assertTrue(requests.poll(5, TimeUnit.SECONDS).endsWith(" tel:103"));
    }
}

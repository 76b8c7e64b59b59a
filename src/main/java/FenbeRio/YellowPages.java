/*
 * Browses a company directory shipped as text resources: it shows a short default list, searches
 * by word start, pages through results, shows details and dials a number. The constructor reads a
 * saved language index from the record store and either shows a first-run language list or calls
 * Init, which sets every visible text and resource path and builds the commands; startApp then
 * shows a splash form and loads the default companies. Each directory file is parsed a character
 * at a time: '`' switches from the name to the number and '$' ends an entry, filling the parallel
 * vectors DataSource and Numbers. commandAction handles every command, matching by identity, and
 * stores the screen to go back to in LastUsedDisplayable. A later language change is saved and the
 * MIDlet exits, and the new texts apply when GetLanguage and Init run at the next start.
 */
package FenbeRio;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The one type here acts as MIDlet, as listener for every screen it builds and as owner of all
 * paging and data state.
 */
public class YellowPages
        extends MIDlet
        implements CommandListener {

    /**
     * Record store holding a single record with the language index as decimal text. Both save
     * paths delete and recreate the store before adding, so the record is the first in a fresh
     * store, which is what GetLanguage reads as record id 1.
     */
    static final String REC_STORE = "lang";

    /**
     * The most recent language List, from SetLanguage or SetStartLanguage; the OK and start-select
     * handlers read its selected index as the language to store.
     */
    private List lang_list = null;

    private int defaultCompanyLimit//to set amount of companies min max limit that was shown to the user
            = 5;

    /**
     * -1 means no stored choice yet; 0, 1 and 2 follow the order of the language lists. Init has
     * cases only for 1 and 2, so 0 keeps the field defaults below.
     */
    private int language = -1;
    /**
     * Defaults used for language 0 and for the first-run list; Init overwrites them for languages
     * 1 and 2 before it builds the commands from them.
     */
    private String SearchText = "Search";
    private String DetailsText = "Details";
    private String NextPageText = "Next Page";
    private String PrevPageText = "Prev. Page";
    private String FirstPageText = "First Page";
    private String LastPageText = "Last Page";
    private String HomeText = "Advertisers";
    private String AboutapplicationText = "About application";
    private String HelpText = "Help";
    private String LanguageText = "Language";
    private String LanguageSelectText = "Select";
    private String ExitText = "Exit";
    private String GoText = "GO";
    private String BackText = "Back";
    private String YesText = "Yes";
    /**
     * Init gives OkText no other value, so the OK command keeps this label in every language.
     */
    private String OkText = "OK";
    private String NoText = "No";
    private String CallText = "Call";
    private String LoadingText = "Loading...";
    private String NoDataText = "No data!";
    private String ExitSpyurMobileText = "Exit Yellow Pages?";
    private String NotificationText = "Notification";
    private String Enteratleast2symbolsText = "Enter at least 2 symbols!";
    private String SpyurMobileText = "Yellow Pages";
    /**
     * Prefix for screen titles; every branch of Init keeps it a single space.
     */
    private String StaticTitle = " ";
    private String ApplicationExitInformation = "Please reload the application";
    /**
     * The three paths are relative names, so getResourceAsStream resolves them against this
     * class's package; Init swaps in per-language files.
     */
    private String AboutFilePath = "about.txt";
    private String HelpFilePath = "Help.txt";
    private String DBFilePath = "dbmain.txt";

    /**
     * Zero-based index of the last page; titles show it plus one. Example: 23
     * matches with PageLenght 10 give (23 - 1) / 10 = 2, so pages 0..2 and the title reads "of 3".
     */
    private int lastpageindex = 1;
    /**
     * Screen restored by the Back, Cancel and No commands; handlers set it to the current screen
     * before opening About, Help, Language, search, details or the exit question.
     */
    private Displayable LastUsedDisplayable = null;
    private Display display;
    private int PageLenght = 10;//to set amount of companies shown to the user in one page
    //commands
    private Command searchmenuCommand,
            DetailsPageCommand,
            NextPageCommand,
            PrevPageCommand,
            FirstPageCommand,
            LastPageCommand,
            HomePageCommand,
            AboutCommand;
    private Command HelpCommand;
    private Command HotLinesCommand;
    private Command LanguageCommand;
    private Command LanguageSelectCommand, LanguageStartSelectCommand;
    private Command exitCommand, AboutexitCommand, HelpexitCommand, DetailscallCommand,
            LanguageexitCommand, GO, Cancel, Yes, OK, No;

    /**
     * Zero-based page shown in the results list; besides choosing the slice to show, it turns a
     * row index back into a vector index (CurrentPage * PageLenght + row).
     */
    private int CurrentPage = 0;
    /**
     * DataSource holds entry names and Numbers the phone numbers at the same index; every loader
     * adds to both together so the two stay the same length.
     */
    Vector DataSource = new Vector();
    Vector Numbers = new Vector();

    /**
     * Row chosen on the current page when Details was last opened; the Call command reuses it, and
     * while it is still -1 Call does nothing.
     */
    private int listselectedindex = -1;

    /**
     * The Display must be fetched before GetLanguage, because both Init and SetStartLanguage use
     * it; while no language is stored, startApp shows nothing until one is chosen.
     */
    public YellowPages() {
        display = Display.getDisplay(this);
        GetLanguage();
    }

    /**
     * Sets the localized texts and file paths for the current language, then builds every command
     * from them. Command labels are fixed when a Command is created, so the commands must be made
     * after the switch; the trailing number is the priority that orders them in menus.
     */
    private void Init() {
        switch (this.language) {
            
            // Replaces every visible text and the three resource paths with those for list index
            // 1.
            case 1:

                SearchText="\u041f\u043E\u0438\u0441\u043A";
            DetailsText="\u041F\u043E\u0434\u0440\u043E\u0431\u043D\u043E\u0441\u0442\u0438";
            NextPageText="\u0421\u043B\u0435\u0434. \u0441\u0442\u0440\u0430\u043D\u0438\u0446\u0430";
            PrevPageText="\u041F\u0440\u0435\u0434. \u0441\u0442\u0440\u0430\u043D\u0438\u0446\u0430";
            FirstPageText="\u041F\u0435\u0440\u0432\u0430\u044F \u0441\u0442\u0440\u0430\u043D\u0438\u0446\u0430";
            LastPageText="\u041F\u043E\u0441\u043B\u0435\u0434\u043D\u044F\u044F \u0441\u0442\u0440\u0430\u043D\u0438\u0446\u0430";
            HomeText="\u0420\u0435\u043A\u043B\u0430\u043C\u043E\u0434\u0430\u0442\u0435\u043B\u0438";
            AboutapplicationText="\u041E \u043F\u0440\u043E\u0433\u0440\u0430\u043C\u043C\u0435";
            HelpText="\u041F\u043E\u043C\u043E\u0449\u044C";
            LanguageText="\u042F\u0437\u044B\u043A";
            LanguageSelectText="\u0412\u044B\u0431\u0440\u0430\u0442\u044C";
            ExitText="\u0412\u044B\u0439\u0442\u0438";
            GoText="\u041D\u0430\u0439\u0442\u0438";
            BackText="\u041D\u0430\u0437\u0430\u0434";
            YesText="\u0414\u0430";
            NoText="\u041D\u0435\u0442";
            CallText="\u0417\u0432\u043E\u043D\u043E\u043A";
            LoadingText="\u0417\u0430\u0433\u0440\u0443\u0437\u043A\u0430 ...";
            NoDataText="\u041D\u0435\u0442 \u0434\u0430\u043D\u043D\u044B\u0445!";
            ExitSpyurMobileText="\u0417\u0430\u043A\u0440\u044B\u0442\u044C \u0416\u0435\u043B\u0442\u044B\u0435 \u0441\u0442\u0440\u0430\u043D\u0438\u0446\u044B?";
            NotificationText="\u0423\u0432\u0435\u0434\u043E\u043C\u043B\u0435\u043D\u0438\u0435";
            Enteratleast2symbolsText="\u0412\u0432\u0435\u0441\u0442\u0438 \u043D\u0435 \u043C\u0435\u043D\u0435\u0435 2 \u0441\u0438\u043C\u0432\u043E\u043B\u043E\u0432!";
            SpyurMobileText="\u0416\u0435\u043B\u0442\u044B\u0435 \u0441\u0442\u0440\u0430\u043D\u0438\u0446\u044B";
            StaticTitle = " ";
            ApplicationExitInformation = "\u041f\u043E\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430 \u043f\u0435\u0440\u0435\u0437\u0430\u0433\u0440\u0443\u0437\u0438\u0442\u0435 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435";
            AboutFilePath = "about_ru.txt";
            HelpFilePath = "Help_ru.txt";
            DBFilePath = "dbmain_ru.txt";
            break;
            // Same replacement for list index 2, with the _am resource files.
            case 2:
                SearchText="\u0553\u0576\u057F\u0580\u0565\u056C";
            DetailsText="\u0544\u0561\u0576\u0580\u0561\u0574\u0561\u057D\u0576";
            NextPageText="\u0540\u0561\u057B\u0578\u0580\u0564 \u0567\u057B";
            PrevPageText="\u0546\u0561\u056D\u0578\u0580\u0564 \u0567\u057B";
            FirstPageText="\u0531\u057C\u0561\u057B\u056B\u0576 \u0567\u057B";
            LastPageText="\u054E\u0565\u0580\u057B\u056B\u0576 \u0567\u057B";
            HomeText="\u0533\u0578\u057E\u0561\u0566\u0564\u0561\u057F\u0578\u0582\u0576\u0565\u0580";
            AboutapplicationText="\u053E\u0580\u0561\u0563\u0580\u056B \u0574\u0561\u057D\u056B\u0576";
            HelpText="\u0555\u0563\u0576\u0578\u0582\u0569\u0575\u0578\u0582\u0576";
            LanguageText="\u053C\u0565\u0566\u0578\u0582";
            LanguageSelectText="\u0538\u0576\u057F\u0580\u0565\u056C";
            ExitText="\u0535\u056C\u0584";
            GoText="\u0548\u0580\u0578\u0576\u0565\u056C";
            BackText="\u0535\u057F";
            YesText="\u0531\u0575\u0578";
            NoText="\u0548\u0579";
            CallText="\u0536\u0561\u0576\u0563\u0565\u056C";
            LoadingText="\u0532\u0565\u057C\u0576\u0578\u0582\u0574 ...";
            NoDataText="\u054F\u057E\u0575\u0561\u056C\u0576\u0565\u0580 \u0579\u056F\u0561\u0576!";
            ExitSpyurMobileText="\u0534\u0578\u0582\u0580\u057D \u0563\u0561\u056C \u0534\u0565\u0572\u056B\u0576 \u0537\u057b\u0565\u0580 \u056E\u0580\u0561\u0563\u0580\u056B\u0581?";
            NotificationText="\u0540\u056B\u0577\u0565\u0581\u0578\u0582\u0574";
            Enteratleast2symbolsText="\u0544\u0578\u0582\u0569\u0584\u0561\u0563\u0580\u0565\u0584 \u0561\u057C\u0576\u057E\u0561\u0566\u0576 2 \u057F\u0561\u057C";
            SpyurMobileText="\u0534\u0565\u0572\u056B\u0576 \u0537\u057B\u0565\u0580";
            StaticTitle = " ";
            ApplicationExitInformation = "\u053D\u0576\u0564\u0580\u0578\u0582\u0574 \u0565\u0576\u0584 \u057E\u0565\u0580\u0561\u0562\u0565\u057C\u0576\u0565\u056C \u056E\u0580\u0561\u0563\u056B\u0580\u0568";
            AboutFilePath = "about_am.txt";
            HelpFilePath = "Help_am.txt";
            DBFilePath = "dbmain_am.txt";
            break;

        }

        searchmenuCommand = new Command(SearchText, Command.ITEM, 0);
        DetailsPageCommand = new Command(DetailsText, Command.OK, 1);
        NextPageCommand = new Command(NextPageText, Command.ITEM, 2);
        PrevPageCommand = new Command(PrevPageText, Command.ITEM, 3);
        FirstPageCommand = new Command(FirstPageText, Command.ITEM, 4);
        LastPageCommand = new Command(LastPageText, Command.ITEM, 5);
        HomePageCommand = new Command(HomeText, Command.ITEM, 6);
        // This label is not localized and shares priority 6 with the home command.
        HotLinesCommand = new Command("Hot lines", Command.ITEM, 6);
        AboutCommand = new Command(AboutapplicationText, Command.ITEM, 7);
        HelpCommand = new Command(HelpText, Command.ITEM, 8);
        LanguageCommand = new Command(LanguageText, Command.ITEM, 9);
        exitCommand = new Command(ExitText, Command.EXIT, 10);
        GO = new Command(GoText, Command.OK, 11);
        Cancel = new Command(BackText, Command.BACK, 12);
        DetailscallCommand = new Command(CallText, Command.OK, 13);
        Yes = new Command(YesText, Command.OK, 14);
        No = new Command(NoText, Command.BACK, 15);
        AboutexitCommand = new Command(BackText, Command.BACK, 16);
        HelpexitCommand = new Command(BackText, Command.BACK, 17);
        LanguageexitCommand = new Command(BackText, Command.BACK, 18);
        LanguageSelectCommand = new Command(LanguageSelectText, Command.ITEM, 19);
        OK = new Command(OkText, Command.OK, 20);
        // Vibrates for 1000 milliseconds once the commands are ready.
        display.vibrate(1000);
    }

    /**
     * Loads the stored language index and picks the first-run list or Init. An empty or unreadable
     * store leaves strLang empty, which keeps language at -1.
     */
    private void GetLanguage() {

        RecordStore rs = null;
        try {
            // Opening with create set to true makes an empty store on first run, so getNumRecords
            // is 0 and nothing is read. If opening throws, rs stays null and the later calls on it
            // throw into the empty catch blocks.
            rs = RecordStore.openRecordStore(REC_STORE, true);
        } catch (Exception rse) {
        }

        String strLang = "";

        try {
            // Starts with a 2-byte buffer and grows it to the record size; getRecord returns how
            // many bytes it filled, so only those are turned into text.
            byte[] strRecord = new byte[2];

            // Only a store with exactly one record is read; any other count leaves strLang empty.
            if (rs.getNumRecords() == 1) {
                if (rs.getRecordSize(1) > strRecord.length) {
                    strRecord = new byte[rs.getRecordSize(1)];
                }
                int len = rs.getRecord(1, strRecord, 0);
                strLang = new String(strRecord, 0, len);
            }

        } catch (Exception e) {
        }
        // Closing is tried even if reading failed, and any error is ignored.
        try {
            rs.closeRecordStore();
        } catch (Exception e) {
        }

        // The three checks run in order and a later match wins, so a record "12" would give 2; the
        // save paths write a single index, so one check normally matches.
        if (strLang.indexOf("0") >= 0) {
            this.language = 0;
        }
        if (strLang.indexOf("1") >= 0) {
            this.language = 1;
        }
        if (strLang.indexOf("2") >= 0) {
            this.language = 2;
        }
        // With no choice stored, the start list is built from the default texts, because Init has
        // not run.
        if (this.language == -1) {

            SetStartLanguage();
        } else {
            Init();
        }

    }

    /**
     * Builds the About form from the whole resource, decoded as UTF-8 and read one char at a time
     * into a single string item. On any failure an error alert is made current and the form is
     * returned with only its Back command.
     */
    private Form GetAbout() {
        Form createaboutform = new Form(AboutapplicationText);

        createaboutform.setCommandListener(this);
        createaboutform.addCommand(AboutexitCommand);
        try {
            int charValue = -1;
            InputStream resourceAsStream = getClass().getResourceAsStream(AboutFilePath);
            InputStreamReader isr = new InputStreamReader(resourceAsStream, "UTF-8");
            StringBuffer sb = new StringBuffer();
            while ((charValue = isr.read()) != -1) {
                sb.append((char) charValue);

            }
            isr.close();
            createaboutform.append(sb.toString());

            return createaboutform;
        } catch (Exception e) {
            Alert alert;
            alert = new Alert("Error", e.toString(), null, AlertType.ERROR);
            display.setCurrent(alert);
            return createaboutform;
        }

    }

    /**
     * Language list reached from the main menu. Its select command leads to a restart notice, not
     * an immediate change, and its Back command returns to the saved screen.
     */
    private void SetLanguage() {
        List CreateLanguage = new List(LanguageText, Choice.IMPLICIT);
        CreateLanguage.setCommandListener(this);
        CreateLanguage.setSelectCommand(LanguageSelectCommand);
        CreateLanguage.addCommand(LanguageexitCommand);

        CreateLanguage.append("English", null);

        CreateLanguage.append("Русский", null);
        CreateLanguage.append("Հայերեն", null);

        lang_list = CreateLanguage;

        display.setCurrent(CreateLanguage);
    }

    /**
     * First-run language list. Init has not run, so it creates only the commands this path needs,
     * from the default texts: the start select command, Exit, and Yes and No for the exit
     * question.
     */
    private void SetStartLanguage() {

        LanguageStartSelectCommand = new Command(LanguageSelectText, Command.OK, 0);
        exitCommand = new Command(ExitText, Command.EXIT, 1);
        Yes = new Command(YesText, Command.OK, 2);
        No = new Command(NoText, Command.BACK, 3);

        List CreateLanguage = new List(LanguageText, Choice.IMPLICIT);
        CreateLanguage.setCommandListener(this);
        CreateLanguage.setSelectCommand(LanguageStartSelectCommand);
        CreateLanguage.addCommand(exitCommand);

        CreateLanguage.append("English", null);
        CreateLanguage.append("Русский", null);
        CreateLanguage.append("Հայերեն", null);

        lang_list = CreateLanguage;

        display.setCurrent(CreateLanguage);
    }

    /**
     * Same reading and error handling as GetAbout, using HelpFilePath.
     */
    private Form GetHelp() {
        Form createhelpform = new Form(HelpText);

        createhelpform.setCommandListener(this);
        createhelpform.addCommand(HelpexitCommand);
        try {

            int charValue = -1;
            InputStream resourceAsStream = getClass().getResourceAsStream(HelpFilePath);
            InputStreamReader isr = new InputStreamReader(resourceAsStream, "UTF-8");
            StringBuffer sb = new StringBuffer();
            while ((charValue = isr.read()) != -1) {
                sb.append((char) charValue);

            }
            isr.close();
            createhelpform.append(sb.toString());

            return createhelpform;
        } catch (Exception e) {
            Alert alert;
            alert = new Alert("Error", e.toString(), null, AlertType.ERROR);
            display.setCurrent(alert);
            return createhelpform;
        }
    }

    /**
     * Read-only box that commandAction fills with the entry text. It holds at most 256 chars, and
     * setString with longer text throws IllegalArgumentException.
     */
    private TextBox GetDetailsTextBox() {
        TextBox createmessagetext = new TextBox(StaticTitle + DetailsText, "", 256, TextField.UNEDITABLE);

        //Call   |   Cancel
        createmessagetext.addCommand(DetailscallCommand);
        createmessagetext.addCommand(Cancel);

        createmessagetext.setCommandListener(this);

        return createmessagetext;
    }

    /**
     * Free-text search box; the GO handler reads its contents and the Cancel handler returns to
     * the saved screen.
     */
    private TextBox GetSearchTextBox() {
        TextBox createsearchtext = new TextBox(StaticTitle + SearchText, "", 256, TextField.ANY);

        //GO   |   Cancel
        createsearchtext.addCommand(GO);
        createsearchtext.addCommand(Cancel);

        createsearchtext.setCommandListener(this);

        return createsearchtext;
    }

    /**
     * Shared base for the default, hot-lines and results lists. Choosing a row fires
     * DetailsPageCommand; paging commands are never added here and are added by FindCompany when
     * needed.
     */
    private List GetMainList(String title) {
        if (null == title) {
            title = "";
        }
        List createmainlist = new List(title, Choice.IMPLICIT);

        createmainlist.addCommand(searchmenuCommand);
        createmainlist.setSelectCommand(DetailsPageCommand);
        createmainlist.addCommand(HomePageCommand);
        createmainlist.addCommand(HotLinesCommand);
        createmainlist.addCommand(AboutCommand);
        createmainlist.addCommand(HelpCommand);
        createmainlist.addCommand(LanguageCommand);
        createmainlist.addCommand(exitCommand);
        createmainlist.setFitPolicy(Choice.TEXT_WRAP_DEFAULT);
        createmainlist.setCommandListener(this);
        return createmainlist;
    }

    /**
     * Runs at first start and again each time the MIDlet resumes, and the language handler calls
     * it directly after Init. With language still -1 it does nothing, leaving the language list on
     * screen.
     */
    public void startApp() {
        if (this.language >= 0) {
            Form CreateForm = new Form(SpyurMobileText);
            Image img = null;
            try {
                // A missing logo leaves img null; ImageItem accepts that and shows only the
                // loading label.
                img = Image.createImage("/BigLogo.png");
            } catch (java.io.IOException err) {
            }
            CreateForm.append(new ImageItem(LoadingText,
                    img, ImageItem.LAYOUT_CENTER
                    | ImageItem.LAYOUT_NEWLINE_AFTER, null));
            display.setCurrent(CreateForm);
            // Loading runs on the same call, so the splash stays until FillDefCompanys makes its
            // list or error alert current.
            FillDefCompanys();
        }
    }

    /**
     * With findstr null it redraws the current page from the vectors already loaded, which is how
     * the paging commands work; with text it starts a new search. The old contents are copied
     * first so a search with no hits can put them back.
     */
    private void FindCompany(String findstr) {
        String[] oldsource = new String[DataSource.size()];
        String[] oldnumbers = new String[Numbers.size()];
        DataSource.copyInto(oldsource);
        Numbers.copyInto(oldnumbers);
        // False only after a read error, for which ReadDataSource has already shown an alert.
        if (!ReadDataSource(findstr)) {
            return;
        }
        // Restoring the old entries keeps the indexes used by paging, Details and Call pointing at
        // the list that is still on screen behind the warning.
        if ((null != findstr) && (this.DataSource.size() == 0)) {
            for (int i = 0; i < oldsource.length; i++) {
                this.DataSource.addElement(oldsource[i]);
                this.Numbers.addElement(oldnumbers[i]);
            }
            Alert alert = new Alert(this.SearchText, this.NoDataText, null, AlertType.WARNING);
            // The "no data" warning stays until the user dismisses it.
            alert.setTimeout(Alert.FOREVER);
            display.setCurrent(alert);

            return;
        }

        // Only past the check above, so that a search with no results keeps the page as well.
        if (null != findstr) {
            this.CurrentPage = 0;
        }
        List createlist = GetMainList(null);

        // Shows the slice from CurrentPage * PageLenght up to PageLenght items, cut at the end of
        // the data. Example: 23 entries on page 2 covers indexes 20..29, and only 20, 21 and 22
        // exist.
        for (int i = CurrentPage * PageLenght; i < CurrentPage * PageLenght + PageLenght; i++) {

            if ((i) < DataSource.size()) {
                createlist.append(DataSource.elementAt(i).toString(), null);
            }
        }

        // Recomputed only for a new search; paging keeps the value, and a search with no hits has
        // already returned above.
        if (null != findstr) {
            this.lastpageindex = (this.DataSource.size() - 1) / this.PageLenght;
        }
        // Next and Last appear only before the last page, Prev and First only after the first;
        // with a single page none of them are shown.
        if (this.lastpageindex > 0) {
            if (this.CurrentPage < this.lastpageindex) {
                createlist.addCommand(NextPageCommand);
                createlist.addCommand(LastPageCommand);
            } else {
                createlist.removeCommand(NextPageCommand);
                createlist.removeCommand(LastPageCommand);
            }
            if (this.CurrentPage > 0) {
                createlist.addCommand(PrevPageCommand);
                createlist.addCommand(FirstPageCommand);
            } else {
                createlist.removeCommand(PrevPageCommand);
                createlist.removeCommand(FirstPageCommand);
            }
        } else {
            createlist.removeCommand(NextPageCommand);
            createlist.removeCommand(PrevPageCommand);
            createlist.removeCommand(FirstPageCommand);
            createlist.removeCommand(LastPageCommand);
        }

        // Example: page index 1 with lastpageindex 2 gives the title "Page 2 of 3"; the two
        // language branches below use the same numbers.
        String htext = StaticTitle + "Page " + (this.CurrentPage + 1) + " of " + (this.lastpageindex + 1);

        if (this.language == 1) {
            htext = StaticTitle + "\u0421\u0442\u0440. " + (this.CurrentPage + 1) + " \u0438\u0437 " + (this.lastpageindex + 1);
        }
        if (this.language == 2) {
            htext = StaticTitle + "\u0537\u057B " + (this.CurrentPage + 1) + " " + (this.lastpageindex + 1) + " -\u056B\u0581";
        }
        createlist.setTitle(htext);

        // Selecting the first row means Details can be used at once with a valid row index.
        if (createlist.size() > 0) {
            createlist.setSelectedIndex(0, true);
        }
        display.setCurrent(createlist);

    }

    /**
     * Shows the first defaultCompanyLimit entries of the main directory file, the same entries
     * ReadDataSource skips. The file is read to its end even after the limit is reached.
     * lastpageindex is not changed here, and the list gets no paging commands.
     */
    private void FillDefCompanys() {
        List createlist = GetMainList(StaticTitle + HomeText);
        createlist.removeCommand(NextPageCommand);

        createlist.removeCommand(PrevPageCommand);

        createlist.removeCommand(FirstPageCommand);

        createlist.removeCommand(LastPageCommand);

        // DataSource and Numbers are cleared inside the try, so an error partway through leaves
        // only the entries read so far.
        try {

            this.DataSource.removeAllElements();
            this.Numbers.removeAllElements();
            int charValue = -1;

            InputStream resourceAsStream = getClass().getResourceAsStream(DBFilePath);
            InputStreamReader isr = new InputStreamReader(resourceAsStream, "UTF-8");
            StringBuffer sourcedata = new StringBuffer();
            StringBuffer numbersdata = new StringBuffer();
            boolean numberfield = false;

            while ((charValue = isr.read()) != -1) {
                // Example: "Acme`123$" adds "Acme" to DataSource and "123" to Numbers. Any text
                // after the last '$' is never added.
                if ((char) charValue == '$') {
                    if (this.DataSource.size() < this.defaultCompanyLimit) {
                        this.DataSource.addElement(sourcedata.toString());

                        this.Numbers.addElement(numbersdata.toString());
                    }
                    sourcedata.delete(0, sourcedata.length());
                    numbersdata.delete(0, numbersdata.length());
                    numberfield = false;
                } else if ((char) charValue == '`') {
                    // The backquote itself is dropped; the following chars up to '$' form the
                    // number.
                    numberfield = true;
                } else if (numberfield) {
                    numbersdata.append((char) charValue);
                } else {
                    sourcedata.append((char) charValue);
                }

            }

            isr.close();
        } catch (Exception e) {
            Alert alert;
            alert = new Alert("Error", e.toString(), null, AlertType.ERROR);
            display.setCurrent(alert);
            return;
        }

        for (int i = 0; i
                < this.DataSource.size(); i++) {
            createlist.append(this.DataSource.elementAt(i).toString(), null);
        }
        if (createlist.size() > 0) {
            createlist.setSelectedIndex(0, true);
        }
        display.setCurrent(createlist);
    }

    /**
     * Lists every entry of the hot-lines file, with no limit and no per-language variant. It reads
     * the raw stream without a UTF-8 reader, so each byte becomes one char. The home handler
     * resets only CurrentPage before calling it, so row indexes map straight to vector indexes.
     */
    private void HotLines() {
        List createlist = GetMainList(StaticTitle + "Hot lines");
        //disable commands
        createlist.removeCommand(NextPageCommand);
        createlist.removeCommand(PrevPageCommand);
        createlist.removeCommand(FirstPageCommand);
        createlist.removeCommand(LastPageCommand);
        try {
            this.DataSource.removeAllElements();
            this.Numbers.removeAllElements();
            int charValue = -1;
            InputStream resourceAsStream = getClass().getResourceAsStream("dbhotlines.txt");
            StringBuffer sourcedata = new StringBuffer();
            StringBuffer numbersdata = new StringBuffer();
            boolean numberfield = false;
            while ((charValue = resourceAsStream.read()) != -1) {
                if ((char) charValue == '$') {
                    this.DataSource.addElement(sourcedata.toString());
                    this.Numbers.addElement(numbersdata.toString());
                    sourcedata.delete(0, sourcedata.length());
                    numbersdata.delete(0, numbersdata.length());
                    numberfield = false;
                } else if ((char) charValue == '`') {
                    numberfield = true;
                } else if (numberfield) {
                    numbersdata.append((char) charValue);
                } else {
                    sourcedata.append((char) charValue);
                }
            }
            resourceAsStream.close();
        } catch (Exception e) {
            Alert alert;
            alert = new Alert("Error", e.toString(), null, AlertType.ERROR);
            display.setCurrent(alert);
            return;
        }
        //Refresh the List
        createlist.deleteAll();
        for (int i = 0; i
                < this.DataSource.size(); i++) {
            createlist.append(this.DataSource.elementAt(i).toString(), null);
        }
        if (createlist.size() > 0) {
            createlist.setSelectedIndex(0, true);
        }
        display.setCurrent(createlist);
    }

    /**
     * Returns true and leaves the vectors alone for null or empty text, which FindCompany relies
     * on to page through existing results. Otherwise it refills both vectors with the matching
     * entries, or shows an alert and returns false if the file cannot be read.
     */
    private boolean ReadDataSource(String searchstring) {
        if ((null == searchstring) || (searchstring.length() == 0)) {
            return true;
        }
        try {
            // Lowercasing both the query and each entry makes the match ignore case.
            String searchdata = searchstring.toLowerCase();

            //Read data and fill the data source

            this.DataSource.removeAllElements();
            this.Numbers.removeAllElements();

            int charValue = -1;
            InputStream resourceAsStream = getClass().getResourceAsStream(DBFilePath);
            InputStreamReader isr = new InputStreamReader(resourceAsStream, "UTF-8");

            StringBuffer sourcedata = new StringBuffer();
            StringBuffer numbersdata = new StringBuffer();

            boolean numberfield = false;

            // Counts entries as their '$' is reached; the first defaultCompanyLimit of them are
            // skipped because they are the default list.
            int clearsourcestrcounter = 0;

            while ((charValue = isr.read()) != -1) {
                if ((char) charValue == '$') {
                    clearsourcestrcounter++;
                    if (clearsourcestrcounter <= this.defaultCompanyLimit) {
                        //the first entries are the default companies and are not searched
                    } else if (sourcedata.toString().toLowerCase().indexOf(" " + searchdata) > 0 || sourcedata.toString().toLowerCase().startsWith(searchdata)) {
                        this.DataSource.addElement(sourcedata.toString());
                        //keep the matching phone number
                        this.Numbers.addElement(numbersdata.toString());

                    }
                    sourcedata.delete(0, sourcedata.length());
                    numbersdata.delete(0, numbersdata.length());
                    numberfield = false;
                } else if ((char) charValue == '`') {
                    numberfield = true;
                } else if (numberfield) {
                    numbersdata.append((char) charValue);
                } else {
                    sourcedata.append((char) charValue);
                }

            }

            isr.close();

        } catch (Exception e) {
            Alert alert;
            alert = new Alert("Error", e.toString(), null, AlertType.ERROR);
            display.setCurrent(alert);

            return false;
        }

        return true;
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * Handles every command by comparing identity with the fields. Each branch returns except the
     * start-select, About and Help branches, whose commands match no later test.
     */
    public void commandAction(Command command, Displayable disp) {
        // Yes is only the select command of the exit question.
        if (command == this.Yes) {
            this.destroyApp(false);
            this.notifyDestroyed();
            return;
        }
        // OK is the select command of the restart notice. It stores the index chosen in lang_list
        // and exits without applying it, so the new texts come from GetLanguage and Init at the
        // next launch.
        if (command == this.OK) {
            RecordStore rs = null;
            try {
                // Deleting first means a fresh store whose single record is the one GetLanguage
                // reads; an error from deleting a store that does not exist is ignored.
                RecordStore.deleteRecordStore(REC_STORE);
            } catch (Exception e) {
            }
            try {
                rs = RecordStore.openRecordStore(REC_STORE, true);
            } catch (Exception rse) {
            }
            // The index is stored as decimal text; index 2 becomes the single byte of "2".
            byte[] langi = ("" + this.lang_list.getSelectedIndex()).getBytes();

            try {
                rs.addRecord(langi, 0, langi.length);
            } catch (Exception e) {
            }

            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }
            this.destroyApp(false);                    // destroy the MIDlet
            this.notifyDestroyed();


            return;
        }

        // The About, Help and Language Back commands each return to the screen saved when that
        // screen was opened.
        if (command == AboutexitCommand) {
            display.setCurrent(LastUsedDisplayable);
            return;
        }

        if (command == HelpexitCommand) {
            display.setCurrent(LastUsedDisplayable);
            return;
        }

        if (command == LanguageexitCommand) {
            display.setCurrent(LastUsedDisplayable);
            return;
        }

        if (command == LanguageCommand) {
            LastUsedDisplayable =  display.getCurrent();
            SetLanguage();
            return;
        }
        // Shows a one-item notice whose select command is OK, so choosing the notice saves the
        // language and exits.
        if (command == LanguageSelectCommand) {
            LastUsedDisplayable =  display.getCurrent();
            List Qu = new List(LanguageText, Choice.IMPLICIT);
            //Insert the reload notice into the list
            Image img = null;
            try {
                // A missing image leaves img null and the notice is shown as text only.
                img = Image.createImage("/Spyur.PNG");
            } catch (java.io.IOException err) {
            }
            Qu.append(ApplicationExitInformation, img);
            Qu.setFitPolicy(Choice.TEXT_WRAP_ON);

            Qu.setSelectCommand(OK);

            Qu.setCommandListener(this);
            display.setCurrent(Qu);
            return;
        }
        // First-run choice: stores the index, sets language at once, builds texts and commands
        // with Init, and starts the normal screens through startApp.
        if (command == LanguageStartSelectCommand) {
            RecordStore rs = null;
            try {
                RecordStore.deleteRecordStore(REC_STORE);
            } catch (Exception e) {
            }
            try {
                rs = RecordStore.openRecordStore(REC_STORE, true);
            } catch (Exception rse) {
            }
            // The start list's row order matches the Init cases, so row 0, 1 or 2 becomes language
            // 0, 1 or 2.
            this.language = this.lang_list.getSelectedIndex();
            byte[] langi = ("" + this.language).getBytes();
            try {
                rs.addRecord(langi, 0, langi.length);
            } catch (Exception e) {
            }
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }

            Init();
            startApp();
        }
        if (command == AboutCommand) {
            LastUsedDisplayable =  display.getCurrent();
            display.setCurrent(GetAbout());
        }
        if (command == HelpCommand) {
            LastUsedDisplayable =  display.getCurrent();
            display.setCurrent(GetHelp());
        }

        // Asks before leaving: choosing the question fires Yes, which exits, and No returns to the
        // screen saved here.
        if (command == exitCommand) {
            LastUsedDisplayable =  display.getCurrent();
            List Qu = new List(StaticTitle + ExitText, Choice.IMPLICIT);
            //Insert Question into the Question List
            Image img = null;
            try {
                img = Image.createImage("/Question.png");
            } catch (java.io.IOException err) {
            }
            Qu.append(ExitSpyurMobileText, img);
            Qu.setFitPolicy(Choice.TEXT_WRAP_ON);

            //Yes,No

            Qu.setSelectCommand(Yes);
            Qu.addCommand(No);

            Qu.setCommandListener(this);
            display.setCurrent(Qu);

            return;
        }

        // Dials the number of the entry whose details are open. Example: page 1, row 3 gives index
        // 13 in Numbers; platformRequest with a tel: URL hands it to the phone, and
        // ConnectionNotFoundException is shown as an error alert.
        if (command == DetailscallCommand) {
            if (this.listselectedindex < 0) {
                return;
            }
            int seleted_pos_number = 0;
            seleted_pos_number = this.CurrentPage * this.PageLenght + this.listselectedindex;
            try {
                platformRequest("tel:" + this.Numbers.elementAt(seleted_pos_number).toString());
            } catch (ConnectionNotFoundException err) {
                Alert alert;
                alert = new Alert("Error",
                        err.toString(), null,
                        AlertType.ERROR);
                display.setCurrent(alert);
            }
            return;
        }
        // Fired as the select command of a main list, so disp is that List. The vector index is
        // CurrentPage * PageLenght + row, for example page 2, row 4 gives 24, and the text is
        // built from the same index in both vectors.
        if (command == DetailsPageCommand) {

            LastUsedDisplayable = display.getCurrent();

            List CurrentList = ((List) disp);
            TextBox mText = GetDetailsTextBox();

            // Saved so that a later Call from the details box uses this row.
            this.listselectedindex = CurrentList.getSelectedIndex();

            int seleted_pos_number = 0;
            seleted_pos_number = this.CurrentPage * this.PageLenght + this.listselectedindex;
            String order_info = DataSource.elementAt(seleted_pos_number).toString() + "\nTel.: " + this.Numbers.elementAt(seleted_pos_number).toString();
            if (this.language == 1) {
                order_info = DataSource.elementAt(seleted_pos_number).toString() + "\n\u0422\u0435\u043B.: " + this.Numbers.elementAt(seleted_pos_number).toString();
            }
            if (this.language == 2) {
                order_info = DataSource.elementAt(seleted_pos_number).toString() + "\n\u0540\u0565\u057C.\u055D " + this.Numbers.elementAt(seleted_pos_number).toString();
            }
            mText.setString(order_info);
            display.setCurrent(mText);
            return;
        }

        if (command == searchmenuCommand) {
            LastUsedDisplayable =  display.getCurrent();
            display.setCurrent(GetSearchTextBox());
            return;
        }

        // Prev stops at page 0 and Next stops at lastpageindex; FindCompany(null) then redraws
        // from the loaded vectors without reading the file again.
        if (command == PrevPageCommand) {
            this.CurrentPage--;
            if (this.CurrentPage < 0) {
                this.CurrentPage = 0;
            }
            FindCompany(null);
            return;
        }
        if (command == NextPageCommand) {
            if (this.CurrentPage < this.lastpageindex) {
                this.CurrentPage++;
            }
            FindCompany(null);
            return;
        }
        if (command == FirstPageCommand) {
            this.CurrentPage = 0;
            FindCompany(null);
            return;
        }
        if (command == LastPageCommand) {
            this.CurrentPage = this.lastpageindex;
            FindCompany(null);
            return;
        }

        // Resets paging before reloading the default entries, so row indexes on the default list
        // map straight to vector indexes.
        if (command == HomePageCommand) {
            this.CurrentPage = 0;
            this.lastpageindex = 1;
            FillDefCompanys();
            return;
        }

        if (command == HotLinesCommand) {
            this.CurrentPage = 0;
            HotLines();
            return;
        }

        // GO exists only on the search box, so disp is that TextBox. Fewer than 2 chars shows an
        // info alert, which returns to the search box when it times out.
        if (command == GO) {
            TextBox CurrentText = (TextBox) disp;
            if (CurrentText.getString().length() < 2) {

                Alert alert;
                alert = new Alert(NotificationText,
                        Enteratleast2symbolsText, null,
                        AlertType.INFO);
                display.setCurrent(alert);
                return;
            }
            // FindCompany starts a new search on the first page and recomputes the last page index.
            FindCompany(CurrentText.getString());
            return;
        }

        // Cancel on the search or details box and No on the exit question all return to the screen
        // saved before it opened.
        if (command == Cancel || command == No) {
            display.setCurrent(LastUsedDisplayable);
        }

    }
}

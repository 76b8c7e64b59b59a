package javax.microedition.lcdui;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Drives the MIDlet in MicroEmulator as a user does: it reads the screen on show, fires a
 * command by its label and selects a list row. It sits in this package because MicroEmulator
 * keeps a screen's commands and listener, and a list's key handling, package-private.
 */
public final class Phone {

    private Phone() {
    }

    /** Starts YellowPages headless, with a new empty record store in memory. */
    public static void launch() {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "FenbeRio.YellowPages"});
    }

    /** Starts YellowPages again in the same emulator, keeping its record store. */
    public static void relaunch() {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
    }

    public static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    /** The screen on show, once the display has handled what was asked of it before. */
    public static Displayable current() {
        Display display = Display.getDisplay(midlet());
        final CountDownLatch done = new CountDownLatch(1);
        display.callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        try {
            done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return display.getCurrent();
    }

    public static java.util.List<String> labels() {
        java.util.List<String> labels = new ArrayList<String>();
        for (Object command : current().getCommands()) {
            labels.add(((Command) command).getLabel());
        }
        return labels;
    }

    /** Fires the command with this label through the listener of the screen on show. */
    public static void fire(String label) {
        Displayable screen = current();
        for (Object command : screen.getCommands()) {
            if (((Command) command).getLabel().equals(label)) {
                screen.getCommandListener().commandAction((Command) command, screen);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen.getTitle() + ": " + labels());
    }

    /** Highlights a row of the list on show and presses the fire key on it. */
    public static void select(int row) {
        List list = (List) current();
        list.setSelectedIndex(row, true);
        list.keyPressed(Display.getKeyCode(Canvas.FIRE));
    }
}

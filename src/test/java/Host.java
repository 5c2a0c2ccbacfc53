import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Test helper: starts WuZiQi in MicroEmulator's Headless host, as the host starts it, and works
 * its screens through the host's own entry points.
 */
public final class Host {

    /** A new host, with empty record stores in memory, running a new WuZiQi. */
    static WuZiQi start() throws Exception {
        WuZiQi.midlet = null;
        WuZiQi.activationInfo = null;
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "WuZiQi"});
        return started();
    }

    /** Starts WuZiQi again in the same host, with the same record stores. */
    static WuZiQi restart() throws Exception {
        // The host's own class loader would load the MIDlet's classes, and so its statics, anew.
        WuZiQi.midlet = null;
        WuZiQi.activationInfo = null;
        Common.class.getMethod("initMIDlet", boolean.class).invoke(field(Common.class, null, "instance"), true);
        return started();
    }

    private static WuZiQi started() throws Exception {
        for (int i = 0; i < 500 && (WuZiQi.midlet == null || current() == null); i++) {
            Thread.sleep(10);
        }
        return (WuZiQi) WuZiQi.midlet;
    }

    static Displayable current() {
        return Display.getDisplay(WuZiQi.midlet).getCurrent();
    }

    /** True while the host still runs the MIDlet. */
    static boolean running(WuZiQi midlet) {
        return MIDletBridge.getMIDletContext(midlet) != null;
    }

    /** The labels of the current screen's commands, each followed by a space. */
    static String labels() throws Exception {
        String labels = "";
        for (Object command : commands()) {
            labels += ((Command) command).getLabel() + " ";
        }
        return labels;
    }

    /** Issues the command with this label on the current screen, as its soft key does. */
    static void command(String label) throws Exception {
        for (Object command : commands()) {
            if (((Command) command).getLabel().equals(label)) {
                display().commandAction((Command) command, current());
                idle();
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + current());
    }

    private static Vector commands() throws Exception {
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        return (Vector) getCommands.invoke(current());
    }

    /** Presses a key and waits until the MIDlet has handled it. */
    static void key(int keyCode) throws Exception {
        display().keyPressed(keyCode);
        idle();
    }

    /** Touches the screen and waits until the MIDlet has handled it. */
    static void touch(int x, int y) throws Exception {
        display().pointerPressed(x, y);
        idle();
    }

    // Twice: a screen that the MIDlet sets while it handles an event is shown by a later event.
    // A MIDlet that ends meanwhile handles no more events.
    private static void idle() throws Exception {
        for (int i = 0; i < 2 && running((WuZiQi) WuZiQi.midlet); i++) {
            final CountDownLatch done = new CountDownLatch(1);
            Display.getDisplay(WuZiQi.midlet).callSerially(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            done.await(2, TimeUnit.SECONDS);
        }
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(WuZiQi.midlet).getDisplayAccess();
    }

    /** Record 1 of a record store, as text. */
    static String record(String store) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try {
            return new String(rs.getRecord(1));
        } finally {
            rs.closeRecordStore();
        }
    }

    /** A private field of the program, read as the tests need it. */
    static Object field(Object object, String name) throws Exception {
        return field(object.getClass(), object, name);
    }

    private static Object field(Class type, Object object, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }
}

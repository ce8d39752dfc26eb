/*
 * Starts the designer for a test on a fresh install home, serves a fresh copy of the update-server
 * data on a local port, and offers helpers to wait for windows, find components and click buttons.
 * Static fields hold the current home, data folder and designer frame, and each startDesigner call
 * replaces them.
 */
package com.fr.plugin.update;

import com.fr.general.IOUtils;
import standin.Designer;
import standin.UpdateServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Starts the stand-in designer on a new install home and the stand-in update server on a copy of its
 * data, reached as the vendor's host through the JVM's proxy settings; finds windows and components.
 */
public class TestSupport {

    public static File home;
    public static File serverData;
    public static JFrame designer;

    public static void startDesigner(boolean remote) throws Exception {
        home = Files.createTempDirectory("home").toFile();
        serverData = Files.createTempDirectory("server").toFile();
        // The copy places the data in a server-data folder inside the new temporary directory, so
        // serverData is pointed one level down.
        IOUtils.copy(new File("stubs/server-data"), serverData);
        serverData = new File(serverData, "server-data");
        // Port 0 lets the system pick a free port, which is read back for the proxy settings.
        int port = UpdateServer.start(0, serverData).getAddress().getPort();
        // With the HTTP proxy set to this local port, plain HTTP requests made through Java URL
        // connections go to the local server whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // The copied site.properties is the file that tests rewrite, as UpgradeRunTest does for
        // the jar list.
        System.setProperty("sitecenter.file", new File(serverData, "site.properties").getPath());
        // invokeAndWait blocks until Designer.start has run on the event thread and the frame has
        // been assigned.
        SwingUtilities.invokeAndWait(() -> designer = Designer.start(home.getPath(), remote));
    }

    public static File envFile(String path) {
        return new File(home, "WebReport/WEB-INF/" + path);
    }

    public static <T extends Window> T waitForWindow(Class<T> type) throws InterruptedException {
        // Polls up to 300 times at 100 ms intervals, about 30 seconds, and returns the first
        // showing window of the requested type.
        for (int i = 0; i < 300; i++) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) {
                    return type.cast(window);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shows");
    }

    /**
     * Searches depth first, so a parent comes before its children and index 0 is the first match
     * in component order.
     */
    public static <T extends Component> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    public static void click(Container container, String text) throws Exception {
        for (AbstractButton button : find(container, AbstractButton.class)) {
            if (text.equals(button.getText())) {
                // invokeLater keeps a modal dialog opened by the click from blocking the test
                // thread. The click may not have run yet when this method returns.
                SwingUtilities.invokeLater(button::doClick);
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }
}

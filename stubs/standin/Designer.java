package standin;

import com.fr.base.Env;
import com.fr.base.FRContext;
import com.fr.design.fun.impl.AbstractMenuHandler;
import com.fr.design.mainframe.DesignerContext;
import com.fr.env.RemoteEnv;
import com.fr.stable.StableUtils;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the designer that loads this plug-in. It does the designer's part and no more: sets
 * the install home and the env (INSTALL_HOME/WebReport/WEB-INF, or a remote env with --remote), opens
 * the designer frame with a Help menu, creates the menu handler that plugin.xml names and puts its
 * shortcut into the Help menu.
 * Usage: Designer INSTALL_HOME [--remote]
 */
public class Designer {

    public static void main(String[] args) throws Exception {
        boolean remote = args.length > 1 && "--remote".equals(args[1]);
        SwingUtilities.invokeAndWait(() -> start(args[0], remote).setVisible(true));
    }

    public static JFrame start(String installHome, boolean remote) {
        String home = new File(installHome).getAbsolutePath();
        String envPath = StableUtils.pathJoin(home, "WebReport", "WEB-INF");
        StableUtils.mkdirs(new File(envPath));
        StableUtils.setInstallHome(home);
        FRContext.setCurrentEnv(remote ? new RemoteEnv(envPath) : new Env(envPath));

        JFrame frame = new JFrame("Report Designer (stand-in)");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JMenu help = new JMenu("Help");
        help.add(new JMenuItem("Help Topics"));
        help.add(new JMenuItem("Forum"));
        help.add(new JMenuItem("About"));
        AbstractMenuHandler handler = loadMenuHandler();
        int position = handler.insertPosition(help.getMenuComponentCount());
        if ("help".equals(handler.category()) && position >= 0) {
            if (handler.insertSeparatorBefore()) {
                help.insertSeparator(position++);
            }
            help.insert(handler.shortcut().createMenuItem(), position++);
            if (handler.insertSeparatorAfter()) {
                help.insertSeparator(position);
            }
        }
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(help);
        frame.setJMenuBar(menuBar);
        frame.setSize(800, 600);
        DesignerContext.setDesignerFrame(frame);
        return frame;
    }

    private static AbstractMenuHandler loadMenuHandler() {
        try {
            String name = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(Designer.class.getResourceAsStream("/plugin.xml"))
                    .getElementsByTagName("menu-handler").item(0).getTextContent().trim();
            return (AbstractMenuHandler) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("plugin.xml names no menu handler", e);
        }
    }
}

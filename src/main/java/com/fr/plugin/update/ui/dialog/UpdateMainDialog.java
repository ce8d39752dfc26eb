/*
 * Builds the modal update-and-upgrade dialog: a table of changelog entries, newest first, and a
 * button that opens UpgradeFeatureDialog. The rows come from loadUpdateLog, which runs inside the
 * constructor. Constructing the dialog therefore reads two cache files under the install home,
 * makes a blocking HTTP request and rewrites both caches. The cache keeps every entry seen so far
 * and the date of the newest one. Each visit asks the server only for entries after that date and
 * flags them as new.
 */
package com.fr.plugin.update.ui.dialog;

import com.fr.design.gui.ibutton.UIButton;
import com.fr.design.gui.icontainer.UIScrollPane;
import com.fr.design.gui.ilable.UILabel;
import com.fr.design.layout.FRGUIPaneFactory;
import com.fr.design.layout.TableLayout;
import com.fr.design.layout.TableLayoutHelper;
import com.fr.design.utils.gui.GUICoreUtils;
import com.fr.general.FRLogger;
import com.fr.general.IOUtils;
import com.fr.general.Inter;
import com.fr.general.http.HttpClient;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.plugin.update.UpdateConstants;
import com.fr.plugin.update.plugin.structure.base.PluginUpdateEntity;
import com.fr.plugin.update.ui.widget.UpdateInfoTable;
import com.fr.plugin.update.ui.widget.UpdateInfoTableCellRender;
import com.fr.plugin.update.ui.widget.UpdateInfoTextAreaCellRender;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.table.TableColumn;

/**
 * 更新与升级的主界面: 更新日志, 以及升级到9.0的入口
 */
public class UpdateMainDialog extends JDialog {
    // 窗口大小
    private static final Dimension DIMENSION = new Dimension(660, 450);

    /**
     * Upper limit in pixels for the date column's width; the text column takes the rest of the
     * width.
     */
    private static final int DATE_COLUMN_WIDTH = 100;

    // 更新日志中每个条目的日期(yyyy-MM-dd)和内容
    private static final String DATE = "date";
    private static final String TEXT = "text";

    public UpdateMainDialog(Frame parent) {
        super(parent, true);
        initComponents();
    }

    private void initComponents() {
        this.setTitle(Inter.getLocText("FR-Desinger-Updater_UpdateAndUpgrade"));

        JPanel panel = FRGUIPaneFactory.createBorderLayout_L_Pane();
        this.setContentPane(panel);

        String[] columnNames = new String[]{Inter.getLocText("FR-Designer-Updater_Date"),
                Inter.getLocText("FR-Designer-Updater_Update_Content"), Inter.getLocText("FR-Designer-Updater_New")};
        UpdateInfoTable table = new UpdateInfoTable(loadUpdateLog(), columnNames);
        table.setShowGrid(false);
        // Column indexes follow the row arrays built in loadUpdateLog: 0 is the date, 1 the text
        // and 2 the new flag.
        table.getColumnModel().getColumn(0).setCellRenderer(new UpdateInfoTableCellRender());
        table.getColumnModel().getColumn(0).setMaxWidth(DATE_COLUMN_WIDTH);
        table.getColumnModel().getColumn(1).setCellRenderer(new UpdateInfoTextAreaCellRender());
        // 第三列只标记上次检查之后的新条目, 渲染器据此高亮, 本身不显示
        TableColumn newColumn = table.getColumnModel().getColumn(2);
        // Setting both the minimum and maximum width to zero collapses the column on screen while
        // its values stay in the model.
        newColumn.setMinWidth(0);
        newColumn.setMaxWidth(0);
        panel.add(new UIScrollPane(table), BorderLayout.CENTER);

        UIButton upgradeButton = new UIButton(Inter.getLocText("FR-Designer-Updater_Update_to_V9.0"));
        upgradeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new UpgradeFeatureDialog(UpdateMainDialog.this, true).showDialog();
            }
        });
        double p = TableLayout.PREFERRED;
        double f = TableLayout.FILL;
        // An empty label in a FILL column takes the spare width, which pushes the button to the
        // right. The two 10s are the layout gaps.
        panel.add(TableLayoutHelper.createGapTableLayoutPane(new Component[][]{{new UILabel(), upgradeButton}},
                new double[]{p}, new double[]{f, p}, 10, 10), BorderLayout.SOUTH);

        this.setSize(DIMENSION);
        GUICoreUtils.centerWindow(this);
    }

    public void showDialog() {
        this.setVisible(true);
    }

    /**
     * 缓存的日志加上服务器上缓存日期之后的新条目, 存回缓存, 最新的排在最前, 新条目第三列为true
     */
    private List<Object[]> loadUpdateLog() {
        File cacheDir = new File(StableUtils.pathJoin(StableUtils.getInstallHome(), UpdateConstants.DOWNLOAD_DIR));
        File logFile = new File(cacheDir, UpdateConstants.UPDATE_CACHE_INFO_NINE);
        File dateFile = new File(cacheDir, UpdateConstants.UPDATE_CACHE_CONFIG_NINE);
        // With no cache files, the log starts from EMPTY_LOG_RESPONSE and the date from
        // CHANGELOG_NINE_START, so a first visit asks for everything since that start date.
        String cachedLog = readCache(logFile, UpdateConstants.EMPTY_LOG_RESPONSE);
        String lastDate = readCache(dateFile, UpdateConstants.CHANGELOG_NINE_START);

        // The request covers only entries after lastDate, so entries that are already cached are
        // not fetched again.
        HttpClient hc = new HttpClient(UpdateConstants.CORE_PROJECT + "&startdate=" + lastDate);
        hc.setTimeout(UpdateConstants.CONNECTION_TIMEOUT);
        String response = hc.getResponseText();
        // 请求失败或没有返回内容都当作没有新条目
        String freshLog = StringUtils.isBlank(response) ? UpdateConstants.EMPTY_LOG_RESPONSE : response;
        JSONArray fresh = new JSONArray(freshLog);
        String joinedLog = joinJsonArray(cachedLog, freshLog);
        JSONArray log = new JSONArray(joinedLog);
        // The last element of the fresh array supplies the new cached date, which relies on the
        // server listing entries oldest first. When no fresh entries arrive, the old date is kept.
        if (fresh.length() > 0) {
            lastDate = fresh.optJSONObject(fresh.length() - 1).optString(DATE);
        }
        // Both caches are rewritten on every visit, even when nothing new arrived.
        writeCache(logFile, joinedLog);
        writeCache(dateFile, lastDate);

        List<Object[]> rows = new ArrayList<Object[]>();
        // Entries at or past cachedCount are the ones just fetched. With 4 cached and 1 fresh, log
        // has 5 entries and cachedCount is 4, so only index 4 gets true, and it is shown as the
        // first row.
        int cachedCount = log.length() - fresh.length();
        // Walking from the end reverses the log, so the newest entry becomes the first row.
        for (int i = log.length() - 1; i >= 0; i--) {
            JSONObject entry = log.optJSONObject(i);
            rows.add(new Object[]{entry.optString(DATE), entry.optString(TEXT), i >= cachedCount});
        }
        return rows;
    }

    /**
     * Returns the file's UTF-8 text. When the file is absent, or reading fails and the failure is
     * logged, it returns defaultValue.
     */
    private static String readCache(File file, String defaultValue) {
        if (file.exists()) {
            try {
                return IOUtils.inputStream2String(new FileInputStream(file), "UTF-8");
            } catch (IOException e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
        return defaultValue;
    }

    private static void writeCache(File file, String content) {
        // Creates the cache directory on first use. A failed write is only logged, and the dialog
        // still opens.
        StableUtils.mkdirs(file.getParentFile());
        try {
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * 合并两个json数组: json1的所有元素按顺序在前, json2的在后
     */
    private static String joinJsonArray(String json1, String json2) {
        JSONArray result = new JSONArray(json1);
        JSONArray second = new JSONArray(json2);
        for (int i = 0; i < second.length(); i++) {
            // opt hands each parsed element to put, so objects from json2 are appended as JSON
            // values and not as quoted text.
            result.put(second.opt(i));
        }
        return result.toString();
    }

    /**
     * 删除之前插件迁移留下的属性文件(重启后要删除的文件), 以便重新记录
     */
    public static void deletePreviousPropertyFile() {
        // File.delete returns false when the file is absent and that result is ignored, so a
        // missing file is not an error.
        new File(PluginUpdateEntity.DELETE_FILE).delete();
    }
}

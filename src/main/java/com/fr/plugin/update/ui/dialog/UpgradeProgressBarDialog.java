/*
 * Runs a resumable three-stage upgrade behind an undecorated modal dialog: it zips the install
 * home into a backup archive, clears obsolete folders and migrates plugins, then downloads and
 * stages the new jars. The constructor lays out one progress bar per stage, with a status icon
 * between each pair, then starts a background thread that calls the stages in that fixed order.
 * Each stage first reads the step number saved in FSConfig's upgrade progress and, if an earlier
 * run already passed it, just fills its bar. After finishing, the backup saves step 1 and the
 * migration saves step 2, while the success result dialog saves step 3. Any exception in the
 * thread ends in the failure path and the failure result dialog.
 */
package com.fr.plugin.update.ui.dialog;

import com.fr.base.FRContext;
import com.fr.design.RestartHelper;
import com.fr.design.gui.ilable.UILabel;
import com.fr.design.layout.FRGUIPaneFactory;
import com.fr.design.layout.TableLayout;
import com.fr.design.layout.TableLayoutHelper;
import com.fr.design.utils.gui.GUICoreUtils;
import com.fr.fs.FSConfig;
import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.general.IOUtils;
import com.fr.general.Inter;
import com.fr.general.SiteCenter;
import com.fr.general.http.HttpClient;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.update.DownloadItem;
import com.fr.plugin.update.FileDownloader;
import com.fr.plugin.update.UpdateConstants;
import com.fr.plugin.update.plugin.structure.base.UpdateManager;
import com.fr.stable.OperatingSystem;
import com.fr.stable.StableUtils;
import com.sun.java.swing.plaf.motif.MotifProgressBarUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinTask;
import java.util.concurrent.RecursiveTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public class UpgradeProgressBarDialog extends JDialog {
    /**
     * Shared by every dialog instance and used only by getProjectTotalCount to count backup files
     * in parallel; invoke() blocks the calling thread until the count is done.
     */
    private static final ForkJoinPool FORK_JOIN_POOL = new ForkJoinPool();

    private static final Icon DEFAULT_ICON = IOUtils.readIcon(UpdateConstants.DEFAULT_PROGRESS_PATH);
    private static final Icon DOING_ICON = new ImageIcon(GeneralUtils.class.getResource(UpdateConstants.DOING_PROGRESS_PATH));
    private static final Icon FAIL_ICON = IOUtils.readIcon(UpdateConstants.FAIL_PROGRESS_PATH);
    private static final Icon COMPLETE_ICON = IOUtils.readIcon(UpdateConstants.COMPLETE_PROGRESS_PATH);

    private static final int GAP = 10;

    private static final int BAR_WIDTH = 240;
    private static final int BAR_HEIGHT = 4;
    private static final int LABEL_WIDTH_SHORT = 150;
    private static final int LABEL_WIDTH_LONG = 240;

    // 兼容性调整 5 steps
    private static final int COMPATIBLE_STEP_COUNT = 5;

    private JProgressBar backupBar;
    private JProgressBar compatibleBar;
    private JProgressBar downloadBar;
    private UILabel backupIcon, compatibleIcon, downloadIcon, completeIcon;

    private JSONObject upgradeConfig;

    private UILabel progressInfoLabel;

    /**
     * Reused counter: zip() counts written files with it against the precomputed total, and the
     * compatibility stage counts its five steps with it. backupProject and deleteObsoleteDir reset
     * it to zero, while pluginMove continues from the value deleteObsoleteDir left behind.
     */
    private int progressCount;

    public UpgradeProgressBarDialog() {
        this.setSize(800, 75);
        this.setModal(true);
        this.setUndecorated(true);

        //设置进度条
        backupBar = new JProgressBar();
        backupBar.setUI(new MotifProgressBarUI());
        backupBar.setOpaque(false);
        backupBar.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        backupBar.setForeground(UpdateConstants.BAR_COLOR);

        compatibleBar = new JProgressBar();
        compatibleBar.setUI(new MotifProgressBarUI());
        compatibleBar.setOpaque(false);
        compatibleBar.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        compatibleBar.setForeground(UpdateConstants.BAR_COLOR);

        downloadBar = new JProgressBar();
        downloadBar.setUI(new MotifProgressBarUI());
        downloadBar.setOpaque(false);
        downloadBar.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        downloadBar.setForeground(UpdateConstants.BAR_COLOR);

        JPanel panel = FRGUIPaneFactory.createBorderLayout_L_Pane();
        panel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        this.setContentPane(panel);
        //title
        double[] rowSize1 = {GAP, TableLayout.PREFERRED, GAP};
        // The columns are an edge gap, four caption widths and an edge gap: 10 + 150 + 240 + 240 +
        // 150 + 10 = 800, the dialog width set above.
        double[] columnSize1 = {GAP, LABEL_WIDTH_SHORT, LABEL_WIDTH_LONG, LABEL_WIDTH_LONG, LABEL_WIDTH_SHORT, GAP};
        panel.add(TableLayoutHelper.createGapTableLayoutPane(new Component[][]{
                {new UILabel(), new UILabel(), new UILabel(), new UILabel(), new UILabel(), new UILabel()},
                {new UILabel(), new UILabel(Inter.getLocText("FR-Designer-Updater_Backup_8.0_Project"), SwingConstants.LEFT),
                        new UILabel(Inter.getLocText("FR-Designer-Updater_Compatible_Process"), SwingConstants.CENTER),
                        new UILabel(Inter.getLocText("FR-Designer-Updater_Download_Latest_JAR"), SwingConstants.CENTER),
                        new UILabel(Inter.getLocText("FR-Designer-Updater_Complete"), SwingConstants.RIGHT), new UILabel()},
                {new UILabel(), new UILabel(), new UILabel(), new UILabel(), new UILabel(), new UILabel()}
        }, rowSize1, columnSize1, 0, 0), BorderLayout.NORTH);

        //图标+进度条
        double[] rowSize2 = {TableLayout.PREFERRED};
        // Nine columns: edge gap, then icon, bar, icon, bar, icon, bar, icon, and edge gap, so
        // each stage's bar lies between its own icon and the next stage's icon.
        double[] columnSize2 = {GAP, TableLayout.PREFERRED, BAR_WIDTH, TableLayout.PREFERRED, BAR_WIDTH, TableLayout.PREFERRED, BAR_WIDTH, TableLayout.PREFERRED, GAP};
        // Backup starts marked as in progress because it is the first stage the worker thread
        // runs; the other icons wait with the default image.
        backupIcon = new UILabel(DOING_ICON);
        compatibleIcon = new UILabel(DEFAULT_ICON);
        downloadIcon = new UILabel(DEFAULT_ICON);
        completeIcon = new UILabel(DEFAULT_ICON);
        // GAP / 2 is integer division and gives 5, so the 4-pixel bar has 5 pixels of empty row
        // above and below it.
        double[] barRowSize = {GAP / 2, BAR_HEIGHT, GAP / 2};
        double[] barColumnSize = {BAR_WIDTH + 2};
        panel.add(TableLayoutHelper.createGapTableLayoutPane(new Component[][]{
                {new UILabel(), backupIcon, TableLayoutHelper.createGapTableLayoutPane(new Component[][]{{new UILabel()}, {backupBar}, {new UILabel()}}, barRowSize, barColumnSize, 0, 0),
                        compatibleIcon, TableLayoutHelper.createGapTableLayoutPane(new Component[][]{{new UILabel()}, {compatibleBar}, {new UILabel()}}, barRowSize, barColumnSize, 0, 0),
                        downloadIcon, TableLayoutHelper.createGapTableLayoutPane(new Component[][]{{new UILabel()}, {downloadBar}, {new UILabel()}}, barRowSize, barColumnSize, 0, 0),
                        completeIcon, new UILabel()}
        }, rowSize2, columnSize2, 0, 0), BorderLayout.CENTER);

        double[] rowSize3 = {TableLayout.PREFERRED, GAP};
        double[] columnSize3 = {GAP, TableLayout.PREFERRED};
        progressInfoLabel = new UILabel();
        panel.add(TableLayoutHelper.createGapTableLayoutPane(new Component[][]{
                {new UILabel(), progressInfoLabel},
                {new UILabel(), new UILabel()}
        }, rowSize3, columnSize3, 0, 0), BorderLayout.SOUTH);
        GUICoreUtils.centerWindow(this);

        // The upgrade starts as soon as the dialog is constructed, on its own thread, so that
        // showing this modal dialog, which blocks until dispose(), does not stop the work.
        new Thread(){
            @Override
            public void run() {
                try {
                    //备份
                    backupProject();
                    // These icon changes run only when the preceding calls return normally, so a
                    // stage that throws is never shown as complete.
                    backupIcon.setIcon(COMPLETE_ICON);
                    compatibleIcon.setIcon(DOING_ICON);
                    //删除备份文件
                    deleteObsoleteDir();
                    //插件迁移
                    pluginMove();
                    // deleteObsoleteDir must run before pluginMove: it resets progressCount and
                    // moves the compatibility bar to 80, and pluginMove's one increment brings it
                    // to 100.
                    compatibleIcon.setIcon(COMPLETE_ICON);
                    downloadIcon.setIcon(DOING_ICON);
                    //升级包下载
                    downloadUpgradePackage();
                } catch (Exception e) {
                    // An exception from any stage, including backup or migration, lands here, so
                    // the failure path marks the download icon as failed whichever stage threw.
                    FRLogger.getLogger().error(e.getMessage());
                    downloadFail();
                }
            }
        }.start();
    }

    // mac 下先用 tar 打包 jre.bundle
    private void tarMacJreBundle() {
        Process process = null;
        try {
            // Archives install-home/.install4j/jre.bundle into jrebundle.tar in the same folder;
            // -C makes the entry path ./jre.bundle rather than absolute. This runs before zip(),
            // so the tar lies inside the tree being zipped.
            String[] cmd = {"tar", "-cvf", StableUtils.pathJoin(StableUtils.getInstallHome(), ".install4j", "jrebundle.tar"), "-C", StableUtils.pathJoin(StableUtils.getInstallHome(), ".install4j"), "./jre.bundle"};
            // tar 列出的文件没人读, 丢掉, 以免管道写满后 tar 停住
            process = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File("/dev/null")).start();
            // Blocks until tar exits. The exit code is not read, and any exception is only logged,
            // so the backup goes on either way.
            process.waitFor();
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage());
        } finally {
            if (process != null) {
                // Runs on every path, so tar is also stopped when waitFor() is interrupted or
                // throws.
                process.destroy();
            }
        }
    }

    //压缩文件夹
    private void zip(ZipOutputStream zipOutputStream, File file, String fileName, final String excludedFileName, long totalFileCount) throws Exception {
        // Walks the tree depth first. A null fileName marks the root, which gets no entry of its
        // own, so entries are relative to it: with the root holding lib/a.jar, the calls write
        // "lib/" and then "lib/a.jar". Any child named excludedFileName is skipped at every depth,
        // which keeps the backup folder holding this zip out of itself.
        if (file.isDirectory()) {
            File[] files = file.listFiles(new FileFilter(){
                @Override
                public boolean accept(File pathname) {
                    return !pathname.getName().equals(excludedFileName);
                }
            });
            if (fileName != null) {
                zipOutputStream.putNextEntry(new ZipEntry(fileName + "/"));
            }
            // The root has a null name and gets an empty prefix, so its children's entries carry
            // no leading folder or slash.
            String pathPrefix = (fileName == null || fileName.length() == 0) ? "" : fileName + "/";
            for (File child : files) {
                zip(zipOutputStream, child, pathPrefix + child.getName(), excludedFileName, totalFileCount);
            }
        } else {//压缩文件
            zipOutputStream.putNextEntry(new ZipEntry(fileName));
            progressInfoLabel.setText(Inter.getLocText("FR-Designer-Updater_Compressing") + " " + file.getName());
            FileInputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[1024];
                int count;
                while ((count = in.read(buf)) > 0) {
                    zipOutputStream.write(buf, 0, count);
                }
            } finally {
                in.close();
            }
            zipOutputStream.flush();
            progressCount++;
            // Gives the percent of files written: 250 of 1000 files gives 25. It is computed in
            // double and then truncated, so the bar reaches 100 only when progressCount reaches
            // the total.
            int p = (int) (progressCount * 100.00 / totalFileCount);
            backupBar.setValue(p);
        }
    }

    /**
     * Counts files under backupFile and skips any entry named like the backup folder; a missing
     * root is logged and yields 0.
     */
    private long getProjectTotalCount(File backupFile) {
        if (!backupFile.exists()) {
            FRLogger.getLogger().error(backupFile.getName() + " not exist!");
            return 0;
        }
        FileCountForkJoinFinder fileCountForkJoinFinder = new FileCountForkJoinFinder(backupFile, UpdateConstants.DESIGNER_BACKUP_DIR);
        return FORK_JOIN_POOL.invoke(fileCountForkJoinFinder);
    }

    private void backupProject() throws Exception {
        // A saved step above 0 means an earlier run already finished the backup, so the archive is
        // not rebuilt.
        if (FSConfig.getProviderInstance().getUpgradeProgress().getProgressStep() > 0) {
            backupBar.setValue(100);
            return;
        }
        //创建目录
        File backupDir = new File(StableUtils.pathJoin(StableUtils.getInstallHome(), UpdateConstants.DESIGNER_BACKUP_DIR));
        StableUtils.mkdirs(backupDir);
        // The archive is written inside the backup folder, which itself sits under the install
        // home being zipped; passing that folder's name as the exclusion keeps it out.
        File zipFile = new File(StableUtils.pathJoin(StableUtils.getInstallHome(), UpdateConstants.DESIGNER_BACKUP_DIR, UpdateConstants.PROJECT_BACKUP_ZIP));
        ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));
        File backupFile = new File(StableUtils.getInstallHome());
        progressInfoLabel.setText(Inter.getLocText("FR-Designer-Updater_Calculate_Project_Size"));
        long totalFileCount = getProjectTotalCount(backupFile);
        // Reset because zip() increments it once per file written, and the percentage divides it
        // by the fresh total.
        progressCount = 0;
        progressInfoLabel.setText(Inter.getLocText("FR-Designer-Updater_Compress_Backup_Project"));
        // mac 需先tar打包jre.bundle
        if (OperatingSystem.isMacOS()) {
            tarMacJreBundle();
        }
        try {
            // The stream is closed even when zipping throws. The exception still reaches the
            // worker thread, so step 1 is not saved and the next run backs up again.
            zip(zipOutputStream, backupFile, null, UpdateConstants.DESIGNER_BACKUP_DIR, totalFileCount);
        } finally {
            zipOutputStream.close();
        }
        try {
            // Saving step 1 is best effort: a write failure is logged and the upgrade continues,
            // but a later run would then redo the backup.
            FSConfig.getProviderInstance().getUpgradeProgress().setProgressStep(1);
            FSConfig.getProviderInstance().writeResource();
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage());
        }
    }

    /**
     * Deletes depth first: each child is emptied by the recursive call and then deleted, and the
     * path itself is deleted last. A missing path is neither a file nor a directory, so only
     * delete calls that do nothing are made. Exceptions are logged and swallowed, so one failure
     * does not stop the caller's other deletions.
     */
    private static void deleteDirectory(String path) {
        try {
            File file = new File(path);
            if (file.isDirectory()) {
                for (File item : file.listFiles()) {
                    deleteDirectory(item.toString());
                    item.delete();
                }
            } else {
                file.delete();
            }
            file.delete();
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage());
        }
    }

    private void deleteObsoleteDir() {
        // Skipped when the saved step is 2 or more. pluginMove uses the same test, so both run or
        // neither does.
        if (FSConfig.getProviderInstance().getUpgradeProgress().getProgressStep() > 1) {
            compatibleBar.setValue(100);
            return;
        }
        progressCount = 0;
        progressInfoLabel.setText(Inter.getLocText("FR-Designer-Updater_Delete_Directory") + " " + UpdateConstants.BACKUP_DIR);
        //删除backup文件夹
        deleteDirectory(StableUtils.pathJoin(StableUtils.getInstallHome(), UpdateConstants.BACKUP_DIR));
        // Each of the four deletions adds one fifth: 1 * 100 / 5 = 20, then 40, 60 and 80;
        // pluginMove's increment supplies the last step, which reaches 100.
        compatibleBar.setValue((++progressCount) * 100 / COMPATIBLE_STEP_COUNT);
        //删除backupversion文件夹
        progressInfoLabel.setText(Inter.getLocText("FR-Designer-Updater_Delete_Directory") + " " + UpdateConstants.BACKUP_VERSION_DIR);
        deleteDirectory(StableUtils.pathJoin(StableUtils.getInstallHome(), UpdateConstants.BACKUP_VERSION_DIR));
        compatibleBar.setValue((++progressCount) * 100 / COMPATIBLE_STEP_COUNT);
        //删除logdbcopy文件夹
        progressInfoLabel.setText(Inter.getLocText("FR-Designer-Updater_Delete_Directory") + " " + UpdateConstants.LOGDB_COPY_DIR);
        // These two folders are resolved under the current environment's path, not under the
        // install home.
        deleteDirectory(StableUtils.pathJoin(FRContext.getCurrentEnv().getPath(), UpdateConstants.LOGDB_COPY_DIR));
        compatibleBar.setValue((++progressCount) * 100 / COMPATIBLE_STEP_COUNT);
        //删除frbak文件夹
        progressInfoLabel.setText(Inter.getLocText("FR-Designer-Updater_Delete_Directory") + " " + UpdateConstants.FR_BAK_DIR);
        deleteDirectory(StableUtils.pathJoin(FRContext.getCurrentEnv().getPath(), UpdateConstants.FR_BAK_DIR));
        compatibleBar.setValue((++progressCount) * 100 / COMPATIBLE_STEP_COUNT);
    }

    private void pluginMove() {
        if (FSConfig.getProviderInstance().getUpgradeProgress().getProgressStep() > 1) {
            compatibleBar.setValue(100);
            return;
        }
        //删除旧的插件属性文件
        UpdateMainDialog.deletePreviousPropertyFile();
        //历史插件目录迁移和插件属性文件的修改
        progressInfoLabel.setText(Inter.getLocText("FR-Designer-Updater_Plugin_Moving"));
        // progressCount is still 4 from deleteObsoleteDir, so this increment gives 5 * 100 / 5 =
        // 100.
        UpdateManager.getInstance().translateAll();
        compatibleBar.setValue((++progressCount) * 100 / COMPATIBLE_STEP_COUNT);
        try {
            // Step 2 marks the backup and compatibility work as done; as with step 1, a failed
            // write is only logged.
            FSConfig.getProviderInstance().getUpgradeProgress().setProgressStep(2);
            FSConfig.getProviderInstance().writeResource();
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage());
        }
    }

    /**
     * Merges the config's "designer" and "server" arrays into one set. A missing array is skipped,
     * and because this is a HashSet, items that DownloadItem's equals treats as equal are kept
     * only once.
     */
    private Set<DownloadItem> getUpgradeItems(JSONObject upgradeConfig) {
        Set<DownloadItem> items = new HashSet<DownloadItem>();
        JSONArray designerItems = upgradeConfig.optJSONArray("designer");
        if (designerItems != null) {
            int length = designerItems.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = designerItems.optJSONObject(i);
                DownloadItem item = new DownloadItem(object);
                items.add(item);
            }
        }
        JSONArray serverItems = upgradeConfig.optJSONArray("server");
        if (serverItems != null) {
            int length = serverItems.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = serverItems.optJSONObject(i);
                DownloadItem item = new DownloadItem(object);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Sums the declared sizes; an empty set gives 0. The result is the denominator of the download
     * percentage.
     */
    private long getTotalUpgradeSize(Set<DownloadItem> downloadItems) {
        long totalSize = 0L;
        for (DownloadItem item : downloadItems) {
            totalSize += item.getSize();
        }
        return totalSize;
    }

    private void downloadUpgradePackage() {
        // Step 3 is saved only by a success result dialog, so this branch means the jars were
        // already downloaded; it shows completion and reopens the success dialog without fetching
        // anything.
        if (FSConfig.getProviderInstance().getUpgradeProgress().getProgressStep() > 2) {
            downloadBar.setValue(100);
            downloadIcon.setIcon(COMPLETE_ICON);
            completeIcon.setIcon(COMPLETE_ICON);
            //延迟显示操作成功界面
            delay(500);
            // Disposed before the success dialog opens; because that dialog is modal, its
            // setVisible blocks this thread until it is closed.
            this.dispose();
            new UpgradeResultDialog(true).setVisible(true);
            return;
        }
        // The config URL comes from the site center kind "jar9.update", and the response body must
        // parse as a JSON object.
        HttpClient hc = new HttpClient(SiteCenter.getInstance().acquireUrlByKind("jar9.update"));
        hc.setTimeout(UpdateConstants.CONNECTION_TIMEOUT);
        // 解析升级配置
        JSONObject upgradeConfig = null;
        Set<DownloadItem> downloadItems = null;
        try {
            upgradeConfig = new JSONObject(hc.getResponseText());
            downloadItems = getUpgradeItems(upgradeConfig);
        } catch (JSONException e) {
            FRLogger.getLogger().error(e.getMessage());
            downloadFail();
            return;
        }
        final long totalSize = getTotalUpgradeSize(downloadItems);
        // Files are saved under install-home/DOWNLOAD_DIR, which is where upgradeNewFiles later
        // maps them from.
        new FileDownloader(downloadItems.toArray(new DownloadItem[downloadItems.size()]),StableUtils.pathJoin(StableUtils.getInstallHome(),UpdateConstants.DOWNLOAD_DIR)){
            @Override
            protected void process(List<DownloadItem> chunks) {
                // Only the last item of the batch is shown. The percent is (current item's
                // downloaded bytes + getCompleteSize()) / totalSize * 100; for example, 30 + 50 of
                // 200 gives 40.
                DownloadItem currentItem = chunks.get(chunks.size() - 1);
                int old = downloadBar.getValue();
                int newValue = (int) ((currentItem.getDownloadLength() + getCompleteSize() + 0.0) / totalSize * 100);
                // The bar never moves backward: a value smaller than the current one is ignored.
                int barValue = newValue >= old ? newValue : old;
                downloadBar.setValue(barValue);
                progressInfoLabel.setText(Inter.getLocText("FR-Designer-Updater_Downloading") + " " + currentItem.getName());
            }

            @Override
            public void onDownloadSuccess() {
                // The new jars are staged before the success dialog opens, and constructing that
                // dialog with true saves step 3.
                upgradeNewFiles();
                progressInfoLabel.setText("");
                downloadIcon.setIcon(COMPLETE_ICON);
                completeIcon.setIcon(COMPLETE_ICON);
                dispose();
                new UpgradeResultDialog(true).setVisible(true);
            }

            @Override
            public void onDownloadFailed() {
                downloadFail();
            }
        }.execute();
    }

    /**
     * Builds two lists without touching any jar. One holds the old designer and server jars to
     * delete, and the other maps each downloaded jar to its destination in install-home/lib or the
     * web app's WEB-INF/lib. Both lists are then passed to RestartHelper.
     */
    private void upgradeNewFiles() {
        Map<String, String> copyFileNames = new ConcurrentHashMap<String, String>();
        List<String> deleteFileNames = new ArrayList<String>();

        String installHome = StableUtils.getInstallHome();

        for (String name : UpdateConstants.JARS_FOR_DESIGNER) {
            deleteFileNames.add(StableUtils.pathJoin(installHome, "lib", name));
        }
        for (String name : UpdateConstants.JARS_FOR_SERVER) {
            deleteFileNames.add(StableUtils.pathJoin(installHome, FRContext.getCurrentEnv().getAppName(), "WEB-INF", "lib", name));
        }

        for (String name : UpdateConstants.JARS_FOR_DESIGNER_NINE) {
            copyFileNames.put(StableUtils.pathJoin(installHome, UpdateConstants.DOWNLOAD_DIR, name), StableUtils.pathJoin(installHome, "lib", name));
        }
        for (String name : UpdateConstants.JARS_FOR_SERVER_NINE) {
            copyFileNames.put(StableUtils.pathJoin(installHome, UpdateConstants.DOWNLOAD_DIR, name), StableUtils.pathJoin(installHome, FRContext.getCurrentEnv().getAppName(), "WEB-INF", "lib", name));
        }

        RestartHelper.saveFilesWhichToMove(copyFileNames);
        RestartHelper.saveFilesWhichToDelete(deleteFileNames.toArray(new String[deleteFileNames.size()]));

        File web8JarFile = new File(StableUtils.pathJoin(FRContext.getCurrentEnv().getWebReportPath(), UpdateConstants.JARS_FOR_APPLET));
        File web9JarFile = new File(StableUtils.pathJoin(FRContext.getCurrentEnv().getWebReportPath(), UpdateConstants.JARS_FOR_APPLET_NINE));
        if (web8JarFile.exists()) {
            // 将 8.0 的 applet 包重命名为 9.0
            web8JarFile.renameTo(web9JarFile);
        }
    }

    /**
     * Sleeps the calling thread; an interrupt is logged and just ends the wait early.
     */
    private void delay(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            FRLogger.getLogger().error(e.getMessage());
        }
    }

    /**
     * The one-second pause leaves the fail icon visible first. The failure dialog is then shown
     * before this one is disposed, so this progress window stays up behind it until the user
     * closes it.
     */
    private void downloadFail() {
        progressInfoLabel.setText("");
        downloadIcon.setIcon(FAIL_ICON);
        delay(UpdateConstants.ONE_SECOND);
        new UpgradeResultDialog(false).setVisible(true);
        this.dispose();
    }

    /**
     * Fork/join counterpart of zip(): counts files below a directory, skipping any entry with the
     * excluded name, so the total tracks the files zip() writes.
     */
    private class FileCountForkJoinFinder extends RecursiveTask<Long> {

        final File file;
        final String excludedFileName;

        public FileCountForkJoinFinder(File file, String excludedFileName) {
            this.file = file;
            this.excludedFileName = excludedFileName;
        }

        @Override
        public Long compute() {
            long count = 0L;
            if (file.isFile()) {
                count = file.length();
            } else {
                File[] children = file.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        return !file.getName().equals(excludedFileName);
                    }
                });

                // listFiles returns null when the path cannot be listed as a directory, and such a
                // subtree counts as 0.
                if (children != null) {
                    List<ForkJoinTask<Long>> tasks = new ArrayList<ForkJoinTask<Long>>();
                    for (File child : children) {
                        if (child.isFile()) {
                            // Files are counted inline and each subdirectory becomes a subtask.
                            // Directories themselves add nothing, just as zip() advances progress
                            // only for files: 3 files plus subfolders holding 4 and 1 give 8.
                            count += 1;
                        } else {
                            tasks.add(new FileCountForkJoinFinder(child, excludedFileName));
                        }
                    }
                    // invokeAll forks every subtask and waits for all of them, so join() only
                    // reads each finished result.
                    for (ForkJoinTask<Long> task : invokeAll(tasks)) {
                        count += task.join();
                    }
                }
            }
            return count;
        }
    }

}

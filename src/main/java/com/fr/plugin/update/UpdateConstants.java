/*
 * Shared constants for the updater. They cover directory names for downloads and backups, cache
 * keys, the jar names replaced for the server, designer and applet, resource paths for progress
 * icons, and changelog settings. Many 8.0 values have a matching entry with a "_NINE" or "9"
 * suffix for the 9.0 line.
 */
package com.fr.plugin.update;

import java.awt.Color;

/**
 * 更新方面需要用到的一些静态常量
 */
public class UpdateConstants {

    public static final int CONNECTION_TIMEOUT = 5000;

    public static final Color BAR_COLOR = new Color(0x3384f0);

    public static final String CHANGELOG_START = "2016-10-01";

    public static final String CHANGELOG_NINE_START = "2017-11-15";

    public static final String DEFAULT_APP_NAME = "FineReport";

    //下载的更新包和相关文件都放在"update"里面
    public static final String DOWNLOAD_DIR = "update";

    //备份的文件放在backup里面
    public static final String BACKUP_DIR = "backup";

    /**
     * Together with BACKUP_DIR, DESIGNER_BACKUP_DIR, LOGDB_COPY_DIR and FR_BAK_DIR, these are bare
     * directory names with no path separators.
     */
    public static final String BACKUP_VERSION_DIR = "backupversion";

    public static final String DESIGNER_BACKUP_DIR = "designerbackup";

    public static final String LOGDB_COPY_DIR = "logdbcopy";

    public static final String FR_BAK_DIR = "frbak";

    /**
     * SoftwareUpdateAction compares the release version with this string to pick its icon.
     */
    public static final String OLD_VERSION = "8.0.0";

    public static final String UPDATE_CACHE_CONFIG = "updateCacheConfig";

    public static final String UPDATE_CACHE_INFO = "updateCacheInfo";

    /**
     * The 9.0 variants of the two cache keys above add a "9" suffix, so 8.0 and 9.0 caches use
     * different names.
     */
    public static final String UPDATE_CACHE_CONFIG_NINE = "updateCacheConfig9";

    public static final String UPDATE_CACHE_INFO_NINE = "updateCacheInfo9";

    /**
     * 微端获取changeLog的URL
     */
    public static final String CORE_PROJECT = "http://cloud.vendor.example/changelog?project=CORE&branch=release/9.0";

    /**
     * applet中需要覆盖的jar包对应的正则表达式
     */
    public static final String JARS_FOR_APPLET = "fr-applet-8.0.jar";
    /**
     * Same file name as JARS_FOR_APPLET except for the version in the name.
     */
    public static final String JARS_FOR_APPLET_NINE = "fr-applet-9.0.jar";

    /**
     * The text of an empty JSON array, used as the changelog reply that holds no entries.
     */
    public static final String EMPTY_LOG_RESPONSE = "[]";

    /**
     * server需要更新的jar包对应的正则表达式
     */
    public static final String[] JARS_FOR_SERVER = {"fr-core-8.0.jar",
            "fr-chart-8.0.jar",
            "fr-report-8.0.jar",
            "fr-platform-8.0.jar",
            "fr-performance-8.0.jar",
            "fr-third-8.0.jar"
    };

    /**
     * designer需要更新的jar包对应的正则表达式
     */
    public static final String[] JARS_FOR_DESIGNER = {"fr-designer-core-8.0.jar",
            "fr-designer-chart-8.0.jar",
            "fr-designer-report-8.0.jar",
    };

    /**
     * Differs from JARS_FOR_SERVER in the 9.0 names and in an extra fr-datasource jar.
     */
    public static final String[] JARS_FOR_SERVER_NINE = {"fr-core-9.0.jar",
            "fr-chart-9.0.jar",
            "fr-report-9.0.jar",
            "fr-platform-9.0.jar",
            "fr-performance-9.0.jar",
            "fr-datasource-9.0.jar",
            "fr-third-9.0.jar"
    };

    /**
     * designer 9.0需要更新的jar包, 含aspectj的jar包
     */
    public static final String[] JARS_FOR_DESIGNER_NINE = {"fr-designer-core-9.0.jar",
            "fr-designer-chart-9.0.jar",
            "fr-designer-report-9.0.jar",
            "aspectjrt.jar",
    };

    public static final int BYTE = 1024 * 150;

    public static final int ONE_MB = 1024;

    public static final int ONE_SECOND = 1000;

    /**
     * The five log categories, in a fixed order.
     */
    public static final String[] LOG_TYPE = new String[]{"REPORT", "MOBILE", "CHART", "PFC", "BI"};


    /**
     * This path and the four below are classpath resource paths, each beginning with "/".
     */
    public static final String NEW_VERSION_ICON_PATH = "/com/fr/plugin/update/images/new.png";

    /**
     * Together with the DOING, FAIL and COMPLETE paths, these give one icon per progress state;
     * only the "doing" icon is a GIF.
     */
    public static final String DEFAULT_PROGRESS_PATH = "/com/fr/plugin/update/images/default-icon.png";

    public static final String DOING_PROGRESS_PATH = "/com/fr/plugin/update/images/doing-icon.gif";

    public static final String FAIL_PROGRESS_PATH = "/com/fr/plugin/update/images/fail-icon.png";

    public static final String COMPLETE_PROGRESS_PATH = "/com/fr/plugin/update/images/complete-icon.png";

    /**
     * The file name of the zip archive that holds the designer backup.
     */
    public static final String PROJECT_BACKUP_ZIP = "8.0designerbackup.zip";
}
